package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.ConnectScreen

internal class MainActivityAppDestination47(val nav: NavHostController)

/** Connect page */
@Composable
internal fun MainActivityAppDestination47.invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
    /**
     * The id goes into the path, so conversation 7 navigates to "chat/7"; the list uses its own
     * route.
     */
    ConnectScreen(
        onBack = { nav.popBackStack() },
        onOpenChat = { convId -> nav.navigate("chat/$convId") },
        onOpenChatList = { nav.navigate("chat-list") },
    )
}
