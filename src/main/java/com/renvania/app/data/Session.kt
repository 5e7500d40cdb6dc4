package com.renvania.app.data

import android.content.Context
import android.content.SharedPreferences

/** Holds the login session token, persisted in SharedPreferences. */
object Session {
    private const val PREFS = "renvania_auth"
    private const val KEY_TOKEN = "token"
    private const val KEY_TYPE = "userType"
    private const val KEY_TEAM = "teamId"
    private var prefs: SharedPreferences? = null

    /** Loads the stored token; call once with a Context before use. */
    fun init(ctx: Context) {
        prefs = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        token = prefs?.getString(KEY_TOKEN, null)
        userType = prefs?.getString(KEY_TYPE, null)
        teamId = prefs?.getInt(KEY_TEAM, 0) ?: 0
    }

    var token: String? = null
        private set

    fun set(t: String?) {
        token = t
        // Before init, prefs is null, so only the in-memory token changes; apply() writes to disk
        // asynchronously.
        prefs?.edit()?.putString(KEY_TOKEN, t)?.apply()
    }
    fun clear() { set(null); userType = null; teamId = 0 }

    /** Role of the signed-in user, from the AuthResponse user at sign-in / sign-up. */
    var userType: String? = null
        set(v) { field = v; prefs?.edit()?.putString(KEY_TYPE, v)?.apply() }

    /** Team the user last opened or created. */
    var teamId: Int = 0
        set(v) { field = v; prefs?.edit()?.putInt(KEY_TEAM, v)?.apply() }
    /**
     * An empty token counts as logged out, like null.
     */
    val isLoggedIn: Boolean get() = !token.isNullOrEmpty()
}
