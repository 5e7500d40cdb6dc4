/*
 * Sets up the app's theme: bundled font families, a light and a dark palette of semantic colors,
 * and Material 3 color schemes built from chosen palette slots. RenvaniaTheme picks one palette
 * and the matching color scheme from a single darkTheme flag. It then sets the system-bar icon
 * appearance, provides the palette through LocalRenvania, and wraps the content in MaterialTheme.
 * Content reads custom colors through renvaniaColors and standard roles through
 * MaterialTheme.colorScheme, and both come from the same choice.
 */
package com.renvania.app.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.core.view.WindowCompat
import com.renvania.app.R

// Bundled font families — Android resolves these from res/font/<resId>.
val robotoFamily = FontFamily(
    Font(R.font.roboto_regular, FontWeight.Normal),
    Font(R.font.roboto_medium, FontWeight.Medium),
    Font(R.font.roboto_bold, FontWeight.Bold),
)

/**
 * Only Normal and Medium are bundled, so a request for another weight, such as Bold, is met by
 * Compose's font matching from these two files.
 */
val oswaldFamily = FontFamily(
    Font(R.font.oswald_regular, FontWeight.Normal),
    Font(R.font.oswald_medium, FontWeight.Medium),
)

/**
 * This family has a single Bold file, so text set in it at any weight is drawn from that file.
 */
val PlayfairFamily = FontFamily(
    Font(R.font.playfair_bold, FontWeight.Bold),
)

val rubikFamily = FontFamily(
    Font(R.font.rubik_regular, FontWeight.Normal),
    Font(R.font.rubik_medium, FontWeight.Medium),
)

val InterFamily = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_bold, FontWeight.Bold),
)

val PoppinsFamily = FontFamily(
    Font(R.font.poppins_regular, FontWeight.Normal),
    Font(R.font.poppins_medium, FontWeight.Medium),
)

// ── Semantic palettes ──────────────────────────────────────────────────────────
val LightRenvania = RenvaniaPalette(
    Color(0xFF05BA91),
    Color(0xFF049478),
    Color(0xFF0E73BB),
    Color(0xFF1976D2),
    Color(0xFF0F319F),
    Color(0xFF004782),
    Color(0xFF2B9F9F),
    Color(0xFFFF8B00),
    Color(0xFF3D3A41),
    Color(0xFF2C2C2C),
    Color(0xFF707070),
    Color(0xFFA7A7A7),
    Color(0xFF111821),
    Color(0xFFF4F5F8),
    Color(0xFFFFFFFF),
    Color(0xFFF4F5F8),
    Color(0xFFF9F9F9),
    Color(0xFFD9F2EA),
    Color(0xFFD9D9D9),
    Color(0xFFC5C3C3),
    Color(0xFFFFFFFF),
)

/**
 * Arguments are positional, so each slot must stay in the same order as in LightRenvania.
 */
val DarkRenvania = RenvaniaPalette(
    Color(0xFF22D3A8),
    Color(0xFF15B690),
    Color(0xFF4FA3E3),
    Color(0xFF5BA8E8),
    Color(0xFF6E8BE8),
    Color(0xFF9DBBE6),
    Color(0xFF3FB8B8),
    Color(0xFFFFA733),
    Color(0xFFECEDEF),
    Color(0xFFD7DADD),
    Color(0xFF9BA1A6),
    Color(0xFF6F757A),
    Color(0xFFF2F4F6),
    Color(0xFF0C120F),
    Color(0xFF161D1A),
    Color(0xFF222B27),
    Color(0xFF1A211D),
    Color(0xFF143229),
    Color(0xFF2C3531),
    Color(0xFF3A443F),
    Color(0xFFFFFFFF),
)

// CompositionLocal that exposes the active palette — composables outside the
// M3 color-scheme system read colors from here.
val LocalRenvania: ProvidableCompositionLocal<RenvaniaPalette> = staticCompositionLocalOf { LightRenvania }

// ── Theme accessor ─────────────────────────────────────────────────────────────
val renvaniaColors: RenvaniaPalette
    /**
     * Readable only inside composition; without an enclosing RenvaniaTheme this yields
     * LightRenvania.
     */
    @Composable
    get() = LocalRenvania.current

// ── Typography → RenvaniaType ──────────────────────────────────────────────────
val RenvaniaTypography = Typography(
    titleLarge = RenvaniaType.title,
    bodyLarge = RenvaniaType.bodyLg,
    bodyMedium = RenvaniaType.body,
    labelSmall = RenvaniaType.micro,
)

/**
 * Maps a subset of palette slots onto Material roles. Roles not passed here, such as tertiary or
 * error, keep lightColorScheme's default values rather than palette colors.
 */
private val LightColorScheme = lightColorScheme(
    primary = LightRenvania.primary,
    onPrimary = LightRenvania.onBrand,
    secondary = LightRenvania.secondary,
    onSecondary = LightRenvania.onBrand,
    background = LightRenvania.background,
    onBackground = LightRenvania.textPrimary,
    surface = LightRenvania.card,
    onSurface = LightRenvania.textPrimary,
    surfaceVariant = LightRenvania.muted,
    onSurfaceVariant = LightRenvania.textSecondary,
    outline = LightRenvania.border,
)

/**
 * Uses the same role-to-slot mapping as LightColorScheme, so switching themes changes only the
 * values and not which slot feeds each role.
 */
private val DarkColorScheme = darkColorScheme(
    primary = DarkRenvania.primary,
    onPrimary = DarkRenvania.onBrand,
    secondary = DarkRenvania.secondary,
    onSecondary = DarkRenvania.onBrand,
    background = DarkRenvania.background,
    onBackground = DarkRenvania.textPrimary,
    surface = DarkRenvania.card,
    onSurface = DarkRenvania.textPrimary,
    surfaceVariant = DarkRenvania.muted,
    onSurfaceVariant = DarkRenvania.textSecondary,
    outline = DarkRenvania.border,
)

/**
 * darkTheme defaults to the system setting, and passing an explicit value forces one theme
 * regardless of that setting.
 */
@Composable
fun RenvaniaTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Both selections key on the same flag, so the palette provided to renvaniaColors and
    // MaterialTheme's scheme always come from the same mode.
    val palette = if (darkTheme) DarkRenvania else LightRenvania
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme

    // Keep the system status-bar / navigation-bar icons legible against the
    // theme background (light icons on dark, dark icons on light).
    val view = LocalView.current
    // isInEditMode is true in layout previews, where the context is not an Activity and there is
    // no real window to style.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar appearance is reapplied
        // whenever darkTheme changes and the theme recomposes.
        SideEffect {
            // Requires the view's context to be the Activity itself, because the window is read
            // directly from it.
            val window = (view.context as Activity).window
            val insets = WindowCompat.getInsetsController(window, view)
            insets.isAppearanceLightStatusBars = !darkTheme
            insets.isAppearanceLightNavigationBars = !darkTheme
        }
    }

    // The palette is provided around MaterialTheme so content can read both renvaniaColors and
    // MaterialTheme.colorScheme from the same choice.
    CompositionLocalProvider(LocalRenvania provides palette) {
        // RenvaniaTypography sets only titleLarge, bodyLarge, bodyMedium and labelSmall, so other
        // text styles fall back to Material 3 defaults.
        MaterialTheme(
            colorScheme = colorScheme,
            typography = RenvaniaTypography,
            content = content,
        )
    }
}
