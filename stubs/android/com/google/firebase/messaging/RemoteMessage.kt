// Stand-in for Firebase Messaging's RemoteMessage: the data and notification parts of a push message.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification?) {
    class Notification(val title: String?, val body: String?)
}
