/*
 * Builds one date picker theme with fixed white and gray colors and three colors read once from
 * the "mobileConfig" preferences. The init block runs when themeFactory is first used and needs
 * BookFragment.bookContext to be set by then. Preference changes made after that are not picked
 * up. The primary color fills picked days, the selection bar, the positive action text and the
 * goto view, while the secondary color styles the today label and the range items.
 */
package com.garlevio.rawkoststay.ui.book

import android.graphics.Color
import android.util.Log
import android.util.SparseIntArray

import com.aminography.primedatepicker.common.BackgroundShapeType
import com.aminography.primedatepicker.picker.theme.LightThemeFactory
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.book.BookFragment
import com.garlevio.rawkoststay.util.SessionManager

val themeFactory = object : LightThemeFactory() {

    private var colorPrimary = "#b2fba5"
    private var colorSecondary = "#b2fba5"
    private var colorAccent = "#b2fba5"

    init {
        val sessionManager = SessionManager(BookFragment.bookContext,"mobileConfig")
        val prefs = sessionManager.sharedPreferences()
        Log.e("TAG", "themeFactory - colorPrimary : "+prefs.getString("colorPrimary","FF40C4FF"))
        // Preferences hold hex without '#' and default to "FF40C4FF". Each getter adds '#' so
        // Color.parseColor reads the value as ARGB.
        colorPrimary = prefs.getString("colorPrimary","FF40C4FF").toString()
        colorSecondary = prefs.getString("colorSecondary","FF40C4FF").toString()
        colorAccent = prefs.getString("colorAccent","FF40C4FF").toString()

    }

    override fun getDialogBackgroundColor(): Int {
        return getColor(R.color.white)
    }

    override fun getCalendarViewBackgroundColor(): Int {
        return getColor(R.color.white)
    }

    override fun getPickedDayBackgroundShapeType(): BackgroundShapeType {
        return BackgroundShapeType.ROUND_SQUARE
    }


    override fun getCalendarViewPickedDayBackgroundColor(): Int {
        return Color.parseColor("#$colorPrimary")
    }

    // In-range days share the primary color with the picked days, and their labels use gray900
    // from the next getter.
    override fun getCalendarViewPickedDayInRangeBackgroundColor(): Int {
        return Color.parseColor("#$colorPrimary")

    }


    override fun getCalendarViewPickedDayInRangeLabelTextColor(): Int {
        return getColor(R.color.gray900)
    }

    override fun getCalendarViewTodayLabelTextColor(): Int {
        return Color.parseColor("#$colorSecondary")
    }

    override fun getCalendarViewWeekLabelTextColors(): SparseIntArray {
        // Keys 1 and 7 get red300 and keys 2 through 6 get indigo500. The 7 passed in is only the
        // starting capacity.
        val array = SparseIntArray(7)
        val red = getColor(R.color.red300)
        val gray = getColor(R.color.indigo500)
        array.put(7, red)
        array.put(1, red)
        array.put(2, gray)
        array.put(3, gray)
        array.put(4, gray)
        array.put(5, gray)
        array.put(6, gray)
        return array
    }

    override fun getSelectionBarBackgroundColor(): Int {
        return Color.parseColor("#$colorPrimary")
    }

    override fun getSelectionBarRangeDaysItemBackgroundColor(): Int {
        return Color.parseColor("#$colorSecondary")
    }

    override fun getSelectionBarRangeDaysItemTopLabelTextColor(): Int {
        return getColor(R.color.white)
    }


    override fun getActionBarPositiveTextColor(): Int {
        return Color.parseColor("#$colorPrimary")
    }

    override fun getActionBarTodayTextColor(): Int {
        return getColor(R.color.white)
    }

    override fun getGotoViewBackgroundColor(): Int {
        return Color.parseColor("#$colorPrimary")
    }

    override fun getCalendarViewMonthLabelTextColor(): Int {
        return getColor(R.color.black)
    }

    override fun getCalendarViewShowAdjacentMonthDays(): Boolean {
        return true
    }

}
