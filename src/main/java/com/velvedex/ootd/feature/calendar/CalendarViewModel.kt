/*
 * Turns the repository's wear logs, outfits and items into calendar state: log entries grouped per
 * day, the sorted list of days that have logs, per-outfit wear counts, a seven-day count and
 * closet statistics for the shown month. These shared flows start when the screen collects them
 * and stay live for five seconds after the last collector leaves. Month and day navigation mutate
 * private state flows, and `stats` reads `month`. Write actions run in `viewModelScope`, then send
 * a short message through `toast`.
 */
package com.velvedex.ootd.feature.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.data.OotdRepository
import com.velvedex.ootd.data.Outfit
import com.velvedex.ootd.data.OutfitWithItems
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CalendarViewModel(private val repo: OotdRepository) : ViewModel() {

    /**
     * Fixed when the view model is created, so it can lag behind `LocalDate.now()` used by the
     * write and count methods.
     */
    val today: LocalDate = LocalDate.now()
    private val _month = MutableStateFlow(YearMonth.now())
    val month: StateFlow<YearMonth> = _month.asStateFlow()
    private val _selectedDay = MutableStateFlow<LocalDate?>(null)
    val selectedDay: StateFlow<LocalDate?> = _selectedDay.asStateFlow()
    /** 켜면 입은 날만 이동, 끄면 하루 단위 탐색. */
    private val _filledOnly = MutableStateFlow(true)
    val filledOnly: StateFlow<Boolean> = _filledOnly.asStateFlow()
    fun toggleFilledOnly() { _filledOnly.value = !_filledOnly.value }
    fun rateWearLog(logId: Long, rating: Int?) = viewModelScope.launch { repo.rateWearLog(logId, rating) }

    val outfits: StateFlow<List<OutfitWithItems>> = repo.getOutfitsWithItems()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val itemsById: StateFlow<Map<Long, Item>> = repo.getAllItems()
        .map { list -> list.associateBy { it.id } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    /** 날짜 → 그날의 착용(기록+연결된 옷). 한 날에 여러 건 가능. */
    val dayOutfits: StateFlow<Map<LocalDate, List<DayEntry>>> = combine(
        repo.getWearLogs(), repo.getOutfitsWithItems()
    ) { logs, outfitList ->
        val byId = outfitList.associateBy { it.outfit.id }
        // Logs whose outfit is missing from the outfit list are dropped, so a day with only such
        // logs gets no key and is absent from `filledDates`.
        logs.mapNotNull { log -> byId[log.outfitId]?.let { DayEntry(log, it) } }
            .groupBy { LocalDate.ofEpochDay(it.log.wornDate) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    /** 착용 기록이 있는 날짜 목록(오름차순). 기록 추가/삭제/이동 시 실시간 반영. */
    val filledDates: StateFlow<List<LocalDate>> = dayOutfits
        .map { it.keys.sorted() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** 코디별 누적 착용 횟수(이력 횟수). 로그를 코디로 집계. */
    val wearCountByOutfit: StateFlow<Map<Long, Int>> = repo.getWearLogs()
        .map { logs -> logs.groupingBy { it.outfitId }.eachCount() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    /** 최근 7일 착용 기록 수. */
    val weekWearCount: StateFlow<Int> = repo.getWearLogs()
        .map { logs ->
            val cutoff = LocalDate.now().minusDays(6).toEpochDay()
            // The cutoff includes today plus six earlier days: if today is epoch day 20000, the
            // cutoff is 19994 and logs on 19994 through 20000 are counted.
            logs.count { it.wornDate >= cutoff }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    /** 옷장 요약 통계(이번 달 착용 수·많이 입은 옷·오래 안 입은 옷·90일 내 착용 수 등). */
    val stats: StateFlow<ClosetStats?> = combine(
        itemsById,
        repo.getWearStats(),                               // 전 기간 집계
        repo.getWearLogs(),
        month
    ) { byId, stats, logs, month ->
        val statsById = stats.associateBy { it.itemId }
        // Stored items are excluded from the stale list, the rotating count and the total, but
        // `top` still draws on every item in `byId`.
        val wearable = byId.values.filter { it.status != "STORED" }

        // Only logs in the displayed month are counted, so `prevMonth`/`nextMonth` recompute this
        // value.
        val monWorn = logs.count {
            YearMonth.from(LocalDate.ofEpochDay(it.wornDate)) == month
        }

        // Stats whose item is no longer in `byId` are dropped before `take(5)`, so `top` can still
        // hold five entries when five or more items remain.
        val top = stats.sortedByDescending { it.cnt }
            .mapNotNull { st -> byId[st.itemId]?.let { it to st.cnt } }
            .take(5)

        // Never-worn items map to `Long.MIN_VALUE` and sort first. They pair with a null last-worn
        // date.
        val stale = wearable.sortedBy { statsById[it.id]?.lastWorn ?: Long.MIN_VALUE }
            .take(5)
            .map { it to statsById[it.id]?.lastWorn }

        val cutoff = LocalDate.now().minusDays(90).toEpochDay()
        // Items with no stats fail the cutoff test, so they never count as rotating.
        val rotating = wearable.count { (statsById[it.id]?.lastWorn ?: Long.MIN_VALUE) >= cutoff }

        ClosetStats(
            monWorn,
            top,
            stale,
            rotating,
            wearable.size
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // ---- 이벤트 ----
    private val _toast = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * `tryEmit` stores a message in the single buffer slot without suspending. A message sent
     * while nothing collects is lost.
     */
    val toast = _toast

    /**
     * `YearMonth` handles the year boundary, so January minus one month gives December of the
     * previous year.
     */
    fun prevMonth() { _month.value = _month.value.minusMonths(1) }
    fun nextMonth() { _month.value = _month.value.plusMonths(1) }

    fun enterDay(d: LocalDate) { _selectedDay.value = d }
    fun exitDay() { _selectedDay.value = null }
    /**
     * Passing null does the same as `exitDay`.
     */
    fun selectDay(d: LocalDate?) { _selectedDay.value = d }

    /**
     * Does nothing while no day is selected. With filled dates [3, 7, 12] and day 9 selected, the
     * previous day is 7 and the next is 12. With no earlier filled date, the selection stays put.
     * `filledDates.value` is current only while that flow is collected.
     */
    fun goPrevDay() {
        val cur = _selectedDay.value ?: return
        _selectedDay.value = if (_filledOnly.value)
            filledDates.value.lastOrNull { it < cur } ?: cur      // 입은 날 중 직전
        else
            cur.minusDays(1)                                      // 하루 단위
    }
    fun goNextDay() {
        val cur = _selectedDay.value ?: return
        _selectedDay.value = if (_filledOnly.value)
            filledDates.value.firstOrNull { it > cur } ?: cur     // 입은 날 중 다음
        else
            cur.plusDays(1)                                       // 하루 단위
    }

    /**
     * Logs the wear under the date at call time, not under `today`.
     */
    fun wearToday(outfitId: Long) = viewModelScope.launch {
        repo.logWear(outfitId, LocalDate.now().toEpochDay())
        _toast.tryEmit("오늘 착용으로 기록했어요")
    }

    fun wearOn(outfitId: Long, date: LocalDate) = viewModelScope.launch {
        repo.logWear(outfitId, date.toEpochDay())
        _toast.tryEmit("${date.monthValue}월 ${date.dayOfMonth}일 기록에 담았어요")
    }

    fun removeWearLog(logId: Long) = viewModelScope.launch {
        repo.removeWearLog(logId)
        _toast.tryEmit("기록을 취소했어요")
    }

    /**
     * The selection changes only after the repository call returns, so the calendar follows the
     * moved entry to its new day.
     */
    fun moveWearLog(logId: Long, date: LocalDate) = viewModelScope.launch {
        repo.moveWearLog(logId, date.toEpochDay())
        _selectedDay.value = date
        _toast.tryEmit("${date.monthValue}월 ${date.dayOfMonth}일로 옮겼어요")
    }

    fun deleteOutfit(outfit: Outfit) = viewModelScope.launch { repo.deleteOutfit(outfit) }
}
