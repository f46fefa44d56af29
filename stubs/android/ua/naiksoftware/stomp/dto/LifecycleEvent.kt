// Stand-in replacement for the StompProtocolAndroid library (ua.naiksoftware.stomp): a change of the connection's state.
package ua.naiksoftware.stomp.dto

class LifecycleEvent(val type: Type, val exception: Exception? = null) {
    enum class Type {
        OPENED,
        CLOSED,
        ERROR,
        FAILED_SERVER_HEARTBEAT
    }
}
