// Stand-in replacement for the PrimeDatePicker library (com.aminography.primedatepicker): called with the picked range.
package com.aminography.primedatepicker.picker.callback

import com.aminography.primecalendar.civil.CivilCalendar

fun interface RangeDaysPickCallback {
    fun onRangeDaysPicked(startDay: CivilCalendar, endDay: CivilCalendar)
}
