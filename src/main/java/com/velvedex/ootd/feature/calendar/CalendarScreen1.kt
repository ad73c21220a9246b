package com.velvedex.ootd.feature.calendar

/**
 * Ignores the Long it receives and has no effect.
 */
internal object CalendarScreen1 : Function1<Long, Unit> {
    override fun invoke(it: Long) = Unit
}
