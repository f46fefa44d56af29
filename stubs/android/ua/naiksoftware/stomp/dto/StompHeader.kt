// Stand-in replacement for the StompProtocolAndroid library (ua.naiksoftware.stomp): one STOMP frame header.
package ua.naiksoftware.stomp.dto

class StompHeader(val key: String, val value: String)
