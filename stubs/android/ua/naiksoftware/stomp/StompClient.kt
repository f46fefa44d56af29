// Stand-in replacement for the StompProtocolAndroid library (ua.naiksoftware.stomp): a STOMP 1.2 client over OkHttp's WebSocket.
package ua.naiksoftware.stomp

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import java.util.UUID
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

/**
 * Frames sent before the server's CONNECTED (SUBSCRIBE, SEND) wait for it and then go out in the
 * order they were asked for. Heart-beats are neither asked for nor checked.
 */
class StompClient(private val okHttpClient: OkHttpClient, private val url: String) {
    private val lifecycleEvents = PublishProcessor.create<LifecycleEvent>().toSerialized()
    private val messages = PublishProcessor.create<StompMessage>().toSerialized()
    private val connected = BehaviorProcessor.createDefault(false).toSerialized()

    @Volatile
    private var webSocket: WebSocket? = null

    fun connect() {
        webSocket = okHttpClient.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                lifecycleEvents.onNext(LifecycleEvent(LifecycleEvent.Type.OPENED))
                val headers = listOf(
                    StompHeader("accept-version", "1.2"),
                    StompHeader("host", response.request.url.host),
                    StompHeader("heart-beat", "0,0")
                )
                webSocket.send(StompMessage("CONNECT", headers, null).compile())
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = StompMessage.from(text) ?: return
                when (message.stompCommand) {
                    "CONNECTED" -> connected.onNext(true)
                    "MESSAGE" -> messages.onNext(message)
                    "ERROR" -> lifecycleEvents.onNext(
                        LifecycleEvent(LifecycleEvent.Type.ERROR, Exception(message.findHeader("message") ?: message.payload))
                    )
                }
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) = onMessage(webSocket, bytes.utf8())

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                connected.onNext(false)
                lifecycleEvents.onNext(LifecycleEvent(LifecycleEvent.Type.CLOSED))
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                connected.onNext(false)
                lifecycleEvents.onNext(LifecycleEvent(LifecycleEvent.Type.ERROR, t as? Exception ?: Exception(t)))
            }
        })
    }

    fun lifecycle(): Flowable<LifecycleEvent> = lifecycleEvents

    /** MESSAGE frames of a subscription made (with a fresh id) when this Flowable is subscribed. */
    fun topic(destination: String): Flowable<StompMessage> {
        val id = UUID.randomUUID().toString()
        val subscribe = StompMessage("SUBSCRIBE", listOf(StompHeader("id", id), StompHeader("destination", destination)), null)
        // Here each call makes its own SUBSCRIBE, matches MESSAGE frames by their subscription
        // header and never sends UNSUBSCRIBE. The library instead shares one subscription per
        // destination, matches frames by their destination header, and sends UNSUBSCRIBE when the
        // last subscriber cancels.
        return messages
            .filter { it.findHeader("subscription") == id }
            .doOnSubscribe { send(subscribe).subscribe() }
    }

    fun send(stompMessage: StompMessage): Completable =
        connected.filter { it }.firstElement().flatMapCompletable {
            Completable.fromAction { webSocket?.send(stompMessage.compile()) }
        }

    fun disconnect() {
        val socket = webSocket ?: return
        webSocket = null
        connected.onNext(false)
        socket.send(StompMessage("DISCONNECT", emptyList(), null).compile())
        socket.close(1000, null)
    }
}
