// Stand-in replacement for the StompProtocolAndroid library (ua.naiksoftware.stomp): makes a STOMP client.
package ua.naiksoftware.stomp

import okhttp3.OkHttpClient

object Stomp {
    enum class ConnectionProvider {
        OKHTTP
    }

    fun over(connectionProvider: ConnectionProvider, uri: String): StompClient = StompClient(OkHttpClient(), uri)
}
