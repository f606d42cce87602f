/*
 * Keeps one Retrofit instance, built lazily on the current baseUrl over a single shared
 * OkHttpClient. Setting baseUrl normalizes it and drops the cached instance, so the next create()
 * rebuilds it.
 */
package com.quararen.renovace2

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services on [baseUrl]. With [redirectAll] every request, also those a service names by an
 * absolute URL on another host, goes to the base URL's host and port (path and query kept).
 */
object Renovace {
    @JvmStatic
    var baseUrl: String = "http://127.0.0.1:8080/"
        set(value) {
            field = if (value.endsWith("/")) value else "$value/"
            retrofit = null
        }

    @JvmStatic
    var redirectAll = false

    private var retrofit: Retrofit? = null

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                // Read on each request, so a later baseUrl change also redirects calls made
                // through the existing client.
                val base = baseUrl.toHttpUrl()
                if (redirectAll && (request.url.host != base.host || request.url.port != base.port)) {
                    val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                    chain.proceed(request.newBuilder().url(url).build())
                } else chain.proceed(request)
            }
            .build()
    }

    /**
     * Synchronized so concurrent create() calls share one built instance.
     */
    @Synchronized
    private fun retrofit(): Retrofit = retrofit ?: Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build().also { retrofit = it }

    @JvmStatic
    fun <T> create(service: Class<T>): T = retrofit().create(service)
}
