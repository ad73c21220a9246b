/*
 * Enumerates four tabs, each pairing a display label with a drawable icon resource; declaration
 * order sets each tab's ordinal.
 */
package com.velvedex.ootd.ui

import androidx.annotation.DrawableRes

import com.velvedex.ootd.R

enum class Tab(val label: String, @param:DrawableRes val iconRes: Int) {
    CLOSET  ("옷장", R.drawable.ic_l_wardrobe),
    OUTFIT  ("코디", R.drawable.ic_l_shirt),
    CALENDAR("기록", R.drawable.ic_l_calendar),
    SETTINGS("설정", R.drawable.ic_l_settings),
}
