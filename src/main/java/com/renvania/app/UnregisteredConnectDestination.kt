/*
 * Matches ConnectDestination: the connect screen's back, chat and chat-list callbacks become pop
 * and navigate calls on the held controller.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.ConnectScreen

internal class UnregisteredConnectDestination(val nav: NavHostController)

@Composable
internal fun UnregisteredConnectDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                            ConnectScreen(
                                onBack = { nav.popBackStack() },
                                onOpenChat = { id -> nav.navigate("chat/$id") },
                                onOpenChatList = { nav.navigate("chat-list") },
                            )
                            }
