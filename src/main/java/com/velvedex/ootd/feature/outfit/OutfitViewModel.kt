/*
 * Holds the outfit builder's state: available items grouped by outfit slot, the active preset
 * (stored in prefs), the locked categories and each category's chosen index. random() rerolls the
 * unlocked slots of the preset and bumps shuffleTick. save() turns the indices into item ids,
 * rejects an empty selection or one matching an existing outfit, then stores the outfit and logs
 * it as worn today. Indices are not kept within list bounds; they are clamped only when read.
 */
package com.velvedex.ootd.feature.outfit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.data.OotdRepository
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.util.Prefs
import java.time.LocalDate
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class OutfitViewModel(
    private val repo: OotdRepository,
    private val prefs: Prefs
) : ViewModel() {

    /**
     * Items go to a slot when their category string equals the enum name; the value stays emptyMap
     * until a collector starts the upstream, which stops five seconds after the last one leaves.
     */
    val itemsByCat: StateFlow<Map<Category, List<Item>>> = repo.getAvailableItems()
        .map { list ->
            Category.outfitSlots.associateWith { cat -> list.filter { it.category == cat.name } }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    /**
     * An unknown or missing stored name falls back to ALL.
     */
    private val _preset = MutableStateFlow(Preset.entries.find { it.name == prefs.lastPreset } ?: Preset.ALL)
    val preset: StateFlow<Preset> = _preset

    private val _locked = MutableStateFlow<Set<Category>>(emptySet())
    val locked: StateFlow<Set<Category>> = _locked

    private val _index = MutableStateFlow<Map<Category, Int>>(emptyMap())
    val index: StateFlow<Map<Category, Int>> = _index

    private val _shuffleTick = MutableStateFlow(0)
    val shuffleTick: StateFlow<Int> = _shuffleTick

    fun setPreset(p: Preset) {
        _preset.value = p
        prefs.lastPreset = p.name
    }

    fun toggleLock(c: Category) {
        val s = _locked.value.toMutableSet()
        // add returns false when already locked, so a second call unlocks.
        if (!s.add(c)) s.remove(c)
        _locked.value = s
    }

    fun setIndex(c: Category, i: Int) {
        // Returns early when the slot already holds i, so no new map is built.
        if (_index.value[c] == i) return
        _index.value = _index.value + (c to i)
    }

    fun random() {
        val map = itemsByCat.value
        val cur = _index.value.toMutableMap()
        for (c in _preset.value.categories) {
            // Locked and empty categories keep their previous index; with four tops, TOP gets 0 to
            // 3.
            if (c in _locked.value) continue
            val size = (map[c]?.size) ?: 0
            if (size > 0) cur[c] = Random.nextInt(size)
        }
        _index.value = cur
        // Increments even when no index changed, so each shuffle is observable.
        _shuffleTick.value += 1
    }

    private fun currentSelection(): Map<Category, Long> {
        val map = itemsByCat.value
        val out = mutableMapOf<Category, Long>()
        for (c in _preset.value.categories) {
            val list = map[c] ?: continue
            if (list.isEmpty()) continue
            // A missing index means 0, and 7 on a three-item list becomes 2.
            val idx = (_index.value[c] ?: 0).coerceIn(0, list.size - 1)
            out[c] = list[idx].id
        }
        return out
    }

    fun save(name: String, onResult: (SaveResult) -> Unit) {
        val selection = currentSelection()
        if (selection.isEmpty()) { onResult(SaveResult.EMPTY); return }
        // The duplicate check sees only the item ids, not their categories.
        val ids = selection.values.toSet()
        viewModelScope.launch {
            if (repo.outfitExistsWithItems(ids)) {
                onResult(SaveResult.DUPLICATE)
                return@launch
            }
            val now = System.currentTimeMillis()
            val outfitId = repo.saveOutfit(name, selection, now)
            // Today is the epoch day in the device's default time zone.
            val today = LocalDate.now().toEpochDay()
            repo.logWearIfAbsent(outfitId, today)
            onResult(SaveResult.SAVED)
        }
    }

    var lastCollageMode: Boolean
        get() = prefs.lastCollageMode
        set(v) { prefs.lastCollageMode = v }
}
