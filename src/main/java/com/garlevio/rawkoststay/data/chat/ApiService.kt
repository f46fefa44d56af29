package com.garlevio.rawkoststay.data.chat

import com.garlevio.rawkoststay.model.chat.ChatResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Chat history service: each call is `POST api/<methodName>` with the JSON body (conventions as in data.api.ApiService). */
interface ApiService {
    @POST("api/getHistoryChat")
    suspend fun getHistoryChat(@Body body: RequestBody): Response<ChatResponse>
}
