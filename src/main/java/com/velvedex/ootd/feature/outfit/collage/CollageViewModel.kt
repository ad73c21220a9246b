package com.velvedex.ootd.feature.outfit.collage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.data.OotdRepository
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.model.CollageElement
import com.velvedex.ootd.model.CollageLayout
import com.velvedex.ootd.model.CollageTabState
import com.velvedex.ootd.model.CollageTabsState
import com.velvedex.ootd.model.ElementType
import com.velvedex.ootd.ui.components.defaultCollageSlot
import com.velvedex.ootd.util.Prefs
import java.time.LocalDate
import java.util.UUID
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * 캔버스 + 탭 상태. 다중 캔버스 탭과 마지막 작업 복원 등 캔버스 전반을 담당한다.
 *
 * recordEditOutfitId != null → 기록 완성 모드: 단일 캔버스로 격리, 자동저장
 *   비활성, 저장 시 wearLog 참조 수에 따라 덮어쓰기/포크.
 */
class CollageViewModel(
    private val repo: OotdRepository,
    private val prefs: Prefs,
    private val recordEditOutfitId: Long? = null,
    private val recordEditLogId: Long? = null,
) : ViewModel() {
    private val isolated = recordEditOutfitId != null
    private var lastPushAt = 0L
    private var lastPushKey: String? = null
    // 보관함 아이템을 카테고리별로 묶어 StateFlow로 캐싱한다.
    val itemsByCat: StateFlow<Map<Category, List<Item>>> = repo.getAvailableItems()
        .map { list -> Category.ordered.associateWith { cat -> list.filter { it.category == cat.name } } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    private val _elements = MutableStateFlow<List<CollageElement>>(emptyList())
    val elements: StateFlow<List<CollageElement>> = _elements
    // 되돌리기용 스냅샷(최대 40개).
    private val undoStack = ArrayDeque<List<CollageElement>>()
    private val _selectedId = MutableStateFlow<String?>(null)
    val selectedId: StateFlow<String?> = _selectedId
    private var canvasAspect = 1f

    // ── 다중 캔버스 상태 ─────────────────────────────────────────────────────
    /** 에디터를 시작할 때 열려 있는 캔버스 수. 저장된 탭이 이보다 적으면 빈 캔버스로 채운다. */
    private val DEFAULT_TAB_COUNT = 10

    /**
     * Fields are mutable. The current tab's values are stale until syncCurrent copies the live
     * canvas in.
     */
    private class TabData(val localId: String, var outfitId: Long?, var elements: List<CollageElement>)

    /** 탭바 한 칸 — 저장됐는지 여부만. */
    data class TabBarItem(val saved: Boolean)

    private val tabs = ArrayList<TabData>()
    private val _tabBar = MutableStateFlow<List<TabBarItem>>(emptyList())
    val tabBar: StateFlow<List<TabBarItem>> = _tabBar
    private val _currentTab = MutableStateFlow(0)
    val currentTab: StateFlow<Int> = _currentTab

    /** DB에서 콜라주를 불러오는 중이면 true — 그동안 기본 셋 채우기와 자동저장을 막는다. */
    private var restoring = false

    // 마지막으로 저장/로드한 outfitId. null = 미저장.
    private var editingOutfitId: Long? = null
    private var current = 0

    // 캔버스가 채워진 뒤에만 자동저장한다 — 그 전엔 빈 상태를 영속화하지 않도록.
    private var initialized = false

    init {
        if (isolated) {
            // 기록 완성 모드 — 해당 outfit 하나만 연다. prefs와 탭은 건드리지 않는다.
            restoring = true
            editingOutfitId = recordEditOutfitId
            viewModelScope.launch {
                // isolated guarantees recordEditOutfitId is non-null here.
                val outfit = repo.getOutfit(recordEditOutfitId!!)
                val layout = outfit?.let { repo.loadLayout(it) }
                // Without a layout the canvas stays uninitialized, so ensureInitialized can seed
                // the default set.
                if (layout != null) {
                    _elements.value = layout.elements
                    initialized = true
                }
                // Cleared on failure too, otherwise ensureInitialized would stay blocked.
                restoring = false
                // The closet may have loaded while this ran, when ensureInitialized still returned.
                ensureInitialized(itemsByCat.value)
            }
        } else {
            val tabsState = CollageTabsState.decode(prefs.collageTabsJson)
            if (tabsState != null && tabsState.tabs.isNotEmpty()) {
                tabsState.tabs.forEach {
                    // Unsaved tabs are stored with outfitId -1, so non-positive ids are read back
                    // as null.
                    tabs.add(TabData(it.localId, it.outfitId.takeIf { id -> id > 0L }, it.elements))
                }
                // A stored index past the end, for example from a shorter saved list, is clamped.
                current = tabsState.current.coerceIn(0, tabs.lastIndex)
                initialized = true
            } else {
                // 다중 탭 이전 단일 저장 형식과의 호환 — 예전 draft/currentCollageId를 첫 탭으로 올린다.
                val draft = CollageLayout.decode(prefs.collageDraftJson)
                val onCanvasId = prefs.currentCollageId.takeIf { it > 0L }
                when {
                    draft != null -> {
                        tabs.add(TabData(UUID.randomUUID().toString(), onCanvasId, draft.elements))
                        initialized = true
                    }
                    // Only an id without a draft: the tab starts empty and is filled from the DB
                    // asynchronously below.
                    onCanvasId != null -> {
                        restoring = true
                        tabs.add(TabData(UUID.randomUUID().toString(), onCanvasId, emptyList()))
                    }
                }
                current = 0
            }
            // 탭이 비거나 모자라면 캔버스를 DEFAULT_TAB_COUNT개 채운다.
            while (tabs.size < DEFAULT_TAB_COUNT) {
                tabs.add(TabData(UUID.randomUUID().toString(), null, emptyList()))
            }
            current = current.coerceIn(0, tabs.lastIndex)
            val cur = tabs[current]
            _elements.value = cur.elements
            editingOutfitId = cur.outfitId
            _selectedId.value = null
            refreshTabBar()
            if (restoring) {
                // restoring is set only by the legacy branch with a saved id, so this re-reads
                // that same id.
                val restoreId = prefs.currentCollageId
                viewModelScope.launch {
                    val outfit = repo.getOutfit(restoreId)
                    val layout = outfit?.let { repo.loadLayout(it) }
                    if (outfit != null && layout != null) {
                        // The result always goes to tabs[0], where the legacy branch placed the
                        // restored tab. _elements is touched only if that tab is still showing,
                        // because the user may switch tabs before the load finishes.
                        tabs[0].elements = layout.elements
                        if (current == 0) _elements.value = layout.elements
                        initialized = true
                    } else {
                        // The referenced outfit is gone, so the tab and prefs drop the reference
                        // and the tab counts as unsaved.
                        tabs[0].outfitId = null
                        if (current == 0) editingOutfitId = null
                        prefs.currentCollageId = -1L
                    }
                    restoring = false
                    refreshTabBar()
                    // The collector skips changes while restoring, so the restored state is
                    // written here explicitly.
                    persistTabs()
                }
            }
            // 최초값을 제외한 캔버스 변경마다 탭 상태를 영속화한다.
            viewModelScope.launch {
                // drop(1) skips the value a StateFlow replays on collect. Changes made while
                // restoring or before the canvas is filled are not persisted.
                _elements.drop(1).collect { if (initialized && !restoring) persistTabs() }
            }
        }
    }

    private fun pushUndo(key: String? = null) {
        val now = System.currentTimeMillis()
        // 같은 키가 직전 이벤트로부터 1s 안에 다시 들어오면 새 스냅샷을 쌓지 않는다 —
        // 연속된 같은 동작은 스냅샷 하나로 묶인다.
        if (key != null && key == lastPushKey && now - lastPushAt < 1000) {
            lastPushAt = now
            return
        }
        lastPushKey = key
        lastPushAt = now
        undoStack.addLast(_elements.value)
        // Keeps the newest 40 snapshots and discards the oldest.
        while (undoStack.size > 40) undoStack.removeFirst()
    }

    /** 마지막 캔버스 변경을 되돌린다. 되돌릴 게 없으면 false. */
    fun undo(): Boolean {
        val prev = undoStack.removeLastOrNull() ?: return false
        // Clearing the key makes the next keyed action push a fresh snapshot instead of merging
        // into the state just undone.
        lastPushKey = null
        _elements.value = prev
        _selectedId.value = null
        return true
    }

    /** 현재 작업 셋을 현재 탭 슬롯에 되써넣는다. 탭 전환·닫기 직전과 영속화 직전에 호출. */
    private fun syncCurrent() {
        if (current in tabs.indices) {
            tabs[current].elements = _elements.value
            tabs[current].outfitId = editingOutfitId
        }
    }

    private fun refreshTabBar() {
        _tabBar.value = tabs.map { TabBarItem(saved = (it.outfitId ?: -1L) > 0L) }
        // maxOf(0, …) guards an empty list, whose lastIndex is -1 and would make coerceIn throw.
        _currentTab.value = current.coerceIn(0, maxOf(0, tabs.lastIndex))
    }

    /**
     * 탭 전체를 prefs(collageTabsJson)에 영속화한다. 기록 완성 모드에서는 하지 않는다.
     */
    private fun persistTabs() {
        // Isolated mode never writes collageTabsJson.
        if (isolated) return
        // Writes the live canvas into its tab first, so the encoded state includes unsynced edits.
        syncCurrent()
        prefs.collageTabsJson = CollageTabsState(
            tabs.map { CollageTabState(it.localId, it.outfitId ?: -1L, it.elements) },
            current,
        ).encode()
    }

    /** 엘리먼트를 둘 수 있는 카테고리만 — 의상이 들어 있는 것. */
    fun addableCategories(): List<Category> =
        Category.ordered.filter { (itemsByCat.value[it] ?: emptyList()).isNotEmpty() }

    // ── 다중 캔버스 탭 동작 ─────────────────────────────────────────────────

    /** 기본 셋으로 새 캔버스를 만들고 그 탭으로 전환한다. */
    fun addTab(byCat: Map<Category, List<Item>>) {
        if (isolated) return
        syncCurrent()
        // Undo steps belong to the tab they were taken in.
        undoStack.clear(); lastPushKey = null
        tabs.add(TabData(UUID.randomUUID().toString(), null, buildDefault(byCat)))
        current = tabs.lastIndex
        editingOutfitId = null
        _selectedId.value = null
        _elements.value = tabs[current].elements
        initialized = true
        refreshTabBar()
        persistTabs()
    }

    /** index 탭으로 전환한다. */
    fun selectTab(index: Int) {
        // Reselecting the current tab or passing an out-of-range index does nothing and skips
        // persistence.
        if (isolated || index == current || index !in tabs.indices) return
        syncCurrent()
        undoStack.clear(); lastPushKey = null
        current = index
        val cur = tabs[current]
        editingOutfitId = cur.outfitId
        _selectedId.value = null
        _elements.value = cur.elements
        refreshTabBar()
        persistTabs()
    }

    /**
     * index 탭을 닫는다. 마지막 탭은 닫을 수 없다(탭바는 항상 ≥1).
     * 저장된 콜라주는 지우지 않는다.
     * 현재 탭을 닫으면 인접 탭으로 떨어진다.
     */
    fun closeTab(index: Int) {
        // At least one tab always remains.
        if (isolated || tabs.size <= 1 || index !in tabs.indices) return
        syncCurrent()
        if (index == current) { undoStack.clear(); lastPushKey = null }
        tabs.removeAt(index)
        // Example: with 5 tabs, closing index 4 while on 4 lands on 3, the new last index. Closing
        // 2 while on 2 keeps index 2, now the following tab.
        current = when {
            current > index -> current - 1
            current == index -> current.coerceAtMost(tabs.lastIndex)
            else -> current
        }
        val cur = tabs[current]
        editingOutfitId = cur.outfitId
        _selectedId.value = null
        _elements.value = cur.elements
        refreshTabBar()
        persistTabs()
    }

    // ─────────────────────────────────────────────────────────────────────────

    fun newCollage(byCat: Map<Category, List<Item>>) = addTab(byCat)

    fun loadFrom(layout: CollageLayout, outfitId: Long?) {
        _elements.value = layout.elements
        _selectedId.value = null
        editingOutfitId = outfitId
        // An unsaved canvas is stored as -1.
        prefs.currentCollageId = outfitId ?: -1L
        initialized = true
    }

    /** 저장된 콜라주를 현재 탭에 열거나, 이미 열린 탭이면 그 탭으로 전환한다. */
    fun openCollage(outfitId: Long, byCat: Map<Category, List<Item>>) {
        if (isolated) return
        // Saved outfits are matched by id, so one outfit opens in at most one tab through this
        // path.
        val existing = tabs.indexOfFirst { it.outfitId == outfitId }
        if (existing >= 0) {
            selectTab(existing)
            return
        }
        syncCurrent()
        // Blocks autosave and ensureInitialized until the load ends. If the outfit is missing, the
        // current tab is left unchanged.
        restoring = true
        viewModelScope.launch {
            val outfit = repo.getOutfit(outfitId)
            if (outfit == null) {
                restoring = false
                return@launch
            }
            // An outfit without a stored layout opens with the default set.
            val els = repo.loadLayout(outfit)?.elements ?: buildDefault(byCat)
            tabs[current] = TabData(tabs[current].localId, outfitId, els)
            editingOutfitId = outfitId
            _selectedId.value = null
            _elements.value = els
            initialized = true
            restoring = false
            refreshTabBar()
            persistTabs()
        }
    }

    /** 상의/하의/신발 카테고리별 첫 의상으로 기본 셋을 만든다. */
    private fun buildDefault(byCat: Map<Category, List<Item>>): List<CollageElement> =
        listOf(Category.TOP to 0.32f, Category.BOTTOM to 0.58f, Category.SHOES to 0.82f)
            .mapNotNull { (c, ny) ->
                val item = byCat[c]?.firstOrNull() ?: return@mapNotNull null
                // The id is the category name. The set holds at most one element per category, so
                // ids stay distinct.
                CollageElement(id = c.name, type = ElementType.ITEM, category = c.name, itemId = item.id,
                    cx = 0.5f, cy = ny, scale = 1.0f, rotation = 0f, zIndex = defaultCollageSlot(c).zIndex)
            }

    /** 아이템이 있으면 비어 있는 미저장 탭을 기본 셋으로 채워 영속화한다.
     *  DB 복원 중엔 실행하지 않는다. */
    fun ensureInitialized(byCat: Map<Category, List<Item>>) {
        if (restoring) return
        // With no items at all, nothing is seeded and initialized stays unchanged.
        if (byCat.values.all { it.isEmpty() }) return
        if (isolated) {
            // 기록 완성 모드 — 화면 상태(_elements)만 시드.
            if (!initialized) {
                initialized = true
                _elements.value = buildDefault(byCat)
            }
            return
        }
        initialized = true
        var changed = false
        tabs.forEachIndexed { i, tab ->
            val live = if (i == current) _elements.value else tab.elements
            // Only empty unsaved tabs are seeded. An empty tab with an outfitId is left as is.
            if (live.isEmpty() && tab.outfitId == null) {
                tab.elements = buildDefault(byCat)
                if (i == current) _elements.value = tab.elements
                changed = true
            }
        }
        if (changed) persistTabs()
    }

    fun moveElement(id: String, cx: Float, cy: Float) {
        pushUndo("move:$id")
        _elements.value = _elements.value.map {
            if (it.id == id) it.copy(cx = cx.coerceIn(0f, 1f), cy = cy.coerceIn(0f, 1f)) else it
        }
    }

    /** 그 카테고리에 들어 있는 첫 옷을 그 자리에 놓고 선택한다. */
    fun addElement(category: Category, cx: Float, cy: Float) {
        val item = itemsByCat.value[category]?.firstOrNull() ?: return
        pushUndo()
        // New elements go one above the top layer, so the first element on an empty canvas gets
        // zIndex 1.
        val z = (_elements.value.maxOfOrNull { e -> e.zIndex } ?: 0) + 1
        val id = java.util.UUID.randomUUID().toString()
        _elements.value = _elements.value + CollageElement(
            id = id, type = ElementType.ITEM, category = category.name, itemId = item.id,
            cx = cx.coerceIn(0f, 1f), cy = cy.coerceIn(0f, 1f), scale = 1.0f, rotation = 0f, zIndex = z,
        )
        _selectedId.value = id
    }

    /** 텍스트를 추가하고 선택한 뒤 그 id를 돌려준다. */
    fun addText(cx: Float, cy: Float): String {
        pushUndo()
        val z = (_elements.value.maxOfOrNull { it.zIndex } ?: 0) + 1
        val id = "txt-" + java.util.UUID.randomUUID()
        _elements.value = _elements.value + CollageElement(
            id = id, type = ElementType.TEXT, text = "텍스트",
            fontKey = CollageFont.SANS.key, textSizeSp = 28f,
            textColor = collageTextColors.first(),
            cx = cx.coerceIn(0f, 1f), cy = cy.coerceIn(0f, 1f), scale = 0.5f, rotation = 0f, zIndex = z,
        )
        _selectedId.value = id
        return id
    }

    fun updateText(id: String, text: String, fontKey: String, sizeSp: Float, color: Long) {
        pushUndo("text:$id")
        // Blank input falls back to the placeholder, so a text element never renders empty.
        val safe = text.ifBlank { "텍스트" }
        _elements.value = _elements.value.map {
            // Font size is kept within 10–96.
            if (it.id == id) it.copy(text = safe, fontKey = fontKey, textSizeSp = sizeSp.coerceIn(10f, 96f), textColor = color)
            else it
        }
    }

    fun elementById(id: String?): CollageElement? = _elements.value.firstOrNull { it.id == id }

    /** `stk-` prefix로 텍스트/이모지와 구분한다. sendToBack이면 맨 아래에 둔다. */
    fun addSticker(sticker: CollageSticker, cx: Float, cy: Float) {
        pushUndo()
        val id = "stk-" + java.util.UUID.randomUUID()
        val zs = _elements.value.map { it.zIndex }
        // sendToBack puts the sticker one below the lowest layer. On an empty canvas that is -1,
        // and otherwise 1.
        val z = if (sticker.sendToBack) (zs.minOrNull() ?: 0) - 1 else (zs.maxOrNull() ?: 0) + 1
        _elements.value = _elements.value + CollageElement(
            id = id, type = ElementType.STICKER, stickerKey = sticker.key,
            textColor = if (sticker.tintable) sticker.defaultColor else null,
            cx = cx.coerceIn(0f, 1f), cy = cy.coerceIn(0f, 1f), scale = 0.5f, rotation = 0f, zIndex = z,
        )
        _selectedId.value = id
    }

    fun addStickerKey(key: String, cx: Float, cy: Float) {
        pushUndo()
        val id = "stk-" + java.util.UUID.randomUUID()
        val z = (_elements.value.maxOfOrNull { it.zIndex } ?: 0) + 1
        _elements.value = _elements.value + CollageElement(
            id = id, type = ElementType.STICKER, stickerKey = key,
            cx = cx.coerceIn(0f, 1f), cy = cy.coerceIn(0f, 1f), scale = 0.5f, rotation = 0f, zIndex = z,
        )
        _selectedId.value = id
    }

    /** 이모지는 글자(text) element로 추가 — 기존 텍스트 렌더링 경로를 그대로 쓴다. */
    fun addEmoji(emoji: String, cx: Float, cy: Float) {
        pushUndo()
        val z = (_elements.value.maxOfOrNull { it.zIndex } ?: 0) + 1
        val id = "emo-" + java.util.UUID.randomUUID()
        _elements.value = _elements.value + CollageElement(
            id = id, type = ElementType.TEXT, text = emoji,
            fontKey = CollageFont.SANS.key, textSizeSp = 56f, textColor = 0xFF222222L,
            cx = cx.coerceIn(0f, 1f), cy = cy.coerceIn(0f, 1f), scale = 0.5f, rotation = 0f, zIndex = z,
        )
        _selectedId.value = id
    }

    /**
     * Non-positive aspects are ignored, keeping the last valid value (initially 1).
     */
    fun setCanvasAspect(aspect: Float) { if (aspect > 0f) canvasAspect = aspect }

    fun select(id: String) { _selectedId.value = id }
    fun clearSelection() { _selectedId.value = null }

    fun setScaleRotation(id: String, scale: Float, rotation: Float) {
        pushUndo("sr:$id")
        _elements.value = _elements.value.map {
            // Scale is kept within 0.3–3.0. Rotation is stored unclamped.
            if (it.id == id) it.copy(scale = scale.coerceIn(0.3f, 3.0f), rotation = rotation) else it
        }
    }

    /** 선택 엘리먼트를 한 단계 위로(zIndex 교환). */
    fun moveLayerUp(id: String) {
        val sorted = _elements.value.sortedBy { it.zIndex }
        val idx = sorted.indexOfFirst { it.id == id }
        if (idx < 0 || idx == sorted.lastIndex) return
        pushUndo()
        val me = sorted[idx]; val above = sorted[idx + 1]
        _elements.value = _elements.value.map {
            when (it.id) { me.id -> it.copy(zIndex = above.zIndex); above.id -> it.copy(zIndex = me.zIndex); else -> it }
        }
    }

    /** 선택 엘리먼트를 한 단계 아래로(zIndex 교환). */
    fun moveLayerDown(id: String) {
        val sorted = _elements.value.sortedBy { it.zIndex }
        val idx = sorted.indexOfFirst { it.id == id }
        if (idx <= 0) return
        pushUndo()
        val me = sorted[idx]; val below = sorted[idx - 1]
        _elements.value = _elements.value.map {
            when (it.id) { me.id -> it.copy(zIndex = below.zIndex); below.id -> it.copy(zIndex = me.zIndex); else -> it }
        }
    }

    fun removeElement(id: String) {
        pushUndo()
        _elements.value = _elements.value.filter { it.id != id }
        if (_selectedId.value == id) _selectedId.value = null
    }

    fun clearCanvas() {
        pushUndo()
        _elements.value = emptyList()
        _selectedId.value = null
    }

    fun addItem(item: Item, cx: Float, cy: Float) {
        pushUndo()
        val z = (_elements.value.maxOfOrNull { it.zIndex } ?: 0) + 1
        val id = java.util.UUID.randomUUID().toString()
        _elements.value = _elements.value + CollageElement(
            id = id, type = ElementType.ITEM, category = item.category, itemId = item.id,
            cx = cx.coerceIn(0f, 1f), cy = cy.coerceIn(0f, 1f), scale = 1.0f, rotation = 0f, zIndex = z,
        )
        _selectedId.value = id
    }

    /** 무작위 콤비네이션으로 캔버스 채우기. 카테고리가 비어 있으면 그 슬롯은 건너뛴다. */
    fun shuffle(byCat: Map<Category, List<Item>>) {
        val out = ArrayList<CollageElement>()
        val rng = Random.Default
        fun put(cat: Category, cx: Float, cy: Float) {
            val pick = byCat[cat]?.takeIf { it.isNotEmpty() }?.random(rng) ?: return
            out += CollageElement(
                id = java.util.UUID.randomUUID().toString(), type = ElementType.ITEM, category = cat.name, itemId = pick.id,
                cx = cx, cy = cy, scale = 1.0f, rotation = 0f, zIndex = defaultCollageSlot(cat).zIndex,
            )
        }
        // 25% 확률로 원피스, 나머지 상·하
        if ((byCat[Category.DRESS] ?: emptyList()).isNotEmpty() && rng.nextFloat() < 0.25f) {
            put(Category.DRESS, 0.5f, 0.45f)
        } else {
            put(Category.TOP, 0.5f, 0.32f)
            put(Category.BOTTOM, 0.5f, 0.58f)
        }
        put(Category.SHOES, 0.5f, 0.82f)
        // 확률적으로 보너스 카테고리
        if (rng.nextFloat() < 0.4f) put(Category.HAT, 0.5f, 0.09f)
        if (rng.nextFloat() < 0.35f) put(Category.OUTER, 0.22f, 0.40f)
        if (rng.nextFloat() < 0.3f) put(Category.BAG, 0.80f, 0.62f)
        // If every category was empty, the canvas and undo stack stay unchanged.
        if (out.isEmpty()) return
        pushUndo()
        _elements.value = out
        _selectedId.value = null
    }

    /** id로 아이템을 불러와 캔버스 하단에 가로로 나란히 추가한다. */
    fun addItemsByIds(ids: List<Long>) {
        viewModelScope.launch {
            ids.forEachIndexed { idx, id ->
                val item = repo.getItem(id) ?: return@forEachIndexed
                // x cycles 0.3, 0.4 … 0.7 every five ids. Each addItem pushes its own undo
                // snapshot, and missing ids are skipped.
                addItem(item, (0.3f + (idx % 5) * 0.1f).coerceIn(0.12f, 0.88f), 0.74f)
            }
        }
    }

    /** 같은 카테고리 안에서 dir만큼 다음/이전 옷으로 바꾼다(순환). */
    fun changeItem(id: String, dir: Int) {
        val el = _elements.value.firstOrNull { it.id == id } ?: return
        val cat = el.category ?: return
        val ordered = itemsByCat.value[Category.fromName(cat)] ?: emptyList()
        // With one item or none there is nothing to cycle to, so no undo snapshot is pushed.
        if (ordered.size <= 1) return
        pushUndo("swap:$id")
        // If the current item is not in the list, stepping starts from index 0.
        val curIdx = ordered.indexOfFirst { it.id == el.itemId }.takeIf { it >= 0 } ?: 0
        // The double modulo keeps a negative dir in range. With size 4, curIdx 0 and dir -1, ((-1
        // % 4) + 4) % 4 = 3, which wraps to the last item.
        val next = ((curIdx + dir) % ordered.size + ordered.size) % ordered.size
        _elements.value = _elements.value.map { if (it.id == id) it.copy(itemId = ordered[next].id) else it }
    }

    /**
     * 캔버스를 콜라주로 저장한다.
     *
     * 기록 완성 모드면 원본 outfit을 갱신하되, 다른 기록도 이 outfit을 참조 중이면 포크해
     * 이 기록만 새 outfit으로 옮긴다.
     * 그 외에는 이 outfit에 오늘이 아닌 착용 기록이 있으면 포크하고, 아니면 덮어쓰거나
     * (덮어쓸 수 없으면) 새로 저장한다. 어느 쪽이든 오늘자 wearLog 1건을 보장한다.
     */
    fun save(name: String, onResult: (Boolean) -> Unit) {
        // ITEM elements without an itemId are dropped. If nothing remains, saving fails with no DB
        // call.
        val realEls = _elements.value.filter {
            it.type == ElementType.TEXT || it.type == ElementType.STICKER || it.itemId != null
        }
        if (realEls.isEmpty()) { onResult(false); return }
        val draft = CollageLayout(version = 1, canvasAspect = canvasAspect, elements = realEls)
        viewModelScope.launch {
            if (isolated) {
                // 기록 완성 저장 — 원본 outfit을 직접 갱신한다. 탭/prefs는 건드리지 않는다.
                val outfitId = editingOutfitId
                if (outfitId == null || outfitId <= 0L) { onResult(false); return@launch }
                val refCount = repo.wearLogCountForOutfit(outfitId)
                // With no log id, or at most one log referencing the outfit, nobody else sees it,
                // so the outfit is updated in place. Otherwise only this log is moved to the new
                // fork.
                if (recordEditLogId == null || refCount <= 1) {
                    onResult(repo.updateCollage(outfitId, draft))
                } else {
                    val newId = repo.forkOutfit(name, draft, System.currentTimeMillis())
                    // The edited log now points at the fork, and the other logs keep the original
                    // outfit.
                    repo.repointWearLog(recordEditLogId, newId)
                    editingOutfitId = newId
                    onResult(true)
                }
            } else {
                val today = LocalDate.now().toEpochDay()
                val resolvedId: Long
                val oldId = editingOutfitId
                // 오늘이 아닌 착용 기록이 있으면 그 기록을 보존하도록 포크한다.
                val existingLogs = if (oldId != null && oldId > 0L) repo.wearLogsForOutfit(oldId) else emptyList()
                // Any wear log on another day forces a fork, so past records keep the old layout.
                // Logs dated only today are overwritten in place.
                val wornOnOtherDay = existingLogs.any { it.wornDate != today }
                if (wornOnOtherDay) {
                    val newId = repo.forkOutfit(name, draft, System.currentTimeMillis())
                    editingOutfitId = newId
                    prefs.currentCollageId = newId
                    resolvedId = newId
                } else {
                    // If the update returns false, a new collage is saved instead.
                    resolvedId = if (oldId != null && oldId > 0L && repo.updateCollage(oldId, draft)) {
                        oldId
                    } else {
                        val newId = repo.saveCollage(name, draft, System.currentTimeMillis())
                        editingOutfitId = newId
                        prefs.currentCollageId = newId
                        newId
                    }
                }
                // Whichever path ran, the resolved outfit gets one wear log for today.
                repo.logWearIfAbsent(resolvedId, today)
                // persistTabs first writes the saved id into the tab, so the tab bar shows it saved.
                persistTabs()
                refreshTabBar()
                onResult(true)
            }
        }
    }

    /** 엘리먼트가 가리키는 보관함 아이템. 없으면 null. */
    fun itemOf(el: CollageElement): Item? {
        val cat = el.category ?: return null
        return itemsByCat.value[Category.fromName(cat)]?.firstOrNull { it.id == el.itemId }
    }
}
