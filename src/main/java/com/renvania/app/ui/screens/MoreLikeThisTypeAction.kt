/*
 * No-argument action that passes the article's own type and id to the callback, rather than a
 * fixed type.
 */
package com.renvania.app.ui.screens

import com.renvania.app.data.Article

private class MoreLikeThisTypeAction(
    private val onArticle: (type: String, id: Int) -> Unit,
    private val a: Article,
) : Function0<Unit> {
    override fun invoke() = notifyType()
    fun notifyType() = onArticle(a.type, a.id)
}
