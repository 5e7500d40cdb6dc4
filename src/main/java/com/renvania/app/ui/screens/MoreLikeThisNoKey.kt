/*
 * Key function that gives null for every item, so no item has a key.
 */
package com.renvania.app.ui.screens

object MoreLikeThisNoKey : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?) = null
}
