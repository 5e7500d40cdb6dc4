/*
 * Shows the EF_TYPE options as chips and keeps their multi-selection in a set state owned by the
 * caller.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.renvania.app.ui.ChipRow

internal class ExpertFilterTypeChips(
    private val typeState: MutableState<Set<String>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Flips one option: a present option is removed and an absent one is added, producing a
        // new set each time.
        ChipRow(EF_TYPE, typeState.value,
            remember {
                { o: String ->
                    typeState.value =
                        if (typeState.value.contains(o)) typeState.value - o else typeState.value + o
                }
            })
    }
}
