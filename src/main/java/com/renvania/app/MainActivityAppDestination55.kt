package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.SessionRegisterScreen

internal class MainActivityAppDestination55(val nav: NavHostController)

@Composable
internal fun MainActivityAppDestination55.invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
                            /**
                             * The !! throws if the entry has no arguments, and getInt returns 0
                             * when "id" is missing.
                             */
                            val id = e.arguments!!.getInt("id")
                            /**
                             * Inside onOpenAdmin, it is the lambda's own value, not the entry, and
                             * it forms the "profile/" route.
                             */
                            SessionRegisterScreen(
                                sessionId = id,
                                onBack = { nav.popBackStack() },
                                onOpenAdmin = { nav.navigate("profile/$it") },
                            )
                            }
