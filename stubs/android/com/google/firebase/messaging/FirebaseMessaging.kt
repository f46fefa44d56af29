// Stand-in for Firebase Messaging's FirebaseMessaging: no Firebase project is configured here, so no push token can be had.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    /** The push token: without a Firebase project the task fails, as the real one does when it can't register. */
    val token: Task<String>
        get() = Tasks.forException(IllegalStateException("no Firebase project is configured"))

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
