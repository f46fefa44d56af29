// Stand-in for the hotel REST backend: routes POST /api/<name> to handlers over in-memory state seeded from stubs/server/seed.json.
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** One call as the app sends it: the Authorization header (access token or api key), session and payload. */
class Request(val auth: String, val session: JsonObject, val payload: JsonObject, val body: JsonObject,
              val raw: ByteArray, val contentType: String) {
    /** A payload field as text (falling back to the top level of a flat body), or null when absent. */
    fun str(key: String): String? = (payload.get(key) ?: body.get(key))?.takeIf { it.isJsonPrimitive }?.asString
}

/** A guest account; the profile fields keep the names of the app's myProfile model. */
class Account(
    var userId: String = "", var name: String = "", var email: String = "", var phoneNumber: String = "",
    var password: String = "", var address: String = "", var birthdayPlace: String = "", var birthdayDate: String = "",
    var statusEmail: String = "unverified", var statusPhoneNumber: String = "unverified", var img: String = "",
    var pushToken: String = ""
) {
    /** The profile as the app's myProfile model reads it. */
    fun profile() = mapOf(
        "userId" to userId, "name" to name, "email" to email, "statusEmail" to statusEmail, "phoneNumber" to phoneNumber,
        "statusPhoneNumber" to statusPhoneNumber, "address" to address, "birthdayPlace" to birthdayPlace,
        "birthdayDate" to birthdayDate, "img" to img
    )
}

class Session(val accessToken: String, val userId: String, val expiresAt: Long)

object Backend {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    /** Route name (the part after /api/, or a whole path such as "/upload-file") -> handler. */
    val handlers = mutableMapOf<String, (Request) -> JsonObject>()
    /** GET path -> HTML page built from the query parameters (WebView pages). */
    val pages = mutableMapOf<String, (Map<String, String>) -> String>()
    /** POST path -> HTML page answering a form posted there, from its fields and the query parameters. */
    val forms = mutableMapOf<String, (Map<String, String>) -> String>()
    /** Run by reset() after reseeding, for areas that keep state of their own. */
    val onReset = mutableListOf<() -> Unit>()

    /** Everything of the seed but the accounts, URLs made absolute; areas read and change it freely. */
    var state = JsonObject()
    val accounts = mutableListOf<Account>()
    val sessions = mutableMapOf<String, Session>()
    /** How long sessions and OTP codes live; reset() sets them back to a day and five minutes. */
    var sessionMillis = 0L
    var otpMillis = 0L
    private val otps = mutableMapOf<String, Pair<String, Long>>()
    private var lastId = 1000

    private var server: HttpServer? = null
    var baseUrl = ""
        private set

    init {
        installStart()
        installAccount()
        installRooms()
        installTrips()
        installServices()
        installChat()
        installProfile()
        installPac()
    }

    @Synchronized
    fun start(port: Int = 0) {
        if (server != null) return
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> exchange.use { serve(it) } }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in backend").apply { isDaemon = true } }
        http.start()
        server = http
        baseUrl = "http://127.0.0.1:${http.address.port}/"
        reset()
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Reseeds the whole state from stubs/server/seed.json and forgets sessions and OTP codes. */
    @Synchronized
    fun reset() {
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        absolute(seed)
        accounts.clear()
        seed.remove("accounts")?.asJsonArray?.mapTo(accounts) { gson.fromJson(it, Account::class.java) }
        state = seed
        sessions.clear()
        otps.clear()
        sessionMillis = 24 * 3600_000L
        otpMillis = 5 * 60_000L
        lastId = 1000
        onReset.forEach { it() }
    }

    /** The mobile config as the app keeps it in its "mobileConfig" preferences. */
    fun mobileConfig(): Map<String, String> =
        state.getAsJsonObject("mobileConfig").entrySet().associate { it.key to it.value.asString }

    fun newId(): String = (++lastId).toString()

    // ---- routes and replies ----

    /** Registers [handler] under each name; with [key] the Authorization header must be a seeded hotel's api key. */
    fun route(vararg names: String, key: Boolean = true, handler: (Request) -> JsonObject) = names.forEach { name ->
        handlers[name] = { request -> if (key && hotelFor(request.auth) == null) fail("401", "Invalid api key") else handler(request) }
    }

    /** Registers a call that needs a live access token in the Authorization header. */
    fun signedIn(vararg names: String, handler: (Request, Account) -> JsonObject) = names.forEach { name ->
        handlers[name] = { request -> userFor(request.auth)?.let { handler(request, it) } ?: fail("401", "Session expired, please sign in again") }
    }

    fun ok(payload: Any? = null, desc: String = "Success", vararg extra: Pair<String, Any?>) = reply("000", desc, payload, extra)

    fun fail(code: String, desc: String, vararg extra: Pair<String, Any?>) = reply(code, desc, null, extra)

    private fun reply(code: String, desc: String, payload: Any?, extra: Array<out Pair<String, Any?>>): JsonObject {
        val reply = JsonObject()
        reply.add("status", JsonObject().apply { addProperty("statusCode", code); addProperty("statusDesc", desc) })
        reply.add("payload", gson.toJsonTree(payload))
        extra.forEach { (key, value) -> reply.add(key, gson.toJsonTree(value)) }
        return reply
    }

    // ---- keys, sessions, OTP ----

    /** The seeded hotel whose api key was sent, or null. */
    fun hotelFor(auth: String): JsonObject? =
        state.getAsJsonArray("hotels").map { it.asJsonObject }.firstOrNull { it.get("apiKey").asString == auth.removePrefix("Bearer ") }

    /** The account of a live access token, or null when the token is unknown or expired. */
    fun userFor(auth: String): Account? {
        val session = sessions[auth.removePrefix("Bearer ")] ?: return null
        if (System.currentTimeMillis() >= session.expiresAt) return null
        return accounts.firstOrNull { it.userId == session.userId }
    }

    fun openSession(account: Account): Session {
        val session = Session(UUID.randomUUID().toString(), account.userId, System.currentTimeMillis() + sessionMillis)
        sessions[session.accessToken] = session
        return session
    }

    /** Makes a new six-digit code for an email or phone number, valid for otpMillis. */
    fun issueOtp(target: String): String {
        val code = (100000..999999).random().toString()
        otps[otpKey(target)] = code to System.currentTimeMillis() + otpMillis
        println("[stand-in] OTP for $target: $code")
        return code
    }

    /** True when [code] is the live code of [target]; a consumed code can't be used again. */
    fun checkOtp(target: String, code: String?, consume: Boolean = true): Boolean {
        val (expected, expiresAt) = otps[otpKey(target)] ?: return false
        if (code != expected || System.currentTimeMillis() >= expiresAt) return false
        if (consume) otps.remove(otpKey(target))
        return true
    }

    /** The last code made for [target] (for tests and manual tries), or null. */
    @Synchronized
    fun lastOtp(target: String): String? = otps[otpKey(target)]?.first

    /** An email in lower case or a phone number as its digits, so "+62 812-3" and "628123" are one target. */
    fun otpKey(target: String): String = if ('@' in target) target.trim().lowercase() else target.filter(Char::isDigit)

    fun formatTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(millis))

    // ---- HTTP ----

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = fields(exchange.requestURI.rawQuery.orEmpty())
        if (exchange.requestMethod == "POST" && path in forms) {
            val page = forms.getValue(path)(query + fields(String(exchange.requestBody.readBytes())))
            return send(exchange, 200, "text/html; charset=utf-8", page.toByteArray())
        }
        if (exchange.requestMethod == "GET") {
            when {
                path in pages -> send(exchange, 200, "text/html; charset=utf-8", pages.getValue(path)(query).toByteArray())
                path.startsWith("/img/") -> send(exchange, 200, "image/png", placeholder(path))
                path.removePrefix("/uploads/") in uploads -> send(exchange, 200, "image/jpeg", uploads.getValue(path.removePrefix("/uploads/")))
                else -> send(exchange, 404, "text/plain", "Not found".toByteArray())
            }
            return
        }
        val handler = handlers[path.removePrefix("/api/")] ?: handlers[path]
        if (handler == null) {
            send(exchange, 404, "application/json", gson.toJson(fail("404", "Unknown route $path")).toByteArray())
            return
        }
        val raw = exchange.requestBody.readBytes()
        val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val body = runCatching { JsonParser.parseString(String(raw)).asJsonObject }.getOrNull() ?: JsonObject()
        val request = Request(
            exchange.requestHeaders.getFirst("Authorization").orEmpty(),
            body.get("session")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject(),
            body.get("payload")?.takeIf { it.isJsonObject }?.asJsonObject ?: body,
            body, raw, contentType
        )
        val reply = try {
            synchronized(this) { handler(request) }
        } catch (e: Exception) {
            e.printStackTrace()
            fail("500", "Stand-in failed: $e")
        }
        send(exchange, 200, "application/json", gson.toJson(reply).toByteArray())
    }

    private fun fields(encoded: String) = encoded.split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A plain solid image, its colour taken from the file name, for the seed's picture URLs. */
    private fun placeholder(path: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color(Color.HSBtoRGB((path.hashCode() and 0xff) / 255f, 0.45f, 0.8f))
        graphics.fillRect(0, 0, 64, 64)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** Turns every text value that is a root-relative path ("/img/x.png") into a URL on this backend. */
    private fun absolute(element: JsonElement): JsonElement {
        when {
            element.isJsonObject -> element.asJsonObject.entrySet().forEach { it.setValue(absolute(it.value)) }
            element.isJsonArray -> element.asJsonArray.let { array -> (0 until array.size()).forEach { array.set(it, absolute(array[it])) } }
            element.isJsonPrimitive && element.asJsonPrimitive.isString && element.asString.startsWith("/") ->
                return JsonPrimitive(baseUrl + element.asString.removePrefix("/"))
        }
        return element
    }
}
