/*
 * Turns a list index into a key by applying the key function to the item at that index; an index
 * outside the list throws.
 */
package com.renvania.app.ui.screens

class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
