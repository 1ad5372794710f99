/*
 * Holds one process-wide Retrofit API service whose HTTP client keeps cookies through a persistent
 * cookie jar. initialize must run before instance, hasPersistedCookies or clearCookies are used,
 * since both lateinit fields are set only there. The base URL comes from a JVM system property
 * when one is set, and otherwise from the default.
 */
package com.example.avisonettop.data.api

import android.content.Context

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val DEFAULT_BASE_URL = "https://classifieds.example/"

    // Runs and tests point the app at another backend with -Davisonet.baseUrl=http://127.0.0.1:PORT/
    private const val BASE_URL_PROPERTY = "avisonet.baseUrl"

    private lateinit var cookieJar: PersistentCookieJar

    /**
     * Callers can only read this; reading it before initialize throws
     * UninitializedPropertyAccessException.
     */
    lateinit var instance: ApiService
        private set

    /**
     * Calling this again replaces both the jar and the service, and callers still holding the old
     * instance keep the old client.
     */
    fun initialize(context: Context) {
        cookieJar = PersistentCookieJar(context)

        val client = OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .build()

        instance = Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun hasPersistedCookies(): Boolean = cookieJar.hasCookies()

    fun clearCookies() {
        cookieJar.clear()
    }
}
