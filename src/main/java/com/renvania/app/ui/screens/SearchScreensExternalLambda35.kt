package com.renvania.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

class SearchScreensExternalLambda35(
    val arg0: String,
    val arg1: Float,
    val arg3: Int,
    val arg4: Long,
    val arg5: Modifier,
    val arg6: FontWeight,
    val arg7: Int,
    val arg8: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, n: Int) {
        // The fields skip from arg1 to arg3; styledTextRestart receives them in that order, then
        // composer and n.
        return styledTextRestart(arg0, arg1, arg3, arg4, arg5, arg6, arg7, arg8, composer, n)
    }
}
