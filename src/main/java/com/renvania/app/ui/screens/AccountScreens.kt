/*
 * Two account screens built with Compose: a list of saved posts driven by SavedViewModel's
 * UiState, and a profile edit form bound to EditProfileVM2's flows. Each screen reads its view
 * model through collectAsStateWithLifecycle, so collection pauses while the lifecycle is below
 * started. Both screens draw the shared private TopRow header. The saved list retries through
 * vm.load after an error. The edit form writes each keystroke back into the view model and calls
 * onSaved once the view model reports done.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.ui.CircleBackButton
import com.renvania.app.ui.EditProfileVM2
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.SavedViewModel
import com.renvania.app.ui.UiState
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

// ===================== Saved =====================
@Composable
fun SavedScreen(onBack: () -> Unit, onPost: (Int) -> Unit, onAuthor: (Int) -> Unit, vm: SavedViewModel = viewModel()) {
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        TopRow("Saved", onBack)
        Box(Modifier.fillMaxSize().background(renvaniaColors.background), contentAlignment = Alignment.Center) {
            // Binding the delegated state to the local s lets the when branches smart-cast it to
            // Loading, Error or Success and read message or data.
            when (val s = state) {
                is UiState.Loading -> CircularProgressIndicator(color = renvaniaColors.primary)
                is UiState.Error -> ErrorState(s.message) { vm.load() }
                is UiState.Success -> {
                    // A successful load with zero posts shows a hint instead of an empty
                    // LazyColumn.
                    if (s.data.isEmpty()) Text("No saved posts yet — tap the bookmark on any post.", modifier = Modifier.padding(32.dp), color = renvaniaColors.textSecondary)
                    else LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Each post card gets the onPost and onAuthor callbacks, so navigation is
                        // decided by the caller of SavedScreen, not here.
                        items(s.data) { post -> PostCardWithActions(post, onPost, onAuthor) }
                    }
                }
            }
        }
    }
}

@Composable
fun EditProfileScreen(onBack: () -> Unit, onSaved: () -> Unit, vm: EditProfileVM2 = viewModel()) {
    val name by vm.name.collectAsStateWithLifecycle()
    val role by vm.role.collectAsStateWithLifecycle()
    val phone by vm.phone.collectAsStateWithLifecycle()
    val email by vm.email.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()
    val saving by vm.saving.collectAsStateWithLifecycle()
    val done by vm.done.collectAsStateWithLifecycle()
    // Keyed on done, the effect reruns only when done changes, so onSaved fires when done turns
    // true, not on every recomposition.
    LaunchedEffect(done) { if (done) onSaved() }
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopRow("Edit Profile", onBack)
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each field is controlled. Its text comes from the collected flow, and onValueChange
            // assigns the flow's value, so the view model holds the only copy of the draft that
            // save later reads.
            OutlinedTextField(value = name, onValueChange = { vm.name.value = it }, label = { Text("Name") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary))
            OutlinedTextField(value = role, onValueChange = { vm.role.value = it }, label = { Text("Headline / role") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary))
            OutlinedTextField(value = phone, onValueChange = { vm.phone.value = it }, label = { Text("Phone") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary))
            OutlinedTextField(value = email, onValueChange = { vm.email.value = it }, label = { Text("Email") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary))
            // The error line appears only while the view model's error is non-null.
            error?.let { Text(it, color = renvaniaColors.error) }
            Spacer(Modifier.height(8.dp))
            // While saving is true, the Save button is swapped for a spinner, so save cannot be
            // triggered again until the view model clears saving.
            if (saving) Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = renvaniaColors.primary) }
            else PillButton("Save", true) { vm.save() }
        }
    }
}

@Composable
private fun TopRow(title: String, onBack: () -> Unit) {
    // The header sits on the card colour with a 1 dp shadow, setting it apart from the background
    // colour of the screen body below.
    Surface(color = renvaniaColors.card, shadowElevation = 1.dp) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            CircleBackButton(onBack)
            Spacer(Modifier.width(12.dp))
            Text(title, color = renvaniaColors.inkBlack, style = RenvaniaType.display.copy(fontSize = 22.sp))
        }
    }
}
