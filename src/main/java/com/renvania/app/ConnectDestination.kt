/*
 * Binds the connect screen's back, single-chat and chat-list callbacks to navigation on the held
 * NavHostController.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.ConnectScreen

internal class ConnectDestination(val nav: NavHostController)

/** Connect page */
@Composable
internal fun ConnectDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    ConnectScreen(
        onBack = { nav.popBackStack() },
        onOpenChat = { peerId -> nav.navigate("chat/$peerId") },
        onOpenChatList = { nav.navigate("chat-list") },
    )
}
