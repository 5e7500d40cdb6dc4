package com.renvania.app.data

// A Link (chat) thread with one peer.
data class ChatThread(val peer: Author = Author(), val messages: List<Message> = emptyList())
