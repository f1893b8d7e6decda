/*
 * Builds a Retrofit instance for a given base URL, using a lenient Gson converter for JSON bodies
 * and a default OkHttp client.
 */
package com.valdavio.podiumpodcast.models

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitApi {

    fun getRetrofit(url:String): Retrofit {
        val gson: Gson = GsonBuilder()
            .setLenient()
            .create()
        val client = OkHttpClient.Builder()
            .build()

        return Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }
}
