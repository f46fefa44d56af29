package com.garlevio.rawkoststay.data.chat

import com.garlevio.rawkoststay.data.HostSettings
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the chat history [ApiService] once, at HostSettings.chatApiBaseUrl as it stands on first use. */
object ApiChatFactory {
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(HostSettings.chatApiBaseUrl)
            .client(OkHttpClient.Builder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
