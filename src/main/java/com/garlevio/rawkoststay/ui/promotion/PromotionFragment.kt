package com.garlevio.rawkoststay.ui.promotion

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * These keys must match wherever fragment arguments are written and read.
 */
private const val ARG_PARAM2 = "param2"
