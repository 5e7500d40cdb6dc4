/*
 * Immutable value holding an icon, title, description and route string.
 */
package com.renvania.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class AddOption(val icon: ImageVector, val title: String, val desc: String, val route: String)
