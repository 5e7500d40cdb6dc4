/*
 * Shows the categories screen and sends each pick to a dashboard route built from the category's
 * slug, with a fixed hub route beside it.
 */
package com.renvania.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.renvania.app.ui.screens.CategoriesScreen

internal class UnregisteredCategoriesDestination(val nav: NavHostController)

@Composable
internal fun UnregisteredCategoriesDestination.invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                            CategoriesScreen(
                                onBack = { nav.popBackStack() },
                                onCategory = { category ->
                                    nav.navigate("dashboard/${category.slug}")
                                },
                                onOpenHub = { nav.navigate("dashboard/hub") },
                            )
                            }
