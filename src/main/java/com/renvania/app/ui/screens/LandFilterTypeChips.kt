/*
 * Shows LF_TYPE through SingleChipRow, passing "Any" alongside, and writes each reported set
 * straight into the caller's type state without merging.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class LandFilterTypeChips(
    private val typeState: MutableState<Set<String>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SingleChipRow(LF_TYPE, typeState.value, "Any",
            remember { { selected: Set<String> -> typeState.value = selected } })
    }
}
