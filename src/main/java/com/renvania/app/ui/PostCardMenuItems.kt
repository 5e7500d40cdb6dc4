package com.renvania.app.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Overflow menu of a post card; each item closes the menu and shows a toast.
@Composable
internal fun ColumnScope.PostCardMenuItems(
    menuOpen: MutableState<Boolean>,
    context: Context,
) {
    // menuOpen is held by the caller, so setting it false here dismisses the menu that the
    // caller shows.
    DropdownMenuItem(
        text = { Text("Report") },
        onClick = { menuOpen.value = false; postCardToast(context, "Reported") },
    )
    DropdownMenuItem(
        text = { Text("Hide post") },
        onClick = { menuOpen.value = false; postCardToast(context, "Post hidden") },
    )
    DropdownMenuItem(
        text = { Text("Copy link") },
        onClick = { menuOpen.value = false; postCardToast(context, "Link copied") },
    )
}
