/*
 * Lists the three info pages, each with a fixed Korean display title.
 */
package com.velvedex.ootd.feature.settings

enum class InfoPage(val title: String) { TERMS("이용약관"), PRIVACY("개인정보처리방침"), LICENSES("오픈소스 라이선스") }
