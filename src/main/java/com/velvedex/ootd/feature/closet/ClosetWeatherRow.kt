/*
 * Draws a compact weather indicator made of an icon chosen from the snapshot's code and the bold
 * current temperature, both in the muted onSurfaceVariant color. Tapping the row shows a toast
 * with the region and the current, high and low temperatures. The interaction source is remembered
 * so it survives recomposition.
 */
package com.velvedex.ootd.feature.closet

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velvedex.ootd.util.Weather

@Composable
internal fun closetWeatherRow(context: Context, w: Weather.Snapshot) {
    // ripple 없는 클릭
    val source = remember { MutableInteractionSource() }
    // The whole row is the tap target, and a null indication means the tap draws no visual
    // feedback.
    Row(
        modifier = Modifier.clickable(interactionSource = source, indication = null) {
            // A missing high or low prints as a dash, so tempC 21, hiC 25 and loC null give
            // "<region> 21° · 최고 25° / 최저 -°".
            Toast.makeText(
                context,
                "${w.region} ${w.tempC}° · 최고 ${w.hiC ?: "-"}° / 최저 ${w.loC ?: "-"}°",
                Toast.LENGTH_SHORT,
            ).show()
        },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The icon carries a content description, so accessibility services can announce it
        // despite its 14dp size.
        Icon(
            painterResource(Weather.iconRes(w.code)),
            "날씨",
            Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            "${w.tempC}°",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.Bold,
        )
    }
}
