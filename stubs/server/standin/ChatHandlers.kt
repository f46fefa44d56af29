// Stand-in backend calls for the chat and notifications: chat history, file upload, IP phones, notifications and their categories.
package standin

import com.google.gson.JsonObject
import java.util.Base64

/** One notification of a guest; category is an idCategory of seed.json's notificationCategories. */
class Notice(val userId: String, val category: Int, val content: String, val cdate: String)

/** Notifications recorded since the last reset, oldest first. Bookings and service requests are told from their own state (below). */
val notices = mutableListOf<Notice>()

/** Uploaded chat files by name ("<id>.jpg"). */
val uploads = mutableMapOf<String, ByteArray>()

/** Records a notification for [userId] now, e.g. notify(userId, 3, "Your towel request was received"). */
fun Backend.notify(userId: String, category: Int, content: String) {
    notices += Notice(userId, category, content, formatTime(System.currentTimeMillis()))
}

private fun Backend.categoryName(id: Int?): String? = state.getAsJsonArray("notificationCategories")
    .map { it.asJsonObject }.firstOrNull { it.get("idCategory").asInt == id }?.get("category")?.asString

/** A booking's notification, from the state it is in now. */
private fun bookingNotice(booking: Booking): Notice {
    val (category, text) = when {
        booking.stayState == CANCELLED -> 1 to "was cancelled"
        booking.stayState == CHECKED_OUT -> 8 to "is checked out. Thank you for staying with us"
        booking.stayState == CHECKED_IN -> 6 to "is checked in. Enjoy your stay"
        booking.paymentState == PAID -> 2 to "is paid"
        else -> 1 to "is waiting for payment of Rp ${booking.total}"
    }
    return Notice(booking.userId, category,
        "Booking ${booking.bookingId} (${booking.roomType}, ${booking.checkIn} to ${booking.checkOut}) $text", booking.createdAt)
}

/** A service request's or restaurant order's notification, from the state it is in now. */
private fun requestNotice(request: ServiceRequest) = Notice(request.userId, if (request.kategori == "Restaurant") 4 else 3,
    "${request.kategori} ${request.kodeOrder} is ${request.status.lowercase()}", request.createdAt)

internal fun Backend.installChat() {
    onReset += {
        notices.clear()
        uploads.clear()
    }

    // The chat service answers in its own shape: a plain status ("00" = success) and chatHistory.
    handlers["getHistoryChat"] = { request ->
        val user = userFor(request.str("accessToken").orEmpty())?.takeIf { it.userId == request.str("userId") }
        JsonObject().apply {
            addProperty("status", if (user == null) "01" else "00")
            if (user != null) {
                val lines = ChatServers.history(user.userId, request.str("limit")?.toIntOrNull() ?: 20, request.str("pageNumber")?.toIntOrNull() ?: 0)
                add("chatHistory", gson.toJsonTree(lines.map { mapOf("username" to it.sender, "message" to it.content, "cdate" to it.time) }))
            }
        }
    }

    // The image comes as a data URL; the reply gives the URL it is served at.
    signedIn("uploadFile") { request, _ ->
        val bytes = runCatching { Base64.getDecoder().decode(request.str("image").orEmpty().substringAfter("base64,")) }.getOrNull()
        when {
            bytes == null || bytes.isEmpty() -> fail("001", "The file could not be read")
            bytes.size > 5 * 1024 * 1024 -> fail("001", "File size too large, max 5 MB")
            else -> {
                val name = newId() + ".jpg"
                uploads[name] = bytes
                ok(mapOf("url" to baseUrl + "uploads/" + name))
            }
        }
    }

    // The phones of the app's own hotel.
    signedIn("getIpPhone") { _, _ ->
        val hotelId = hotelFor(mobileConfig()["apiKeyHotel"].orEmpty())?.get("hotelId")?.asString
        ok(state.getAsJsonArray("ipPhones").map { it.asJsonObject }.filter { it.get("hotelId").asString == hotelId })
    }

    signedIn("getListNotif") { _, account ->
        val all = notices.filter { it.userId == account.userId } + bookingsOf(account.userId).map(::bookingNotice) +
            requestsOf(account.userId).map(::requestNotice)
        ok(all.sortedByDescending { it.cdate }.map { mapOf("category" to categoryName(it.category), "content" to it.content, "cdate" to it.cdate) })
    }

    route("postListCategory") { request ->
        val name = categoryName(request.str("idCategory")?.toIntOrNull()) ?: return@route fail("001", "Unknown category")
        ok(listOf(mapOf("category" to name)))
    }
}
