package com.velvedex.ootd.feature.closet

/** 공통 no-op 람다 — 매 호출마다 새 인스턴스를 만들지 않게 한다. */
internal object ItemDetailSheetNoop : () -> Unit {
    /**
     * Does nothing; one shared object serves every empty callback.
     */
    override fun invoke() {}
}
