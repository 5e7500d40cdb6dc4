package com.renvania.app.ui

import com.renvania.app.data.Article
import com.renvania.app.data.Dashboard

/** Everything the Dashboard shows. */
data class DashboardBundle(
    val dashboard: Dashboard = Dashboard(),
    val marketInsight: List<Article> = emptyList(),
    val marketAnalytic: List<Article> = emptyList(),
    val spaceInsight: List<Article> = emptyList(),
    val argo: List<Article> = emptyList(),
    val endorsements: List<Article> = emptyList(),
    val stories: List<Article> = emptyList(),
)
