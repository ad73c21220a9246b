/*
 * Adds clothing photos to the closet through two paths driven by the UI state flow. The single
 * path goes Idle, then Importing, then Confirm, where the user may change the category before
 * confirmSave stores the item and returns to Idle. The batch path imports, classifies and stores
 * each photo in turn without review, then ends in BatchDone. Both paths check the repository count
 * against Prefs.MAX_ITEMS first, insert items with status PROCESSING, and pass each new row id to
 * enqueueCutout.
 */
package com.velvedex.ootd.feature.additem

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvedex.ootd.data.Item
import com.velvedex.ootd.data.OotdRepository
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.util.ImageProcessor
import com.velvedex.ootd.util.Prefs
import com.velvedex.ootd.util.ServerCutout
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * enqueueCutout receives the id that repo.addItem returned, only after the row exists.
 */
class AddItemViewModel(
    private val repo: OotdRepository,
    private val enqueueCutout: (Long) -> Unit,
) : ViewModel() {

    private val _state = MutableStateFlow<AddUiState>(AddUiState.Idle)
    val state = _state.asStateFlow()
    /**
     * Holds the running confirmSave coroutine so a repeated call can see that a save is still
     * active.
     */
    private var saveJob: Job? = null

    /** 단건: 원본 불러오기 + 카테고리 분석 → 확인 단계로 */
    fun processSingle(context: Context, uri: Uri) {
        _state.value = AddUiState.Importing("사진 불러오는 중…")
        // A photo that cannot be read or classified brings back the start.
        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> _state.value = AddUiState.Idle }) {
            // The import runs on Dispatchers.Default and the classify call after it runs in
            // viewModelScope's own context.
            val raw = withContext(Dispatchers.Default) {
                ImageProcessor.importOriginal(context.applicationContext, uri)
            }
            _state.value = AddUiState.Importing("카테고리 분석 중…")
            val server = ServerCutout.classify(context.applicationContext, raw.originalPath)
            // A null server result falls back to the category the import guessed.
            _state.value = AddUiState.Confirm(raw, server ?: raw.guessedCategory)
        }
    }

    fun updateCategory(category: Category) {
        val cur = _state.value
        // Does nothing unless the user is on the confirm step.
        if (cur is AddUiState.Confirm) _state.value = cur.copy(category = category)
    }

    /** 1000개 상한을 DB로 직접 확인한 뒤에만 closet에 추가. */
    fun confirmSave(onResult: (String, List<Long>) -> Unit) {
        // Captures the Confirm state now, so a category change made after this call does not reach
        // the saved item.
        val cur = _state.value as? AddUiState.Confirm ?: return
        // A second tap while the first save runs is ignored.
        if (saveJob?.isActive == true) return
        saveJob = viewModelScope.launch {
            // The count is read inside the coroutine, just before the insert.
            if (repo.itemCountOnce() >= Prefs.MAX_ITEMS) {
                _state.value = AddUiState.Idle
                onResult("옷장은 최대 1000벌까지 담을 수 있어요", emptyList())
                return@launch
            }
            val now = System.currentTimeMillis()
            // The original path fills both path arguments.
            val id = repo.addItem(
                Item(
                    0L,
                    cur.raw.originalPath,
                    cur.raw.originalPath,
                    cur.category.name,
                    null,
                    status = "PROCESSING",
                    createdAt = now,
                )
            )
            enqueueCutout(id)
            _state.value = AddUiState.Idle
            onResult("옷장에 담았어요", listOf(id))
        }
    }

    /** 다건: 순차 자동 저장 (리뷰 없음), 1000개 상한까지 */
    fun processBatch(context: Context, uris: List<Uri>, onDone: (String, List<Long>) -> Unit) {
        if (uris.isEmpty()) return
        _state.value = AddUiState.Importing("${uris.size}장 불러오는 중…")
        viewModelScope.launch {
            // Example: MAX_ITEMS 1000 and 997 stored gives 3 remaining. A count above the limit is
            // clamped to 0.
            val remaining = (Prefs.MAX_ITEMS - repo.itemCountOnce()).coerceAtLeast(0)
            if (remaining == 0) {
                _state.value = AddUiState.BatchDone(0)
                onDone("옷장은 최대 1000벌까지 담을 수 있어요", emptyList())
                return@launch
            }
            // With 5 URIs and 3 remaining, only the first 3 are kept and capped becomes true.
            val selected = uris.take(remaining)
            val capped = selected.size < uris.size
            var added = 0
            val ids = mutableListOf<Long>()
            // Photos are handled one after another, so the progress text counts up in order.
            selected.forEachIndexed { idx, uri ->
                _state.value = AddUiState.Importing("${idx + 1}/${selected.size}장 불러오는 중…")
                // A photo that fails to import, classify or save is skipped. It adds no id and
                // does not raise added.
                runCatching {
                    val raw = withContext(Dispatchers.Default) {
                        ImageProcessor.importOriginal(context.applicationContext, uri)
                    }
                    val category = ServerCutout.classify(context.applicationContext, raw.originalPath)
                        ?: raw.guessedCategory
                    val now = System.currentTimeMillis()
                    val newId = repo.addItem(
                        Item(
                            0L,
                            raw.originalPath,
                            raw.originalPath,
                            category.name,
                            null,
                            status = "PROCESSING",
                            createdAt = now,
                        )
                    )
                    enqueueCutout(newId)
                    ids += newId
                    added++
                }
            }
            // added can be smaller than selected.size when some photos failed.
            _state.value = AddUiState.BatchDone(added)
            onDone(
                if (capped) "${added}벌만 담았어요 (최대 1000)" else "${added}벌을 옷장에 담았어요",
                ids,
            )
        }
    }

    fun reset() { _state.value = AddUiState.Idle }
}
