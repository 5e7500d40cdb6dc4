/*
 * Runs login and registration requests on viewModelScope and reports progress and failures through
 * two state flows. Both paths follow the same sequence: skip if busy, clear the old error, await
 * the request, then write the token and role to Session before calling onAuthed.
 */
package com.renvania.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.LoginRequest
import com.renvania.app.data.RegisterRequest
import com.renvania.app.data.Session
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Auth ViewModel (login + register): a single submit, a busy flag, and an
 * inline error. On success it stores the token via Session and calls
 * [onAuthed].
 */
class AuthViewModel : ViewModel() {
    val busy = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)

    /**
     * Defaults to a no-op. It is read only after a request succeeds, so it must be set before
     * submitting.
     */
    var onAuthed: () -> Unit = {}

    fun login(email: String, password: String) {
        // The busy flag is set synchronously before launch, so a repeated tap during a request
        // returns here.
        if (busy.value) return
        busy.value = true
        error.value = null
        viewModelScope.launch {
            try {
                val r = Api.service.login(LoginRequest(email.trim(), password))
                Session.set(r.token)
                Session.userType = r.user.role
                // Runs only after both Session writes have completed.
                onAuthed()
            } catch (e: Exception) {
                error.value = errMsg(e)
            } finally {
                // Resets on success and on failure alike, so the form can be submitted again.
                busy.value = false
            }
        }
    }

    fun register(name: String, email: String, role: String, password: String) {
        if (busy.value) return
        busy.value = true
        error.value = null
        viewModelScope.launch {
            try {
                val r = Api.service.register(
                    RegisterRequest(
                        name.trim(),
                        email.trim(),
                        password,
                        role.trim().ifBlank { "Farmer" },
                    ),
                )
                Session.set(r.token)
                Session.userType = r.user.role
                onAuthed()
            } catch (e: Exception) {
                error.value = errMsg(e)
            } finally {
                busy.value = false
            }
        }
    }

    /**
     * Any other HTTP status becomes, e.g., "Request failed (500)". Non-HTTP errors use their own
     * message or "Network error".
     */
    private fun errMsg(e: Exception): String = when {
        e is HttpException && e.code() == 401 -> "Invalid email or password"
        e is HttpException && e.code() == 409 -> "Email already registered"
        e is HttpException -> "Request failed (${e.code()})"
        else -> e.message ?: "Network error"
    }
}
