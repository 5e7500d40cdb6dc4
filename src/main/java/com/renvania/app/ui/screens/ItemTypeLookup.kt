/*
 * Turns a list index into a content type by applying the given function to the item at that index.
 */
package com.renvania.app.ui.screens

class ItemTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
