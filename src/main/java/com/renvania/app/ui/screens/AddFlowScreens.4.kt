package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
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
import com.renvania.app.ui.AddListingViewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

// Form for adding a Market product or a Space property; reports the new listing id once it is created.
@Composable
fun AddListingScreen(kind: String, onBack: () -> Unit, onCreated: (Int) -> Unit, vm: AddListingViewModel = viewModel()) {
    // Any kind other than exactly "market", including a different case, gets the Space labels. The
    // raw kind still goes to submit unchanged.
    val isMarket = kind == "market"
    val heading = if (isMarket) "Add product in Market" else "Add property in Space"
    val titleLabel = if (isMarket) "Product name" else "Property title"
    val priceLabel = if (isMarket) "Price (e.g. ₹ 2,200/qtl)" else "Price (e.g. ₹ 18L/acre)"

    val title by vm.title.collectAsStateWithLifecycle()
    val price by vm.price.collectAsStateWithLifecycle()
    val location by vm.location.collectAsStateWithLifecycle()
    val description by vm.description.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val createdId by vm.createdId.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()

    // Keyed on createdId, so this runs when an id first arrives and again only if it changes to
    // another id. A null id means nothing has been created yet, and the callback is skipped.
    LaunchedEffect(createdId) { createdId?.let { onCreated(it) } }

    val fieldColors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary)
    Column(Modifier.fillMaxSize().background(renvaniaColors.background).verticalScroll(rememberScrollState())) {
        TopBarSimple(heading, onBack)
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each field writes straight into the view model's state, so typed text lives there
            // rather than in the composable.
            OutlinedTextField(title, { vm.title.value = it }, label = { Text(titleLabel) }, singleLine = true,
                modifier = Modifier.fillMaxWidth(), colors = fieldColors)
            OutlinedTextField(price, { vm.price.value = it }, label = { Text(priceLabel) }, singleLine = true,
                modifier = Modifier.fillMaxWidth(), colors = fieldColors)
            OutlinedTextField(location, { vm.location.value = it }, label = { Text("Location") }, singleLine = true,
                modifier = Modifier.fillMaxWidth(), colors = fieldColors)
            // Multi-line, unlike the other fields; its fixed 120dp height keeps the form layout
            // stable as text grows.
            OutlinedTextField(description, { vm.description.value = it }, label = { Text("Description") },
                modifier = Modifier.fillMaxWidth().height(120.dp), colors = fieldColors)
            Text("Photo upload from mobile is coming soon — this listing is published without a photo for now.",
                style = RenvaniaType.caption, color = renvaniaColors.textTertiary)
            // Shown only when the view model holds a non-null error.
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Spacer(Modifier.height(6.dp))
            // While a request is in flight, the spinner replaces the Publish button, so it cannot
            // be tapped again until sending is false.
            if (sending) Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = renvaniaColors.primary) }
            else PillButton("Publish", true, { vm.submit(kind) })
        }
    }
}
