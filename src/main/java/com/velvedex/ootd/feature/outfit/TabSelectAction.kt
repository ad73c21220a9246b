package com.velvedex.ootd.feature.outfit

/** 탭 선택 버튼의 클릭 액션. 인덱스별로 onSelectTab(i)를 호출한다. */
internal class TabSelectAction(
    private val onSelectTab: (Int) -> Unit,
    private val i: Int,
) : () -> Unit {
    /**
     * The index i is fixed at construction, so each tab reports its own index.
     */
    override operator fun invoke() = onSelectTab(i)
}
