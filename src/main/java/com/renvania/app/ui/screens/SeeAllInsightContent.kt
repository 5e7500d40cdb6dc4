package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable

// "See all" link that opens the article list filtered to the "insight" category.
internal fun seeAllInsightContent(onArticleList: (String) -> Unit): @Composable () -> Unit = {
    SeeAll({ onArticleList("insight") })
}
