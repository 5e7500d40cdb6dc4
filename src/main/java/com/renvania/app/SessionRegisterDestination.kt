/*
 * Shows registration for one session, reading the session id from the entry's arguments and
 * linking to an admin profile route.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.SessionRegisterScreen

internal class SessionRegisterDestination(val nav: NavHostController)

@Composable
internal fun SessionRegisterDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                            /**
                             * The !! throws if the entry has no arguments bundle; a missing "id"
                             * key reads as 0 under Bundle.getInt.
                             */
                            val id = entry.arguments!!.getInt("id")
                            SessionRegisterScreen(
                                sessionId = id,
                                onBack = { nav.popBackStack() },
                                onOpenAdmin = { nav.navigate("profile/$it") },
                            )
                            }
