// Stand-in for the SIP stack and the hotel's IP-phone exchange, which can't run here: no network, no audio. It answers a call to an extension it knows after a short ring, refuses any other, and records each call and its hang-up.
package standin

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object SipExchange {
    enum class State { CALLING, ANSWERED, ENDED }

    /** One call placed on the exchange; [listener] hears its states on the exchange's thread. */
    class Call(val from: String, val to: String, internal val listener: (State) -> Unit) {
        @Volatile var state = State.CALLING
        /** True once the caller hung up. */
        @Volatile var hungUp = false
    }

    /** The extensions that answer: the front desk's 10000. */
    private val extensions = setOf("10000")

    /** How long a known extension rings before it answers. */
    private const val RING_MS = 300L

    /** Every call placed, oldest first. */
    val calls = CopyOnWriteArrayList<Call>()

    private val registered = mutableSetOf<String>()
    private val line = Executors.newSingleThreadScheduledExecutor { Thread(it, "sip-exchange").apply { isDaemon = true } }

    @Synchronized fun register(account: String) { registered += account }

    @Synchronized fun unregister(account: String) { registered -= account }

    /** Places a call from a registered account to `sip:<extension>@<exchange>`. */
    @Synchronized fun makeCall(from: String, to: String, listener: (State) -> Unit): Call {
        val call = Call(from, to, listener).also { calls += it }
        val answers = from in registered && to.removePrefix("sip:").substringBefore('@') in extensions
        line.schedule({ set(call, if (answers) State.ANSWERED else State.ENDED) }, if (answers) RING_MS else 0, TimeUnit.MILLISECONDS)
        return call
    }

    /** The caller's hang-up; a call already ended stays as it was. */
    fun hangup(call: Call) = line.execute { if (call.state != State.ENDED) { call.hungUp = true; set(call, State.ENDED) } }

    private fun set(call: Call, state: State) {
        if (call.state == State.ENDED) return
        call.state = state
        call.listener(state)
    }
}
