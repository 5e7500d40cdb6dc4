/*
 * Shows the post-creation screen for its route and turns the screen's two callbacks into
 * back-stack moves on the held NavHostController.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.CreatePostScreen

internal class AddPostDestination(val nav: NavHostController)

@Composable
internal fun AddPostDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                            CreatePostScreen(
                                onBack = { nav.popBackStack() },
                                onPublished = {
                                    nav.popBackStack()
                                    nav.navigate("home")
                                },
                            )
                            }
