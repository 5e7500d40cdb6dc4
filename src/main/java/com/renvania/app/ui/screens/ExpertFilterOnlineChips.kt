/*
 * Shows the EF_ONLINE options as toggleable chips and keeps the multi-selection in a set state
 * owned by the caller.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.renvania.app.ui.ChipRow

internal class ExpertFilterOnlineChips(
    private val onlineState: MutableState<Set<String>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The toggle lambda is created once by remember, but each call reads the state's current
        // value, so every toggle starts from the latest set.
        ChipRow(EF_ONLINE, onlineState.value,
            remember {
                { o: String ->
                    onlineState.value =
                        if (onlineState.value.contains(o)) onlineState.value - o else onlineState.value + o
                }
            })
    }
}
