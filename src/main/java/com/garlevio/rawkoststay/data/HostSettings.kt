package com.garlevio.rawkoststay.data

/**
 * Every server address the app talks to, in one place. The defaults point at the stand-in
 * servers on this machine; a run, or a `host.*` system property, points them elsewhere.
 */
object HostSettings {
    /** REST base URL of the hotel backend (ApiFactory). */
    var apiBaseUrl: String = System.getProperty("host.api", "http://127.0.0.1:8088/")

    /** REST base URL of the chat history service (ApiChatFactory). */
    var chatApiBaseUrl: String = System.getProperty("host.chatApi", "http://127.0.0.1:8088/")

    /** STOMP-over-WebSocket address (ChatActivity). */
    var stompUrl: String = System.getProperty("host.stomp", "ws://127.0.0.1:8090/ws/websocket")

    /** socket.io server (ChatSocketIOActivity). */
    var socketIoUrl: String = System.getProperty("host.socketIo", "http://127.0.0.1:8089/")

    /** File upload address of the chat (ChatSocketIOActivity). */
    var uploadUrl: String = System.getProperty("host.upload", "http://127.0.0.1:8088/upload-file")

    /** The hotel's IP-phone exchange, host:port, that the chat's voice account registers on (VoiceAccount). */
    var sipExchange: String = System.getProperty("host.sip", "127.0.0.1:5060")

    /** Base of the payment-instruction pages (PayNowWebViewActivity). */
    var paymentInstructionUrl: String =
        System.getProperty("host.paymentInstruction", "http://127.0.0.1:8088/booking/mobile/paymentinstruction")
}
