// Starts the stand-in servers (hotel backend, chat servers) on this machine and points HostSettings at them.
package standin

import com.garlevio.rawkoststay.data.HostSettings
import java.net.URI

object StandIns {
    private var started = false

    /** Starts everything once; free ports unless [fixedPorts], which takes the ports of HostSettings' defaults. */
    @Synchronized
    fun start(fixedPorts: Boolean = false) {
        if (started) return
        Backend.start(if (fixedPorts) URI(HostSettings.apiBaseUrl).port else 0)
        HostSettings.apiBaseUrl = Backend.baseUrl
        HostSettings.chatApiBaseUrl = Backend.baseUrl
        HostSettings.uploadUrl = Backend.baseUrl + "upload-file"
        HostSettings.paymentInstructionUrl = Backend.baseUrl + "booking/mobile/paymentinstruction"
        ChatServers.start(fixedPorts)
        started = true
    }

    /** Reseeds the backend and empties the chat rooms. */
    fun reset() {
        Backend.reset()
        ChatServers.reset()
    }

    @Synchronized
    fun stop() {
        ChatServers.stop()
        Backend.stop()
        started = false
    }
}
