@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.renvania.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.google.gson.JsonParser
import com.renvania.stub.StubServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared harness: launches the real MainActivity under Robolectric against the replacement backend
 * from stubs/ (started once per test JVM on a free loopback port), and drives Compose through its
 * semantics tree (ui-test-junit4 is not available here).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    companion object {
        /** The backend's URL: -Drenvania.api wins, else an in-process replacement server. */
        val apiUrl: String by lazy {
            System.getProperty("renvania.api") ?: StubServer(0).start().url.also { System.setProperty("renvania.api", it) }
        }
        private val seq = AtomicInteger()
        fun unique(prefix: String) = "$prefix${System.nanoTime() % 1_000_000}${seq.incrementAndGet()}"
    }

    lateinit var controller: ActivityController<MainActivity>
    private var root: ViewRootForTest? = null

    @Before
    fun startBackend() {
        apiUrl
    }

    /**
     * Compose's main-thread dispatcher outlives the test, and Robolectric drops the looper's queue between
     * tests: a dispatch still queued then is lost, and no later test recomposes. Close the activity and drain.
     */
    @After
    fun closeAndDrain() {
        if (!notLaunched()) controller.pause().stop().destroy()
        idle()
    }

    fun launch(): AppTest {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        root = composeRoot(controller.get().window.decorView)
        idle()
        return this
    }

    /** Signs up a new user through the sign-up screen and waits for the home screen. */
    fun signUp(name: String = unique("User"), role: String = "Farmer", password: String = "secret1"): String {
        val email = "${name.lowercase()}@mail.test"
        if (notLaunched()) launch()
        click("New here? Create an account")
        type("Full name", name)
        type("Email", email)
        type("Role", role)
        type("Password", password)
        click("Create account")
        waitUntil { "Create account" !in texts() }
        return email
    }

    /** Calls the backend directly, as another person would act (HTTP, JSON); returns the response body. */
    fun call(method: String, path: String, body: String? = null, token: String? = null): String {
        val c = java.net.URL(apiUrl + path.trimStart('/')).openConnection() as java.net.HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** Registers another user through the API: its id and token. */
    fun otherUser(name: String = unique("Other")): Pair<Int, String> {
        val r = JsonParser.parseString(call("POST", "api/auth/register",
            """{"name":"$name","email":"${name.lowercase()}@mail.test","password":"pw123456","role":"Farmer"}""")).asJsonObject
        return r["user"].asJsonObject["id"].asInt to r["token"].asString
    }

    private fun notLaunched() = !::controller.isInitialized

    // Robolectric runs no draw pass, and Compose lays out changed content in dispatchDraw:
    // measure + lay out explicitly, as ui-test's waitForIdle does.
    fun idle(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        root?.measureAndLayoutForTest()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun waitUntil(timeoutMs: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle(100)
            if (cond()) { repeat(5) { idle(100) }; return }
            check(System.currentTimeMillis() < end) { "timed out; texts=${texts()}" }
            Thread.sleep(20)
        }
    }

    fun waitFor(text: String) = waitUntil { texts().any { text in it } }

    private fun composeRoot(v: View): ViewRootForTest = when {
        v is ViewRootForTest -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOf { i -> runCatching { composeRoot(v.getChildAt(i)) }.getOrNull() }
        else -> error("no compose view")
    }

    fun nodes() = root!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts() = nodes().flatMap { it.texts() }

    fun node(pred: (SemanticsNode) -> Boolean) = nodes().firstOrNull(pred) ?: error("no node; texts=${texts()}")

    /** Clicks the clickable node whose texts contain [text] (exact match first, then substring). */
    fun click(text: String, index: Int = 0) {
        val clickable = nodes().filter { SemanticsActions.OnClick in it.config }
        val hits = clickable.filter { n -> n.texts().any { it == text } }.ifEmpty { clickable.filter { n -> n.texts().any { text in it } } }
        check(hits.size > index) { "no clickable '$text'; texts=${texts()}" }
        hits[index].config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the text field whose label/placeholder contains [label]. */
    fun type(label: String, value: String) {
        val n = node { SemanticsActions.SetText in it.config && it.texts().any { t -> label in t } }
        n.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    fun screenshot(file: File): File {
        val view = controller.get().window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        file.parentFile.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
