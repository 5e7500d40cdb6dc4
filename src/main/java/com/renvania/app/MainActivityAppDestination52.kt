package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.ChatThreadScreen

internal class MainActivityAppDestination52(val nav: NavHostController)

@Composable
internal fun MainActivityAppDestination52.invoke(scope: AnimatedContentScope, e: NavBackStackEntry) {
                            /**
                             * The !! throws if the entry has no arguments, and getInt returns 0
                             * when "id" is absent.
                             */
                            val id = e.arguments!!.getInt("id")
                            ChatThreadScreen(conversationId = id, onBack = { nav.popBackStack() })
                            }
