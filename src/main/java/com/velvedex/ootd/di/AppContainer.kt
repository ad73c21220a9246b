package com.velvedex.ootd.di

import android.content.Context
import com.velvedex.ootd.data.OotdDatabase
import com.velvedex.ootd.data.OotdRepository
import com.velvedex.ootd.util.CutoutQueue
import com.velvedex.ootd.util.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Manual dependency container: repository, the app-scoped coroutine scope, the cutout
 * queue and the small bits of cross-screen UI state.
 */
class AppContainer(context: Context) {

    private val db: OotdDatabase = OotdDatabase.get(context)
    val repository: OotdRepository = OotdRepository(db.itemDao(), db.outfitDao(), db.wearLogDao())

    /**
     * SupervisorJob keeps one failed child from cancelling the scope and every other job running
     * in it.
     */
    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Must stay above closetColumns, whose initializer reads prefs; properties initialize in
     * declaration order.
     */
    val prefs: Prefs = Prefs(context.applicationContext)

    /** Outfit id handed over from the Collage screen, or null when nothing is pending. */
    val pendingCollageOutfitId = MutableStateFlow<Long?>(null)

    /** IDs of newly added closet items waiting to be picked up, or null when nothing is pending. */
    val pendingAddItemIds = MutableStateFlow<List<Long>?>(null)

    /** Emits when saving the outfit (coordi) is requested. */
    val coordiSaveSignal = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Current state of the calendar FAB. */
    val calendarFab = MutableStateFlow(CalendarFab.INACTIVE)

    /**
     * A one-slot buffer lets tryEmit succeed while a collector is still handling the previous
     * signal.
     */
    val calendarFabSignal = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Closet grid column count, seeded from prefs. */
    val closetColumns = MutableStateFlow(prefs.closetColumns)

    /** Background cutout queue shared by all callers. */
    val cutoutQueue: CutoutQueue = CutoutQueue(context.applicationContext, repository, appScope)

    fun enqueueCutout(id: Long) {
        cutoutQueue.enqueue(id)
    }

    fun enqueuePremiumCutout(id: Long) {
        cutoutQueue.enqueuePremium(id)
    }
}
