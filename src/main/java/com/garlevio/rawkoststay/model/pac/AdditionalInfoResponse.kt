package com.garlevio.rawkoststay.model.pac

/**
 * No field of additionalInfo is read by the app.
 */
class AdditionalInfoResponse
