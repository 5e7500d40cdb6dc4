package com.renvania.app.ui.screens

import androidx.compose.runtime.Composer

class SearchScreensExternalLambda33(
    val arg0: String,
    val arg1: Function1<String, Unit>,
    val arg2: Function0<Unit>,
    val arg3: Function0<Unit>,
    val arg4: List<String>,
    val arg5: Function1<String, Unit>,
    val arg6: Boolean,
    val arg7: Function0<Unit>,
    val arg8: Long,
    val arg9: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, n: Int) {
        // Passes every stored argument to searchPanelRestart in its stored order, then forwards
        // the composer and n it received.
        return searchPanelRestart(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, composer, n)
    }
}
