package com.velvedex.ootd.feature.calendar

/**
 * Ignores the Long it receives and has no effect.
 */
internal object CalendarScreenOpenOutfitNoop : Function1<Long, Unit> {
    override fun invoke(outfitId: Long) = Unit
}
