/*
 * Shows the new-message screen; once a conversation is opened, its id is used to navigate to that
 * chat's route.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.NewMessageScreen

internal class NewMessageDestination(val nav: NavHostController)

@Composable
internal fun NewMessageDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                            /**
                             * Nothing is popped before navigate, so this screen stays under the
                             * chat and back from chat 5 ("chat/5") returns here.
                             */
                            NewMessageScreen(onBack = { nav.popBackStack() }, onOpened = { id ->
                                nav.navigate("chat/$id")
                            })
                            }
