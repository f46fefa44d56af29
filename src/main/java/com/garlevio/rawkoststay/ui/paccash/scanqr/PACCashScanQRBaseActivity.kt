/*
 * onCreate inflates the layout the subclass passes in, binds the shared panels, reads the user id,
 * token and wallet phone number, and opens the QR scanner. The scan result goes to onScanned and
 * the Pay button to pay(); each subclass fills both with its own PAC Cash calls. Those calls go
 * through launchCall, which shows the progress dialog and runs them on an IO coroutine. Their
 * bodies are built by requestBody and paymentBody, so every request carries the same session and
 * phone number.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.util.SessionManager
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import java.text.DecimalFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * What both QR payment screens share: the scan that opens them, the payment panels of
 * layout_paccash_qr_payment, and the body of their PAC Cash calls. A cancelled scan leaves the screen.
 */
abstract class PACCashScanQRBaseActivity(private val layout: Int) : AppCompatActivity() {

    val api: ApiService = ApiFactory.apiService
    var accessToken = ""
    /**
     * Goes into the session block of every request body.
     */
    private var userId = ""
    /**
     * Sent as "phoneNo" in every payload; empty if no PAC Cash account number is stored.
     */
    private var phoneNo = ""
    /**
     * Null until onCreate, so loadingOn and loadingOff do nothing before then.
     */
    private var progressDialog: ProgressDialog? = null

    // Filled by the decoded QR, shown again on the receipt.
    var merchantName = ""
    var merchantLocation = ""
    var amount = 0.0
    var partnerReferenceNo = ""

    lateinit var scPaymentDetail: ScrollView
    lateinit var scPaymentSuccess: ScrollView
    lateinit var scPaymentFailed: ScrollView
    lateinit var txMerchantName: TextView
    lateinit var txMerchantLocation: TextView
    lateinit var etAmount: EditText
    lateinit var txErrorMsg: TextView
    lateinit var txResReffNum: TextView
    lateinit var txResDateTime: TextView
    lateinit var txResAmount: TextView
    lateinit var txResMerchantName: TextView
    lateinit var txResMerchantLocation: TextView

    /**
     * Registered as a property initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires. Null contents means the scan was cancelled, and the
     * screen closes.
     */
    private val scanQR = registerForActivityResult(ScanContract()) { result ->
        result.contents?.let { onScanned(it) } ?: finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(layout)
        progressDialog = ProgressDialog(this)

        scPaymentDetail = findViewById(R.id.scPaymentDetail)
        scPaymentSuccess = findViewById(R.id.scPaymentSuccess)
        scPaymentFailed = findViewById(R.id.scPaymentFailed)
        txMerchantName = findViewById(R.id.txMerchantName)
        txMerchantLocation = findViewById(R.id.txMerchantLocation)
        etAmount = findViewById(R.id.etAmount)
        txErrorMsg = findViewById(R.id.txErrorMsg)
        txResReffNum = findViewById(R.id.txResReffNum)
        txResDateTime = findViewById(R.id.txResDateTime)
        txResAmount = findViewById(R.id.txResAmount)
        txResMerchantName = findViewById(R.id.txResMerchantName)
        txResMerchantLocation = findViewById(R.id.txResMerchantLocation)
        // Uses the plain back behaviour, which finishes this screen.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { super.onBackPressed() }
        findViewById<Button>(R.id.btnPay).setOnClickListener { pay() }

        val login = SessionManager(applicationContext, "userLogin").sharedPreferences()
        // A missing token becomes a single space, not an empty string.
        accessToken = login.getString("accessToken", " ").toString()
        userId = login.getString("userId", " ").toString()
        phoneNo = SessionManager(applicationContext, "pacCash").sharedPreferences().getString("accountNo", "").toString()

        // The scanner opens only on first creation; after a recreation the saved state is non-null
        // and no second scan starts.
        if (savedInstanceState == null) {
            scanQR.launch(ScanOptions().setDesiredBarcodeFormats(ScanOptions.QR_CODE))
        }
    }

    /** Asks PAC Cash what the scanned QR pays for. */
    abstract fun onScanned(qrContent: String)

    /** Starts paying the amount in etAmount to the decoded merchant. */
    abstract fun pay()

    /** Shows the loader and runs one PAC Cash call off the main thread; the call's handler ends the loader. */
    fun launchCall(call: suspend () -> Unit) {
        // The dialog is shown here on the calling thread; closing it is left to the call's own
        // handling.
        loadingOn()
        GlobalScope.launch(Dispatchers.IO) { call() }
    }

    /** {"session":{"userId","timestamp"},"payload":{"phoneNo", ...fields}} */
    fun requestBody(vararg fields: Pair<String, Any?>): RequestBody {
        val session = JSONObject()
        session.put("userId", userId)
        // The timestamp is the current instant in UTC, formatted with seconds and no zone suffix.
        session.put("timestamp", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now()))
        val payload = JSONObject()
        payload.put("phoneNo", phoneNo)
        // Extra fields are put after "phoneNo", so a field with that key replaces it, and a later
        // duplicate replaces an earlier one. With org.json, a null value removes the key rather
        // than writing null.
        fields.forEach { payload.put(it.first, it.second) }
        val jsonObject = JSONObject()
        jsonObject.put("session", session)
        jsonObject.put("payload", payload)
        return jsonObject.toString().toRequestBody("application/json".toMediaTypeOrNull())
    }

    /** The decoded payment with the amount as typed, plus [fields]. */
    fun paymentBody(vararg fields: Pair<String, Any?>): RequestBody =
        requestBody("partnerReferenceNo" to partnerReferenceNo, "amount" to etAmount.text.toString(), *fields)

    /**
     * Reuses the one dialog made in onCreate, so repeated calls show the same dialog again rather
     * than stacking new ones.
     */
    fun loadingOn() {
        progressDialog?.setMessage("Please wait...")
        progressDialog?.show()
    }

    fun loadingOff() {
        progressDialog?.dismiss()
    }

    /** With [close], OK also leaves the screen. */
    fun dialogError(msg: String, close: Boolean) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
            // With close set, dismissing the warning also finishes the screen, for errors after
            // which the payment cannot go on.
            if (close) finish()
        }
        builder.setMessage(msg)
        builder.show()
    }

    fun setCurrencyFormat(amount: String): String {
        // Parses the text as a number and formats it with two decimals and thousands grouping, so
        // "1500000" becomes "1,500,000.00" and "0.5" becomes "0.50"; the separators follow the
        // default locale. Text that is not a number throws NumberFormatException.
        return DecimalFormat("###,###,##0.00").format(amount.toDouble())
    }
}
