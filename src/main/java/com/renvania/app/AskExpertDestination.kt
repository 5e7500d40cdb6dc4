/*
 * Shows the ask-expert screen for its route and turns the screen's back and asked callbacks into
 * pop and navigate calls on the held NavHostController.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.AskExpertScreen

internal class AskExpertDestination(val nav: NavHostController)

@Composable
internal fun AskExpertDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                            AskExpertScreen(
                                onBack = { nav.popBackStack() },
                                onAsked = {
                                    nav.popBackStack()
                                    nav.navigate("home")
                                },
                            )
                            }
