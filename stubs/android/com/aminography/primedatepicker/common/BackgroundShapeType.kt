// Stand-in replacement for the PrimeDatePicker library (com.aminography.primedatepicker): shape of a picked day's background.
package com.aminography.primedatepicker.common

enum class BackgroundShapeType {
    CIRCLE,
    ROUND_SQUARE
}
