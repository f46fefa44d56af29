package com.garlevio.rawkoststay.data.api

import android.os.Handler
import android.os.Looper
import com.garlevio.rawkoststay.data.HostSettings
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the hotel backend's [ApiService] once, at HostSettings.apiBaseUrl as it stands on first use. */
object ApiFactory {
    @get:JvmName("apiService")
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(HostSettings.apiBaseUrl)
            .client(OkHttpClient.Builder().build())
            // Callbacks of enqueue() run on the main thread, as Retrofit does on a device.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(BoundConverterFactory)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun getApiService(): ApiService = apiService

    /** A reply declared as a type variable (`<T : X?>`, read by callers with and without `?`) is parsed as its bound X. */
    private object BoundConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
            (type as? TypeVariable<*>)?.let { retrofit.nextResponseBodyConverter<Any>(this, it.bounds[0], annotations) }
    }
}
