/*
 * Shows the account bill for one stay and exports it as a one-page PDF folio. On creation it binds
 * the views and tints the download button with a stored primary colour. It then posts a JSON
 * request built from the stored user session and a stored detail id, and asks for storage
 * permissions. onGetDataDetailAA fills the on-screen transaction list. The PDF is built from other
 * sources: header values come from the visible TextViews, rows from the "dataTransactionDownload"
 * preferences and amounts from this class's string fields. downloadPDF must run before openPDF,
 * because both rebuild the file path from the shared filename field.
 */
package com.garlevio.rawkoststay.ui.account.accountactivity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfDocument.Page
import android.graphics.pdf.PdfDocument.PageInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.model.room.TransactionDetailAAResponse
import com.garlevio.rawkoststay.ui.adapter.ListDetailAATransactionAdapter
import com.garlevio.rawkoststay.util.SessionManager

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject
import retrofit2.Response

class DetailAccountBillsActivity : AppCompatActivity() {
    /**
     * These TextViews are bound in init; downloadPDF reads their current text, so the PDF copies
     * whatever the screen shows when the button is tapped.
     */
    lateinit var txtRoomName: TextView
    lateinit var txtPoint: TextView
    lateinit var txtPrice: TextView
    lateinit var txtReservationNumber: TextView
    lateinit var txtGuestName: TextView
    lateinit var txtCheckIn: TextView
    lateinit var txtCheckOut: TextView
    lateinit var txtPaymentType: TextView
    lateinit var txtAddress: TextView
    private lateinit var btnBack: ImageView
    private lateinit var btnDownloadPDF: TextView
    lateinit var txtBuildingName: TextView
    lateinit var txtRoomType: TextView
    lateinit var txtBedType: TextView
    lateinit var txtRoomNumber: TextView
    lateinit var txtRoomRate: TextView
    val api: ApiService =
        ApiFactory.apiService
    /**
     * dataTransaction keeps the last non-empty list passed to onGetDataDetailAA, and
     * listTransaction is the adapter's backing copy of it.
     */
    private var dataTransaction: List<TransactionDetailAAResponse>? = null
    private val listTransaction = ArrayList<TransactionDetailAAResponse>()
    /**
     * Set by downloadPDF and read again by openPDF to locate the same file in external storage.
     */
    var filename = ""
    /**
     * Page size in PDF points (1/72 inch); a width of 792 is 11 inches. pageHeight grows with the
     * number of transaction rows.
     */
    var pageHeight = 950
    var pagewidth = 792
    private val PERMISSION_REQUEST_CODE = 200

    var tax = "0"
    var service = "0"
    var total = "0"
    var balance = "0"
    var totalDeposite = "0"
    var checkout = "0"
    var cashier = ""
    var billNo = ""
    /**
     * The literal text "null" marks a bill with no hotel bill number. In that case the PDF prints
     * only billNo, on a single row.
     */
    var billHotel = "null"
    var addressCompany = ""

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the activity's theme supplies no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_detail_account_bills)
        init()
    }

    /**
     * Runs once from onCreate. It binds the views, wires the buttons, starts the detail request,
     * then asks for storage permission. The PDF written later goes to the external storage root,
     * which is why permission is requested here.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @SuppressLint("ResourceAsColor")
    fun init() {
            txtRoomName = findViewById(R.id.txtRoomName)
            txtPoint = findViewById(R.id.txtPoint)
            txtPrice = findViewById(R.id.txtPrice)
            txtReservationNumber = findViewById(R.id.txtReservationNumber)
            txtGuestName = findViewById(R.id.txtGuestName)
            txtCheckIn = findViewById(R.id.txtCheckIn)
            txtCheckOut = findViewById(R.id.txtCheckOut)
            txtPaymentType = findViewById(R.id.txtPaymentType)
            txtAddress = findViewById(R.id.txtAddress)
            btnDownloadPDF = findViewById(R.id.btnDownloadPDF)
            txtRoomType = findViewById(R.id.txtRoomType)
            txtBedType = findViewById(R.id.txtBedType)
            txtBuildingName = findViewById(R.id.txtBuildingName)
            txtRoomNumber = findViewById(R.id.txtRoomNumber)
            txtRoomRate = findViewById(R.id.txtRoomRate)
            btnBack = findViewById(R.id.btnBack)
            val rvTranscation: RecyclerView = findViewById(R.id.rvTranscation)
            rvTranscation.setHasFixedSize(true)
            val rvTranscations: RecyclerView = findViewById(R.id.rvTranscation)
            rvTranscations.layoutManager = LinearLayoutManager(this)
            // Calls the superclass back handling directly, which normally finishes the activity.
            btnBack.setOnClickListener {
                super.onBackPressed()
            }
            btnDownloadPDF.setOnClickListener {

                downloadPDF()
            }

        val sessionMobileConfig =
            SessionManager(
                applicationContext,
                "mobileConfig"
            ).sharedPreferences()
        // The colour is stored as eight hex digits without '#', read as AARRGGBB. Prefixing '#'
        // gives the form Color.parseColor accepts. The button is recoloured only when the stored
        // value differs from the default.
        val colorPrimary = sessionMobileConfig.getString("colorPrimary", "FF40C4FF")
        if (colorPrimary!="FF40C4FF"){
            btnDownloadPDF.setTextColor(Color.parseColor("#${colorPrimary}") )
        }


        val sessionManager =
            SessionManager(
                applicationContext,
                "userLogin"
            ).sharedPreferences()
        // Both values fall back to a single space when the user session has none. The request then
        // still goes out, with "Bearer  " as the token.
        val accessToken = sessionManager.getString("accessToken", " ")
        val userId = sessionManager.getString("userId", " ")

        var sharedPreferences: SharedPreferences =
            getSharedPreferences("detailAccountActivity", 0)
        // The id is stored as a string. toInt below throws NumberFormatException unless it holds
        // digits; the default "0" always parses.
        val id = sharedPreferences.getString("id", "0")
        // UTC timestamp in the form yyyy-MM-dd HH:mm:ss, sent in the session part of the request.
        val timestamp =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
                .format(Instant.now())
        var session = SessionResponse()
        session.userId = userId
        session.timestamp = timestamp
        var room = RoomRequest()
        room.session = session
        if (id != null) {
            getDetailAA(room, accessToken.toString(), id.toInt())
        }

        // Runtime permission checks exist only from API 23 (M) onward. Older versions grant these
        // permissions at install.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            var permissions = arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            // ask once for both permissions as soon as one of them is missing
            for (i in 0..1) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 100)
                    break
                }
            }


        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun downloadPDF() {
        // Resets the height before the row loop adds to it. Without this, each further tap would
        // add another 30 points per row on top of the previous total.
        pageHeight = 950
        // "paint" is used for the logo and "title" for the text of the PDF
         val pdfDocument = PdfDocument()
        val paint = Paint()
        val title = Paint()

        val date = Date()
        // Print time in 12-hour form with an English month name and AM/PM marker. It is shown in
        // the PDF header and also used in the file name.
        val sdf = SimpleDateFormat("dd MMMM yyyy hh:mm:ss a", Locale.ENGLISH)
        val printDate = sdf.format(date)
        Log.e("TAG","Date Now : $printDate")
        Log.e("TAG","DETAIL : downloadPDF $total")
        // The name is the guest name plus the print time, with every ':' replaced by '.', so the
        // file name contains no colon characters.
        filename =
            "${txtGuestName.text} ${printDate.replace(":", ".")}" + "-inhotelexperience.pdf"

        // Billing values come from preferences rather than from the fetched list. Only "Checkout"
        // is used further down.
        var sharedPreferences: SharedPreferences = getSharedPreferences("downloadPDF", 0)
        val roomCharge = sharedPreferences.getString("roomCharge", " ")
        val roomChargeRefNo = sharedPreferences.getString("roomChargeRefNo", " ")
        val roomChargecDate = sharedPreferences.getString("roomChargecDate", " ")
        checkout = sharedPreferences.getString("Checkout", "0").toString()

        var sharedPreferences2: SharedPreferences= getSharedPreferences("dataTransactionDownload", 0)
            // The row count is stored as a string and parsed with toInt. A missing key gives 0,
            // which means no rows. A non-numeric value throws before any drawing starts.
            val dataSize = sharedPreferences2.getString("dataSize", "0")?.toInt()
            Log.e("TAG","dataSize: $dataSize")

                // every transaction row makes the page taller
                for (i in 0..dataSize!! -1){
                    // For example, 3 rows make the page 950 + 3 × 30 = 1040 points tall.
                    pageHeight+=30
                }

        // The launcher icon is scaled to 84×84 and drawn at (30, 40) in the top-left corner.
        val def_logo: Bitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.ic_dip)
        val widht = 84
        val height = 84
        val logo: Bitmap = Bitmap.createScaledBitmap(def_logo, widht, height, false)
        // A single page numbered 1. Everything below is drawn onto its canvas, so content must fit
        // within pageHeight.
        val pageInfo = PageInfo.Builder(pagewidth, pageHeight, 1).create()
        val myPage: Page = pdfDocument.startPage(pageInfo)
        val canvas: Canvas = myPage.canvas
        canvas.drawBitmap(logo, 30f, 40f, paint)
        title.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        title.textSize = 15f
        title.color = ContextCompat.getColor(this, R.color.colorPrimary)
        canvas.drawText("ACME", 150f, 80f, title)
        canvas.drawText("In Hotel", 150f, 100f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 15f
        title.textAlign = Paint.Align.RIGHT
        // Right-aligned text anchors at x = 762, which leaves a 30-point margin on the 792-wide
        // page to match the left margin at x = 30.
        canvas.drawText(addressCompany, 762f, 80f, title)
        canvas.drawText("$cashier", 762f, 100f, title)


        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 15f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText("Handle By : $cashier", 30f, 160f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 15f
        title.textAlign = Paint.Align.RIGHT
        canvas.drawText("Print Date: $printDate", 762f, 160f, title)


        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.gray)
        title.textSize = 15f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText(
            "_________________________________________________________________________________________________________",
            30f,
            175f,
            title
        )

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText("Guest Name", 30f, 210f, title)
        canvas.drawText("Check In Date", 30f, 240f, title)
        canvas.drawText("Check Out Date", 30f, 260f, title)
        canvas.drawText("Address", 30f, 280f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText(":", 130f, 210f, title)
        canvas.drawText(":", 130f, 240f, title)
        canvas.drawText(":", 130f, 260f, title)
        canvas.drawText(":", 130f, 280f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.LEFT
        // Values start at x = 140, just after the colons at 130. Every detail block uses the same
        // label, colon, value column pattern.
        canvas.drawText(txtGuestName.text.toString(), 140f, 210f, title)
        canvas.drawText(txtCheckIn.text.toString(), 140f, 240f, title)
        canvas.drawText(txtCheckOut.text.toString(), 140f, 260f, title)
        canvas.drawText(txtAddress.text.toString(), 140f, 280f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.LEFT
        // Two-line labels sit at 200 and 220 so that together they straddle the 210 row where
        // their colon and value are drawn.
        canvas.drawText("Room Number /", 330f, 200f, title)
        canvas.drawText("Room Before", 330f, 220f, title)
        canvas.drawText("Room Type", 330f, 240f, title)
        canvas.drawText("Bed Type", 330f, 260f, title)
        canvas.drawText("Payment Type", 330f, 280f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText(":", 430f, 210f, title)
        canvas.drawText(":", 430f, 240f, title)
        canvas.drawText(":", 430f, 260f, title)
        canvas.drawText(":", 430f, 280f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText(txtRoomNumber.text.toString(), 440f, 210f, title)
        canvas.drawText(txtRoomType.text.toString(), 440f, 240f, title)
        canvas.drawText(txtBedType.text.toString(), 440f, 260f, title)
        canvas.drawText(txtPaymentType.text.toString(), 440f, 280f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText("Bill No", 550f, 200f, title)
        canvas.drawText("/ Bill Hotel", 550f, 220f, title)
        canvas.drawText("Room Rate", 550f, 240f, title)
        Log.e("TAG","BALANCE PDF : $balance")
        canvas.drawText("Total Deposite", 550f, 260f, title)
        canvas.drawText("Balance", 550f, 280f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText(":", 650f, 210f, title)
        canvas.drawText(":", 650f, 240f, title)
        canvas.drawText(":", 650f, 260f, title)
        canvas.drawText(":", 650f, 280f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        // setCurrencyFormat throws NumberFormatException if balance or totalDeposite is not
        // numeric.
        val balanceCurrency = setCurrencyFormat(balance)
        val depositCurrency = setCurrencyFormat(totalDeposite)
        title.textAlign = Paint.Align.RIGHT
        // Uses the "null" marker: only billNo is drawn, centred on row 210. Otherwise billNo and
        // "/ billHotel" are drawn on 200 and 220, in line with the two-line label.
        if (billHotel.equals("null")){
            canvas.drawText(billNo, 762f, 210f, title)
        }else{
            canvas.drawText(billNo, 762f, 200f, title)
            canvas.drawText("/ $billHotel",762f, 220f, title)
        }
        canvas.drawText(txtRoomRate.text.toString(), 762f, 240f, title)
        // Cutting the last two characters drops the decimal digits but keeps the dot. With an
        // English default locale, "1500000" becomes "1,500,000.00", then "Rp.1,500,000.-".
        canvas.drawText("Rp.${depositCurrency?.substring(0, depositCurrency.length-2)}-", 762f, 260f, title)
        canvas.drawText("Rp.${balanceCurrency?.substring(0, balanceCurrency.length-2)}-", 762f, 280f, title)

        //---------------------------------detail payment------------------------
        title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 15f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText(
            "--------------------------------------------------------------------------------------------------------------------------",
            30f,
            320f,
            title
        )
        canvas.drawText(
            "--------------------------------------------------------------------------------------------------------------------------",
            30f,
            350f,
            title
        )

        title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText("Date", 100f, 335f, title)
        canvas.drawText("Description/Voucher", 230f, 335f, title)
        canvas.drawText("Bill Number", 420f, 335f, title)
        canvas.drawText("Debit", 580f, 335f, title)
        canvas.drawText("Credit", 670f, 335f, title)

        title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 15f
        title.textAlign = Paint.Align.LEFT
        canvas.drawText(
            "--------------------------------------------------------------------------------------------------------------------------",
            30f,
            380f,
            title
        )

        // baseline of the current transaction row
        var data = 365f
            // An upper bound of dataSize-1 makes the range empty when dataSize is 0. In that case
            // data stays at 365 and the summary follows straight after the header.
            for (x in 0..dataSize-1) {
                Log.e("TAG","---------------------------")
        Log.e("TAG","---------------------------")
            // Row x is read from keys suffixed with its index, such as itemDate0 and itemAmount0.
            // A missing key gives an empty string, or "0" for the amount.
            var itemDate = sharedPreferences2.getString("itemDate${x}", "")
            var itemDescription = sharedPreferences2.getString("itemDescription${x}", "")
            var itemBillNo = sharedPreferences2.getString("itemBillNo${x}", "")
            var itemType = sharedPreferences2.getString("itemType${x}", "")
            var itemAmount = sharedPreferences2.getString("itemAmount${x}", "0")
            title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            title.color = ContextCompat.getColor(this, R.color.black)
            title.textSize = 12f
            // A yyyy-MM-dd value is reformatted as day, full English month name and year. Text
            // that does not parse, including an empty string, throws ParseException and is printed
            // unchanged.
            val curDate = try {
                SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.ENGLISH
                ).parse(itemDate.toString())
            } catch (e: ParseException) {
                null
            }
            val dateMonth = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH)
            val shownDate = if (curDate != null) dateMonth.format(curDate) else itemDate
            title.textAlign = Paint.Align.CENTER
            canvas.drawText("$shownDate", 115f, data, title)
            canvas.drawText("$itemBillNo", 450f, data, title)

            // Type "D" centres the amount under the Debit heading at x = 595. Any other type,
            // including an empty one, goes under Credit at 688.
            if (itemType == "D") {
                canvas.drawText("$itemAmount", 595f, data, title)
            } else {
                canvas.drawText("$itemAmount", 688f, data, title)
            }

            title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            title.color = ContextCompat.getColor(this, R.color.black)
            title.textSize = 12f
            title.textAlign = Paint.Align.LEFT
            canvas.drawText("$itemDescription", 200f, data, title)

            title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            title.color = ContextCompat.getColor(this, R.color.black)
            title.textSize = 15f
            title.textAlign = Paint.Align.LEFT
            // Draws a dashed rule 15 points below each row's baseline. For the first row it lands
            // at 380, on top of the rule already drawn under the headings.
            canvas.drawText(
                "--------------------------------------------------------------------------------------------------------------------------",
                30f,
                15 + data,
                title
            )
            // Moves to the next row. After 3 rows data is 455, and every later y offset is
            // measured from that value.
            data += 30f

        }

            title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            title.color = ContextCompat.getColor(this, R.color.black)
            title.textSize = 12f
            title.textAlign = Paint.Align.LEFT
            // The summary block starts 10 points below the last row. With 3 rows the labels fall
            // at y = 465, 485, 505 and 525.
            canvas.drawText("Tax", 565f, 10 + data, title)
            canvas.drawText("Service", 565f, 30 + data, title)
            canvas.drawText("Total", 565f, 50 + data, title)
            canvas.drawText("Checkout", 565f, 70 + data, title)

            title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            title.color = ContextCompat.getColor(this, R.color.black)
            title.textSize = 12f
            title.textAlign = Paint.Align.RIGHT
            val taxCurrency = setCurrencyFormat(tax)
            val serviceCurrency = setCurrencyFormat(service)
            val totalCurrency = setCurrencyFormat(total)
            val checkoutCurrency = setCurrencyFormat(checkout)
            // Same formatting as in the header block: a value of "0" prints as "Rp. 0.-".
            canvas.drawText("Rp. ${taxCurrency?.substring(0, taxCurrency.length-2)}-", 750f, 10 + data, title)
            canvas.drawText("Rp. ${serviceCurrency?.substring(0, serviceCurrency.length-2)}-", 750f, 30 + data, title)
            canvas.drawText("Rp. ${totalCurrency?.substring(0, totalCurrency.length-2)}-", 750f, 50 + data, title)
            canvas.drawText("Rp. ${checkoutCurrency?.substring(0, checkoutCurrency.length-2)}-", 750f, 70 + data, title)

        //----------------------------------------------------------------------------------------

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.CENTER
        // Centred at x = 396, half of the 792-point width. The disclaimer and closing lines use
        // the same centre and are offset from data so they follow the rows.
        canvas.drawText(
            "I agree to remain personally able for the payment of the account if the corporation or other third party billed fails to pay",
            396f,
            100 + data,
            title
        )
        canvas.drawText(
            "part or all of these charges my signature is authorization for PMS hotel credit card imprinted for payment of these",
            396f,
            120 + data,
            title
        )

        canvas.drawText(
            "charges",
            396f,
            140 + data,
            title
        )

        title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.CENTER
        canvas.drawText(
            "Receptionist",
            200f,
            190 + data,
            title
        )
        canvas.drawText(
            "Guest",
            600f,
            190 + data,
            title
        )

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.CENTER
        canvas.drawText(
            "..................................................",
            200f,
            290 + data,
            title
        )
        canvas.drawText(
            "..................................................",
            600f,
            290 + data,
            title
        )
        title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.CENTER
        canvas.drawText(
            "Please check that you have not left any valuables in the in-room personal safe.",
            396f,
            340 + data,
            title
        )

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 12f
        title.textAlign = Paint.Align.CENTER
        canvas.drawText(
            "Thank you for choosing to stay with us and we wish you pleasant onward journey",
            396f,
            data + 360,
            title
        )

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 15f
        title.textAlign = Paint.Align.LEFT
        // The footer is placed 40 points above the bottom edge. It tracks pageHeight, not data, so
        // it stays at the bottom of a taller page.
        canvas.drawText(
            "https://pms.example/-",
            30f,
            pageHeight.toFloat() - 40f,
            title
        )

        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        title.color = ContextCompat.getColor(this, R.color.black)
        title.textSize = 15f
        title.textAlign = Paint.Align.RIGHT
        canvas.drawText(
            "1/1",
            762f,
            pageHeight.toFloat() - 40f,
            title
        )

        // The page must be finished before writeTo. PdfDocument does not accept writing while a
        // page is still open.
        pdfDocument.finishPage(myPage)

        // Saved at the root of external storage under the generated name. A file with the same
        // name is overwritten.
        val file = File(Environment.getExternalStorageDirectory(), "${filename}")
        Log.e("TAG", "FILE NAME : $file")
        try {
            // use closes the stream even if writeTo throws. The IOException still reaches the
            // catch below, which shows the error dialog instead of the success dialog.
            FileOutputStream(file).use { pdfDocument.writeTo(it) }
            val inputDialog = AlertDialog.Builder(this)
            with(inputDialog)
            {
                setTitle(filename)
                setIcon(R.mipmap.ic_dip)
                setMessage("PDF has been downloaded successfully. Do you want to open it?")
                setCancelable(false)
                // The dialog cannot be cancelled, so the user must choose. "Yes" hands the file to
                // openPDF.
                setPositiveButton("Yes")
                {
                        dialog, which ->
                    openPDF()
                }
                setNegativeButton("No")
                {
                        dialog, which ->
                    dialog.dismiss()
                }
                create().show()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            dialogError("The PDF could not be saved.")
        }
        // Runs on both the success path and the failure path and releases the document. The file
        // already written is not affected.
        pdfDocument.close()

    }

    /**
     * Rebuilds the path from the filename set by downloadPDF. Calling it before any download
     * targets a file with an empty name.
     */
    fun openPDF() {
        val file = File(Environment.getExternalStorageDirectory(), filename)
        val intent = Intent(Intent.ACTION_VIEW)
        // The authority must match a FileProvider declared for the app, and its paths must cover
        // the external storage root. Otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            this,
            applicationContext.packageName + ".provider", file
        )
        intent.setDataAndType(uri, "application/pdf")
        // Lets the chosen viewer read the content URI without needing storage permission itself.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val openFile = Intent.createChooser(intent, "Open File")
        // If no installed app can show a PDF, the exception is caught and nothing happens.
        try {
            startActivity(openFile)
        } catch (anfe: ActivityNotFoundException) {

        }
    }

    /**
     * Only delegates to the superclass. Nothing here reacts to the storage permission result; the
     * download runs regardless.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Builds a body of the form {"session":{"userId":…,"timestamp":…},"payload":{"id":…}} and
     * sends it with a bearer token. A null session or null session field is put as-is into the
     * JSON object.
     */
    fun getDetailAA(room: RoomRequest, accessToken: String, id: Int) {
        var paramRoom = JSONObject()
        var paramSession = JSONObject()
        var paramPayload = JSONObject()

        var sessionRoom = room.session
        paramSession.put("userId", sessionRoom?.userId)
        paramSession.put("timestamp", sessionRoom?.timestamp)

        paramPayload.put("id", id)

        paramRoom.put("session", paramSession)
        paramRoom.put("payload", paramPayload)

        val mediaType = "application/json".toMediaTypeOrNull()
        val body = paramRoom.toString().toRequestBody(mediaType)
        // The network call runs on the IO dispatcher; the result is bound on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            // An empty Ref.ObjectRef is passed in to hold the Response. GlobalScope ties the job
            // to the process, not to this activity.
            loadDetailAA(Ref.ObjectRef<Response<RoomResponse>>(), "Bearer $accessToken", body)
        }
    }

    /**
     * Receives a transaction list. An empty list shows a warning and leaves the previous list and
     * adapter untouched.
     */
    @SuppressLint("ResourceAsColor")
    fun onGetDataDetailAA(data: List<TransactionDetailAAResponse>) {
        if(data.isEmpty()){

            dialogError("There is no transaction")

        }else{

            dataTransaction = data

            // Clearing first means each call replaces the rows instead of adding to them. This
            // list does not feed the PDF.
            listTransaction.clear()
            dataTransaction?.let { listTransaction.addAll(it) }
            // A new adapter is created for every non-empty result. The click callback does
            // nothing, so tapping a row has no effect.
            val listDetailAATransaction = ListDetailAATransactionAdapter(listTransaction)
            val rvTranscation: RecyclerView = findViewById(R.id.rvTranscation)
            rvTranscation.adapter = listDetailAATransaction
            listDetailAATransaction.setOnItemClickCallback(object :
                ListDetailAATransactionAdapter.OnItemClickCallback {
                override fun onItemClicked(item: TransactionDetailAAResponse) {
                }
            })
        }
    }

    /**
     * Turns a numeric string into grouped text that always has two decimals, for example "0"
     * becomes "0.00". Grouping and decimal symbols follow the default locale. Empty or non-numeric
     * input throws NumberFormatException.
     */
    fun setCurrencyFormat(amount: String): String? {
        val df = DecimalFormat("###,###,##0.00")
        return df.format(amount.toDouble())
    }

    /**
     * Shows a "Warning" dialog with the given message and a single OK button that dismisses it. It
     * is used both for an empty transaction list and for a failed PDF save.
     */
    fun dialogError(msg:String) {
        val inputDialog = androidx.appcompat.app.AlertDialog.Builder(this)
        with(inputDialog)
        {
            setTitle("Warning")
            setIcon(R.mipmap.ic_dip)
            setPositiveButton("OK")
            { dialog, which ->
                dialog.dismiss()
            }
            setMessage(msg)
            show()
        }
    }

}
