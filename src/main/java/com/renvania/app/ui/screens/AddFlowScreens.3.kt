package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.ui.AskHubViewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.theme.renvaniaColors

/** Lets the user post a question to the Hub experts; calls [onPosted] once it has been sent. */
@Composable
fun AskHubScreen(onBack: () -> Unit, onPosted: () -> Unit, vm: AskHubViewModel = viewModel()) {
    val text by vm.text.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val done by vm.done.collectAsStateWithLifecycle()
    val err by vm.error.collectAsStateWithLifecycle()
    // The effect restarts only when done changes, so onPosted runs once each time done turns true
    // rather than on every recomposition.
    LaunchedEffect(done) { if (done) onPosted() }

    // The whole page scrolls so the 160dp field and the button stay reachable on short screens.
    Column(Modifier.fillMaxSize().background(renvaniaColors.background).verticalScroll(rememberScrollState())) {
        TopBarSimple("Ask Expert in Hub", onBack)
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            OutlinedTextField(
                value = text, onValueChange = { vm.text.value = it },
                placeholder = { Text("Ask the doubt solver anything about crypto") },
                modifier = Modifier.fillMaxWidth().height(160.dp),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary))
            // The spacer sits inside let so no gap is left when there is no error.
            err?.let { Spacer(Modifier.height(8.dp)); Text(it, color = MaterialTheme.colorScheme.error) }
            Spacer(Modifier.height(16.dp))
            // While a send is in progress the button is swapped for a spinner, so ask cannot be
            // fired a second time.
            if (sending) Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = renvaniaColors.primary)
            } else PillButton("Ask the experts", filled = true, onClick = vm::ask)
        }
    }
}
