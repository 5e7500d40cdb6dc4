/*
 * Builds the single Retrofit service lazily, with auth and logging interceptors and fixed
 * timeouts, and resolves relative media paths against the same base URL.
 */
package com.renvania.app.data

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Retrofit client for the backend.
object Api {
    /**
     * Read when Api is first used; Retrofit requires a base URL ending in '/', so a property value
     * without one makes building the service throw.
     */
    val BASE_URL: String = System.getProperty("renvania.api", "https://feed.example/")

    // Relative media paths are resolved against BASE_URL; empty paths and
    // absolute http(s) URLs are returned unchanged.
    fun absolutize(path: String): String {
        if (path.isEmpty() || path.startsWith("http")) return path
        // The trims leave exactly one slash between the two parts. For example, base ".../" and
        // path "/media/a.jpg" give ".../media/a.jpg".
        return BASE_URL.trimEnd('/') + "/" + path.trimStart('/')
    }

    /**
     * Built on first access and then shared. AuthInterceptor is added first, so the logging
     * interceptor sees the request after the header has been added.
     */
    val service: RenvaniaApi by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RenvaniaApi::class.java)
    }
}
