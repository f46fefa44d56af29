package com.garlevio.rawkoststay.model.resto

/**
 * No field of an opening period is read by the app.
 */
class PeriodsResponse
