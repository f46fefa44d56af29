package com.garlevio.rawkoststay

/** Base of every presenter: the view calls onDestroy when it lets the presenter go. */
interface BasePresenter {
    fun onDestroy()
}
