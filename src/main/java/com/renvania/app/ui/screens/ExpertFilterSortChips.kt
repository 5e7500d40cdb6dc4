/*
 * Shows EF_SORT through SingleChipRow and replaces the caller's sort state with whatever set it
 * reports, rather than toggling entries one by one.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ExpertFilterSortChips(
    private val sortState: MutableState<Set<String>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SingleChipRow(EF_SORT, sortState.value, "Most Relevant",
            remember { { selected: Set<String> -> sortState.value = selected } })
    }
}
