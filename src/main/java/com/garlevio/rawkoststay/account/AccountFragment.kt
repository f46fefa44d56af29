/*
 * Builds the account tab: it fills a header with the stored name, user ID and points, tints it and
 * sets its background from the mobileConfig preferences, and wires buttons that open other account
 * screens, the privacy page and a logout confirmation. onCreateView reads the login preferences
 * and saves accessToken, userID and timeStamp in fields, then starts two background requests with
 * them. The later profile-picture upload reuses those same fields. A tap on the picture asks for
 * permissions as needed and opens a chooser. onActivityResult takes either a camera thumbnail or a
 * picked document and decodes it to a bitmap; encodeImageBase64 stores it in encodeImage as a JPEG
 * data URI, and uploadImage sends it.
 */
package com.garlevio.rawkoststay.account

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.transition.TransitionInflater
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.account.accountactivity.AccountBillsActivity
import com.garlevio.rawkoststay.ui.account.cardmember.CardMemberActivity
import com.garlevio.rawkoststay.ui.account.memberbenefits.MemberBenefitsActivity
import com.garlevio.rawkoststay.ui.account.helpcenter.HelpCenterActivity
import com.garlevio.rawkoststay.ui.account.promotion.PromotionActivity
import com.garlevio.rawkoststay.ui.account.updateprofile.UpdateProfileActivity
import com.garlevio.rawkoststay.util.SessionManager

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class AccountFragment: Fragment() {
    /**
     * Shown in txtPoint by onCreateView at the moment that line runs; starts at 0.
     */
    var pointMember = 0
    /**
     * These lateinit views are assigned in onCreateView; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var txtPoint : TextView
    lateinit var txtNights : TextView
    internal val api = ApiFactory.apiService
    val TAG = "Account Fragment"

    private var progressDialog: ProgressDialog? = null
    /**
     * Request code for the direct camera capture; onActivityResult does not check it, because
     * captures are recognised by their data extra.
     */
    private var CAMERA_REQUEST_CODE = 0

    /**
     * Tags the READ_EXTERNAL_STORAGE request made before Android 13; onRequestPermissionsResult
     * opens the picker when this code comes back granted.
     */
    private var PERMISSION_CODE = 0

    private var IMAGE_PICK_CODE: Int = 0
    private var postPath: String? = null
    private var mediaPath: String? = null
    private lateinit var rlHeader2 : LinearLayout
    private lateinit var txtName : TextView
    private lateinit var imageProfile : ImageView
    private val PERMISSIONS_STORAGE = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private val MY_PERMISSIONS_RECORD_AUDIO = 1

    private val REQUEST_EXTERNAL_STORAGE = 1
    private val REQUEST_OPEN_CAMERA = 1
    /**
     * Request code of the chooser started by pickFromImageGallery; onActivityResult sends picked
     * documents that return with this code and RESULT_OK to handleImageOnKitkat.
     */
    private val OPERATION_CHOOSE_PHOTO = 2
    /**
     * Holds the latest image as a JPEG data URI; it is set right before each uploadImage call,
     * which reads it.
     */
    private var encodeImage = ""
    private var Username = ""
    /**
     * accessToken, userID and timeStamp are filled in onCreateView and reused unchanged by
     * uploadImage, so an upload carries the token and time from when the view was created.
     */
    var accessToken = ""
    private var userID = ""
    private var timeStamp = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same fade resource is used for entering and leaving, so switching to and from this
        // tab crossfades both ways.
        exitTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.fade)
        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.fade)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreate(savedInstanceState)
        val v =  inflater.inflate(R.layout.fragment_account, container, false)

        // Runs on every view creation and asks for CAMERA through the host activity when it is not
        // yet granted.
        addPermissionCamera()



        txtName = v.findViewById(R.id.txtName)
        rlHeader2 = v.findViewById(R.id.rlHeader2)
        imageProfile = v.findViewById(R.id.imageProfile)
        val txtUserID = v.findViewById<TextView>(R.id.txtUserID)
        val txtUserID2 = v.findViewById<TextView>(R.id.txtUserID2)
        val btnLogout = v.findViewById<TextView>(R.id.btnLogout)
        val btnPrivacy = v.findViewById<TextView>(R.id.btnPrivacy)
        val btnAccHotel = v.findViewById<TextView>(R.id.btnAccHotelBills)
        val btnHelpCenter = v.findViewById<TextView>(R.id.btnHelpCenter)
        val btnPromotion = v.findViewById<TextView>(R.id.btnPromotion)
        val btnUpdateProfile = v.findViewById<TextView>(R.id.btnUpdateProfile)

        txtPoint = v.findViewById(R.id.txtPoint)
        txtNights = v.findViewById(R.id.txtNights)
        txtUserID2.setOnClickListener { startActivity(Intent(activity, CardMemberActivity::class.java)) }
        txtPoint.setOnClickListener { startActivity(Intent(activity, MemberBenefitsActivity::class.java)) }

        val sessionManagerConfig = SessionManager(context!!, "mobileConfig")
        val mSettingMobileConfig = sessionManagerConfig.sharedPreferences()
        // The default doubles as the unchanged marker: only a stored value different from it
        // repaints the header. A stored FF0000FF becomes #FF0000FF, which Color.parseColor reads
        // as alpha FF, opaque blue; a value it cannot parse throws IllegalArgumentException.
        val colorPrimary = mSettingMobileConfig.getString("colorPrimary", "FF40C4FF")

        if(colorPrimary != "FF40C4FF"){
            rlHeader2.setBackgroundColor(Color.parseColor("#"+colorPrimary))
        }
        txtName.text = "Guest"
        var sessionManager = SessionManager(activity!!, "myProfile")
        var mUserProfile = sessionManager.sharedPreferences()
        if(mUserProfile != null){
            txtName.text = mUserProfile.getString("name", "")
            txtUserID.text = mUserProfile.getString("userId", "")
        } else {
            txtName.text = "Guest"
        }

        btnAccHotel.setOnClickListener {
            // Reset the stored bill details before opening the bills screen
            val editor = activity!!.getSharedPreferences("detailAccountActivity", 0).edit()
            editor.clear()
            editor.commit()
            activity?.let {
                val intent = Intent(it, AccountBillsActivity::class.java)
                it.startActivity(intent)
            }
        }
        btnPromotion.setOnClickListener {
            activity?.let{
                val intent = Intent(it, PromotionActivity::class.java)
                it.startActivity(intent)
            }
        }
        btnHelpCenter.setOnClickListener {
            activity?.let{
                val intent = Intent(it, HelpCenterActivity::class.java)
                it.startActivity(intent)
            }
        }
        btnUpdateProfile.setOnClickListener {
            activity?.let{
                val intent = Intent(it, UpdateProfileActivity::class.java)
                it.startActivity(intent)
            }
        }
        btnPrivacy.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://hotel.example/page/privacypolicy?lang=EN"))
            startActivity(intent)

        }
        // The dialog starts logout on Ok; setCancelable(false) keeps Back and outside touches from
        // dismissing it.
        btnLogout.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setTitle("Confirmation")
                .setIcon(R.mipmap.ic_dip)
                .setMessage("Are you sure want to logout?")
                .setCancelable(false)
                .setPositiveButton("Ok") { dialog, id->
                    logout()
                }
                .setNegativeButton("Cancel") { dialog, id->
                    dialog.dismiss()
                }
            val alert = dialogBuilder.create()
            alert.show()

        }

        val sessionManagerLogin = SessionManager(context!!, "userLogin")
        val mSettingAccessLogin = sessionManagerLogin.sharedPreferences()
        // Missing keys fall back to a single space, which then goes into the requests and the
        // saved fields as is.
        val authorization = mSettingAccessLogin.getString("accessToken", " ")
        val userId = mSettingAccessLogin.getString("userId", " ")

        // The timestamp is UTC in yyyy-MM-dd HH:mm:ss. A device at UTC+2 showing 10:15:00 yields a
        // time part of 08:15:00.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
        val instant = Instant.now()
        val timeStamp = formatter.format(instant)
        // The local timeStamp shadows the field, so this.timeStamp is needed to store it.
        accessToken = authorization.toString(); userID = userId.toString(); this.timeStamp = timeStamp


        val request = RoomRequest()
        val session = SessionResponse()
        session.userId = userId
        session.timestamp = timeStamp
        request.session = session
        // Both requests get the same session (user ID and timestamp) and the token as a separate
        // argument.
        getPoinMember(request, authorization.toString())
        getHistoryNights(request, authorization.toString())

        // This line can run before the background request finishes, so it shows the value
        // pointMember holds now (0 on a fresh fragment).
        txtPoint.text = pointMember.toString()


        val homeBg = mSettingMobileConfig.getString("homeBg", "-")
        var imgBgAccount: View = v.findViewById(R.id.imgBgAccount)
        // "-" is the default that means no background is configured; otherwise Glide loads the
        // value and sets it as the view background. onLoadCleared does nothing, so a cleared load
        // leaves the last background in place.
        if(homeBg != "-"){
            Glide.with(context!!).load(homeBg).into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }
                override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                ) {
                    imgBgAccount.background = resource
                }
            })
        }
        // The picture URL comes from the myProfile preferences; a null or empty value keeps the
        // layout's own image.
        val urlImage = mUserProfile.getString("urlImage", "")
        if(urlImage != "" && urlImage != null) {
            setImageProfile(urlImage)
        }
        imageProfile.setOnClickListener {
            Log.e(TAG, "onCreateView: Image Clicked" )
            // On Android 13 and up a tap requests at most one missing permission, checked in the
            // order images, audio, video, camera. It then calls pickFromImageGallery at once,
            // because requestPermissions returns before the user answers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PackageManager.PERMISSION_GRANTED != ActivityCompat
                        .checkSelfPermission(activity!!, Manifest.permission.READ_MEDIA_IMAGES)
                ) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.READ_MEDIA_IMAGES
                        ),
                        READ_MEDIA_IMAGE_PERMISSION_CODE
                    )
                } else if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                        activity!!, Manifest.permission.READ_MEDIA_AUDIO)) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.READ_MEDIA_AUDIO
                        ),
                        READ_MEDIA_AUDIO_PERMISSION_CODE
                    )
                } else if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                        activity!!, Manifest.permission.READ_MEDIA_VIDEO)) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.READ_MEDIA_VIDEO
                        ),
                        READ_MEDIA_VIDEO_PERMISSION_CODE
                    )
                } else if (PackageManager.PERMISSION_GRANTED != ActivityCompat
                        .checkSelfPermission(activity!!, Manifest.permission.CAMERA)) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.CAMERA
                        ),
                        CAMERA_PERMISSION_CODE
                    )
                }
                pickFromImageGallery()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Before Android 13, a missing READ_EXTERNAL_STORAGE is requested with
                // PERMISSION_CODE, and the picker opens later from onRequestPermissionsResult.
                // Below Android 6 permissions are granted at install, so the picker opens
                // directly.
                if (context != null && ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        PERMISSION_CODE
                    )
                } else {
                    pickFromImageGallery()
                }

            } else {
                pickFromImageGallery()
            }
        }
        return v
    }

    /**
     * Wraps the session as a JSON object under a session key and hands the body and token to
     * loadPointMember on the IO dispatcher. GlobalScope ties the coroutine to no lifecycle, so it
     * keeps running after the fragment goes away.
     */
    fun getPoinMember( room: RoomRequest, accessToken:String ){
        val paramSession = JSONObject()
        // org.json drops a key whose value is null, so a null session gives an empty session
        // object rather than null fields.
        paramSession.put("userId", room.session?.userId)
        paramSession.put("timestamp", room.session?.timestamp)

        val requestBody = JSONObject()
        requestBody.put("session", paramSession)

        val param = requestBody.toString()
        val requestBodys =  param.toRequestBody("application/json".toMediaTypeOrNull())

        GlobalScope.launch(Dispatchers.IO) {
            loadPointMember(Ref.ObjectRef(), accessToken, requestBodys)
        }
    }

    /**
     * Builds the same body as getPoinMember and passes it to fetchHistoryNights in its own
     * coroutine; the two requests run independently, with no order between them.
     */
    fun getHistoryNights( room: RoomRequest, accessToken:String ){
        val paramSession = JSONObject()
        paramSession.put("userId", room.session?.userId)
        paramSession.put("timestamp", room.session?.timestamp)

        val requestBody = JSONObject()
        requestBody.put("session", paramSession)

        val param = requestBody.toString()
        val requestBodys =  param.toRequestBody("application/json".toMediaTypeOrNull())

        GlobalScope.launch(Dispatchers.IO) {
            fetchHistoryNights(Ref.ObjectRef(), accessToken, requestBodys)
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    /**
     * An answer that arrives after the tab was left has nowhere to show, so it is dropped.
     */
    fun dialogError(msg:String){
        val builder = androidx.appcompat.app.AlertDialog.Builder(context ?: return)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    override fun onResume() {
        super.onResume()
        // Only the name is re-read on each resume, so a new name saved to myProfile while another
        // screen was open shows on return. The user ID and picture keep what onCreateView set.
        var sessionManager = SessionManager(activity!!, "myProfile")
        var mUserProfile = sessionManager.sharedPreferences()
        if(mUserProfile != null){
            txtName.text = mUserProfile.getString("name", "")
        } else {
            txtName.text = "Guest"
        }
    }

    /**
     * Clears the login and profile preferences with commit, which writes synchronously, before
     * starting MainActivity; mobileConfig and detailAccountActivity are kept. CLEAR_TASK with
     * NEW_TASK finishes the current task's activities, so Back cannot return to this screen.
     */
    fun logout() {
        var sessionManager = SessionManager(activity!!, "userLogin")
        sessionManager.sharedPreferences()
            .edit().clear().commit()
        var sessionManagerProfile = SessionManager(activity!!, "myProfile")
        sessionManagerProfile.sharedPreferences()
            .edit().clear().commit()

        activity?.let{
            val intent = Intent(it, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            it.startActivity(intent)
        }
    }

    fun pickFromImageGallery(){
        val opennGallery = Intent(Intent.ACTION_PICK)
        opennGallery.type = "image/*"
        opennGallery.action = Intent.ACTION_GET_CONTENT
        val openCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        openCamera.putExtra("OPEN_CAMERA", "on" )
        val chooserIntent = Intent.createChooser(opennGallery, "Select or take a new Picture")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(openCamera))
        startActivityForResult(chooserIntent, OPERATION_CHOOSE_PHOTO)
    }

    /**
     * Starts a bare capture; onActivityResult recognises the result by its data extra, not by
     * requestCode.
     */
    private fun takePhotoFromCamera(requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, requestCode)
    }

    /**
     * An empty grantResults means the request was interrupted and is treated as a denial. The when
     * answers the audio code (1) with a toast and returns, and answers the camera code (3) by
     * opening the camera. The PERMISSION_CODE (0) answer is checked afterwards, outside the when.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSIONS_RECORD_AUDIO -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(
                        context,
                        "Permissions Denied to record audio",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
                return
            }
            // answer to the CAMERA request made from the image tap
            CAMERA_PERMISSION_CODE -> {
                if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhotoFromCamera(CAMERA_REQUEST_CODE) }}}
        if (requestCode == PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromImageGallery()
            } else {
                Toast.makeText(activity!!, "Permission Denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        var imgBitmap: InputStream? = null
        Log.e("TAG", "onActivityResult data : " + data?.extras?.get("data").toString())
        // If data is null, null.toString() is the string "null", so this one test rejects both a
        // missing intent and a missing extra. requestCode and resultCode are not checked here, so
        // any result carrying a data extra is handled as a camera thumbnail.
        if(data?.extras?.get("data").toString() != "null"){
            // The thumbnail is written to a file in the app's cache directory and then read
            // back through the returned URI before being encoded.
            val imgUri = getImageUriFromBitmap(activity!!, data?.extras?.get("data") as Bitmap)

            if (imgUri != null) {
                context?.contentResolver?.openInputStream(imgUri)?.also { imgBitmap = it }
            }

            // The cached file is reopened through the ContentResolver and decoded again, and the
            // stream is closed before encoding.
            val bitmap = BitmapFactory.decodeStream(imgBitmap)
            imgBitmap?.close()
            encodeImage = encodeImageBase64(bitmap)
            uploadImage()
        } else if (requestCode == OPERATION_CHOOSE_PHOTO && resultCode == Activity.RESULT_OK) {

            // Below KitKat a picked image is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                handleImageOnKitkat(data!!)
            }
        }
    }

    /**
     * Writes the bitmap at JPEG quality 100 to the same cache file each time, overwriting the
     * previous capture, and returns a file-scheme URI for it.
     */
    fun getImageUriFromBitmap(context: Context, bitmap: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            100,
            bytes
        )
        val file = File(context.cacheDir, "profile_capture.jpg")
        file.writeBytes(bytes.toByteArray())
        return Uri.fromFile(file)
    }

    /**
     * Turns the returned URI into a filesystem path. For a media-provider document ID such as
     * image:42, the part after the colon builds the selection _id=42 on the external images table.
     * A numeric downloads ID is appended to the public downloads URI, and a non-numeric one
     * queries the URI itself. Document URIs from any other provider leave the path null, which
     * renderImage reports with a toast.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun handleImageOnKitkat(data: Intent) {
        var imgPath: String? = null

        val imgUri = data.data
        if (DocumentsContract.isDocumentUri(activity!!, imgUri)) {
            val docId = DocumentsContract.getDocumentId(imgUri)
            if ("com.android.providers.media.documents" == imgUri?.authority) {
                val id = docId.split(":")[1]
                val selection = MediaStore.Images.Media._ID + "=" + id
                imgPath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
            } else if ("com.android.providers.downloads.documents" == imgUri?.authority) {
                val rowId = docId.toLongOrNull()
                if (rowId != null) {
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        rowId
                    )
                    imgPath = getImagePath(contentUri, null)
                } else {
                    imgPath = getImagePath(imgUri, null)
                }
            }
        } else if ("content".equals(imgUri?.scheme, ignoreCase = true)) {
            imgPath = getImagePath(imgUri, null)
        } else if ("file".equals(imgUri?.scheme, ignoreCase = true)) {
            imgPath = imgUri?.path
        } else {
            imgPath = imgUri?.path
        }
        renderImage(imgPath)
    }

    /**
     * Null or empty paths, and files that BitmapFactory cannot decode, end in a short toast with
     * no upload.
     */
    private fun renderImage(imgPath: String?) {
        if (!imgPath.isNullOrEmpty()) {
            val bitmap = BitmapFactory.decodeFile(imgPath)
            if (bitmap == null) {
                Toast.makeText(activity!!, "Image could not be read", Toast.LENGTH_SHORT).show()
                return
            }
            encodeImage = encodeImageBase64(bitmap)
            uploadImage()
        } else {
            Toast.makeText(activity!!, "ImagePath is null", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Reads the DATA column of the first row; getColumnIndex gives -1 when the provider has no
     * such column, and the index check skips that case.
     */
    private fun getImagePath(uri: Uri?, selection: String?): String {
        var path: String? = null
        val cursor = if (uri != null) context?.contentResolver?.query(uri, null, selection, null, null) else null
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (dataIndex >= 0) path = cursor.getString(dataIndex)
            }
            cursor.close()
        }

        // Returns an empty string when the query returns no cursor, no row, or no DATA value.
        // Callers get either a path or an empty string, never null.
        return path ?: ""
    }

    /**
     * NO_WRAP gives one line without breaks, and every 3 bytes become 4 characters. A 30,000-byte
     * JPEG therefore yields 40,000 characters after the 23-character data:image/jpeg;base64,
     * prefix.
     */
    private fun encodeImageBase64(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val imgBytes = baos.toByteArray()
        return "data:image/jpeg;base64," + Base64.encodeToString(imgBytes, Base64.NO_WRAP)
    }

    //upload profile picture
    fun uploadImage(){
        // Shows the progress dialog first. The body carries the session plus a payload of the
        // saved accessToken and encodeImage, unlike the two read requests, which get the token as
        // an argument. The two-argument uploadImage overload sends it on the IO dispatcher.
        loadingOn()
        val paramPayload = JSONObject()
        paramPayload.put("accessToken", accessToken)
        paramPayload.put("image", encodeImage)

        val paramSession = JSONObject()
        paramSession.put("userId", userID)
        paramSession.put("timestamp", timeStamp)

        val requestBody = JSONObject()
        requestBody.put("session", paramSession)
        requestBody.put("payload", paramPayload)

        val param = requestBody.toString()
        val requestBodys =  param.toRequestBody("application/json".toMediaTypeOrNull())

        GlobalScope.launch(Dispatchers.IO) {
            uploadImage(Ref.ObjectRef(), requestBodys)
        }
    }

    fun loadingOn(){
        // One ProgressDialog is created lazily and reused, so repeated uploads show the same
        // dialog again.
        if (progressDialog == null) progressDialog = ProgressDialog(activity)
        progressDialog?.setMessage("Uploading...")
        progressDialog?.show()
    }

    fun loadingOff(){
        // Does nothing if loadingOn never ran.
        progressDialog?.dismiss()
    }

    /**
     * Glide delivers the drawable to onResourceReady; when the load is cleared, the ic_user image
     * is put back. Both paths make the view visible.
     */
    fun setImageProfile(urlImage:String){
        Glide.with(context!!)
                .load(urlImage)
                .into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        imageProfile.setImageResource(R.mipmap.ic_user)
                        imageProfile.visibility = View.VISIBLE
                    }
                    override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                    ) {
                        imageProfile.setImageDrawable(resource)
                        imageProfile.visibility = View.VISIBLE
                    }
                })
    }

    /**
     * Requests through ActivityCompat on the host activity, so the answer goes to the activity's
     * onRequestPermissionsResult with TAKE_PHOTO, not to this fragment. A null context gives a
     * null permission, which also counts as not granted.
     */
    fun addPermissionCamera(){
        val permission = context?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) }
        if (permission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(
                activity!!,
                arrayOf(Manifest.permission.CAMERA),
                TAKE_PHOTO
            )
        }
    }

    private var WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 1
    private var READ_EXTERNAL_STORAGE_PERMISSION_CODE = 2
    /**
     * Used by the Android 13 camera request; a grant calls takePhotoFromCamera with
     * CAMERA_REQUEST_CODE.
     */
    private var CAMERA_PERMISSION_CODE = 3
    /**
     * onRequestPermissionsResult matches these values.
     */
    private var READ_MEDIA_IMAGE_PERMISSION_CODE = 4
    private var READ_MEDIA_AUDIO_PERMISSION_CODE = 5
    private var READ_MEDIA_VIDEO_PERMISSION_CODE = 6
    /**
     * Request code passed by addPermissionCamera.
     */
    private val TAKE_PHOTO = 100
}
