package com.garlevio.rawkoststay

import androidx.appcompat.app.AppCompatActivity

/** Base of the screens that follow the presenter contracts. */
open class BaseActivity : AppCompatActivity()
