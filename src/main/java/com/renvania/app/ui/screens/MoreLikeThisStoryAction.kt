/*
 * Binds an article to a callback as a no-argument action that reports its id as "story".
 */
package com.renvania.app.ui.screens

import com.renvania.app.data.Article

private class MoreLikeThisStoryAction(
    private val onArticle: (type: String, id: Int) -> Unit,
    private val a: Article,
) : Function0<Unit> {
    override fun invoke() = notifyStory()
    fun notifyStory() = onArticle("story", a.id)
}
