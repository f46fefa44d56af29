// Stand-in for the PAC Cash wallet (a billing service): no account is linked, holds money or has a PIN unless a test's own call (pacLink) says so.
package standin

import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.Base64
import java.util.UUID

/** A PAC Cash wallet, by phone number digits; money is whole rupiah. */
class PacWallet(val phone: String, val name: String, var userId: String?, var balance: Long, val pin: String)

class PacTransaction(val transactionId: String, val phone: String, val type: String, val dateTime: String, val amount: Long,
                     val remark: String, val referenceNo: String, val partnerReferenceNo: String)

/** A decoded merchant QR waiting to be paid; a null amount is typed in by the payer. */
private class PacPayment(val merchantName: String, val amount: Long?)

private class PacBinding(val userId: String, val phone: String, val partnerReferenceNo: String)

private val wallets = mutableMapOf<String, PacWallet>()
private val transactions = mutableListOf<PacTransaction>()
private val payments = mutableMapOf<String, PacPayment>()
private val bindings = mutableMapOf<String, PacBinding>()
/** Single-use token of the PIN page -> the partner reference (QR payment) or booking code it pays, and the wallet's phone. */
private val tokens = mutableMapOf<String, Pair<String, String>>()

/** A test's own call: gives [userId] a linked wallet for [phone] with [pin], holding [balance] from one top-up. */
fun Backend.pacLink(userId: String, phone: String, balance: Long, pin: String) = synchronized(this) {
    val wallet = PacWallet(otpKey(phone), accounts.first { it.userId == userId }.name, userId, 0, pin)
    wallets[wallet.phone] = wallet
    if (balance > 0) record(wallet, "TOPUP", balance, "Top up", newId())
}

private fun Backend.record(wallet: PacWallet, type: String, amount: Long, remark: String, partnerReferenceNo: String): PacTransaction {
    wallet.balance += if (type == "TOPUP") amount else -amount
    val transaction = PacTransaction(newId(), wallet.phone, type, formatTime(System.currentTimeMillis()), amount, remark,
        "PAC" + newId(), partnerReferenceNo)
    transactions += transaction
    return transaction
}

private fun walletOf(user: Account) = wallets.values.firstOrNull { it.userId == user.userId }

/** The PIN form of a payment, posted back to its own link (ref and account in the query). */
private fun pinPage(message: String) = """<html><body><h3>Enter your PAC Cash PIN</h3><p>$message</p><form method="post">
  |<input name="pin" type="password" maxlength="6"> <button>Pay</button></form></body></html>""".trimMargin()

private fun Backend.notLinked() = fail("001", "PAC Cash account is not linked")

private fun money(value: Long) = mapOf("value" to "$value", "currency" to "IDR")

/** Takes [amount] from the guest's wallet once the OTP or PIN token matches [reference]. */
private fun Backend.pay(request: Request, user: Account, reference: String, amount: Long?, remark: String): JsonObject {
    val wallet = walletOf(user)?.takeIf { it.phone == otpKey(request.str("phoneNo").orEmpty()) } ?: return notLinked()
    val token = request.str("singleUseToken")
    val authorised = if (token != null) tokens.remove(token) == reference to wallet.phone else checkOtp(wallet.phone, request.str("otp"))
    if (!authorised) return fail("001", "The OTP code or PIN is wrong or has expired")
    if (amount == null || amount <= 0) return fail("001", "Invalid amount")
    if (wallet.balance < amount) return fail("001", "Insufficient balance")
    val transaction = record(wallet, "PAYMENT", amount, remark, reference)
    return ok(mapOf("referenceNo" to transaction.referenceNo, "partnerReferenceNo" to reference,
        "transactionDate" to transaction.dateTime, "amount" to money(amount)), "Payment successful")
}

internal fun Backend.installPac() {
    onReset += { wallets.clear(); transactions.clear(); payments.clear(); bindings.clear(); tokens.clear() }

    pages["/pac/register"] = { "<html><body><h3>PAC Cash</h3><p>Sign up in the PAC Cash app, then connect it with your phone number.</p></body></html>" }
    pages["/pac/app"] = { "<html><body><h3>PAC Cash app</h3><p>The wallet app is not served here.</p></body></html>" }
    pages["/pac/topup"] = { query ->
        val (balance, account) = String(Base64.getDecoder().decode(query["data"].orEmpty())).split("|").let { it[0] to it.getOrElse(1) { "" } }
        "<html><body><h3>Top up $account</h3><p>Balance: IDR $balance</p><p>Top up at a PAC Cash counter.</p></body></html>"
    }
    // The PIN page of a payment: the wallet's PIN gets a new single-use token, handed back through the app's "PACCash" bridge.
    pages["/pac/pin"] = { pinPage("") }
    forms["/pac/pin"] = { form ->
        synchronized(this) {
            val wallet = wallets[form["account"]]?.takeIf { it.pin == form["pin"] }
            if (wallet == null) pinPage("The PIN is wrong") else {
                val token = UUID.randomUUID().toString()
                tokens[token] = form["ref"].orEmpty() to wallet.phone
                """<html><body><h3>PIN accepted</h3>
                  |<script>PACCash.toastText(JSON.stringify({status: '1', singleUseToken: '$token'}))</script></body></html>""".trimMargin()
            }
        }
    }

    signedIn("pacAccountBinding") { request, user ->
        val phone = otpKey(request.str("phoneNo").orEmpty())
        if (request.str("merchantId") != mobileConfig()["pacMerchantId"]) return@signedIn fail("001", "Unknown merchant")
        if (phone.isEmpty()) return@signedIn fail("001", "Phone number is empty")
        val referenceNo = newId()
        val binding = PacBinding(user.userId, phone, newId())
        bindings[referenceNo] = binding
        issueOtp(phone)
        ok(mapOf("referenceNo" to referenceNo, "partnerReferenceNo" to binding.partnerReferenceNo), "The OTP code has been sent to $phone")
    }

    signedIn("pacVerifyOTP") { request, user ->
        val binding = bindings[request.str("originalReferenceNo")]
            ?.takeIf { it.userId == user.userId && it.partnerReferenceNo == request.str("originalPartnerReferenceNo") }
            ?: return@signedIn fail("001", "Unknown binding request")
        if (!checkOtp(binding.phone, request.str("otp"))) return@signedIn fail("001", "The OTP code is wrong or has expired")
        bindings.remove(request.str("originalReferenceNo"))
        val wallet = wallets[binding.phone] ?: return@signedIn fail("001", "${binding.phone} has no PAC Cash account")
        wallet.userId = user.userId
        ok(null, "PAC Cash is connected")
    }

    signedIn("pacStatusLinked") { _, user -> ok(walletOf(user) != null) }

    signedIn("pacAccountInquiry") { _, user ->
        val wallet = walletOf(user) ?: return@signedIn notLinked()
        ok(mapOf("beneficiaryAccountName" to wallet.name, "beneficiaryAccountNo" to wallet.phone,
            "beneficiaryAccountType" to "PAC Cash", "beneficiaryAccountStatus" to "ACTIVE"))
    }

    signedIn("pacBalanceInquiry") { _, user ->
        val wallet = walletOf(user) ?: return@signedIn notLinked()
        ok(mapOf("accountNo" to wallet.phone, "accountInfos" to listOf(mapOf("availableBalance" to money(wallet.balance)))))
    }

    // The wallet's transactions whose day lies from startDate to endDate (yyyy-MM-dd), newest first.
    signedIn("pacHistoryTransaction") { request, user ->
        val wallet = walletOf(user) ?: return@signedIn notLinked()
        val days = (request.str("startDate") ?: "")..(request.str("endDate") ?: LocalDate.now().toString())
        ok(transactions.filter { it.phone == wallet.phone && it.dateTime.take(10) in days }.reversed().map {
            mapOf("transactionId" to it.transactionId, "type" to it.type, "dateTime" to it.dateTime, "amount" to it.amount, "status" to "SUCCESS")
        })
    }

    signedIn("pacHistoryDetail") { request, user ->
        val wallet = walletOf(user) ?: return@signedIn notLinked()
        val found = transactions.firstOrNull { it.phone == wallet.phone && it.transactionId == request.str("transactionId") }
            ?: return@signedIn fail("001", "Transaction ${request.str("transactionId")} not found")
        ok(mapOf("type" to found.type, "dateTime" to found.dateTime, "amount" to money(found.amount), "remark" to found.remark,
            "status" to "SUCCESS", "referenceNo" to found.referenceNo, "partnerReferenceNo" to found.partnerReferenceNo))
    }

    // A merchant QR reads "PACQR|<merchantId>" or "PACQR|<merchantId>|<amount>".
    signedIn("pacDecodeQR") { request, _ ->
        val parts = request.str("qrContent").orEmpty().split("|")
        val merchant = state.getAsJsonArray("pacMerchants").map { it.asJsonObject }
            .firstOrNull { parts[0] == "PACQR" && it.get("merchantId").asString == parts.getOrNull(1) }
            ?: return@signedIn fail("001", "This is not a PAC Cash QR code")
        val amount = parts.getOrNull(2)?.toLongOrNull()
        val reference = newId()
        payments[reference] = PacPayment(merchant.get("merchantName").asString, amount)
        ok(mapOf("merchantName" to merchant.get("merchantName").asString, "merchantLocation" to merchant.get("merchantLocation").asString,
            "amount" to amount, "partnerReferenceNo" to reference))
    }

    signedIn("pacSendOTPQR") { request, user ->
        val wallet = walletOf(user) ?: return@signedIn notLinked()
        if (request.str("partnerReferenceNo") !in payments) return@signedIn fail("001", "Unknown QR payment")
        issueOtp(wallet.phone)
        ok(null, "The OTP code has been sent to ${wallet.phone}")
    }

    signedIn("pacGenerateLinkQr") { request, user ->
        val wallet = walletOf(user) ?: return@signedIn notLinked()
        val reference = request.str("partnerReferenceNo")?.takeIf { it in payments } ?: return@signedIn fail("001", "Unknown QR payment")
        ok(mapOf("urlWebView" to baseUrl + "pac/pin?ref=$reference&account=${wallet.phone}"))
    }

    // A fixed QR amount wins over the typed one.
    signedIn("pacQRTransaction") { request, user ->
        val reference = request.str("partnerReferenceNo").orEmpty()
        val payment = payments[reference] ?: return@signedIn fail("001", "Unknown QR payment")
        pay(request, user, reference, payment.amount ?: request.str("amount")?.toDoubleOrNull()?.toLong(), payment.merchantName)
            .also { if (it.getAsJsonObject("status").get("statusCode").asString == "000") payments.remove(reference) }
    }

    signedIn("pacBookingTransaction") { request, user ->
        val booking = findBooking(request.str("bookingCode"))?.takeIf { it.userId == user.userId && it.paymentState == WAITING_PAYMENT }
            ?: return@signedIn fail("001", "Booking ${request.str("bookingCode")} is not waiting for payment")
        pay(request, user, booking.bookingId, booking.total, "Booking ${booking.bookingId}")
            .also { if (it.getAsJsonObject("status").get("statusCode").asString == "000") booking.paymentState = PAID }
    }
}
