package com.velvedex.ootd.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.velvedex.ootd.data.OotdRepository
import com.velvedex.ootd.model.Category
import com.velvedex.ootd.model.ItemStatus
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * 배경 제거 작업을 큐로 순차 처리.
 * Channel 기반 **싱글 컨슈머 코루틴**이 항목을 **완전히 끝낸 뒤 다음 항목**을 처리한다.
 */
class CutoutQueue(
    appContext: Context,
    private val repo: OotdRepository,
    scope: CoroutineScope,
) {
    /**
     * The application context is held so the queue never keeps an Activity alive.
     */
    private val ctx = appContext.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    /** @param premium true 면 온디바이스 대신 서버 정밀 보정 사용. */
    private data class Job(val id: Long, val premium: Boolean)
    /**
     * UNLIMITED capacity means trySend never drops a job for lack of room, so enqueue never has to
     * suspend.
     */
    private val channel = Channel<Job>(Channel.UNLIMITED)

    init {
        scope.launch {
            for (job in channel) {
                try {
                    processOne(job.id, job.premium)
                } catch (e: Throwable) {
                    Log.e(TAG, "processOne(${job.id}) failed: ${e.message}")
                }
            }
        }
    }

    /** 항목을 큐에 넣는다. PROCESSING/FAILED 가 아니면 processOne 이 알아서 스킵. */
    fun enqueue(itemId: Long) {
        channel.trySend(Job(itemId, false))
    }

    /** 정밀 보정(서버) 요청. */
    fun enqueuePremium(itemId: Long) {
        channel.trySend(Job(itemId, true))
    }

    /**
     * 저장소의 대기 항목(getPendingItems)을 모두 큐에 다시 넣는다.
     */
    suspend fun sweepPending() {
        val items = repo.getPendingItems()
        for (item in items) enqueue(item.id)
    }

    /**
     * 한 항목을 완전히 처리 — processingStatus 가 PROCESSING/FAILED 일 때만 작업.
     */
    private suspend fun processOne(id: Long, premium: Boolean) {
        val item = repo.getItem(id) ?: return
        val st = ItemStatus.fromName(item.status)
        // Items in any other status are skipped, so duplicate jobs or a re-sweep of an already
        // finished item do no work.
        if (st != ItemStatus.PROCESSING && st != ItemStatus.FAILED) return

        // originalUri 가 비어있으면 photoUri 로 폴백
        val src = item.originalUri ?: item.photoUri

        // 정밀 보정 — 서버 사용. 실패 시 기존 photoUri 를 유지한 채
        // processingStatus 만 AVAILABLE 로 되돌리고 토스트로 안내.
        if (premium) {
            val sc = try { ServerCutout.remove(ctx, src) } catch (e: Exception) {
                Log.e(TAG, "premium cutout exception id=$id: ${e.message}"); null
            }
            if (sc == null) {
                // 실패 — 기존 이미지 유지, AVAILABLE 로 복귀
                repo.finishCutout(id, item.photoUri, item.colorHex, "AVAILABLE", isOriginal = item.isOriginal, premiumCutout = item.premiumCutout)
                Log.w(TAG, "premium cutout failed id=$id → reverted to AVAILABLE")
                toast("정밀 보정 실패 — 서버 연결을 확인해 주세요")
                return
            }
            // 정사각 캔버스로 정렬 — 새 파일이 생기면 원본 cutout 은 삭제
            val norm = sc.path.let { ImageProcessor.cropSquareAlign(it) ?: it }
            // Only a different returned path is a new crop; runCatching keeps a failed delete from
            // skipping finishCutout.
            if (norm != sc.path) runCatching { File(sc.path).delete() }
            repo.finishCutout(id, norm, item.colorHex, "AVAILABLE", isOriginal = false, premiumCutout = true)
            // 서버가 추정한 카테고리 자동 반영 — 이미 같은 카테고리거나 잠금한 항목은 덮어쓰지 않음
            val catName = sc.category
            val appliedCat = Category.entries.firstOrNull { it.name == catName }
            // Applied only for a known Category name that differs from the current one on an
            // unlocked item.
            val applied = appliedCat != null && catName != item.category && !item.categoryLocked
            if (applied) {
                repo.autoUpdateCategory(id, appliedCat!!)
                Log.d(TAG, "premium auto-category id=$id ${item.category}→$catName")
            }
            Log.d(TAG, "cutout finished id=$id via SERVER(premium)")
            val msg = if (applied) "정밀 보정 완료! (${appliedCat!!.label}(으)로 분류)" else "정밀 보정 완료!"
            toast(msg)
            return
        }

        // 기본 — 온디바이스 배경 제거. 예외 시 FAILED 로 기록
        try {
            val result = ImageProcessor.cutout(ctx, src)
            // 정사각 캔버스로 통일. 폴백 경로는 정사각화 안 함.
            // 크롭본이 새로 생기면 원본 cutout 은 삭제.
            val finalPath = if (result.usedFallback) result.cutoutPath
            else (ImageProcessor.cropSquareAlign(result.cutoutPath) ?: result.cutoutPath)
            if (finalPath != result.cutoutPath) runCatching { File(result.cutoutPath).delete() }
            repo.finishCutout(
                id,
                cutoutPath = finalPath,
                colorHex = result.colorHex,
                status = "AVAILABLE",
                isOriginal = result.usedFallback,
                premiumCutout = false
            )
            Log.d(TAG, "cutout finished id=$id fallback=${result.usedFallback}")
        } catch (e: Exception) {
            Log.e(TAG, "cutout exception id=$id: ${e.message}")
            // FAILED is still accepted by the status check above, so a later enqueue retries this
            // item.
            repo.finishCutout(id, item.photoUri, item.colorHex, "FAILED", isOriginal = false, premiumCutout = item.premiumCutout)
        }
    }

    private fun toast(msg: String) {
        // Toast must be shown on the main thread, while this queue's coroutine may run on any
        // dispatcher.
        mainHandler.post { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
    }

    companion object { private const val TAG = "OOTD" }
}
