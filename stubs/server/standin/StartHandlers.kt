// Stand-in backend call the app makes at start: the hotel list, whose own hotel carries the app's mobile config.
package standin

internal fun Backend.installStart() {
    // Open to any caller: the app asks for the list before it holds a hotel's api key.
    route("getListHotel", key = false) { req ->
        val config = mobileConfig()
        val hotels = state.getAsJsonArray("hotels").map { it.asJsonObject.deepCopy() }
        // The config keys are the model's names but for the api key, which the hotel holds as "apiKey".
        hotels.firstOrNull { it.get("apiKey").asString == config["apiKeyHotel"] }?.let { own ->
            config.filterKeys { it != "apiKeyHotel" }.forEach { (key, value) -> own.addProperty(key, value) }
        }
        // The chat list hands each hotel the caller's live session token, with which the chat room is joined.
        if (req.str("chat") == "true") {
            val userId = req.session.get("userId")?.takeIf { it.isJsonPrimitive }?.asString
            val token = sessions.values.lastOrNull { it.userId == userId && it.expiresAt > System.currentTimeMillis() }?.accessToken
            hotels.forEach { it.addProperty("accessToken", token ?: "") }
        }
        ok(hotels)
    }
}
