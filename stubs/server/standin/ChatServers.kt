// Stand-in chat servers: the socket.io server (netty-socketio) and the STOMP-over-WebSocket endpoint (Java-WebSocket), over one history per room.
package standin

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.garlevio.rawkoststay.data.HostSettings
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

/** One chat message; time is yyyy-MM-dd HH:mm:ss. */
class ChatLine(val sender: String, val content: String, val tipe: String, val time: String)

object ChatServers {
    /** Room (the guest's userId) -> its messages, oldest first. */
    private val rooms = mutableMapOf<String, MutableList<ChatLine>>()
    /** Room -> how many of its messages the guest has read (asked the history for). */
    private val read = mutableMapOf<String, Int>()
    private var socketIo: SocketIOServer? = null
    private var stomp: StompServer? = null

    /** Starts both servers (on free ports, or on the ports of HostSettings' defaults with [fixedPorts]) and points HostSettings at them. */
    @Synchronized
    fun start(fixedPorts: Boolean = false) {
        if (socketIo != null) return
        val ioPort = if (fixedPorts) URI(HostSettings.socketIoUrl).port else ServerSocket(0).use { it.localPort }
        socketIo = socketIoServer(ioPort)
        val stompServer = StompServer(InetSocketAddress("127.0.0.1", if (fixedPorts) URI(HostSettings.stompUrl).port else 0))
        stompServer.isReuseAddr = true
        stompServer.start()
        stompServer.started.await()
        stomp = stompServer
        HostSettings.socketIoUrl = "http://127.0.0.1:$ioPort/"
        HostSettings.stompUrl = "ws://127.0.0.1:${stompServer.port}/ws/websocket"
    }

    /** Forgets every room's history. */
    fun reset() = synchronized(rooms) {
        rooms.clear()
        read.clear()
    }

    @Synchronized
    fun stop() {
        socketIo?.stop()
        stomp?.stop(1000)
        socketIo = null
        stomp = null
    }

    /** Page [page] (0 = newest) of [limit] messages of [room], oldest first; the guest has now read the room. */
    fun history(room: String, limit: Int, page: Int): List<ChatLine> = synchronized(rooms) {
        val lines = rooms[room].orEmpty()
        read[room] = lines.size
        val end = (lines.size - page * limit).coerceAtLeast(0)
        lines.subList((end - limit).coerceAtLeast(0), end).toList()
    }

    /** Adds a message to [room]; an order the app sends as a chat message also becomes the guest's service request. */
    private fun post(room: String, sender: String, content: String, tipe: String): ChatLine {
        val line = synchronized(rooms) {
            ChatLine(sender, content, tipe, Backend.formatTime(System.currentTimeMillis())).also { rooms.getOrPut(room) { mutableListOf() } += it }
        }
        if (tipe == "chat") synchronized(Backend) { Backend.requestFromChat(room, content) }
        return line
    }

    /** Messages of [room] after those the guest has read that others sent. */
    private fun unread(room: String, guest: String) = synchronized(rooms) {
        rooms[room].orEmpty().drop(read[room] ?: 0).count { it.sender != guest }
    }

    /** The guest of [room] when [token] is that guest's live access token, else null. */
    private fun guest(room: String, token: Any?): Account? =
        synchronized(Backend) { Backend.userFor(token?.toString().orEmpty()) }?.takeIf { it.userId == room }

    private fun socketIoServer(port: Int): SocketIOServer {
        val server = SocketIOServer(Configuration().apply {
            hostname = "127.0.0.1"
            this.port = port
        })
        fun on(event: String, handle: (SocketIOClient, Map<*, *>) -> Unit) =
            server.addEventListener(event, Map::class.java) { client, data, _ -> handle(client, data) }
        // The app leaves by sending joinRoom again and disconnecting, so joining twice is harmless.
        on("joinRoom") { client, data ->
            val room = data["room"].toString()
            if (guest(room, data["accessToken"]) != null) client.joinRoom(room)
        }
        on("sendmessage") { _, data ->
            val room = data["room"].toString()
            if (guest(room, data["accessToken"]) == null) return@on
            val line = post(room, data["sender"].toString(), data["content"].toString(), data["tipe"]?.toString() ?: "chat")
            server.getRoomOperations(room).sendEvent("message.$room",
                mapOf("sender" to line.sender, "content" to line.content, "tipe" to line.tipe, "room" to room, "dtm" to line.time))
        }
        on("chat.history") { client, data ->
            val room = data["userId"].toString()
            if (guest(room, data["accessToken"]) == null) return@on
            val lines = history(room, data["limit"].toString().toIntOrNull() ?: 20, data["pageNumber"].toString().toIntOrNull() ?: 0)
            client.sendEvent("chat.history.$room", mapOf("chatHistory" to lines.map {
                mapOf("username" to it.sender, "message" to it.content, "tipe" to it.tipe, "cdate" to it.time)
            }))
        }
        on("chat.unread") { client, data ->
            val room = data["userId"].toString()
            val account = guest(room, data["accessToken"]) ?: return@on
            client.sendEvent("chat.unread.$room", mapOf("totalUnread" to unread(room, account.name).toString()))
        }
        server.start()
        return server
    }

    /** STOMP 1.2 over WebSocket: /app/chat.join and /app/chat.send are relayed to /topic/hotel/<room>. */
    private class StompServer(address: InetSocketAddress) : WebSocketServer(address) {
        val started = CountDownLatch(1)
        /** Connection -> its subscriptions, id -> destination. */
        private val subscriptions = ConcurrentHashMap<WebSocket, MutableMap<String, String>>()

        override fun onStart() = started.countDown()

        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            subscriptions[conn] = ConcurrentHashMap()
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
            subscriptions.remove(conn)
        }

        override fun onError(conn: WebSocket?, ex: Exception) = ex.printStackTrace()

        override fun onMessage(conn: WebSocket, message: String) {
            val text = message.trimStart('\r', '\n')
            if (text.isEmpty()) return
            val head = text.substringBefore("\n\n").lines()
            val headers = head.drop(1).filter { ':' in it }.associate { it.substringBefore(':') to it.substringAfter(':') }
            val body = text.substringAfter("\n\n", "").substringBefore('\u0000')
            when (head[0].trim()) {
                "CONNECT", "STOMP" -> conn.send(frame("CONNECTED", mapOf("version" to "1.2", "heart-beat" to "0,0"), ""))
                "SUBSCRIBE" -> subscriptions[conn]?.put(headers["id"].orEmpty(), headers["destination"].orEmpty())
                "UNSUBSCRIBE" -> subscriptions[conn]?.remove(headers["id"].orEmpty())
                "SEND" -> receive(headers["destination"], body)
                "DISCONNECT" -> conn.close()
            }
        }

        private fun receive(destination: String?, body: String) {
            val data = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: return
            fun field(name: String) = data.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            val room = field("room")
            if (guest(room, field("accessToken")) == null) return
            val chat = destination == "/app/chat.send"
            if (!chat && destination != "/app/chat.join") return
            val line = if (chat) post(room, field("sender"), field("content"), "chat") else null
            // ChatActivity cuts the fields out of the text by position: type, content, sender, room, in this order.
            val out = JsonObject().apply {
                addProperty("type", if (chat) "CHAT" else "JOIN")
                addProperty("content", line?.content.orEmpty())
                addProperty("sender", field("sender"))
                addProperty("room", room)
                line?.let { addProperty("sendTime", it.time) }
            }
            publish("/topic/hotel/$room", out.toString())
        }

        private fun publish(destination: String, body: String) = subscriptions.forEach { (conn, subscribed) ->
            subscribed.filterValues { it == destination }.keys.forEach { id ->
                val headers = mapOf("subscription" to id, "destination" to destination,
                    "message-id" to UUID.randomUUID().toString(), "content-type" to "application/json")
                if (conn.isOpen) conn.send(frame("MESSAGE", headers, body))
            }
        }

        private fun frame(command: String, headers: Map<String, String>, body: String) =
            command + "\n" + headers.entries.joinToString("") { "${it.key}:${it.value}\n" } +
                "content-length:${body.toByteArray().size}\n\n" + body + "\u0000"
    }
}
