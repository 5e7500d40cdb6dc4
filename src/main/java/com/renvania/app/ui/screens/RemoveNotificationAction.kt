/*
 * A no-argument callback that removes one given notification from a Compose snapshot list.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.renvania.app.data.NotificationItem

private class RemoveNotificationAction(
    private val items: SnapshotStateList<NotificationItem>,
    private val item: NotificationItem,
) : () -> Unit {
    override fun invoke() {
        // Removes only the first equal entry; an absent item leaves the list unchanged.
        items.remove(item)
    }
}
