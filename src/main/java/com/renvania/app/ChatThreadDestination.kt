/*
 * Opens one chat thread, taking the peer id from the back-stack entry's arguments and popping the
 * stack on back.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.ChatThreadScreen

internal class ChatThreadDestination(val nav: NavHostController)

@Composable
internal fun ChatThreadDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                            /**
                             * The !! throws if the entry has no arguments bundle; Bundle.getInt
                             * returns 0 when "id" is absent.
                             */
                            val id = entry.arguments!!.getInt("id")
                            ChatThreadScreen(peerId = id, onBack = { nav.popBackStack() })
                            }
