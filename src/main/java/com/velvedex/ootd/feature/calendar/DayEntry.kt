package com.velvedex.ootd.feature.calendar

import com.velvedex.ootd.data.OutfitWithItems
import com.velvedex.ootd.data.WearLog

/** A logged outfit resolved for one day: the wear-log row plus its outfit. */
data class DayEntry(val log: WearLog, val outfit: OutfitWithItems)
