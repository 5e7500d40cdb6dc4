/*
 * Drives the app's sign-up and sign-in screens end to end through AppTest's helpers. Each test
 * signs up or launches the app, then clicks and types by visible text and waits for the next
 * screen's text to appear. Sign-out is reached through Settings. After that, the create-account
 * link marks that the app is back on the sign-in screen.
 */
package com.renvania.app

import org.junit.Assert.assertTrue
import org.junit.Test

class AuthTest : AppTest() {
    @Test
    fun signUpSignOutAndSignInAgain() {
        val email = signUp()
        waitFor("Home")
        click("Settings")
        waitFor("SIGN OUT")
        click("SIGN OUT")
        waitFor("New here? Create an account")
        type("Email", email)
        // The sign-in only reaches Home if this password matches the one signUp registered with.
        type("Password", "secret1")
        click("Sign in")
        waitFor("Home")
    }

    @Test
    fun theOfferedDemoAccountSignsIn() {
        launch()
        type("Email", "demo.user@sample.example")
        type("Password", "renvania")
        click("Sign in")
        waitFor("Home")
    }

    @Test
    fun wrongPasswordIsRefused() {
        val email = signUp()
        waitFor("Home")
        click("Settings"); waitFor("SIGN OUT"); click("SIGN OUT")
        waitFor("New here? Create an account")
        type("Email", email)
        type("Password", "wrong-password")
        click("Sign in")
        waitFor("Invalid email or password")
        // The error text alone does not prove the refusal, so the test also checks that Home never
        // appeared.
        assertTrue("Home" !in texts())
    }

    @Test
    fun duplicateEmailIsRefused() {
        val email = signUp()
        click("Settings"); waitFor("SIGN OUT"); click("SIGN OUT")
        click("New here? Create an account")
        type("Full name", "Other")
        type("Email", email)
        type("Password", "secret2")
        click("Create account")
        // The refusal is accepted either as a message containing "already" (any case) or as one
        // carrying the 409 status.
        waitUntil { texts().any { it.contains("already", true) || it.contains("409") } }
    }
}
