package com.renvania.app.ui.screens

// Returns null for every item.
private object NotificationsNullKey : (Any?) -> Any? {
    override fun invoke(it: Any?) : Any? = null
}
