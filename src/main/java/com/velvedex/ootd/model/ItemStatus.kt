package com.velvedex.ootd.model

/**
 * label is display text only; fromName matches the constant name, never the label.
 */
enum class ItemStatus(val label: String) {
    AVAILABLE("착용가능"),
    LAUNDRY("세탁중"),
    STORED("보관"),
    PROCESSING("처리중"),
    FAILED("처리실패");

    companion object {
        // Unknown or null names fall back to AVAILABLE
        fun fromName(name: String?): ItemStatus = entries.firstOrNull { it.name == name } ?: AVAILABLE
    }
}
