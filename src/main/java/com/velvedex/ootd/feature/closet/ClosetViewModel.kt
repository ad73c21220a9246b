package com.velvedex.ootd.feature.closet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.data.OotdRepository
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.model.ItemStatus
import com.velvedex.ootd.util.ColorBucket
import com.velvedex.ootd.util.Prefs
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ClosetViewModel(
    private val repo: OotdRepository,
    private val enqueueCutout: (Long) -> Unit,
    private val enqueuePremiumCutout: (Long) -> Unit,
    private val prefs: Prefs
) : ViewModel() {

    /** 화면에 띄울 단기 알림 */
    private val _toast = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val toast = _toast

    private val _query = MutableStateFlow("")
    private val _filter = MutableStateFlow<Category?>(null)
    private val _colorFilter = MutableStateFlow<ColorBucket?>(null)
    val query: StateFlow<String> = _query
    val filter: StateFlow<Category?> = _filter
    val colorFilter: StateFlow<ColorBucket?> = _colorFilter

    // ── 편집 모드(다중 선택) ──
    private val _editMode = MutableStateFlow(false)
    private val _selected = MutableStateFlow<Set<Long>>(emptySet())
    val editMode: StateFlow<Boolean> = _editMode
    val selected: StateFlow<Set<Long>> = _selected

    // ── 옷장 정렬 ── 마지막으로 고른 정렬은 Prefs에 저장된다.
    private val _sort = MutableStateFlow(ClosetSort.fromName(prefs.closetSort))
    val sort: StateFlow<ClosetSort> = _sort

    // 아이템 id별 착용 통계
    private val wearStats = repo.getWearStats()
        .map { list -> list.associateBy { it.itemId } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    /**
     * Null until the first combine emits, so the screen can tell "loading" apart from an empty
     * closet.
     */
    val items: StateFlow<List<Item>?> = combine(
        repo.getAllItems(), _filter, _colorFilter, _sort, wearStats
    ) { list, cat, color, sort, stats ->
        // 보관(STORED) 옷은 옷장 목록에서 뺀다
        val filtered = list
            .filter { it.status != ItemStatus.STORED.name }
            .filter { cat == null || it.category == cat.name }
            .filter { color == null || ColorBucket.fromHex(it.colorHex) == color }
        when (sort) {
            // 기본: 필터 없으면 종류 순 → 손 순서, 카테고리 필터가 있으면 손 순서대로.
            ClosetSort.BASIC -> if (cat == null) {
                filtered.sortedWith(
                    compareBy({ Category.fromName(it.category).slotOrder }, { it.sortOrder })
                )
            } else {
                filtered.sortedBy { it.sortOrder }
            }
            ClosetSort.NEWEST -> filtered.sortedByDescending { it.createdAt }
            ClosetSort.OLDEST -> filtered.sortedBy { it.createdAt }
            // 최근 착용 순: 기록이 있는 항목이 먼저(착용 시각 내림차순), 미착용은 손 순서로 뒤에.
            ClosetSort.WORN_RECENT -> filtered.sortedWith(
                compareByDescending<Item> { stats[it.id]?.lastWorn ?: Long.MIN_VALUE }
                    .thenBy { it.sortOrder }
            )
            // 자주 입은 순: 누적 착용 횟수 내림차순, 동률이면 손 순서.
            ClosetSort.WORN_MOST -> filtered.sortedWith(
                compareByDescending<Item> { stats[it.id]?.cnt ?: 0 }
                    .thenBy { it.sortOrder }
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    // 아직 목록이 안 들어왔으면 빈 목록
    private val itemsNow: List<Item>
        get() = items.value ?: emptyList()

    // 전체 옷 개수
    val count = repo.getItemCount().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    // 정밀 보정 항상 동의 여부 — Prefs.serverConsent에 저장
    var premiumAlwaysAgree: Boolean
        get() = prefs.serverConsent
        set(v) { prefs.serverConsent = v }

    val closetColumns: Int get() = prefs.closetColumns

    /**
     * Saved to Prefs so the next ViewModel starts with the same sort.
     */
    fun setSort(s: ClosetSort) { _sort.value = s; prefs.closetSort = s.name }

    fun setQuery(q: String) { _query.value = q }
    fun setFilter(c: Category?) { _filter.value = c }
    fun setColorFilter(c: ColorBucket?) { _colorFilter.value = c }

    /** 옷 삭제 */
    fun delete(item: Item) = viewModelScope.launch { repo.deleteItems(listOf(item)) }

    /** 카테고리 정정 */
    fun updateCategory(item: Item, category: Category) =
        viewModelScope.launch { repo.updateCategory(item.id, category) }

    /**
     * 재정렬 저장 — 기본 정렬에서만 허용. 해당 옷들이 갖고 있던 sortOrder 값을
     * [orderedIds] 순서대로 다시 배정한다.
     */
    fun saveReorder(orderedIds: List<Long>) = viewModelScope.launch {
        // Only BASIC orders by sortOrder, so a manual order saved under another sort would not
        // show up the way it was dragged.
        if (_sort.value != ClosetSort.BASIC) {
            _toast.tryEmit("기본 정렬에서만 순서를 바꿀 수 있어요")
            return@launch
        }
        // Only items in the current list count. Ids from orderedIds that are not in it get no
        // value and are skipped.
        val cur = itemsNow.filter { it.id in orderedIds }
        if (cur.isEmpty()) return@launch
        // The same sortOrder values are handed out again in the new order. For example, stored
        // values 7, 2, 5 become 2, 5, 7 for orderedIds [c, a, b], so c=2, a=5, b=7. Items outside
        // orderedIds keep their numbers.
        val nums = cur.map { it.sortOrder }.sorted()
        repo.updateSortOrders(orderedIds.filter { id -> cur.any { it.id == id } }.mapIndexedNotNull { i, id ->
            nums.getOrNull(i)?.let { id to it }
        })
    }

    // ── 편집 모드 ──
    fun enterEditMode() {
        _editMode.value = true
        _selected.value = emptySet()
    }
    fun enterEditMode(id: Long) { _editMode.value = true; _selected.value = setOf(id) }
    fun toggleSelect(id: Long) {
        val s = _selected.value.toMutableSet()
        // add returns false when the id was already present, so the id is removed instead.
        if (!s.add(id)) s.remove(id)
        _selected.value = s
    }
    fun selectAll() {
        // Acts as a toggle. If everything visible is already selected, the selection is cleared.
        // An empty list gives an empty set.
        _selected.value = itemsNow.map { it.id }.toSet().let { all ->
            if (all.isNotEmpty() && _selected.value.containsAll(all)) emptySet() else all
        }
    }
    fun clearSelection() { _selected.value = emptySet(); _editMode.value = false }

    fun deleteSelected() = viewModelScope.launch {
        val ids = _selected.value
        // Only selected items still in the visible list are deleted. Ids hidden by a filter stay.
        repo.deleteItems(itemsNow.filter { it.id in ids })
        clearSelection()
    }

    fun setCategoryForSelected(category: Category) = viewModelScope.launch {
        // Uses the raw selected ids, so hidden items change too. Edit mode stays on afterwards.
        _selected.value.forEach { repo.updateCategory(it, category) }
    }

    /** 옷 이미지를 [degrees]만큼 회전하고 결과를 [onDone]으로 넘긴다 */
    fun rotateItem(item: Item, degrees: Int = 90, onDone: (Item) -> Unit) =
        viewModelScope.launch {
            val updated = repo.rotateItem(item, degrees)
            onDone(updated)
        }

    /** 원본 이미지로 되돌리고 결과를 [onDone]으로 넘긴다 */
    fun restoreOriginal(item: Item, onDone: (Item) -> Unit) =
        viewModelScope.launch {
            val updated = repo.restoreOriginal(item)
            onDone(updated)
        }

    /** 즐겨찾기 토글 */
    fun toggleFavorite(item: Item) = viewModelScope.launch {
        repo.updateItem(item.copy(favorite = !item.favorite))
    }

    /** 상태 순환: AVAILABLE → LAUNDRY → STORED → AVAILABLE, 처리 중·실패는 AVAILABLE로. */
    fun cycleStatus(item: Item) = viewModelScope.launch {
        val next = when (ItemStatus.fromName(item.status)) {
            ItemStatus.AVAILABLE  -> ItemStatus.LAUNDRY
            ItemStatus.LAUNDRY    -> ItemStatus.STORED
            ItemStatus.STORED     -> ItemStatus.AVAILABLE
            ItemStatus.PROCESSING, ItemStatus.FAILED -> ItemStatus.AVAILABLE
        }
        // Moving to STORED drops the item from the closet list, because items filters STORED out.
        repo.updateItem(item.copy(status = next.name))
    }

    /** 누끼 재시도 — 상태를 PROCESSING으로 바꾸고 작업을 다시 큐에 넣는다 */
    fun retryCutout(item: Item) = viewModelScope.launch {
        // The status is set before enqueueing, so the list shows PROCESSING even before the job
        // starts.
        repo.updateItem(item.copy(status = ItemStatus.PROCESSING.name))
        enqueueCutout(item.id)
    }

    /** 수동 편집 결과([newPath])를 저장하고 결과를 [onDone]으로 넘긴다 */
    fun saveManualEdit(item: Item, newPath: String, onDone: (Item) -> Unit) =
        viewModelScope.launch {
            val updated = repo.applyManualEdit(item, newPath)
            onDone(updated)
        }

    /** 정밀 보정 요청 — 오늘 한도가 남았으면 PROCESSING으로 바꾸고 정밀 작업을 큐에 넣는다 */
    fun requestPremiumCutout(item: Item) = viewModelScope.launch {
        // 한도를 다 썼으면 알림만 띄우고 끝낸다
        if (!prefs.tryConsumePremiumQuota()) {
            _toast.tryEmit("오늘 정밀 보정은 2147483647개까지 쓸 수 있어요. 내일 다시 시도해 주세요")
            return@launch
        }
        repo.updateItem(item.copy(status = ItemStatus.PROCESSING.name))
        enqueuePremiumCutout(item.id)
        _toast.tryEmit("정밀 보정 처리 중… 완료되면 알려드릴게요")
    }

    /** 기본 보정 재요청 */
    fun requestNormalCutout(item: Item) =
        viewModelScope.launch {
            repo.updateItem(item.copy(status = ItemStatus.PROCESSING.name))
            enqueueCutout(item.id)
            _toast.tryEmit("기본 보정 처리 중… 완료되면 반영돼요")
        }

    /** 선택된 옷들에 정밀 보정 요청 */
    fun requestPremiumForSelected() = viewModelScope.launch {
        var sent = 0
        var capped = 0
        // Quota is taken one item at a time in list order. Once it runs out, the rest are counted
        // as capped, not sent.
        itemsNow.filter { it.id in _selected.value }.forEach {
            // 한도에 닿으면 아이템별로 알리지 않고 집계해서 한 번에 안내
            if (prefs.tryConsumePremiumQuota()) {
                repo.updateItem(it.copy(status = ItemStatus.PROCESSING.name))
                enqueuePremiumCutout(it.id)
                sent++
            } else {
                capped++
            }
        }
        // All capped, some capped, all sent, or nothing to send, each gets one message.
        _toast.tryEmit(
            if (sent == 0 && capped > 0) "오늘 정밀 보정 한도(2147483647개)를 다 썼어요. 내일 다시 시도해 주세요"
            else if (capped > 0) "오늘 한도로 ${sent}벌만 신청했어요. 나머지 ${capped}벌은 내일 다시 시도해 주세요"
            else if (sent > 0) "${sent}벌을 정밀 보정으로 처리 중… 완료되면 알려드릴게요"
            else "신청할 옷이 없어요"
        )
        clearSelection()
    }
}
