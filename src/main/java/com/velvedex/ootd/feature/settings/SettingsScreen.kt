/*
 * Renders the settings screen as one composable that switches in place between a scrolling list of
 * settings and a full-text page for terms, privacy or licenses. SettingsContent holds the only
 * page state: SettingsList reports a chosen page through onOpenInfo, and both the header back
 * button and the system back handler clear it. SettingsList reads its starting values from Prefs
 * once and keeps them in Compose state, passing that state with prefs to listener objects. Backup,
 * restore and the update check run in coroutine scopes bound to the list's composition, and each
 * is guarded by a busy flag that is set before launch.
 */
package com.velvedex.ootd.feature.settings

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.velvedex.ootd.OotdApp
import com.velvedex.ootd.R
import com.velvedex.ootd.ui.components.EditorialHeader
import com.velvedex.ootd.ui.components.dialogFrame
import com.velvedex.ootd.ui.components.UpdateDialog
import com.velvedex.ootd.ui.theme.Space
import com.velvedex.ootd.util.AppUpdate
import com.velvedex.ootd.util.Prefs
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

/**
 * 설정 화면. 큰 헤더 → 그룹 없는 리스트.
 * 항목: 옷장 한 줄 수(3가지), 서버 전송, 날씨 지역, 백업/복원, 앱 버전, 업데이트 확인, 약관, 개인정보처리방침.
 * 약관/개인정보는 별도 화면이 아닌 같은 화면 내 인라인 전환(뒤로가기 지원).
 */

// 설정 화면(+인라인 약관/개인정보). bottomPad = 리스트/본문 하단 여백.
@Composable
fun SettingsContent(onBack: () -> Unit, bottomPad: Dp = 0.dp) {
    // 인라인 약관/개인정보 페이지 (null = 리스트 표시). 뒤로가기 = 페이지 → 리스트 → (상위) 종료.
    var infoPage by remember { mutableStateOf<InfoPage?>(null) }
    // A delegated `by` property cannot be smart-cast, so this local copy lets the else branch use
    // page as non-null, for example for page.title and InfoTextBody(page).
    val page = infoPage
    // Always enabled, so system back never falls through: an open page returns to the list first,
    // and only the list calls onBack.
    BackHandler { if (page != null) infoPage = null else onBack() }

    // Exactly one mode is composed at a time, so switching to a page removes SettingsList and its
    // remembered state, such as the version tap counter and dropdown state, and returning rebuilds
    // it.
    Column(Modifier.fillMaxSize()) {
        if (page == null) {
            EditorialHeader("Settings", Modifier.padding(horizontal = Space.screen))
            SettingsList(onOpenInfo = { infoPage = it }, bottomInset = bottomPad)
        } else {
            // 페이지 모드: 뒤로 버튼 + 타이틀 헤더
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = Space.md, top = Space.sm, end = Space.xs, bottom = Space.xs),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The on-screen back button only clears the page, which matches what system back
                // does in page mode; it never calls onBack.
                IconButton(onClick = { infoPage = null }) { backIcon() }
                Text(
                    page.title, Modifier.weight(1f),
                    style = MaterialTheme.typography.titleLarge
                )
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            // The same bottomPad that spaces the list is forwarded here, so both modes keep their
            // last content clear of whatever the caller reserves at the bottom.
            InfoTextBody(page, bottomPad)
        }
    }
}

/**
 * Builds the scrolling list of settings rows; every row either edits a stored preference, starts a
 * backup, restore or update check, or asks the parent to open an info page through onOpenInfo.
 */
@Composable
private fun SettingsList(onOpenInfo: (InfoPage) -> Unit, bottomInset: Dp = 0.dp) {
    val context = LocalContext.current
    // remember has no key here, so one Prefs instance is kept for the whole time this list is
    // composed.
    val prefs = remember { Prefs(context) }
    // Assumes the application context is an OotdApp; any other application class makes this cast
    // throw. The value is keyed on context, so it is looked up again only if the context changes.
    val container = remember(context) { (context.applicationContext as OotdApp).container }
    // Seeded from prefs only on first composition; after that this state, not a fresh prefs read,
    // drives the segmented control, and ColumnsChangeListener receives it to update.
    val columns = remember { mutableIntStateOf(prefs.closetColumns) }
    val serverConsent = remember { mutableStateOf(prefs.serverConsent) }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = Space.screen, top = 0.dp, end = Space.screen, bottom = bottomInset)
    ) {
        // ── 옷장 한 줄 수 (disabled 옵션 없는 3‑세그먼트) ─────────────────────────────────────────
        SettingRow("옷장 한 줄 수") {
            // Highlighting compares selected with each option, so a stored column count outside 2,
            // 3 and 4 leaves every segment unselected.
            MonoSegmented(
                options = listOf(2, 3, 4),
                selected = columns.intValue,
                label = ColumnLabelFormatter,
                onSelect = ColumnsChangeListener(prefs, container, columns)
            )
        }
        separator()
        // ── 서버 전송 토글 ───────────────────────────────────────────────────────────────
        SettingRow("서버 전송") {
            // The switch reflects serverConsent state, which was read from prefs once;
            // ServerConsentListener receives both prefs and that state.
            Switch(
                checked = serverConsent.value,
                onCheckedChange = ServerConsentListener(prefs, serverConsent),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MaterialTheme.colorScheme.surface,
                    checkedTrackColor = MaterialTheme.colorScheme.onSurface,
                    checkedBorderColor = Color.Transparent,
                    uncheckedThumbColor = MaterialTheme.colorScheme.surface,
                    uncheckedTrackColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.45f),
                    uncheckedBorderColor = Color.Transparent
                )
            )
        }
        separator()
        // ── 날씨 지역 ────────────────────────────────────────────────────────────────────
        SettingRow("날씨 지역") {
            // Both states live inside this row's content lambda, so the open or closed menu and
            // the shown region survive recomposition but not leaving the list.
            val expanded = remember { mutableStateOf(false) }
            val region = remember { mutableStateOf(prefs.weatherRegion) }
            Box {
                // The region label itself is the menu anchor: tapping it runs RegionMenuOpenAction
                // with the expanded flag, and the Box keeps the dropdown positioned relative to
                // this text.
                Text(
                    region.value + "  ▾",
                    Modifier
                        .clickable(onClick = RegionMenuOpenAction(expanded))
                        .padding(horizontal = 6.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // RegionDropdownContent gets the region state, prefs and the expanded flag, so
                // picking an entry can update the label and close the menu from inside the menu.
                DropdownMenu(expanded = expanded.value, onDismissRequest = RegionMenuCloseAction(expanded)) {
                    RegionDropdownContent(region, prefs, expanded)
                }
            }
        }
        separator()
        // ── 데이터 관리 ──────────────────────────────────────────────────────────────────
        Text(
            "데이터 관리", Modifier.padding(top = Space.lg, bottom = Space.xxs),
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp,
            fontWeight = FontWeight.Bold, letterSpacing = 3.sp
        )
        // Tied to this composition, so leaving the screen cancels a running backup or restore.
        val backupScope = rememberCoroutineScope()
        // Separate flags let export and import be busy independently; each flag also switches its
        // row title to the in-progress text.
        val exportBusy = remember { mutableStateOf(false) }
        val importBusy = remember { mutableStateOf(false) }
        // Restore needs a confirming tap in a dialog before the file picker opens; this flag
        // controls whether that dialog is shown.
        val restoreConfirm = remember { mutableStateOf(false) }
        // The input passed to launch is the suggested file name; a null uri means the user
        // cancelled the picker, and then nothing starts and the busy flag stays unchanged.
        val exportLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.CreateDocument("application/zip")
        ) { uri ->
            if (uri == null) return@rememberLauncherForActivityResult
            // The flag is raised before the coroutine launches, so a tap that arrives before
            // runExport starts already sees the row as busy; runExport receives the same state
            // object.
            exportBusy.value = true
            backupScope.launch { runExport(context, uri, exportBusy) }
        }
        val importLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.OpenDocument()
        ) { uri ->
            if (uri == null) return@rememberLauncherForActivityResult
            // Same ordering as export: mark busy first, then launch importBackup with the picked
            // uri and the flag.
            importBusy.value = true
            backupScope.launch { importBackup(context, uri, importBusy) }
        }
        // Taps while an export runs are ignored. The pattern yields eight digits for year, month
        // and day, so the suggested name is ootd_backup_, then those digits, then .zip.
        InfoRow(
            title = if (exportBusy.value) "백업 중…" else "백업 (내보내기)",
            showChevron = false,
            onClick = {
                if (exportBusy.value) return@InfoRow
                val date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))
                exportLauncher.launch("ootd_backup_" + date + ".zip")
            }
        )
        separator()
        // Unlike backup, this tap does not open a picker; it only shows the confirmation dialog,
        // and only when no import is running.
        InfoRow(
            title = if (importBusy.value) "복원 중…" else "복원 (가져오기)",
            showChevron = false,
            onClick = { if (!importBusy.value) restoreConfirm.value = true }
        )
        // Cancel and outside-dismiss share one action that resets restoreConfirm; the confirm
        // button's action receives the import launcher and the same flag.
        if (restoreConfirm.value) {
            AlertDialog(
                onDismissRequest = DismissRestoreConfirm(restoreConfirm),
                modifier = dialogFrame(),
                title = { Text("백업 복원") },
                text = { Text("현재 데이터를 모두 삭제하고 백업 파일로 교체해요. 되돌릴 수 없어요.") },
                confirmButton = {
                    TextButton(onClick = ImportBackupAction(importLauncher, restoreConfirm)) { Text("가져오기") }
                },
                dismissButton = {
                    TextButton(onClick = DismissRestoreConfirm(restoreConfirm)) { Text("취소") }
                }
            )
        }
        separator()
        // ── 정보 ──────────────────────────────────────────────────────────────────────
        Text(
            "정보", Modifier.padding(top = Space.lg, bottom = Space.xxs),
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp,
            fontWeight = FontWeight.Bold, letterSpacing = 3.sp
        )
        // 앱 버전 — 7번 탭 시 오픈소스 라이선스 페이지 진입
        var verTaps by remember { mutableIntStateOf(0) }
        // The version text is a literal repeated in InfoTextBody, so both must change together.
        // Each tap raises verTaps; the seventh makes it 7, which resets it to 0 and opens the
        // licenses page. Because that page replaces the list, the counter is lost anyway.
        InfoRow(
            title = "앱 버전",
            value = "1.0.6",
            showChevron = false,
            onClick = {
                verTaps++
                if (verTaps >= 7) { verTaps = 0; onOpenInfo(InfoPage.LICENSES) }
            }
        )
        separator()
        // 업데이트 확인 — 새 버전이 있으면 업데이트 다이얼로그, 없으면 토스트.
        val scope = rememberCoroutineScope()
        val checking = remember { mutableStateOf(false) }
        val manualUpdate = remember { mutableStateOf<AppUpdate.UpdateInfo?>(null) }
        // checking is set before the launch so repeated taps cannot start overlapping checks;
        // runUpdateCheck receives both the flag and the holder for a found update.
        InfoRow(
            title = if (checking.value) "업데이트 확인 중…" else "업데이트 확인",
            showChevron = false,
            onClick = {
                if (checking.value) return@InfoRow
                checking.value = true
                scope.launch { runUpdateCheck(context, checking, manualUpdate) }
            }
        )
        // The dialog stays on screen while manualUpdate holds a value; its dismiss callback sets
        // it back to null, which removes the dialog.
        manualUpdate.value?.let { info ->
            UpdateDialog(info) { manualUpdate.value = null }
        }
        separator()
        // Row titles come from InfoPage, so the list entry and the page header always show the
        // same text.
        InfoRow(title = InfoPage.TERMS.title, showChevron = true, onClick = { onOpenInfo(InfoPage.TERMS) })
        separator()
        InfoRow(title = InfoPage.PRIVACY.title, showChevron = true, onClick = { onOpenInfo(InfoPage.PRIVACY) })
    }
}

/**
 * Places the label at the start and the control at the end of a full-width row; SpaceBetween
 * pushes them apart whatever width the control takes.
 */
@Composable
private fun SettingRow(label: String, control: @Composable () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = Space.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The label has no weight, so a wide control shares the row without being given a fixed
        // share.
        Text(label, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
        control()
    }
}

/** 모노 톤 세그먼트(선택 = onSurface 채움), disabled 없는 세그먼트. */
@Composable
private fun MonoSegmented(
    options: List<Int>, selected: Int, label: (Int) -> String,
    onSelect: (Int) -> Unit
) {
    // One color serves as the border, the dividers, the selected fill and the unselected text, so
    // selection simply inverts that color with the surface color.
    val line = MaterialTheme.colorScheme.onSurface
    val shape = RoundedCornerShape(8.dp)
    // IntrinsicSize.Min gives the row the height of its tallest segment, which lets the 1 dp
    // dividers and the fillMaxHeight segments span the full height; clip comes before border so a
    // selected fill does not spill past the rounded corners.
    Row(
        Modifier
            .height(IntrinsicSize.Min)
            .clip(shape)
            .border(1.dp, line, shape),
        verticalAlignment = Alignment.Top
    ) {
        // A divider is added before every option except the first, so n options get n minus 1
        // dividers; the three column options get two.
        options.forEachIndexed { i, v ->
            if (i > 0) Box(Modifier.width(1.dp).fillMaxHeight().background(line))
            val on = selected == v
            Box(
                Modifier
                    .fillMaxHeight()
                    .background(if (on) line else Color.Transparent)
                    .clickable { onSelect(v) }
                    .padding(horizontal = 18.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label(v), Modifier.padding(vertical = 8.dp),
                    color = if (on) MaterialTheme.colorScheme.surface else line,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
    }
}

/**
 * A row is clickable only when onClick is given, and by default the chevron appears exactly then;
 * the list's callers still pass showChevron explicitly, using it to mark rows that open a page.
 */
@Composable
private fun InfoRow(title: String, value: String? = null, onClick: (() -> Unit)? = null,
    showChevron: Boolean = onClick != null) {
    Row(
        Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
            .padding(vertical = Space.md),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        // The value text has no weight, so the title's weight pushes it, and the chevron after it,
        // to the end of the row.
        if (value != null) {
            Text(
                value,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        if (showChevron) {
            Icon(
                painter = painterResource(R.drawable.ic_l_chevron_right),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Shows the full text of one info page followed by a centered version line; the when picks one of
 * the three text constants and must be extended if InfoPage gains a page.
 */
@Composable
private fun InfoTextBody(page: InfoPage, bottomInset: Dp = 0.dp) {
    // 세로 스크롤 본문
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                start = Space.screen, top = Space.md, end = Space.screen,
                bottom = Space.md + bottomInset
            ),
        verticalArrangement = Arrangement.spacedBy(Space.sm)
    ) {
        Text(
            text = when (page) { InfoPage.TERMS -> TERMS_TEXT; InfoPage.PRIVACY -> PRIVACY_TEXT; InfoPage.LICENSES -> LICENSES_TEXT },
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium
        )
        // 페이지 하단 앱 버전
        Text(
            "버전 1.0.6",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Space.md)
        )
    }
}

/**
 * Raw string constant: no trimIndent is applied, so line breaks and spacing appear exactly as
 * written, including the trailing newline before the closing quotes.
 */
private const val LICENSES_TEXT = """오픈소스 라이선스

이 앱은 다음 오픈소스 소프트웨어를 사용합니다. 각 소프트웨어의 라이선스 전문은 해당 프로젝트에서 확인할 수 있습니다.

[라이브러리]
- Jetpack Compose / AndroidX — Apache License 2.0
- Kotlin / Kotlin Coroutines — Apache License 2.0
- kotlinx.serialization — Apache License 2.0
- AndroidX Room — Apache License 2.0
- Coil (이미지 로딩) — Apache License 2.0
- OkHttp (네트워크) — Apache License 2.0
- Google ML Kit (Subject Segmentation, Image Labeling) — Google ML Kit Terms / Apache License 2.0
- AndroidX Palette — Apache License 2.0
- Material Icons — Apache License 2.0

[글꼴] — SIL Open Font License 1.1
- 개구(Gaegu) — © Eunbin Jeong (Team Baekmuk 등)
- 나눔손글씨 펜(Nanum Pen Script) — © NAVER Corp.
- 도현(Do Hyeon) — © Woowahan Brothers

SIL Open Font License 1.1 요약: 위 글꼴은 자유롭게 사용·임베드할 수 있으며, 글꼴 파일 자체를 단독 판매할 수 없습니다. 라이선스 전문은 각 글꼴 배포처(SIL OFL)에서 확인할 수 있습니다.

[스티커·클립아트]
- Twemoji — © 2019 Twitter, Inc and other contributors. 그래픽 라이선스: CC-BY 4.0 (https://creativecommons.org/licenses/by/4.0/). 콜라주 컬러 스티커에 사용.
- Noto Animated Emoji — © Google. 라이선스: CC-BY 4.0 (https://creativecommons.org/licenses/by/4.0/). 움직이는 스티커에 사용.
- Lottie / lottie-compose (Airbnb) — Apache License 2.0. 애니메이션 렌더링 라이브러리.
- Lucide 아이콘 — ISC License. 일부 UI 아이콘에 사용.

Apache License 2.0 전문: https://www.apache.org/licenses/LICENSE-2.0

※ 상표 및 저작권은 각 권리자에게 있습니다.
"""

/**
 * Shown as is on the privacy page; like the other texts, it is plain text with no markup.
 */
private const val PRIVACY_TEXT = """오늘뭐입지 개인정보처리방침

[시행일: YYYY-MM-DD]

"오늘뭐입지"(이하 "앱")는 이용자의 개인정보를 중요하게 생각하며, 다음과 같이 처리합니다.

1. 수집·저장하는 정보
- 이용자가 등록한 의류 사진 및 그에 부여한 카테고리·색상·착용 기록 등.
- 위 정보는 원칙적으로 이용자의 기기 내부 저장소에만 저장되며, 제공자가 별도의 서버로 수집·보관하지 않습니다.

2. 카메라 / 사진 접근
- 옷 등록을 위해 카메라 또는 사진 선택 기능을 사용합니다. 선택한 사진만 앱이 접근하며, 그 외 사진에는 접근하지 않습니다.

3. "정밀 보정" 등 서버 처리(선택 기능)
- 이용자가 명시적으로 "정밀 보정"을 신청한 경우에 한해, 해당 이미지가 배경 제거·분류 처리를 위해 처리 서버로 전송됩니다.
- 전송 시 원본 대신 처리에 필요한 수준으로 축소한 이미지를 보냅니다(원본은 기기에만 보관).
- 서버는 전송된 이미지를 처리에 필요한 동안에만 메모리에서 사용하며, 처리 결과 외에 원본 이미지를 영구 저장하지 않습니다.
- 본 기능은 이용자가 설정한 처리 서버(예: 동일 네트워크 내 개인 PC)와 통신하도록 구성됩니다.

4. 제3자 제공
- 제공자는 이용자의 사진·데이터를 제3자에게 판매·제공하지 않습니다.

5. 보관 및 파기
- 기기 내 데이터는 이용자가 항목을 삭제하거나 앱을 삭제하면 함께 삭제됩니다.

6. 이용자의 권리
- 이용자는 언제든지 등록한 항목을 조회·수정·삭제할 수 있습니다.

7. 문의처
- 개인정보 관련 문의: [연락처 / 이메일]
- 제공자: [회사명 / 개인명]

※ 본 방침은 앱 기능 변경 시 갱신될 수 있으며, 변경 시 앱 내 공지합니다.
"""

/**
 * Shown as is on the terms page; its data-storage article refers readers to the privacy text
 * above.
 */
private const val TERMS_TEXT = """오늘뭐입지 이용약관

[시행일: YYYY-MM-DD]

제1조 (목적)
이 약관은 "오늘뭐입지"(이하 "앱")가 제공하는 서비스의 이용 조건과 절차, 이용자와 제공자의 권리·의무·책임 사항을 규정함을 목적으로 합니다.

제2조 (서비스의 내용)
앱은 사용자가 직접 촬영·등록한 의류 사진을 기기에 보관하고, 배경 제거(누끼)·카테고리 분류·코디 구성·착용 기록 등을 돕는 도구를 제공합니다.

제3조 (데이터의 저장)
① 사용자가 등록한 사진과 데이터는 기본적으로 사용자의 기기 내부에만 저장됩니다.
② "정밀 보정" 등 선택 기능 사용 시에 한해, 처리에 필요한 범위에서 이미지가 외부 처리 서버로 전송될 수 있습니다(자세한 내용은 개인정보처리방침 참조).

제4조 (이용자의 책임)
① 이용자는 본인이 권리를 가지거나 적법하게 이용 가능한 사진만 등록해야 합니다.
② 타인의 저작권·초상권 등 권리를 침해하는 콘텐츠를 등록해서는 안 됩니다.

제5조 (면책)
① 앱은 자동 배경 제거·분류의 정확성을 보장하지 않으며, 그 결과는 참고용입니다.
② 기기 분실·초기화·고장 등으로 인한 데이터 손실에 대해 제공자는 책임지지 않습니다. 중요한 데이터는 이용자가 별도로 백업하시기 바랍니다.

제6조 (약관의 변경)
제공자는 관련 법령을 위배하지 않는 범위에서 약관을 변경할 수 있으며, 변경 시 앱 내 공지합니다.

제7조 (문의)
서비스 관련 문의: [연락처 / 이메일]
제공자: [회사명 / 개인명]
"""

/**
 * Divider between list rows, in the same outline color used under the page header.
 */
@Composable
private fun separator() {
    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant) }

/**
 * Unlike the chevron in InfoRow, this icon has a content description, so screen readers announce
 * the back button.
 */
@Composable
private fun backIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_l_chevron_left),
        contentDescription = "뒤로",
        tint = MaterialTheme.colorScheme.onSurface
    ) }
