// Stand-in replacement for the PrimeCalendar library (com.aminography.primecalendar): a Gregorian day over java.util.Calendar.
package com.aminography.primecalendar.civil

import java.util.Calendar

class CivilCalendar {
    internal val calendar: Calendar = Calendar.getInstance()

    val timeInMillis: Long
        get() = calendar.timeInMillis
}
