/*
 * Binds an article to a callback as a no-argument action that reports its id.
 */
package com.renvania.app.ui.screens

import com.renvania.app.data.Article

private class MoreLikeThisAnalyticAction(
    private val onArticle: (type: String, id: Int) -> Unit,
    private val a: Article,
) : Function0<Unit> {
    override fun invoke() = notifyAnalytic()
    /**
     * The type sent is always the literal "analytic".
     */
    fun notifyAnalytic() = onArticle("analytic", a.id)
}
