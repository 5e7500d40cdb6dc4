package com.renvania.app.data

import android.content.Context
import android.content.SharedPreferences

/** Holds the login session token, persisted in SharedPreferences. */
object Session {
    private const val PREFS = "renvania_auth"
    private const val KEY = "token"
    private var prefs: SharedPreferences? = null

    /** Loads the stored token; call once with a Context before use. */
    fun init(ctx: Context) {
        prefs = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        token = prefs?.getString(KEY, null)
    }

    var token: String? = null
        private set

    fun set(t: String?) {
        token = t
        // Before init, prefs is null, so only the in-memory token changes; apply() writes to disk
        // asynchronously.
        prefs?.edit()?.putString(KEY, t)?.apply()
    }
    fun clear() = set(null)
    /**
     * An empty token counts as logged out, like null.
     */
    val isLoggedIn: Boolean get() = !token.isNullOrEmpty()
}
