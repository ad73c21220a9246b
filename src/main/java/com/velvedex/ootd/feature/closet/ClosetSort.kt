/*
 * Defines the closet sort orders, each paired with a display label.
 */
package com.velvedex.ootd.feature.closet

/** 정렬 기준. */
enum class ClosetSort(val label: String) {
    BASIC("기본"),
    NEWEST("최신 등록"),
    OLDEST("오래된 등록"),
    WORN_RECENT("최근 착용"),
    WORN_MOST("자주 입은"),
    ;

    companion object {
        /**
         * Matches the exact enum name; null or an unknown name falls back to BASIC.
         */
        fun fromName(n: String?): ClosetSort =
            entries.firstOrNull { it.name == n } ?: BASIC
    }
}
