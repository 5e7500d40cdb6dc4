/*
 * Shows the EF_CATEGORY options as chips and keeps their multi-selection in a set state owned by
 * the caller.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.renvania.app.ui.ChipRow

internal class ExpertFilterCategoryChips(
    private val categoryState: MutableState<Set<String>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each tap toggles one option. With {"A"}, tapping A gives an empty set and tapping B
        // gives {"A","B"}.
        ChipRow(EF_CATEGORY, categoryState.value,
            remember {
                { o: String ->
                    categoryState.value =
                        if (categoryState.value.contains(o)) categoryState.value - o else categoryState.value + o
                }
            })
    }
}
