/*
 * Resolves an index to its item's key; an out-of-range index throws.
 */
package com.renvania.app.ui.screens

private class NotificationsItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
