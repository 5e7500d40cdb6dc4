/*
 * Shows the chat list with the same callbacks and routes as ChatListDestination, opening a chat by
 * id or the new-message route.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.ChatListScreen

internal class UnregisteredChatListDestination(val nav: NavHostController)

@Composable
internal fun UnregisteredChatListDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                            ChatListScreen(
                                onOpenChat = { id -> nav.navigate("chat/$id") },
                                onOpenNewMessage = { nav.navigate("chat-new") },
                            )
                            }
