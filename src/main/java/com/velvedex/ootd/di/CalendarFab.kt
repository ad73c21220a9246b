package com.velvedex.ootd.di

/**
 * State of the calendar screen's FAB.
 */
enum class CalendarFab { INACTIVE, EDIT, SAVE }
