/*
 * Returns the index at which a regex match begins.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

object MatchStartIndex : Function1<MatchResult, Int> {
    override fun invoke(match: MatchResult): Int {
        return match.range.first
    }
}
