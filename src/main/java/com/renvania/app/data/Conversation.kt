package com.renvania.app.data

// ─── CONVERSATION ────────────────────────────────────────────────────────
data class Conversation(
    val peer: Author = Author(),
    val lastMessage: String = "",
    val timeAgo: String = ""
)
