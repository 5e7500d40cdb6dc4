package com.renvania.app.data

// ─── DASHBOARD ───────────────────────────────────────────────────────────
data class Dashboard(
    val channel: String = "",
    val categories: List<Category> = emptyList(),
    val trending: List<TrendingItem> = emptyList(),
    val featured: List<Listing> = emptyList(),
    val listings: List<Listing> = emptyList(),
    val queries: List<ExpertQuery> = emptyList(),
    val sessions: List<SessionItem> = emptyList()
)
