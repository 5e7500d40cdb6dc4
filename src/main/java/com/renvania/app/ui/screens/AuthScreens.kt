/*
 * Renders the sign-in and account-creation forms and switches between them without navigation.
 * AuthFlow holds one flag that picks which screen is composed, and each screen keeps its own field
 * text in remembered state. Both screens read busy and error flows from an AuthViewModel and pass
 * user input to its login or register call. Each screen also stores the caller's onAuthed callback
 * on that view model when it first appears.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.theme.renvaniaColors
import com.renvania.app.ui.theme.rubikFamily

/**
 * Draws the two-colour wordmark shared by both screens; each span is appended with its own colour
 * so the word reads as one text.
 */
@Composable
private fun Logo() {
    val c = renvaniaColors
    Text(buildAnnotatedString {
        withStyle(SpanStyle(color = c.primary)) { append("HALF") }
        withStyle(SpanStyle(color = c.navy)) { append("LAND") }
    }, fontSize = 30.sp, fontWeight = FontWeight.Bold, fontFamily = rubikFamily)
}

/** Login/register flow. Shows Login first. */
@Composable
fun AuthFlow(onAuthed: () -> Unit) {
    // Held with remember, so the choice lasts while AuthFlow stays in composition; a newly shown
    // screen starts with empty fields because the other screen's state is dropped when it leaves.
    var showRegister by remember { mutableStateOf(false) }
    if (showRegister) {
        RegisterScreen(onAuthed = onAuthed, onToLogin = { showRegister = false })
    } else {
        LoginScreen(onAuthed = onAuthed, onToRegister = { showRegister = true })
    }
}

/**
 * The default viewModel() call returns the same instance for the same owner and class, so both
 * screens share one busy and error state; an error raised on one screen can still be showing after
 * switching to the other.
 */
@Composable
fun LoginScreen(
    onAuthed: () -> Unit,
    onToRegister: () -> Unit,
    vm: AuthViewModel = viewModel(),
) {
    val busy by vm.busy.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Keyed on Unit, so this runs once each time the screen enters composition; an onAuthed lambda
    // passed in a later recomposition is not copied to the view model.
    LaunchedEffect(Unit) { vm.onAuthed = onAuthed }

    val c = renvaniaColors
    Column(
        Modifier.fillMaxSize().background(c.background).padding(28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Logo()
        Spacer(Modifier.height(8.dp))
        Text("Sign in", color = c.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(20.dp))
        val field = OutlinedTextFieldDefaults.colors(focusedBorderColor = c.primary)
        OutlinedTextField(email, { email = it }, modifier = Modifier.fillMaxWidth(),
            label = { Text("Email") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true, colors = field)
        Spacer(Modifier.height(10.dp))
        // This field sets ImeAction.Done but passes no keyboard actions, so pressing Done on the
        // keyboard does not call login.
        OutlinedTextField(password, { password = it }, modifier = Modifier.fillMaxWidth(),
            label = { Text("Password") }, visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done), singleLine = true, colors = field)
        // The delegated error property cannot be smart-cast, so the line below uses !! after this
        // null check.
        if (error != null) {
            Spacer(Modifier.height(8.dp))
            Text(error!!, color = MaterialTheme.colorScheme.error)
        }
        Spacer(Modifier.height(20.dp))
        // While busy, the spinner takes the button's place, so a second sign-in cannot start until
        // the current one ends.
        if (busy) CircularProgressIndicator(color = c.primary)
        else PillButton("Sign in", filled = true, onClick = { vm.login(email, password) })
        Spacer(Modifier.height(14.dp))
        TextButton(onClick = onToRegister) { Text("New here? Create an account") }
        Text("Demo: demo.user@sample.example / renvania", color = c.textTertiary, fontSize = 12.sp)
    }
}

@Composable
fun RegisterScreen(
    onAuthed: () -> Unit,
    onToLogin: () -> Unit,
    vm: AuthViewModel = viewModel(),
) {
    val busy by vm.busy.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    // Role is free text that starts as "Farmer"; this screen does not check it against the options
    // in the label and passes it to register unchanged.
    var role by remember { mutableStateOf("Farmer") }
    var password by remember { mutableStateOf("") }
    LaunchedEffect(Unit) { vm.onAuthed = onAuthed }

    val c = renvaniaColors
    Column(
        Modifier.fillMaxSize().background(c.background).padding(28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Logo()
        Spacer(Modifier.height(8.dp))
        Text("Create account", color = c.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(16.dp))
        val field = OutlinedTextFieldDefaults.colors(focusedBorderColor = c.primary)
        val fm = Modifier.fillMaxWidth()
        OutlinedTextField(name, { name = it }, modifier = fm, label = { Text("Full name") }, singleLine = true, colors = field)
        Spacer(Modifier.height(10.dp))
        OutlinedTextField(email, { email = it }, modifier = fm, label = { Text("Email") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email), singleLine = true, colors = field)
        Spacer(Modifier.height(10.dp))
        OutlinedTextField(role, { role = it }, modifier = fm, label = { Text("Role (Farmer/Pro/Manager/Investor)") },
            singleLine = true, colors = field)
        Spacer(Modifier.height(10.dp))
        OutlinedTextField(password, { password = it }, modifier = fm, label = { Text("Password") },
            visualTransformation = PasswordVisualTransformation(), singleLine = true, colors = field)
        if (error != null) {
            // Same !! pattern as on the login screen: the delegated error value is checked for
            // null first because it cannot be smart-cast.
            Spacer(Modifier.height(8.dp)); Text(error!!, color = MaterialTheme.colorScheme.error)
        }
        Spacer(Modifier.height(20.dp))
        // As on the login screen, the spinner replaces the button while busy, which stops repeat
        // register calls.
        if (busy) CircularProgressIndicator(color = c.primary)
        else PillButton("Create account", filled = true, onClick = { vm.register(name, email, role, password) })
        Spacer(Modifier.height(14.dp))
        TextButton(onClick = onToLogin) { Text("Already have an account? Sign in") }
    }
}
