package com.renvania.app.data

import okhttp3.Interceptor
import okhttp3.Response

// Attaches the session token as a Bearer header when one is present.
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val t = Session.token
        val out = if (t.isNullOrEmpty()) req else req.newBuilder()
            .addHeader("Authorization", "Bearer $t").build()
        return chain.proceed(out)
    }
}
