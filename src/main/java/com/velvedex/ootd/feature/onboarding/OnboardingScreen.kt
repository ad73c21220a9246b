/*
 * Renders a stateless intro screen: a small label, the app title and tagline, three feature rows,
 * and a full-width button that hands control back through onStart. Everything sits in one centered
 * column; spacing comes from Space tokens and colors from MaterialTheme, so the screen follows
 * whatever theme the caller provides.
 */
package com.velvedex.ootd.feature.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvedex.ootd.ui.theme.Space
import com.velvedex.ootd.ui.theme.buttonShape

@Composable
fun OnboardingScreen(onStart: () -> Unit) {
    // The column centers its content vertically and has no scroll modifier, so content taller than
    // the screen is clipped rather than scrollable; the outer padding is the sum of two spacing
    // tokens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(Space.xl + Space.xxs),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "TODAY'S OUTFIT",
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 4.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(bottom = Space.sm),
        )
        Text("오늘뭐입지", style = MaterialTheme.typography.displayLarge, color = MaterialTheme.colorScheme.onSurface)
        Text(
            "내 옷장으로 오늘의 코디를 1분 만에",
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = Space.xs, bottom = Space.xxl + Space.xs),
        )

        // Each row takes a different theme container color (primary, secondary, tertiary), so the
        // accents change with the active color scheme; Space.lg spacers keep the rows evenly
        // separated.
        Feature("📸", "찍기만 하면 끝", "배경을 자동으로 지우고 카테고리까지 분류해요", MaterialTheme.colorScheme.primaryContainer)
        Spacer(Modifier.height(Space.lg))
        Feature("🎨", "캔버스에 코디", "옷장에서 골라 캔버스에 올리고 자유롭게 배치, 감성 스티커로 꾸며요", MaterialTheme.colorScheme.secondaryContainer)
        Spacer(Modifier.height(Space.lg))
        Feature("📅", "입은 옷 기록", "언제 뭘 입었는지 기록하고 즐겨 입는 코디를 확인해요", MaterialTheme.colorScheme.tertiaryContainer)

        Spacer(Modifier.height(Space.xxl + Space.md))
        // The button passes onStart straight through as onClick and takes its height from the
        // Space.ctaPrimary token.
        Button(
            onClick = onStart,
            modifier = Modifier.fillMaxWidth().height(Space.ctaPrimary),
            shape = buttonShape,
        ) { Text("옷 추가하러 가기 →") }
    }
}

@Composable
private fun Feature(emoji: String, title: String, desc: String, accent: Color) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The fixed 48dp circle gives every emoji the same footprint, so the text columns line up
        // across all three rows.
        Box(
            modifier = Modifier.size(48.dp).clip(CircleShape).background(accent),
            contentAlignment = Alignment.Center,
        ) { Text(emoji, fontSize = 24.sp) }
        Spacer(Modifier.width(Space.md))
        // The column takes the width left after the icon and spacer, so a long description wraps
        // there.
        Column {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(desc, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
