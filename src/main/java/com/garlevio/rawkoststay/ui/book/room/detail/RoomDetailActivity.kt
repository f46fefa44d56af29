/*
 * Prices one room for a stay whose parameters sit in the "room" SharedPreferences store and
 * collects the guest's details and a room number per booked room. onCreate wires the lists and
 * loads buildings once, while onResume rereads the voucher and asks the presenter for the priced
 * detail on every return; the presenter answers through setInitData and the onGet callbacks, which
 * fill the lists and cache totals, package id and booking detail in fields. Room numbers are
 * chosen in a bottom sheet whose state lives in Ref.ObjectRef holders, and handleClick, given
 * those holders, writes the pick into listSelectedRoom. book copies the cached fields into the
 * booking stores, so until the detail has arrived bookingDetail is null and its keys go in as
 * null.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.BaseActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.BookingDetailResponse
import com.garlevio.rawkoststay.model.room.BuildingClass
import com.garlevio.rawkoststay.model.room.DiscListResponse
import com.garlevio.rawkoststay.model.room.FacilityResponse
import com.garlevio.rawkoststay.model.room.RoomNumberClass
import com.garlevio.rawkoststay.model.room.RoomNumberSelect
import com.garlevio.rawkoststay.model.room.RoomPackageResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.SummaryOfChargesResponse
import com.garlevio.rawkoststay.model.service.GambarLokasiResponse
import com.garlevio.rawkoststay.signin.SignInActivity
import com.garlevio.rawkoststay.ui.adapter.ListFacilityAdapter
import com.garlevio.rawkoststay.ui.adapter.ListRoomNumberAdapter
import com.garlevio.rawkoststay.ui.adapter.ListSummaryChargeAdapter
import com.garlevio.rawkoststay.ui.adapter.ListVoucherListAdapter
import com.garlevio.rawkoststay.ui.book.room.payment.PaymentRoomActivity
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.synnapps.carouselview.CarouselView
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref

/**
 * The room picked in RoomActivity, priced for the stay kept in the "room" store with the voucher
 * PromoActivity saved in "voucherDetail". A signed-in guest goes on to DetailPemesananActivity
 * with "bookingRoomDetail" and "DetailPemesananRoom"; any other guest first verifies the phone
 * number by OTP.
 */
class RoomDetailActivity : BaseActivity(), RoomDetailContract.View {
    private var mPresenter: RoomDetailContract.Presenter? = null
    /**
     * The "room" store: roomRequest, book and periode read the stay from it, and setInitData and
     * goToPayment write back into it.
     */
    private lateinit var roomStore: SharedPreferences
    private lateinit var txtInputFullname: EditText
    private lateinit var txtInputPhoneNumber: EditText
    private lateinit var txtInputEmail: EditText
    private lateinit var txtInputAddress: EditText
    private var apiKey = ""
    /**
     * Empty when no voucher is saved; book stores it as "discCode" and the promo button label
     * shows it.
     */
    private var voucherCode = ""
    private var roomName = ""
    /**
     * Both totals stay "0" until setInitData delivers the priced stay, and book copies them as
     * given.
     */
    private var totalSoc = "0"
    private var totalSocAfterDisc = "0"
    /**
     * Filled by onGetDataPaket; a package with no id leaves it empty.
     */
    private var paketId = ""
    /**
     * Number of room-number rows and the totalRoom sent in every request; parsed once in onCreate,
     * so a stored "3" gives 3 while "abc" or a missing value gives 1.
     */
    private var totalRoom = 1
    private var bookingDetail: BookingDetailResponse? = null
    /**
     * Replaced whole by onGetBuilding; the building popup lists it and the floor popup takes its
     * floor count from it.
     */
    private val listBuilding = ArrayList<BuildingClass>()
    /**
     * Indexed by room row and handed to ListRoomNumberAdapter, which is told to redraw a row after
     * handleClick changes it; rows never picked may be missing or hold an empty RoomNumberSelect.
     */
    private val listSelectedRoom = ArrayList<RoomNumberSelect>()
    /**
     * Room numbers for the floor chosen in the open sheet; cleared whenever the building or floor
     * changes and filled only by a reply for that same floor.
     */
    private var roomNumbersOfFloor: List<RoomNumberClass> = emptyList()

    // What the open choose-room sheet holds: row, building, floor, room number, the sheet, the rows.
    private val chosenPosition = Ref.ObjectRef<Int>()
    private val chosenBuilding = Ref.ObjectRef<String>()
    private val chosenFloor = Ref.ObjectRef<String>()
    private val chosenRoomNumber = Ref.ObjectRef<String>()
    private val chooseRoomDialog = Ref.ObjectRef<BottomSheetDialog>()
    private val roomNumberAdapter = Ref.ObjectRef<ListRoomNumberAdapter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_room_detail)
        attachPresenter(RoomDetailPresenter(this))

        roomStore = SessionManager(applicationContext, "room").sharedPreferences()
        // An "apikey" entry in the "room" store wins; only when that key is absent does the
        // "apiKeyHotel" value from "mobileConfig" apply.
        apiKey = roomStore.getString("apikey", null)
            ?: SessionManager(applicationContext, "mobileConfig").sharedPreferences().getString("apiKeyHotel", "YOUR_HOTEL_API_KEY").toString()
        totalRoom = roomStore.getString("totalRoom", "1")!!.toIntOrNull() ?: 1
        txtInputFullname = findViewById(R.id.txtInputFullname)
        txtInputPhoneNumber = findViewById(R.id.txtInputPhoneNumber)
        txtInputEmail = findViewById(R.id.txtInputEmail)
        txtInputAddress = findViewById(R.id.txtInputAddress)
        // All four lists scroll vertically; their adapters are set later as data arrives, except
        // the room-number list set below.
        for (id in listOf(R.id.rvFacility, R.id.rvRoomNumber, R.id.rvVoucher, R.id.rvSummary)) {
            findViewById<RecyclerView>(id).layoutManager = LinearLayoutManager(this)
        }

        // Built once with the row count and the shared selection list; tapping a row opens the
        // sheet for that row's position.
        roomNumberAdapter.element = ListRoomNumberAdapter(totalRoom, listSelectedRoom)
        roomNumberAdapter.element.setOnItemClickCallback(object : ListRoomNumberAdapter.OnItemClickCallback {
            override fun onItemClicked(position: Int) {
                showChooseRoom(position)
            }
        })
        findViewById<RecyclerView>(R.id.rvRoomNumber).adapter = roomNumberAdapter.element

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { super.onBackPressed() }
        findViewById<TextView>(R.id.btnPromo).setOnClickListener { startActivity(Intent(this, PromoActivity::class.java)) }
        findViewById<Button>(R.id.btnBook).setOnClickListener { book() }
        // Buildings are fetched once per creation, not on each resume, so they stay fixed while
        // the screen lives.
        mPresenter?.loadBuilding(apiKey, roomRequest())
    }

    /** Each return, from PromoActivity or the OTP sign-in too, prices the stay again with the saved voucher. */
    override fun onResume() {
        super.onResume()
        // The default "-" and a stored "-" both mean no voucher: takeIf turns "-" into null and
        // orEmpty into an empty string, while "ABC" stays "ABC".
        voucherCode = SessionManager(applicationContext, "voucherDetail").sharedPreferences().getString("discCode", "-")
            .takeIf { it != "-" }.orEmpty()
        findViewById<TextView>(R.id.btnPromo).text = if (voucherCode.isEmpty()) "Use a promo code" else "Promo code: $voucherCode"
        // The profile fills the form only when signed in and the name is still empty, so text
        // typed before leaving for the promo screen survives the return.
        if (isSignedIn() && txtInputFullname.text.isEmpty()) {
            val profile = SessionManager(applicationContext, "myProfile").sharedPreferences()
            txtInputFullname.setText(profile.getString("name", ""))
            txtInputPhoneNumber.setText(profile.getString("phoneNumber", ""))
            txtInputEmail.setText(profile.getString("email", ""))
            txtInputAddress.setText(profile.getString("address", ""))
        }
        // Defaults to a single space when no token is stored.
        val accessToken = SessionManager(applicationContext, "userLogin").sharedPreferences().getString("accessToken", " ").toString()
        mPresenter?.loadDataRoomDetail(roomRequest(), accessToken, apiKey, voucherCode, "")
    }

    override fun onDestroy() {
        detachPresenter()
        super.onDestroy()
    }

    /** Signed in means an "expired" time after now, as RoomActivity decides. */
    private fun isSignedIn(): Boolean {
        // The single-space default marks no session; any other value must match the pattern or
        // parse throws, and it is read in the device's default time zone, unlike the UTC request
        // timestamps.
        val expired = SessionManager(applicationContext, "userLogin").sharedPreferences().getString("expired", " ")
        return expired != " " && System.currentTimeMillis() < SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expired.toString()).time
    }

    private fun roomRequest(): RoomRequest {
        val session = SessionResponse()
        // Defaults to "-" when no user is signed in.
        session.userId = SessionManager(applicationContext, "userLogin").sharedPreferences().getString("userId", "-")
        session.timestamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now())
        val payload = PayloadResponse()
        payload.roomId = roomStore.getString("roomId", "")
        payload.startDate = roomStore.getString("startDate", "")
        payload.endDate = roomStore.getString("endDate", "")
        // The guest count is trimmed before parsing, so " 2 " gives 2; a missing or non-numeric
        // value gives 1.
        payload.guest = roomStore.getString("guest", "1")!!.trim().toIntOrNull() ?: 1
        payload.totalRoom = totalRoom
        payload.paketId = roomStore.getString("paketId", "")
        val room = RoomRequest()
        room.session = session
        room.payload = payload
        return room
    }

    /**
     * Signed-in guests get their booking stored and move on; any other guest only triggers phone
     * registration with the typed details and stays on this screen.
     */
    private fun book() {
        val fullname = txtInputFullname.text.toString()
        val phoneNumber = txtInputPhoneNumber.text.toString()
        val email = txtInputEmail.text.toString()
        val address = txtInputAddress.text.toString()
        if (!isSignedIn()) {
            // Registration uses the "mobileConfig" key even when the "room" store supplied a
            // different apiKey.
            val apiKeyHotel = SessionManager(applicationContext, "mobileConfig").sharedPreferences().getString("apiKeyHotel", "YOUR_HOTEL_API_KEY").toString()
            mPresenter?.doRegisterPhoneNumber(apiKeyHotel, fullname, phoneNumber, email, address)
            return
        }
        // Cached fields go in as they are, and a null bookingDetail passes null for its four keys,
        // which removes them; "selectedRoomNumber" holds listSelectedRoom as JSON, padding rows
        // included.
        SessionManager(applicationContext, "bookingRoomDetail").sharedPreferences().edit()
            .putString("orderName", fullname)
            .putString("orderTelp", phoneNumber)
            .putString("orderEmail", email)
            .putString("orderAddress", address)
            .putString("qtyPerson", roomStore.getString("guest", "1"))
            .putString("qtyRoom", "$totalRoom")
            .putString("checkinDate", roomStore.getString("startDate", ""))
            .putString("checkoutDate", roomStore.getString("endDate", ""))
            .putString("roomId", bookingDetail?.roomId)
            .putString("price", bookingDetail?.price)
            .putString("room", bookingDetail?.room)
            .putString("dataSoc", bookingDetail?.dataSoc)
            .putString("paketId", paketId)
            .putString("discCode", voucherCode)
            .putString("discCode2", "")
            .putString("selectedRoomNumber", Gson().toJson(listSelectedRoom))
            .commit()
        // This second store holds display values for the next screen: room name, room count, the
        // formatted period and both totals.
        SessionManager(applicationContext, "DetailPemesananRoom").sharedPreferences().edit()
            .putString("tipe", roomName)
            .putString("jumlahKamar", "$totalRoom")
            .putString("periode", periode())
            .putString("totalPembayaran", totalSoc)
            .putString("totalPembayaranDisc", totalSocAfterDisc)
            .putString("hotelId", roomStore.getString("hotelId", "-"))
            .commit()
        // The extras picked on the next screen start empty for each booking.
        SessionManager(applicationContext, "dataRoomOrder").sharedPreferences().edit().clear().commit()
        startActivity(Intent(this, DetailPemesananActivity::class.java))
    }

    /**
     * Joins the two preformatted dates from the "room" store; if both are missing the result is "
     * - ".
     */
    private fun periode() = "${roomStore.getString("startDateFormat", "")} - ${roomStore.getString("endDateFormat", "")}"

    /**
     * Rounds to whole units with grouping: "1234.6" gives 1,235 with the locale's separator, and
     * non-numeric text gives 0.
     */
    private fun currency(amount: String) = DecimalFormat("###,###,##0").format(amount.toDoubleOrNull() ?: 0.0)

    /**
     * Each open builds a new sheet and resets every holder, so a choice half-made in an earlier
     * sheet cannot carry over.
     */
    private fun showChooseRoom(position: Int) {
        val sheet = layoutInflater.inflate(R.layout.layout_bottom_choose_room, null)
        val dialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        dialog.setContentView(sheet)
        chosenPosition.element = position
        chosenBuilding.element = null
        chosenFloor.element = null
        chosenRoomNumber.element = null
        roomNumbersOfFloor = emptyList()
        chooseRoomDialog.element = dialog
        val tvBuildingName = sheet.findViewById<TextView>(R.id.tvBuildingName)
        val tvFloor = sheet.findViewById<TextView>(R.id.tvFloor)
        // The floor label's initial text, kept so picking another building can restore it.
        val floorHint = tvFloor.text
        val tvRoomNumber = sheet.findViewById<TextView>(R.id.tvRoomNumber)
        sheet.findViewById<TextView>(R.id.txtTitleRoom).text = "Room #${position + 1}"
        tvBuildingName.setOnClickListener {
            // Menu item ids equal list positions, so index points straight back into listBuilding.
            popup(it, listBuilding.map { building -> building.building.toString() }) { index ->
                chosenBuilding.element = listBuilding[index].building
                // A new building invalidates the floor and room number, so both choices and their
                // labels reset.
                chosenFloor.element = null
                chosenRoomNumber.element = null
                roomNumbersOfFloor = emptyList()
                tvFloor.text = floorHint
                tvRoomNumber.text = getString(R.string.TX_SELECT_ROOM_NUMBER)
                tvBuildingName.text = chosenBuilding.element
            }
        }
        tvFloor.setOnClickListener {
            // The floor count comes from the chosen building's totalFloor; with no building chosen
            // or a non-numeric value it is 0, and 1..0 yields an empty popup.
            val floors = listBuilding.firstOrNull { building -> building.building == chosenBuilding.element }?.totalFloor?.toIntOrNull() ?: 0
            popup(it, (1..floors).map { floor -> "Floor $floor" }) { index ->
                chosenFloor.element = "${index + 1}"
                chosenRoomNumber.element = null
                roomNumbersOfFloor = emptyList()
                tvFloor.text = "Floor ${index + 1}"
                tvRoomNumber.text = getString(R.string.TX_SELECT_ROOM_NUMBER)
                // onGetRoomNumberBuilding keeps a reply only when its floor equals the one chosen
                // now.
                mPresenter?.loadRoomNumber(apiKey, roomRequest(), chosenBuilding.element.toString(), chosenFloor.element)
            }
        }
        tvRoomNumber.setOnClickListener {
            // Until a matching reply arrives the list is empty and the popup shows nothing.
            popup(it, roomNumbersOfFloor.map { room -> room.roomNumber.toString() }) { index ->
                chosenRoomNumber.element = roomNumbersOfFloor[index].roomNumber
                tvRoomNumber.text = chosenRoomNumber.element
            }
        }
        // The listener gets the same six holders the sheet writes, so it sees the latest picks
        // when Save is tapped.
        sheet.findViewById<Button>(R.id.btnSaveRoom).setOnClickListener(RoomDetailActivityClickListener(
            this, chosenPosition, chosenBuilding, chosenFloor, chosenRoomNumber, chooseRoomDialog, roomNumberAdapter))
        dialog.show()
    }

    /**
     * Each item's id is its index, and that id is what onPick receives.
     */
    private fun popup(anchor: View, items: List<String>, onPick: (Int) -> Unit) {
        val popupMenu = PopupMenu(this, anchor)
        items.forEachIndexed { index, item -> popupMenu.menu.add(0, index, index, item) }
        popupMenu.setOnMenuItemClickListener {
            onPick(it.itemId)
            false
        }
        popupMenu.show()
    }

    /**
     * Uses the field text at the time the presenter answers, not at the time of the tap.
     */
    override fun goToRegister() {
        hideProgress()
        SessionManager(applicationContext, "modelBiodata").sharedPreferences().edit()
            .putString("isBooking", "1")
            .putString("fullname", txtInputFullname.text.toString())
            .putString("phoneNumber", txtInputPhoneNumber.text.toString())
            .putString("email", txtInputEmail.text.toString())
            .putString("address", txtInputAddress.text.toString())
            .commit()
        startActivity(Intent(this, VerifyOTPActivity::class.java))
    }

    override fun goToLogin() {
        hideProgress()
        startActivity(Intent(this, SignInActivity::class.java))
    }

    override fun goToPayment(url: String) {
        // commit stores the payment URL before PaymentRoomActivity starts.
        roomStore.edit().putString("urlPayment", url).commit()
        startActivity(Intent(this, PaymentRoomActivity::class.java))
    }

    override fun onError(msg: String) {
        hideProgress()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun dialogError(msg: String) {
        hideProgress()
        AlertDialog.Builder(this).setTitle("Warning").setIcon(R.mipmap.ic_dip).setMessage(msg)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
    }

    override fun dialogSukses(msg: String) {
        AlertDialog.Builder(this).setTitle("Success").setIcon(R.mipmap.ic_dip).setMessage(msg)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
    }

    override fun setInitData(roomName: String, totalMalam: String, totalDisc: String, totalPrice: String,
                             totalSoc: String, totalSocAfterDisc: String, roomInformation: String,
                             guest: String, room: String, roomPrice: String, image: String,
                             kebijakanCancel: String, canBeCombine: String, discountType: String, capacity: String,
                             paket: RoomPackageResponse?) {
        // These fields feed book; until this call arrives book would store their initial values.
        this.roomName = roomName
        this.totalSoc = totalSoc
        this.totalSocAfterDisc = totalSocAfterDisc
        findViewById<TextView>(R.id.txtRoomName).text = roomName
        findViewById<TextView>(R.id.txtPeriode).text = "${periode()} ($totalMalam Night)"
        findViewById<TextView>(R.id.txtGuestRoom).text = "$guest Guest, $room Room, up to $capacity guests a room"
        findViewById<TextView>(R.id.txtPrice).text = "Rp. ${currency(roomPrice)} / night"
        findViewById<TextView>(R.id.txtStayInformation).text = roomInformation
        findViewById<TextView>(R.id.txtKebijakan).text = kebijakanCancel
        // Only the exact text "0" hides the discount line; "0.00" would show as Discount Rp. 0.
        findViewById<TextView>(R.id.txtTotalDisc).text = if (totalDisc == "0") "" else "Discount Rp. ${currency(totalDisc)}"
        findViewById<TextView>(R.id.txtTotalPrice).text = "Total Rp. ${currency(totalPrice)}"
        // What PromoActivity reads to check a voucher against this stay.
        roomStore.edit()
            .putString("totalMalam", totalMalam)
            .putString("canBeCombine", canBeCombine)
            .putString("discountTypeAwal", discountType)
            .putString("totalPriceSoc", totalSoc)
            .putString("totalSocAfterDisc", totalSocAfterDisc)
            .apply()
    }

    override fun onGetDataSummary(data: List<SummaryOfChargesResponse>) {
        // A new adapter replaces the old one on every reply, so each resume redraws the list.
        val adapter = ListSummaryChargeAdapter(ArrayList(data))
        adapter.setOnItemClickCallback(SummaryItemClickCallback())
        findViewById<RecyclerView>(R.id.rvSummary).adapter = adapter
    }

    override fun onGetDataBookingDetail(data: BookingDetailResponse) {
        bookingDetail = data
    }

    override fun onGetDataFacility(data: List<FacilityResponse>) {
        val adapter = ListFacilityAdapter(ArrayList(data))
        adapter.onItemClickCallback = FacilityItemClickCallback()
        findViewById<RecyclerView>(R.id.rvFacility).adapter = adapter
    }

    override fun onGetDataGambar(data: List<GambarLokasiResponse>) {
        val carousel = findViewById<CarouselView>(R.id.carouselRoom)
        // The listener reads data by page position; Glide shows example_room when an image fails
        // to load.
        carousel.setImageListener { position, imageView ->
            Glide.with(this).load(data[position].urlImg).error(R.mipmap.example_room).into(imageView)
        }
        carousel.pageCount = data.size
    }

    override fun onGetDataVoucher(data: List<DiscListResponse>) {
        val adapter = ListVoucherListAdapter(ArrayList(data))
        adapter.setOnItemClickCallback(VoucherItemClickCallback())
        findViewById<RecyclerView>(R.id.rvVoucher).adapter = adapter
    }

    override fun onGetDataPaket(data: RoomPackageResponse) {
        // A null paketId becomes empty rather than the text "null".
        paketId = data.paketId?.toString().orEmpty()
        findViewById<TextView>(R.id.txtPackage).text = data.packageName
    }

    override fun onGetBuilding(data: List<BuildingClass>) {
        hideProgress()
        // Cleared first so a repeated reply replaces the buildings instead of duplicating them.
        listBuilding.clear()
        listBuilding.addAll(data)
    }

    override fun onGetRoomNumberBuilding(floor: String, data: List<RoomNumberClass>?) {
        hideProgress()
        // A late reply for floor "2" after the user switched to floor "3" is dropped; a null list
        // counts as empty.
        if (floor == chosenFloor.element) roomNumbersOfFloor = data.orEmpty()
    }

    override fun attachPresenter(presenter: RoomDetailContract.Presenter) {
        mPresenter = presenter
    }

    override fun detachPresenter() {
        mPresenter?.onDestroy()
        mPresenter = null
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
    }

    companion object {
        /** Saves the room number chosen in the sheet for its row, then closes the sheet. */
        fun handleClick(activity: RoomDetailActivity, ref1: Ref.ObjectRef<*>, ref2: Ref.ObjectRef<*>, ref3: Ref.ObjectRef<*>,
                        ref4: Ref.ObjectRef<*>, ref5: Ref.ObjectRef<*>, ref6: Ref.ObjectRef<*>, view: View?) {
            // The six holders must come in this order: row, building, floor, room number, sheet,
            // adapter; any other order fails these casts.
            val position = ref1.element as Int
            val choice = RoomNumberSelect()
            choice.building = ref2.element as String?
            choice.floor = ref3.element as String?
            choice.roomNumber = ref4.element as String?
            while (activity.listSelectedRoom.size <= position) activity.listSelectedRoom.add(RoomNumberSelect())
            // The loop above pads with empty entries so the row index exists: position 2 on an
            // empty list adds three, then the third is replaced.
            activity.listSelectedRoom[position] = choice
            (ref6.element as ListRoomNumberAdapter).notifyItemChanged(position)
            (ref5.element as BottomSheetDialog).dismiss()
        }
    }
}
