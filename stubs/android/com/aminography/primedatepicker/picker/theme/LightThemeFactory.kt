// Stand-in replacement for the PrimeDatePicker library (com.aminography.primedatepicker): the colours of the range picker.
package com.aminography.primedatepicker.picker.theme

import android.content.Context
import android.graphics.Color
import android.util.SparseIntArray
import androidx.core.content.ContextCompat
import com.aminography.primedatepicker.common.BackgroundShapeType

/**
 * Every getter a subclass overrides is open here. The range picker paints itself with the dialog,
 * calendar view, selection bar, picked-day shape and positive-action colours; the others only
 * keep their place for subclasses.
 */
open class LightThemeFactory {
    internal lateinit var context: Context

    fun getColor(resId: Int): Int = ContextCompat.getColor(context, resId)

    open fun getDialogBackgroundColor(): Int = Color.WHITE
    open fun getCalendarViewBackgroundColor(): Int = Color.WHITE
    open fun getPickedDayBackgroundShapeType(): BackgroundShapeType = BackgroundShapeType.CIRCLE
    open fun getCalendarViewPickedDayBackgroundColor(): Int = Color.DKGRAY
    open fun getCalendarViewPickedDayInRangeBackgroundColor(): Int = Color.LTGRAY
    open fun getCalendarViewPickedDayInRangeLabelTextColor(): Int = Color.BLACK
    open fun getCalendarViewTodayLabelTextColor(): Int = Color.BLUE
    open fun getCalendarViewWeekLabelTextColors(): SparseIntArray = SparseIntArray()
    open fun getSelectionBarBackgroundColor(): Int = Color.DKGRAY
    open fun getSelectionBarRangeDaysItemBackgroundColor(): Int = Color.GRAY
    open fun getSelectionBarRangeDaysItemTopLabelTextColor(): Int = Color.WHITE
    open fun getActionBarPositiveTextColor(): Int = Color.DKGRAY
    open fun getActionBarTodayTextColor(): Int = Color.DKGRAY
    open fun getGotoViewBackgroundColor(): Int = Color.DKGRAY
    open fun getCalendarViewMonthLabelTextColor(): Int = Color.BLACK
    open fun getCalendarViewShowAdjacentMonthDays(): Boolean = false
}
