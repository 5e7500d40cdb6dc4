package com.renvania.app

import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under its host here (Robolectric), not part of the default test run:
 * `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Drenvania.api=URL] [-Dscreenshot=true]`
 * launches MainActivity against the replacement backend (in-process unless a URL is given) and prints
 * what the first screen shows; with -Dscreenshot=true it also saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        launch()
        waitUntil { texts().isNotEmpty() }
        println("Backend: $apiUrl")
        println("First screen shows:\n  " + texts().joinToString("\n  "))
        if (System.getProperty("screenshot") == "true") println("Screenshot: " + screenshot(File("target/start.png")))
    }
}
