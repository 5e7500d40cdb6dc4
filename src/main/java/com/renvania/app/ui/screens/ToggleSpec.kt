/*
 * Immutable label, on-state and toggle callback bundled as one value.
 */
package com.renvania.app.ui.screens

internal data class ToggleSpec(val label: String, val on: Boolean, val onToggle: () -> Unit)
