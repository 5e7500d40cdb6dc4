/*
 * Shows the chat list for its route and maps the list's callbacks onto navigate calls that push
 * new entries above the list.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.ChatListScreen

internal class ChatListDestination(val nav: NavHostController)

@Composable
internal fun ChatListDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                            ChatListScreen(
                                onOpenChat = { id -> nav.navigate("chat/$id") },
                                onOpenNewMessage = { nav.navigate("chat-new") },
                            )
                            }
