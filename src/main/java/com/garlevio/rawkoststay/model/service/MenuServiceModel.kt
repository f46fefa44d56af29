/*
 * Immutable menu entry built in code, with defaults for every field and status true unless given.
 * Data-class equality compares all four values.
 */
package com.garlevio.rawkoststay.model.service

data class MenuServiceModel(
    val id: Int = 0,
    val groups: String = "",
    val name: String = "",
    val status: Boolean = true
)
