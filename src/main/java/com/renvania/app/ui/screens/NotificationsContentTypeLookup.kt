/*
 * Turns a per-item contentType function into a lookup by list index.
 */
package com.renvania.app.ui.screens

private class NotificationsContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
