/*
 * Shows LF_TO through SingleChipRow, passing "Buy" as its extra string argument, and overwrites
 * the caller's state with each set it reports.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class LandFilterToChips(
    private val toState: MutableState<Set<String>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SingleChipRow(LF_TO, toState.value, "Buy",
            remember { { selected: Set<String> -> toState.value = selected } })
    }
}
