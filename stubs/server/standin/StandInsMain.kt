// Runs the stand-in servers on the ports of HostSettings' defaults until killed, for manual tries of the app.
package standin

fun main() {
    StandIns.start(fixedPorts = true)
    println("[stand-in] backend at ${Backend.baseUrl}; mobile config: ${Backend.mobileConfig()}")
    Thread.currentThread().join()
}
