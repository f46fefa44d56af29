// Stand-in backend calls for guest services: restaurant menus, vouchers and orders, service requests, my requests, wifi, events, facilities, areas; owns the requests other areas read.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.roundToLong

/** Request states as My Requests shows them. Orders wait for payment (a billing service) until a test's own call sets them. */
const val REQUEST_PENDING = "pending"
const val REQUEST_ON_PROGRESS = "on progress"
const val REQUEST_COMPLETE = "Complete"
const val REQUEST_CANCELED = "Canceled"

/** One line of a request: a menu item with its unit price, or a service item (price 0). */
class RequestItem(val id: String, val name: String, val price: Long, val quantity: Int, val urlImage: String)

/**
 * A restaurant order (kategori "Restaurant") or a guest-service request sent through the chat (kategori as the app
 * names it: "House Keeping", "Towel", "Bath & Aminities", "Bedding & Pillow"). Money is whole rupiah:
 * total = subtotal - discount + service + tax, with service on the discounted subtotal and tax on both; requests cost 0.
 */
class ServiceRequest(
    val kodeOrder: String,
    val userId: String,
    val hotelId: String,
    val roomNumber: String,
    val kategori: String,
    val restoName: String,
    val items: List<RequestItem>,
    val note: String,
    val subtotal: Long = 0,
    val voucherCode: String = "",
    val discount: Long = 0,
    val service: Long = 0,
    val tax: Long = 0,
    val total: Long = 0,
    val createdAt: String,
    var status: String
)

/** Every request and order since the last reset, oldest first. Other areas read them and change the states. */
val serviceRequests = mutableListOf<ServiceRequest>()

fun requestsOf(userId: String) = serviceRequests.filter { it.userId == userId }

fun findRequest(kodeOrder: String?) = serviceRequests.firstOrNull { it.kodeOrder == kodeOrder }

private val chatItem = Regex("""^- (.+) \(Qty: (\d+)\)$""")

/**
 * Records the request the app sends as a chat message (ChatSocketIOActivity.sendServiceChat):
 * "Room Number : 101\nTowel\n- Bath towel (Qty: 2)\n\ncomment". Returns null for any other message.
 * Without a room number the request is for the room of the guest's checked-in booking.
 */
fun Backend.requestFromChat(userId: String, content: String): ServiceRequest? {
    val lines = content.lines().toMutableList()
    val room = lines.firstOrNull()?.takeIf { it.startsWith("Room Number : ") }?.let { lines.removeAt(0).removePrefix("Room Number : ") }
    val kategori = lines.firstOrNull()?.takeIf { it.isNotBlank() && chatItem.matches(lines.getOrElse(1) { "" }) } ?: return null
    val items = lines.drop(1).mapNotNull { chatItem.find(it) }.map { RequestItem("", it.groupValues[1], 0, it.groupValues[2].toInt(), "") }
    val stay = bookingsOf(userId).lastOrNull { it.stayState == CHECKED_IN }
    val request = ServiceRequest("RQ" + newId(), userId, stay?.hotelId.orEmpty(), room ?: stay?.roomNumbers?.firstOrNull() ?: "-",
        kategori, kategori, items, lines.drop(1 + items.size).joinToString("\n").trim(),
        createdAt = formatTime(System.currentTimeMillis()), status = REQUEST_ON_PROGRESS)
    serviceRequests += request
    return request
}

private fun Backend.hotel(hotelId: String?) = state.getAsJsonArray("hotels").map { it.asJsonObject }.firstOrNull { it.get("hotelId").asString == hotelId }

private fun Backend.ofHotel(key: String, hotelId: String?) =
    state.getAsJsonArray(key).map { it.asJsonObject }.filter { it.get("hotelId").asString == hotelId }

private fun JsonObject.text(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

private fun JsonObject.pictures(key: String) = JsonArray().also { array -> array.add(JsonObject().apply { addProperty("urlImg", text(key)) }) }

/** A restaurant as the app reads it: one section holding the seed's menu sections as categories, priced with the hotel's tax and service. */
private fun Backend.menu(resto: JsonObject): JsonObject {
    val hotel = hotel(resto.text("hotelId"))
    val categories = resto.getAsJsonArray("sections").map { it.asJsonObject.deepCopy() }.onEach { category ->
        category.getAsJsonArray("items").forEach { item ->
            item.asJsonObject.apply {
                addProperty("tax", hotel?.get("tax")?.asDouble ?: 0.0)
                addProperty("taxId", 1)
                addProperty("service", hotel?.get("service")?.asDouble ?: 0.0)
                addProperty("serviceId", 2)
                addProperty("section", category.text("name"))
            }
        }
    }
    val section = mapOf("index" to 0, "name" to resto.text("name"), "tax" to hotel?.get("tax")?.asDouble, "taxId" to "1",
        "service" to hotel?.get("service")?.asDouble, "serviceId" to "2", "categories" to categories)
    return JsonObject().apply {
        addProperty("code", resto.text("code"))
        addProperty("name", resto.text("name"))
        add("currency", resto.get("currency"))
        add("sections", gson.toJsonTree(listOf(section)))
    }
}

/** The hotel's restaurant voucher [code] if it is still valid, else null. */
private fun Backend.restoVoucher(hotelId: String?, code: String?) =
    ofHotel("restoVouchers", hotelId).firstOrNull { it.text("discountCode").equals(code, true) && it.text("exp") >= LocalDate.now().toString() }

/** The discount a voucher gives on [subtotal]: a percentage, or a fixed amount of which this order takes its [share]. */
private fun JsonObject.discountOn(subtotal: Long, share: Double = 1.0): Long =
    if (text("discountType") == "percent") subtotal * text("value").toLong() / 100
    else minOf(subtotal, (text("value").toLong() * share).roundToLong())

/** Prices one order of the app's createOrder payload from the menu; null when no item of the menu is ordered. */
private fun Backend.order(userId: String, cart: JsonObject, allSubtotal: Long? = null): ServiceRequest? {
    val data = cart.getAsJsonObject("data") ?: return null
    val hotelId = cart.text("hotelId")
    val resto = ofHotel("restaurants", hotelId).firstOrNull { it.text("code") == data.text("kodeResto") } ?: return null
    val menu = resto.getAsJsonArray("sections").flatMap { it.asJsonObject.getAsJsonArray("items") }.map { it.asJsonObject }
    val items = data.getAsJsonArray("items").mapNotNull { line ->
        val item = menu.firstOrNull { it.text("id") == line.asJsonObject.text("id") } ?: return@mapNotNull null
        val quantity = line.asJsonObject.get("quantity")?.asInt ?: 0
        if (quantity <= 0) null else RequestItem(item.text("id"), item.text("name"), item.get("price").asLong, quantity,
            item.getAsJsonArray("photos")?.firstOrNull()?.asString.orEmpty())
    }
    if (items.isEmpty()) return null
    val subtotal = items.sumOf { it.price * it.quantity }
    val voucher = restoVoucher(hotelId, data.getAsJsonObject("price")?.text("voucherCode"))
    val discount = voucher?.discountOn(subtotal, subtotal.toDouble() / (allSubtotal ?: subtotal)) ?: 0
    val hotel = hotel(hotelId)
    val service = ((subtotal - discount) * (hotel?.get("service")?.asDouble ?: 0.0) / 100).roundToLong()
    val tax = ((subtotal - discount + service) * (hotel?.get("tax")?.asDouble ?: 0.0) / 100).roundToLong()
    return ServiceRequest("RS" + newId(), userId, hotelId, cart.text("roomNumber"), "Restaurant", resto.text("name"), items,
        data.text("deliveryLocation"), subtotal, voucher?.text("discountCode").orEmpty(), discount, service, tax,
        subtotal - discount + service + tax, formatTime(System.currentTimeMillis()), REQUEST_PENDING)
}

/** Stores the priced orders and answers with the page that tells how to pay them. */
private fun Backend.placeOrders(orders: List<ServiceRequest?>): JsonObject {
    if (orders.isEmpty() || orders.any { it == null }) return fail("001", "Please add the items of the menu you want to order")
    serviceRequests += orders.filterNotNull()
    val first = orders.first()!!
    val webview = baseUrl + "resto/payment?orders=" + orders.joinToString(",") { it!!.kodeOrder }
    return ok(mapOf("id" to first.kodeOrder.drop(2).toInt(), "roomNumber" to first.roomNumber, "userId" to first.userId, "webview" to webview,
        "data" to mapOf("price" to mapOf("total" to orders.sumOf { it!!.total }))), "Your order has been placed")
}

private fun ServiceRequest.detail(baseUrl: String) = mapOf(
    "id" to kodeOrder.drop(2).toInt(), "kodeOrder" to kodeOrder, "roomNumber" to roomNumber, "kategori" to kategori, "status" to status,
    "restoName" to restoName, "dates" to createdAt, "paymentType" to "",
    "subtotal" to subtotal.toString(), "voucher" to discount.toString(), "totalService" to service.toString(),
    "totalTax" to tax.toString(), "total" to total.toString(),
    "urlPayNow" to if (status == REQUEST_PENDING) baseUrl + "resto/payment?orders=$kodeOrder" else "-",
    "myRequest" to items.mapIndexed { index, item ->
        mapOf("idOrderDetail" to index + 1, "kodeOrder" to kodeOrder, "namaService" to item.name, "harga" to item.price,
            "qty" to item.quantity, "urlImage" to item.urlImage)
    })

internal fun Backend.installServices() {
    onReset += { serviceRequests.clear() }

    signedIn("getListResto") { request, _ -> ok(ofHotel("restaurants", request.str("hotelId")).map { menu(it) }) }

    signedIn("getResto") { request, _ ->
        ofHotel("restaurants", request.str("hotelId")).firstOrNull { it.text("code") == request.str("code") }?.let { ok(menu(it)) }
            ?: fail("001", "Restaurant ${request.str("code")} not found")
    }

    signedIn("loadVoucherResto") { request, _ ->
        // The list shows the expiry day first: it marks the vouchers that end today.
        ok(ofHotel("restoVouchers", request.str("hotelId")).filter { it.text("exp") >= LocalDate.now().toString() }
            .map { it.deepCopy().apply { addProperty("exp", LocalDate.parse(text("exp")).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))) } })
    }

    signedIn("checkVoucherResto") { request, _ ->
        val voucher = restoVoucher(request.str("hotelId"), request.str("discCode"))
            ?: return@signedIn fail("001", "Voucher ${request.str("discCode")} is not valid")
        val value = voucher.discountOn(request.str("total")?.toDoubleOrNull()?.toLong() ?: 0)
        ok(mapOf("value" to value.toString(), "nominalDiskon" to voucher.text("value"),
            "tipeDiskon" to if (voucher.text("discountType") == "percent") "%" else "Rp"),
            "Voucher ${voucher.text("discountCode")} applied: Rp $value off")
    }

    signedIn("createOrder") { request, user -> placeOrders(listOf(order(user.userId, request.payload))) }

    // One order per restaurant cart; a fixed-amount voucher is shared by the carts as their subtotals are.
    signedIn("createOrderMultiple") { request, user ->
        val carts = request.body.get("payload")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        val allSubtotal = carts.mapNotNull { order(user.userId, it) }.sumOf { it.subtotal }
        placeOrders(carts.map { order(user.userId, it, allSubtotal) })
    }

    // The guest's requests of one room ("-" for all), by room and day, newest first.
    signedIn("getMyRequest") { request, user ->
        val room = request.str("roomNumber")
        val mine = requestsOf(user.userId).filter { room == null || room == "-" || it.roomNumber == room }.reversed()
        ok(mine.groupBy { it.roomNumber }.map { (roomNumber, requests) ->
            mapOf("roomNumber" to roomNumber,
                "jumlahMyRequest" to requests.count { it.status == REQUEST_PENDING || it.status == REQUEST_ON_PROGRESS }.toString(),
                "data" to requests.groupBy { it.createdAt.take(10) }.map { (date, day) ->
                    mapOf("date" to date, "item" to day.map {
                        mapOf("kategori" to it.kategori, "kodeOrder" to it.kodeOrder, "status" to it.status, "namaResto" to it.restoName,
                            "qty" to it.items.sumOf { item -> item.quantity }.toString())
                    })
                })
        })
    }

    signedIn("getDetailRequest") { request, user ->
        findRequest(request.str("kodeOrder"))?.takeIf { it.userId == user.userId }?.let { ok(it.detail(baseUrl)) }
            ?: fail("001", "Request ${request.str("kodeOrder")} not found")
    }

    // The payment page of unpaid orders: what to pay, and that it is still unpaid.
    pages["/resto/payment"] = { query ->
        val orders = query["orders"].orEmpty().split(",").mapNotNull { findRequest(it) }
        "<html><body><h3>Restaurant order</h3>" + orders.joinToString("") {
            "<p>${it.kodeOrder} ${it.restoName}: Rp ${it.total} (${if (it.status == REQUEST_PENDING) "waiting for payment" else it.status})</p>"
        } + "</body></html>"
    }

    signedIn("loadWifi") { request, _ -> ok(ofHotel("wifi", request.str("hotelId")).map { mapOf("name" to it.text("name"), "password" to it.text("password")) }) }

    // Events still running or to come are on going; those that have ended are recent.
    route("loadListEvent") { request ->
        val (onGoing, recently) = ofHotel("events", hotelFor(request.auth)!!.text("hotelId"))
            .partition { it.text("endDate") >= LocalDate.now().toString() }
        ok(mapOf("onGoing" to onGoing, "recently" to recently.sortedByDescending { it.text("endDate") }))
    }

    route("loadDetailEvent") { request ->
        val event = ofHotel("events", hotelFor(request.auth)!!.text("hotelId")).firstOrNull { it.text("id") == request.str("id") }
            ?: return@route fail("001", "Event ${request.str("id")} not found")
        ok(mapOf("namaEvent" to event.text("namaEvent"), "alamatEvent" to event.text("alamatEvent"), "startDate" to event.text("startDate"),
            "endDate" to event.text("endDate"), "deskripsiEvent" to event.text("deskripsiEvent"), "gambarEvent" to event.pictures("gambar")))
    }

    route("loadListFacilities") { request -> ok(ofHotel("facilities", hotelFor(request.auth)!!.text("hotelId"))) }

    route("loadDetailFacilities") { request ->
        val facility = ofHotel("facilities", hotelFor(request.auth)!!.text("hotelId")).firstOrNull { it.text("id") == request.str("id") }
            ?: return@route fail("001", "Facility ${request.str("id")} not found")
        ok(mapOf("namaFasilitas" to facility.text("nama"), "alamatFasilitas" to facility.text("alamat"),
            "deskripsiFasilitas" to facility.text("deskripsi"), "gbrFasilitas" to facility.pictures("gambar")))
    }

    // All areas of the hotel, those marked trending, and the visited ones by their visits; each entry's jenisLokasi
    // names the list it is in, as the app reads it back to find the entry.
    route("loadListRecommendationArea") { request ->
        val areas = ofHotel("areas", hotelFor(request.auth)!!.text("hotelId"))
        fun List<JsonObject>.inList(jenis: String) = map { it.deepCopy().apply { addProperty("jenisLokasi", jenis) } }
        ok(mapOf("umum" to areas.inList("umum"), "trending" to areas.filter { it.get("trending")?.asBoolean == true }.inList("trending"),
            "mostVisited" to areas.filter { (it.get("visits")?.asInt ?: 0) > 0 }.sortedByDescending { it.get("visits").asInt }.inList("mostVisited")))
    }
}
