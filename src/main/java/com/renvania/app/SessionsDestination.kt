/*
 * Lists sessions and sends a chosen session id into a "session/" route, popping the stack for
 * back.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.SessionsScreen

internal class SessionsDestination(val nav: NavHostController)

@Composable
internal fun SessionsDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                            SessionsScreen(
                                onBack = { nav.popBackStack() },
                                onOpenSession = { id -> nav.navigate("session/$id") },
                            )
                            }
