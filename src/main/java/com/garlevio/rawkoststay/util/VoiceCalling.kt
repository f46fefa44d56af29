// The voice call of ChatSocketIOActivity: the activity only declares a field of this type.
package com.garlevio.rawkoststay.util

class VoiceCalling
