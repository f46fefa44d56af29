// Stand-in replacement for the PrimeDatePicker library (com.aminography.primedatepicker): a dialog that picks a range of days.
package com.aminography.primedatepicker.picker

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.aminography.primecalendar.civil.CivilCalendar
import com.aminography.primedatepicker.common.BackgroundShapeType
import com.aminography.primedatepicker.picker.callback.RangeDaysPickCallback
import com.aminography.primedatepicker.picker.theme.LightThemeFactory
import java.text.DateFormat

/**
 * Two spinner date pickers, the first for the start day and the second for the end day, under a
 * bar that shows the range. The positive button calls back with the earlier day first.
 */
class PrimeDatePicker : DialogFragment() {
    private var callback: RangeDaysPickCallback? = null
    private var startDay = CivilCalendar()
    private var endDay = startDay
    private var maxPossibleDate: CivilCalendar? = null
    private var themeFactory = LightThemeFactory()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        themeFactory.context = context
        val startLabel = rangeDaysItem(context)
        val endLabel = rangeDaysItem(context)
        val startPicker = dayPicker(context, startDay)
        val endPicker = dayPicker(context, endDay)
        val onDateChanged = DatePicker.OnDateChangedListener { _, _, _, _ ->
            startLabel.text = "From\n" + DateFormat.getDateInstance().format(civilDay(startPicker).calendar.time)
            endLabel.text = "To\n" + DateFormat.getDateInstance().format(civilDay(endPicker).calendar.time)
        }
        startPicker.init(startPicker.year, startPicker.month, startPicker.dayOfMonth, onDateChanged)
        endPicker.init(endPicker.year, endPicker.month, endPicker.dayOfMonth, onDateChanged)
        onDateChanged.onDateChanged(startPicker, 0, 0, 0)

        val selectionBar = LinearLayout(context)
        selectionBar.setBackgroundColor(themeFactory.getSelectionBarBackgroundColor())
        selectionBar.addView(startLabel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        selectionBar.addView(endLabel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(themeFactory.getDialogBackgroundColor())
        content.addView(selectionBar)
        content.addView(startPicker)
        content.addView(endPicker)
        val scrollView = ScrollView(context)
        scrollView.addView(content)

        val dialog = AlertDialog.Builder(context)
            .setView(scrollView)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val first = civilDay(startPicker)
                val second = civilDay(endPicker)
                if (second.timeInMillis < first.timeInMillis) {
                    callback?.onRangeDaysPicked(second, first)
                } else {
                    callback?.onRangeDaysPicked(first, second)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeFactory.getActionBarPositiveTextColor())
        }
        return dialog
    }

    private fun rangeDaysItem(context: Context): TextView {
        val density = context.resources.displayMetrics.density
        val background = GradientDrawable()
        background.setColor(themeFactory.getSelectionBarRangeDaysItemBackgroundColor())
        background.cornerRadius = density *
            if (themeFactory.getPickedDayBackgroundShapeType() == BackgroundShapeType.CIRCLE) 24 else 6
        val item = TextView(context)
        item.background = background
        item.gravity = Gravity.CENTER
        item.setTextColor(themeFactory.getSelectionBarRangeDaysItemTopLabelTextColor())
        item.setPadding(0, (density * 8).toInt(), 0, (density * 8).toInt())
        return item
    }

    private fun dayPicker(context: Context, day: CivilCalendar): DatePicker {
        // Two Holo spinner DatePickers replace the library's month calendar, where a range is
        // picked by tapping a start day and then an end day on one calendar view.
        val picker = DatePicker(context, null, 0, android.R.style.Widget_Holo_DatePicker)
        picker.setBackgroundColor(themeFactory.getCalendarViewBackgroundColor())
        maxPossibleDate?.let { picker.maxDate = it.timeInMillis }
        picker.updateDate(
            day.calendar.get(java.util.Calendar.YEAR),
            day.calendar.get(java.util.Calendar.MONTH),
            day.calendar.get(java.util.Calendar.DAY_OF_MONTH)
        )
        return picker
    }

    private fun civilDay(picker: DatePicker): CivilCalendar {
        val day = CivilCalendar()
        day.calendar.clear()
        day.calendar.set(picker.year, picker.month, picker.dayOfMonth)
        return day
    }

    class Builder internal constructor(private val picker: PrimeDatePicker) {
        fun pickRangeDays(callback: RangeDaysPickCallback) = apply { picker.callback = callback }

        fun initiallyPickedRangeDays(startDay: CivilCalendar, endDay: CivilCalendar) = apply {
            picker.startDay = startDay
            picker.endDay = endDay
        }

        fun maxPossibleDate(maxPossibleDate: CivilCalendar) = apply { picker.maxPossibleDate = maxPossibleDate }

        fun applyTheme(themeFactory: LightThemeFactory) = apply { picker.themeFactory = themeFactory }

        fun build(): PrimeDatePicker = picker
    }

    companion object {
        fun dialogWith(initialDate: CivilCalendar): Builder {
            val picker = PrimeDatePicker()
            picker.startDay = initialDate
            picker.endDay = initialDate
            return Builder(picker)
        }
    }
}
