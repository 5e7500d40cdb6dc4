/*
 * A key function that returns null for every item it receives, whatever the item is.
 */
package com.renvania.app.ui.screens

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
