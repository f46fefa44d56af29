/*
 * Shows that CardMemberActivity renders the userId stored in userLogin as a QR code. The test
 * reads the bitmap from the qrCode view and decodes it with ZXing.
 */
package com.garlevio.rawkoststay.ui.account.cardmember

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.garlevio.rawkoststay.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CardMemberActivityTest {
    @Test
    fun cardShowsTheMemberNumberAsQrCode() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userLogin", Context.MODE_PRIVATE).edit().putString("userId", "1042").commit()
        val card = Robolectric.buildActivity(CardMemberActivity::class.java).setup().get()
        val bitmap = (card.findViewById<ImageView>(R.id.qrCode).drawable as BitmapDrawable).bitmap
        // RGBLuminanceSource needs the pixels as one ARGB int array, row by row, with the bitmap
        // width as stride.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        // The decoded text must equal the stored userId exactly.
        assertEquals("1042", read.text)
    }
}
