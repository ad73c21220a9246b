/*
 * Defines a fixed catalog of collage stickers as enum constants, each carrying a lookup key, a
 * display label, an image resource, sizing and layering values, and a group. Entries come in two
 * shapes: the MOVING group passes 0 as drawableRes and supplies lottieRes, while every other group
 * supplies drawableRes and leaves lottieRes at its default 0. A renderer must therefore choose the
 * resource by group or by which id is non-zero. The companion lists every constant in declaration
 * order and finds one by key, returning null for an unknown or null key. No entry holds mutable
 * state.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import com.velvedex.ootd.R

/**
 * 콜라주 스티커 카탈로그.
 *
 * [StickerGroup.MOVING] 그룹은 Lottie raw 리소스([lottieRes])를 쓰고, 나머지 그룹은 정적 drawable([drawableRes])을 쓴다.
 * [key]로 스티커를 다시 찾는다([Companion.fromKey]).
 */
enum class CollageSticker(
    val key: String,
    val label: String,
    @DrawableRes val drawableRes: Int,
    val tintable: Boolean,
    val defaultColor: Long,
    val baseFraction: Float,
    val sendToBack: Boolean,
    val group: StickerGroup,
    /** Lottie raw 리소스. MOVING 그룹에만 채워짐 */
    @RawRes val lottieRes: Int = 0,
) {
    /**
     * Opens the 36 MOVING entries. Each passes 0 as drawableRes, which Android reserves as "no
     * resource" (Resources.ID_NULL), so code that loads drawableRes must rule these entries out
     * first. Their keys use the anim_ prefix and equal the R.raw name passed as lottieRes. That
     * prefix keeps them distinct from the tw_ keys of static entries with the same hex suffix, for
     * example anim_2764 here against tw_2764 in the HEART group.
     */
    MOVING_2764("anim_2764", "하트", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_2764),
    /**
     * baseFraction is 0.22f for every MOVING entry and 0.20f for every static entry, so an
     * animated sticker's value is 10 percent above its static counterpart's (0.22 / 0.20 = 1.1).
     */
    MOVING_1F496("anim_1f496", "반짝하트", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f496),
    /**
     * tintable is false, defaultColor is 0xFFFFFFFF and sendToBack is false in every entry of the
     * catalog, across all ten groups. None of the declared stickers opts into tinting or
     * sendToBack, and changing these flags on one line affects only that entry.
     */
    MOVING_1F497("anim_1f497", "커지는하트", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f497),
    MOVING_1F495("anim_1f495", "두하트", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f495),
    MOVING_1F49E("anim_1f49e", "도는하트", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f49e),
    /**
     * Labels repeat across groups: the label here is also used by HEART_2728. A label therefore
     * cannot identify a sticker, and fromKey matches only on key.
     */
    MOVING_2728("anim_2728", "반짝", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_2728),
    MOVING_2B50("anim_2b50", "별", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_2b50),
    MOVING_1F31F("anim_1f31f", "반짝별", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f31f),
    /**
     * Labels for the same suffix can differ between groups: this one is 어지러움, while HEART_1F4AB
     * uses 어지러움별. A label cannot be derived from the suffix or copied from a twin entry.
     */
    MOVING_1F4AB("anim_1f4ab", "어지러움", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f4ab),
    MOVING_1F525("anim_1f525", "불", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f525),
    MOVING_1F389("anim_1f389", "파티", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f389),
    MOVING_1F38A("anim_1f38a", "꽃가루", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f38a),
    MOVING_1F388("anim_1f388", "풍선", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f388),
    MOVING_1F381("anim_1f381", "선물", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f381),
    MOVING_1F973("anim_1f973", "파티얼굴", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f973),
    /**
     * From here, the MOVING list mirrors faces that also appear in the FACE group, again with
     * anim_ keys. Choosing the animated or the static version of one face yields two different
     * keys and two different constants.
     */
    MOVING_1F600("anim_1f600", "웃음", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f600),
    MOVING_1F604("anim_1f604", "함박웃음", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f604),
    MOVING_1F601("anim_1f601", "활짝", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f601),
    MOVING_1F602("anim_1f602", "눈물웃음", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f602),
    /**
     * The label 뒹굴 differs from FACE_1F923's 뒹굴웃음 even though both share the suffix 1f923.
     */
    MOVING_1F923("anim_1f923", "뒹굴", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f923),
    MOVING_1F60D("anim_1f60d", "하트눈", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f60d),
    MOVING_1F970("anim_1f970", "사랑", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f970),
    MOVING_1F618("anim_1f618", "뽀뽀", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f618),
    MOVING_1F60E("anim_1f60e", "선글라스", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f60e),
    MOVING_1F929("anim_1f929", "반짝눈", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f929),
    MOVING_1F62D("anim_1f62d", "펑펑울음", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f62d),
    MOVING_1F609("anim_1f609", "윙크", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f609),
    /**
     * MOVING_1F44D, MOVING_1F44F and MOVING_1F680 have no tw_ counterpart in any static group, so
     * these three stickers exist only as animations.
     */
    MOVING_1F44D("anim_1f44d", "좋아요", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f44d),
    MOVING_1F44F("anim_1f44f", "박수", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f44f),
    MOVING_1F4AF("anim_1f4af", "백점", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f4af),
    MOVING_1F451("anim_1f451", "왕관", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f451),
    MOVING_1F308("anim_1f308", "무지개", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f308),
    MOVING_1F98B("anim_1f98b", "나비", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f98b),
    MOVING_1F338("anim_1f338", "벚꽃", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f338),
    MOVING_1F680("anim_1f680", "로켓", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f680),
    /**
     * Last MOVING entry; the trailing comma continues the list into the static groups. A new
     * animated sticker needs an R.raw resource as the ninth argument. Omitting it leaves lottieRes
     * at 0 while group still says MOVING, and drawableRes is also 0, so such an entry would have
     * no image id at all.
     */
    MOVING_1F48E("anim_1f48e", "보석", 0, false, 0xFFFFFFFF, 0.22f, false, StickerGroup.MOVING, R.raw.anim_1f48e),

    /**
     * Opens the 19 HEART entries, the first static group. From here to the end, no entry passes
     * the ninth argument, so lottieRes takes its default 0 and the image comes only from
     * drawableRes. The R.drawable name always equals the key.
     */
    HEART_2764("tw_2764", "하트", R.drawable.tw_2764, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F9E1("tw_1f9e1", "주황하트", R.drawable.tw_1f9e1, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F49B("tw_1f49b", "노랑하트", R.drawable.tw_1f49b, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F49A("tw_1f49a", "초록하트", R.drawable.tw_1f49a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F499("tw_1f499", "파랑하트", R.drawable.tw_1f499, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F49C("tw_1f49c", "보라하트", R.drawable.tw_1f49c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F90D("tw_1f90d", "흰하트", R.drawable.tw_1f90d, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F5A4("tw_1f5a4", "검은하트", R.drawable.tw_1f5a4, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    /**
     * Pairs with MOVING_1F496 under the same label 반짝하트; the two differ in key prefix, resource
     * kind and baseFraction.
     */
    HEART_1F496("tw_1f496", "반짝하트", R.drawable.tw_1f496, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F495("tw_1f495", "두하트", R.drawable.tw_1f495, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F497("tw_1f497", "커지는하트", R.drawable.tw_1f497, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F49E("tw_1f49e", "도는하트", R.drawable.tw_1f49e, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F493("tw_1f493", "뛰는하트", R.drawable.tw_1f493, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F49D("tw_1f49d", "리본하트", R.drawable.tw_1f49d, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F48C("tw_1f48c", "러브레터", R.drawable.tw_1f48c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    /**
     * The HEART group also holds star and sparkle entries (tw_2b50, tw_1f31f, tw_2728, tw_1f4ab).
     * Group is assigned per entry and cannot be inferred from the key or suffix, so filtering on
     * group is the only way to get exactly this set.
     */
    HEART_2B50("tw_2b50", "별", R.drawable.tw_2b50, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F31F("tw_1f31f", "반짝별", R.drawable.tw_1f31f, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_2728("tw_2728", "반짝", R.drawable.tw_2728, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),
    HEART_1F4AB("tw_1f4ab", "어지러움별", R.drawable.tw_1f4ab, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.HEART),

    /**
     * Opens the 28 FACE entries. Many suffixes here reappear in MOVING (1f600, 1f602, 1f60d and
     * others) with anim_ keys. The tw_ and anim_ versions are separate constants with separate
     * ordinals.
     */
    FACE_1F600("tw_1f600", "웃음", R.drawable.tw_1f600, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F604("tw_1f604", "함박웃음", R.drawable.tw_1f604, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F601("tw_1f601", "활짝", R.drawable.tw_1f601, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F606("tw_1f606", "크게웃음", R.drawable.tw_1f606, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F602("tw_1f602", "눈물웃음", R.drawable.tw_1f602, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F923("tw_1f923", "뒹굴웃음", R.drawable.tw_1f923, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F60A("tw_1f60a", "미소", R.drawable.tw_1f60a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F609("tw_1f609", "윙크", R.drawable.tw_1f609, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F60D("tw_1f60d", "하트눈", R.drawable.tw_1f60d, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F970("tw_1f970", "사랑", R.drawable.tw_1f970, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F618("tw_1f618", "뽀뽀", R.drawable.tw_1f618, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F60B("tw_1f60b", "맛있다", R.drawable.tw_1f60b, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F61C("tw_1f61c", "메롱", R.drawable.tw_1f61c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F92A("tw_1f92a", "신남", R.drawable.tw_1f92a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F60E("tw_1f60e", "선글라스", R.drawable.tw_1f60e, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F929("tw_1f929", "반짝눈", R.drawable.tw_1f929, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F914("tw_1f914", "생각", R.drawable.tw_1f914, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F60C("tw_1f60c", "흐뭇", R.drawable.tw_1f60c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F644("tw_1f644", "눈굴림", R.drawable.tw_1f644, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F622("tw_1f622", "눈물", R.drawable.tw_1f622, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F62D("tw_1f62d", "펑펑울음", R.drawable.tw_1f62d, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F621("tw_1f621", "화남", R.drawable.tw_1f621, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F631("tw_1f631", "놀람", R.drawable.tw_1f631, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F634("tw_1f634", "잠", R.drawable.tw_1f634, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F971("tw_1f971", "하품", R.drawable.tw_1f971, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F60F("tw_1f60f", "히죽", R.drawable.tw_1f60f, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    /**
     * FACE_1F973 and MOVING_1F973 share the label 파티얼굴 but differ in key, resource kind and
     * baseFraction.
     */
    FACE_1F973("tw_1f973", "파티얼굴", R.drawable.tw_1f973, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),
    FACE_1F97A("tw_1f97a", "애원", R.drawable.tw_1f97a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FACE),

    /**
     * Opens the 25 FASHION entries. Constant names combine group and suffix, so one suffix can
     * appear under two names, as with FASHION_1F451 here and MOVING_1F451. Kotlin rejects
     * duplicate constant names at compile time, but it does nothing to stop duplicate key strings.
     */
    FASHION_1F457("tw_1f457", "드레스", R.drawable.tw_1f457, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F460("tw_1f460", "하이힐", R.drawable.tw_1f460, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F484("tw_1f484", "립스틱", R.drawable.tw_1f484, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F45C("tw_1f45c", "핸드백", R.drawable.tw_1f45c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    /**
     * The label 왕관 matches MOVING_1F451; only the key and group tell the two apart.
     */
    FASHION_1F451("tw_1f451", "왕관", R.drawable.tw_1f451, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F48D("tw_1f48d", "반지", R.drawable.tw_1f48d, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F380("tw_1f380", "리본", R.drawable.tw_1f380, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F452("tw_1f452", "모자", R.drawable.tw_1f452, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F9E3("tw_1f9e3", "목도리", R.drawable.tw_1f9e3, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F576("tw_1f576", "선글라스", R.drawable.tw_1f576, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F45B("tw_1f45b", "지갑", R.drawable.tw_1f45b, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F462("tw_1f462", "부츠", R.drawable.tw_1f462, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F9E5("tw_1f9e5", "코트", R.drawable.tw_1f9e5, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F45A("tw_1f45a", "블라우스", R.drawable.tw_1f45a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F9E2("tw_1f9e2", "캡모자", R.drawable.tw_1f9e2, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F48E("tw_1f48e", "보석", R.drawable.tw_1f48e, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F456("tw_1f456", "청바지", R.drawable.tw_1f456, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F45E("tw_1f45e", "구두", R.drawable.tw_1f45e, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F461("tw_1f461", "샌들", R.drawable.tw_1f461, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F97E("tw_1f97e", "등산화", R.drawable.tw_1f97e, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F455("tw_1f455", "티셔츠", R.drawable.tw_1f455, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F9E6("tw_1f9e6", "양말", R.drawable.tw_1f9e6, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F3A9("tw_1f3a9", "정장모자", R.drawable.tw_1f3a9, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F45F("tw_1f45f", "운동화", R.drawable.tw_1f45f, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),
    FASHION_1F97C("tw_1f97c", "가운", R.drawable.tw_1f97c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FASHION),

    /**
     * Opens the 28 FOOD entries. None of their suffixes appears in MOVING, so every food sticker
     * exists only in static form.
     */
    FOOD_2615("tw_2615", "커피", R.drawable.tw_2615, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F370("tw_1f370", "케이크조각", R.drawable.tw_1f370, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F353("tw_1f353", "딸기", R.drawable.tw_1f353, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F352("tw_1f352", "체리", R.drawable.tw_1f352, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F366("tw_1f366", "소프트콘", R.drawable.tw_1f366, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F369("tw_1f369", "도넛", R.drawable.tw_1f369, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F9C1("tw_1f9c1", "컵케이크", R.drawable.tw_1f9c1, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F36A("tw_1f36a", "쿠키", R.drawable.tw_1f36a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F351("tw_1f351", "복숭아", R.drawable.tw_1f351, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F950("tw_1f950", "크루아상", R.drawable.tw_1f950, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F36B("tw_1f36b", "초콜릿", R.drawable.tw_1f36b, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F36D("tw_1f36d", "막대사탕", R.drawable.tw_1f36d, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F9CB("tw_1f9cb", "버블티", R.drawable.tw_1f9cb, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F349("tw_1f349", "수박", R.drawable.tw_1f349, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F347("tw_1f347", "포도", R.drawable.tw_1f347, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F34A("tw_1f34a", "귤", R.drawable.tw_1f34a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F355("tw_1f355", "피자", R.drawable.tw_1f355, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    /**
     * Food labels are all distinct within this group, but that is not checked anywhere; uniqueness
     * is enforced only through keys, and only by convention.
     */
    FOOD_1F368("tw_1f368", "아이스크림", R.drawable.tw_1f368, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F34E("tw_1f34e", "사과", R.drawable.tw_1f34e, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F34C("tw_1f34c", "바나나", R.drawable.tw_1f34c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F354("tw_1f354", "햄버거", R.drawable.tw_1f354, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F35F("tw_1f35f", "감자튀김", R.drawable.tw_1f35f, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F363("tw_1f363", "초밥", R.drawable.tw_1f363, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F361("tw_1f361", "경단", R.drawable.tw_1f361, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F36C("tw_1f36c", "사탕", R.drawable.tw_1f36c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F95B("tw_1f95b", "우유", R.drawable.tw_1f95b, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F37A("tw_1f37a", "맥주", R.drawable.tw_1f37a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),
    FOOD_1F377("tw_1f377", "와인", R.drawable.tw_1f377, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.FOOD),

    /**
     * Opens the 14 PARTY entries. Four suffixes (1f389, 1f381, 1f388, 1f38a) also exist in MOVING
     * with identical labels, so matching by label alone would find both an animated and a static
     * sticker.
     */
    PARTY_1F389("tw_1f389", "파티", R.drawable.tw_1f389, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F381("tw_1f381", "선물", R.drawable.tw_1f381, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F382("tw_1f382", "케이크", R.drawable.tw_1f382, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F388("tw_1f388", "풍선", R.drawable.tw_1f388, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F38A("tw_1f38a", "꽃가루", R.drawable.tw_1f38a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1FA85("tw_1fa85", "피냐타", R.drawable.tw_1fa85, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F37E("tw_1f37e", "샴페인", R.drawable.tw_1f37e, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F942("tw_1f942", "건배", R.drawable.tw_1f942, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F386("tw_1f386", "불꽃놀이", R.drawable.tw_1f386, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F387("tw_1f387", "폭죽", R.drawable.tw_1f387, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F3B5("tw_1f3b5", "음표", R.drawable.tw_1f3b5, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F3B6("tw_1f3b6", "음표들", R.drawable.tw_1f3b6, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1FAA9("tw_1faa9", "미러볼", R.drawable.tw_1faa9, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),
    PARTY_1F3AB("tw_1f3ab", "티켓", R.drawable.tw_1f3ab, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.PARTY),

    /**
     * Opens the 17 NATURE entries. NATURE_1F338 pairs with MOVING_1F338 under the same label,
     * while every other suffix in this group is static only.
     */
    NATURE_1F33F("tw_1f33f", "풀잎", R.drawable.tw_1f33f, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F338("tw_1f338", "벚꽃", R.drawable.tw_1f338, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F343("tw_1f343", "잎", R.drawable.tw_1f343, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F33B("tw_1f33b", "해바라기", R.drawable.tw_1f33b, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F337("tw_1f337", "튤립", R.drawable.tw_1f337, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F340("tw_1f340", "네잎클로버", R.drawable.tw_1f340, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F33C("tw_1f33c", "들꽃", R.drawable.tw_1f33c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F339("tw_1f339", "장미", R.drawable.tw_1f339, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F335("tw_1f335", "선인장", R.drawable.tw_1f335, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F344("tw_1f344", "버섯", R.drawable.tw_1f344, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F490("tw_1f490", "꽃다발", R.drawable.tw_1f490, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F33A("tw_1f33a", "히비스커스", R.drawable.tw_1f33a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F342("tw_1f342", "낙엽", R.drawable.tw_1f342, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F341("tw_1f341", "단풍", R.drawable.tw_1f341, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F331("tw_1f331", "새싹", R.drawable.tw_1f331, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F333("tw_1f333", "나무", R.drawable.tw_1f333, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),
    NATURE_1F334("tw_1f334", "야자수", R.drawable.tw_1f334, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.NATURE),

    /**
     * Opens the 28 ANIMAL entries. ANIMAL_1F98B is the only one with a MOVING twin.
     */
    ANIMAL_1F436("tw_1f436", "강아지", R.drawable.tw_1f436, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F431("tw_1f431", "고양이", R.drawable.tw_1f431, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F42D("tw_1f42d", "쥐", R.drawable.tw_1f42d, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F439("tw_1f439", "햄스터", R.drawable.tw_1f439, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F430("tw_1f430", "토끼", R.drawable.tw_1f430, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F98A("tw_1f98a", "여우", R.drawable.tw_1f98a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F43B("tw_1f43b", "곰", R.drawable.tw_1f43b, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F43C("tw_1f43c", "판다", R.drawable.tw_1f43c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F428("tw_1f428", "코알라", R.drawable.tw_1f428, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F42F("tw_1f42f", "호랑이", R.drawable.tw_1f42f, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F981("tw_1f981", "사자", R.drawable.tw_1f981, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F42E("tw_1f42e", "소", R.drawable.tw_1f42e, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F437("tw_1f437", "돼지", R.drawable.tw_1f437, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F438("tw_1f438", "개구리", R.drawable.tw_1f438, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F435("tw_1f435", "원숭이", R.drawable.tw_1f435, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F414("tw_1f414", "닭", R.drawable.tw_1f414, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F427("tw_1f427", "펭귄", R.drawable.tw_1f427, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F426("tw_1f426", "새", R.drawable.tw_1f426, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F984("tw_1f984", "유니콘", R.drawable.tw_1f984, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F41D("tw_1f41d", "벌", R.drawable.tw_1f41d, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    /**
     * Shares the label 나비 with MOVING_1F98B, but only this entry is found by tw_1f98b.
     */
    ANIMAL_1F98B("tw_1f98b", "나비", R.drawable.tw_1f98b, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F422("tw_1f422", "거북", R.drawable.tw_1f422, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F419("tw_1f419", "문어", R.drawable.tw_1f419, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F420("tw_1f420", "열대어", R.drawable.tw_1f420, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F433("tw_1f433", "고래", R.drawable.tw_1f433, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F988("tw_1f988", "상어", R.drawable.tw_1f988, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F40C("tw_1f40c", "달팽이", R.drawable.tw_1f40c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),
    ANIMAL_1F41E("tw_1f41e", "무당벌레", R.drawable.tw_1f41e, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.ANIMAL),

    /**
     * Opens the 18 WEATHER entries. WEATHER_1F308 has a MOVING twin; the rest exist only as
     * drawables.
     */
    WEATHER_2600("tw_2600", "해", R.drawable.tw_2600, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_1F324("tw_1f324", "해구름", R.drawable.tw_1f324, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_26C5("tw_26c5", "구름조금", R.drawable.tw_26c5, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_2601("tw_2601", "구름", R.drawable.tw_2601, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_1F327("tw_1f327", "비", R.drawable.tw_1f327, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_26C8("tw_26c8", "뇌우", R.drawable.tw_26c8, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_1F328("tw_1f328", "눈", R.drawable.tw_1f328, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_2744("tw_2744", "눈송이", R.drawable.tw_2744, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_26C4("tw_26c4", "눈사람", R.drawable.tw_26c4, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    /**
     * The label 눈사람2 is all that distinguishes this entry from WEATHER_26C4 (눈사람) for anyone
     * reading labels. Their keys, tw_2603 and tw_26c4, remain distinct.
     */
    WEATHER_2603("tw_2603", "눈사람2", R.drawable.tw_2603, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_1F300("tw_1f300", "회오리", R.drawable.tw_1f300, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_1F308("tw_1f308", "무지개", R.drawable.tw_1f308, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_26A1("tw_26a1", "번개", R.drawable.tw_26a1, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_1F319("tw_1f319", "달", R.drawable.tw_1f319, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_1F30A("tw_1f30a", "파도", R.drawable.tw_1f30a, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_1F4A7("tw_1f4a7", "물방울", R.drawable.tw_1f4a7, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_2614("tw_2614", "우산비", R.drawable.tw_2614, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),
    WEATHER_2602("tw_2602", "우산", R.drawable.tw_2602, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.WEATHER),

    /**
     * Opens the 17 SYMBOL entries. SYMBOL_1F525 and SYMBOL_1F4AF have MOVING twins; the fire pair
     * uses different labels (불꽃 here, 불 in MOVING), while 백점 is shared.
     */
    SYMBOL_2705("tw_2705", "체크", R.drawable.tw_2705, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_274C("tw_274c", "엑스", R.drawable.tw_274c, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_2B55("tw_2b55", "동그라미", R.drawable.tw_2b55, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_2757("tw_2757", "느낌표", R.drawable.tw_2757, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_2753("tw_2753", "물음표", R.drawable.tw_2753, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_1F4A5("tw_1f4a5", "충돌", R.drawable.tw_1f4a5, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_1F4A2("tw_1f4a2", "분노", R.drawable.tw_1f4a2, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_1F4AC("tw_1f4ac", "말풍선", R.drawable.tw_1f4ac, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_1F4AD("tw_1f4ad", "생각풍선", R.drawable.tw_1f4ad, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_1F514("tw_1f514", "종", R.drawable.tw_1f514, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_1F3AF("tw_1f3af", "과녁", R.drawable.tw_1f3af, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_23F0("tw_23f0", "알람", R.drawable.tw_23f0, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_1F4CC("tw_1f4cc", "압정", R.drawable.tw_1f4cc, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_1F511("tw_1f511", "열쇠", R.drawable.tw_1f511, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_1F525("tw_1f525", "불꽃", R.drawable.tw_1f525, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    SYMBOL_1F4A4("tw_1f4a4", "졸림", R.drawable.tw_1f4a4, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL),
    /**
     * The semicolon ends the constant list so the companion object can follow. The catalog holds
     * 230 entries: 36 MOVING and 194 static across nine groups. Every key is distinct, which
     * fromKey relies on.
     */
    SYMBOL_1F4AF("tw_1f4af", "백점", R.drawable.tw_1f4af, false, 0xFFFFFFFF, 0.20f, false, StickerGroup.SYMBOL);

    /**
     * Catalog-wide helpers; both read the enum's entries, so they need no instance and see the
     * constants in declaration order.
     */
    companion object {
        /**
         * Builds a list from entries on each call, in declaration order: the 36 MOVING entries
         * first, then HEART through SYMBOL. Callers receive every group mixed together, so any
         * per-group view has to filter on group. Reordering the constants above changes the order
         * this returns, but it never changes any key.
         */
        fun getAll(): List<CollageSticker> = entries.toList()

        /**
         * Scans entries from front to back and returns the first entry whose key equals the
         * argument, or null when none does. A null argument never matches, since every key is a
         * non-null string. Matching is exact and case-sensitive: "tw_2764" gives HEART_2764 and
         * "anim_2764" gives MOVING_2764, while "TW_2764" or the bare "2764" gives null. Each call
         * makes up to 230 comparisons. If two entries ever shared a key, the earlier one would
         * always win and the later one could never be found; renaming a key likewise stops old
         * strings from resolving.
         */
        fun fromKey(key: String?): CollageSticker? = entries.firstOrNull { it.key == key }
    }
}
