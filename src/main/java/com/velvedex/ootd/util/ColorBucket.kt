package com.velvedex.ootd.util

import android.graphics.Color

/**
 * 11색 팔레트 버킷. hex 색상을 HSV 기준으로 버킷 하나에 매칭.
 *
 * 매핑 규칙:
 *  - 명도 < 0.18                      → BLACK
 *  - 채도 < 0.16, 명도 > 0.78         → WHITE
 *  - 채도 < 0.16                      → GRAY
 *  - 색상 < 15° 또는 ≥ 345°           → RED
 *  - 15°..45°                         → ORANGE (명도 < 0.6 이고 채도 < 0.7 이면 BROWN)
 *  - 45°..70°                         → YELLOW
 *  - 70°..170°                        → GREEN
 *  - 170°..255°                       → BLUE
 *  - 255°..290°                       → PURPLE
 *  - 290°..345°                       → PINK
 */
enum class ColorBucket(val label: String, val swatchHex: String) {
    /**
     * The declaration order is the display order used by ordered. Reordering these entries changes
     * the UI.
     */
    BLACK("검정", "#222222"),
    GRAY("회색", "#9E9E9E"),
    WHITE("흰색", "#F5F5F5"),
    RED("빨강", "#E53935"),
    ORANGE("주황", "#FB8C00"),
    BROWN("갈색", "#8D6E63"),
    YELLOW("노랑", "#FDD835"),
    GREEN("초록", "#43A047"),
    BLUE("파랑", "#1E88E5"),
    PURPLE("보라", "#8E24AA"),
    PINK("분홍", "#EC407A");

    companion object {
        /** 노출 순서 — 선언 순서(무채색 → 컬러). */
        val ordered: List<ColorBucket> get() = entries.toList()

        /** 단일 hex 를 버킷으로 매칭. 잘못된 hex 는 null. */
        fun fromHex(hex: String?): ColorBucket? {
            if (hex.isNullOrBlank()) return null
            // A missing "#" is added, so "1E88E5" parses. Input that parseColor rejects throws,
            // and that becomes null.
            val parsed = runCatching { Color.parseColor(normalize(hex)) }.getOrNull()
                ?: return null
            val hsv = FloatArray(3)
            Color.colorToHSV(parsed, hsv)
            return fromHsv(hsv[0], hsv[1], hsv[2])
        }

        private fun normalize(hex: String): String {
            val trimmed = hex.trim()
            return if (trimmed.startsWith("#")) trimmed else "#$trimmed"
        }

        private fun fromHsv(h: Float, s: Float, v: Float): ColorBucket {
            // 1) 명도/채도 기반 무채색 분기
            if (v < 0.18f) return BLACK
            if (s < 0.16f) {
                return if (v > 0.78f) WHITE else GRAY
            }
            // 2) 색상 기반 분기
            return when {
                // Hue wraps at 360°, so red covers both ends of the range.
                h < 15f || h >= 345f -> RED
                h < 45f -> {
                    // 주황 영역. 어둡고 채도가 낮으면 갈색.
                    if (v < 0.60f && s < 0.70f) BROWN else ORANGE
                }
                h < 70f -> YELLOW
                h < 170f -> GREEN
                h < 255f -> BLUE
                h < 290f -> PURPLE
                else -> PINK   // 290° ~ 345°
            }
        }
    }
}
