package com.briretix.sfwjapp.network

import com.briretix.sfwjapp.utils.SpUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services. The server's address comes from the "sfwj.server" setting (a
 * system property), and every request carries the stored login token in its "token" header.
 */
object ServiceCreator {

    private val baseUrl: String = System.getProperty("sfwj.server", "http://app-host.example/")

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("token", SpUtil.decodeString("token") ?: "").build())
        }
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun <T> create(serviceClass: Class<T>): T = retrofit.create(serviceClass)
}
