package com.renvania.app.ui.screens

// Maps a list index to the key of the item at that index.
class MoreLikeThisKeyLambda(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items; null elements reach key
     * unchanged.
     */
    override fun invoke(index: Int) = key(items[index])
}
