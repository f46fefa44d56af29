// Stand-in replacement for the StompProtocolAndroid library (ua.naiksoftware.stomp): a STOMP 1.2 frame and its text form.
package ua.naiksoftware.stomp.dto

class StompMessage(val stompCommand: String, val stompHeaders: List<StompHeader>, val payload: String?) {

    fun findHeader(key: String): String? = stompHeaders.firstOrNull { it.key == key }?.value

    /** The frame as sent: command, headers, content-length of a body, blank line, body, NUL. */
    fun compile(): String {
        val frame = StringBuilder(stompCommand).append('\n')
        for (header in stompHeaders) {
            frame.append(header.key).append(':').append(header.value).append('\n')
        }
        // This stub adds a content-length header to any frame with a body, while the library's
        // compile() writes only the headers it was given.
        if (payload != null && findHeader("content-length") == null) {
            frame.append("content-length:").append(payload.toByteArray(Charsets.UTF_8).size).append('\n')
        }
        frame.append('\n')
        if (payload != null) frame.append(payload)
        return frame.append('\u0000').toString()
    }

    companion object {
        /** Parses one received frame; a heart-beat (end-of-lines only) gives null. */
        fun from(data: String): StompMessage? {
            val text = data.trimStart('\r', '\n')
            // Blank input gives null in this stub, where the library's from() returns a frame with
            // an UNKNOWN command.
            if (text.isEmpty()) return null
            var position = 0
            fun nextLine(): String {
                val end = text.indexOf('\n', position).let { if (it < 0) text.length else it }
                val line = text.substring(position, end).removeSuffix("\r")
                position = minOf(end + 1, text.length)
                return line
            }
            val command = nextLine()
            val headers = ArrayList<StompHeader>()
            while (true) {
                val line = nextLine()
                if (line.isEmpty()) break
                val colon = line.indexOf(':')
                if (colon > 0) headers.add(StompHeader(line.substring(0, colon), line.substring(colon + 1)))
            }
            val body = text.substring(position)
            val length = headers.firstOrNull { it.key == "content-length" }?.value?.toIntOrNull()
            val payload = if (length != null) {
                val bytes = body.toByteArray(Charsets.UTF_8)
                String(bytes, 0, minOf(length, bytes.size), Charsets.UTF_8)
            } else {
                body.substringBefore('\u0000')
            }
            return StompMessage(command, headers, payload)
        }
    }
}
