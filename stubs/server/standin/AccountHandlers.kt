// Stand-in backend calls for accounts: sign-in by password or OTP, registration by phone, forgot password (OTP by phone, reset link by email), Google/Facebook sign-in, push token.
package standin

import com.google.gson.JsonObject
import java.util.UUID

/** Single-use token of a reset link -> the userId whose password it sets, oldest first. */
private val resetTokens = linkedMapOf<String, String>()

/** The live reset link last mailed to [email] (for tests and manual tries), or null. */
fun Backend.lastResetLink(email: String): String? = synchronized(this) {
    val userId = accountBy(email)?.userId
    resetTokens.entries.lastOrNull { it.value == userId }?.let { baseUrl + "reset-password?token=" + it.key }
}

/** The account whose email or phone number is [id], or null. */
fun Backend.accountBy(id: String?): Account? {
    val key = otpKey(id.orEmpty())
    if (key.isEmpty()) return null
    return accounts.firstOrNull { otpKey(it.email) == key || otpKey(it.phoneNumber) == key }
}

/** Opens a session for [account] and replies with the userLogin and myProfile the app stores. */
fun Backend.signIn(account: Account, desc: String): JsonObject {
    val session = openSession(account)
    val userLogin = mapOf("userId" to account.userId, "accessToken" to session.accessToken, "expired" to formatTime(session.expiresAt))
    return ok(mapOf("userLogin" to userLogin, "myProfile" to account.profile()), desc)
}

private fun Request.fullName() = str("fullName") ?: str("fullname") ?: str("name")

private fun Backend.wrongOtp() = fail("001", "The OTP code is wrong or has expired",
    "isOTPCorrect" to false, "forgotPasswordCode" to 400)

internal fun Backend.installAccount() {
    // Guests who asked for a booking OTP before having an account, by phone number.
    val pending = mutableMapOf<String, Account>()
    onReset += { pending.clear(); resetTokens.clear() }

    route("postLogin") { request ->
        val id = request.str("emailOrTelp").orEmpty().trim()
        val account = accountBy(id) ?: return@route fail("001", "$id is not registered")
        val byPassword = account.password.isNotEmpty()
        ok(mapOf("emailOrTelp" to id, "requiredPassword" to byPassword.toString(), "loginType" to if ('@' in id) "email" else "telp"),
            if (byPassword) "Enter your password" else "Sign in with an OTP code")
    }

    route("postLoginPassword") { request ->
        val id = request.str("emailOrTelp").orEmpty().trim()
        val account = accountBy(id) ?: return@route fail("001", "$id is not registered")
        if (request.str("requiredPassword") != "true") {
            issueOtp(id)
            ok(null, "The OTP code has been sent to $id")
        } else if (account.password.isEmpty() || account.password != request.str("password")) {
            fail("001", "Wrong password")
        } else signIn(account, "Login successful")
    }

    route("loginVerifyOTP") { request ->
        val id = request.str("phoneNumber").orEmpty().trim()
        val account = accountBy(id)
        if (account == null || !checkOtp(id, request.str("otp"))) return@route wrongOtp()
        if ('@' in id) account.statusEmail = "verified" else account.statusPhoneNumber = "verified"
        signIn(account, "Login successful")
    }

    // Forgot password: a code goes to the phone, is checked, then sent again with the new password;
    // an email gets a single-use link to the reset-password page instead.
    route("sendVerif", "postSendVerif") { request ->
        val id = request.str("emailOrTelp").orEmpty().trim()
        val account = accountBy(id)
            ?: return@route fail("001", "$id is not registered", "forgotPasswordCode" to 404)
        val byEmail = '@' in id
        if (byEmail) {
            val token = UUID.randomUUID().toString()
            resetTokens[token] = account.userId
            println("[stand-in] reset link for $id: ${baseUrl}reset-password?token=$token")
        } else issueOtp(id)
        ok(mapOf("type" to if (byEmail) "email" else "telp", "userId" to account.userId),
            if (byEmail) "A link to reset your password has been sent to $id" else "The verification code has been sent to $id",
            "forgotPasswordCode" to 200)
    }

    // The page of a reset link: a new-password form posted back to the same link, which then no longer works.
    pages["/reset-password"] = { query ->
        val form = """<form method="post"><input name="newPassword" type="password"> <input name="confirmPassword" type="password">
          |<button>Save</button></form>""".trimMargin()
        val body = if (synchronized(this) { query["token"] in resetTokens }) form else "<p>This link is no longer valid.</p>"
        "<html><body><h3>Reset password</h3>$body</body></html>"
    }
    forms["/reset-password"] = { form ->
        val message = synchronized(this) {
            val account = accounts.firstOrNull { it.userId == resetTokens[form["token"]] }
            val password = form["newPassword"].orEmpty()
            when {
                account == null -> "This link is no longer valid."
                password.isEmpty() || password != form["confirmPassword"] -> "The passwords do not match."
                else -> { account.password = password; resetTokens.remove(form["token"]); "Your password has been changed." }
            }
        }
        "<html><body><h3>Reset password</h3><p>$message</p></body></html>"
    }

    // One check for every OTP screen. With an access token it confirms the signed-in guest's phone
    // number; with an api key (registration, forgot password) the code stays for the call that follows.
    route("verifyOTP", "postFPverifyOTP", "postVerifyOTPRegister", key = false) { request ->
        val user = userFor(request.auth)
        if (user == null && hotelFor(request.auth) == null) return@route fail("401", "Invalid api key")
        val phone = request.str("phoneNumber").orEmpty().trim()
        if (!checkOtp(phone, request.str("otp"), consume = user != null)) return@route wrongOtp()
        if (user != null) {
            user.phoneNumber = phone
            user.statusPhoneNumber = "verified"
        }
        val userId = (user ?: accountBy(phone))?.userId
        ok(mapOf("userId" to userId, "phoneNumber" to phone), "The OTP code is verified",
            "isOTPCorrect" to true, "forgotPasswordCode" to 200)
    }

    route("resetPassword") { request ->
        val account = accounts.firstOrNull { it.userId == request.str("userId") }
            ?: return@route fail("001", "Account not found", "forgotPasswordCode" to 404)
        val password = request.str("newPassword").orEmpty()
        if (password.isEmpty() || password != request.str("confirmPassword")) {
            return@route fail("001", "The passwords do not match", "forgotPasswordCode" to 400)
        }
        val otp = request.str("otp")
        if (!checkOtp(account.email, otp) && !checkOtp(account.phoneNumber, otp)) return@route wrongOtp()
        account.password = password
        ok(mapOf("userId" to account.userId), "Your password has been changed", "forgotPasswordCode" to 200)
    }

    // Registration and booking without an account both start with an OTP to the phone number.
    route("postRegisterPhone", "postOTPPCU") { request ->
        val phone = request.str("phoneNumber").orEmpty().trim()
        if (otpKey(phone).isEmpty()) return@route fail("001", "Phone number is empty")
        val email = request.str("email").orEmpty().trim()
        val existing = accountBy(phone) ?: accountBy(email)
        if (existing != null && existing.password.isNotEmpty()) {
            return@route fail("001", "${existing.phoneNumber.ifEmpty { existing.email }} is already registered, please sign in")
        }
        request.fullName()?.let { pending[otpKey(phone)] = Account(name = it, email = email, address = request.str("address").orEmpty()) }
        issueOtp(phone)
        ok(mapOf("phoneNumber" to phone), "The OTP code has been sent to $phone")
    }

    route("postResendOTP") { request ->
        val phone = request.str("phoneNumber").orEmpty().trim()
        if (otpKey(phone).isEmpty()) return@route fail("001", "Phone number is empty")
        issueOtp(phone)
        ok(mapOf("phoneNumber" to phone), "Success")
    }

    route("postVerifyOTPPCU") { request ->
        val phone = request.str("phoneNumber").orEmpty().trim()
        if (!checkOtp(phone, request.str("otp"))) return@route wrongOtp()
        val account = accountBy(phone) ?: Account(userId = newId(), phoneNumber = phone).also { accounts += it }
        pending.remove(otpKey(phone))?.let { guest ->
            if (account.name.isEmpty()) account.name = guest.name
            if (account.email.isEmpty() && accountBy(guest.email) == null) account.email = guest.email
            if (account.address.isEmpty()) account.address = guest.address
        }
        account.statusPhoneNumber = "verified"
        signIn(account, "Login successful")
    }

    route("postCreateUser") { request ->
        val phone = request.str("phoneNumber").orEmpty().trim()
        val email = request.str("email").orEmpty().trim()
        val password = request.str("password").orEmpty()
        if (password.isEmpty() || password != request.str("confirmPassword")) return@route fail("001", "The passwords do not match")
        val existing = accountBy(phone)
        if (existing != null && existing.password.isNotEmpty()) return@route fail("001", "$phone is already registered")
        val sameEmail = accountBy(email)
        if (sameEmail != null && sameEmail !== existing) return@route fail("001", "$email is already registered")
        if (!checkOtp(phone, request.str("otp"))) return@route wrongOtp()
        val account = existing ?: Account(userId = newId()).also { accounts += it }
        account.name = request.fullName().orEmpty()
        account.email = email
        account.phoneNumber = phone
        account.password = password
        account.statusPhoneNumber = "verified"
        signIn(account, "Registration successful")
    }

    // The app posts the account the sign-in service gave it: found by email, or created.
    route("postGoogle", "postFacebook") { request ->
        val email = request.str("email").orEmpty().trim()
        if ('@' !in email) return@route fail("001", "The account has no email")
        val account = accountBy(email)
            ?: Account(userId = newId(), email = email, name = request.fullName() ?: email.substringBefore('@')).also { accounts += it }
        account.statusEmail = "verified"
        signIn(account, "Login successful")
    }

    signedIn("saveTokenUser") { request, user ->
        user.pushToken = request.str("token").orEmpty()
        ok(null, "Token saved")
    }
}
