/*
 * Exercises the content, profile, notification and settings screens, mixing UI steps with direct
 * backend calls through call(). The backend either seeds what a screen should show or is read back
 * afterwards to prove that a UI action was stored. Some tests skip the UI: they put a token into
 * Session, build a ViewModel directly, and poll its state with waitUntil. Gson parses every reply
 * through json(), and me() reads the signed-in user with whatever token Session holds at that
 * moment.
 */
package com.renvania.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.google.gson.JsonParser
import com.renvania.app.data.Session
import com.renvania.app.data.Settings
import com.renvania.app.ui.ArticleReaderViewModel
import com.renvania.app.ui.EditProfileViewModel
import com.renvania.app.ui.SettingsViewModel
import com.renvania.app.ui.UiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentTest : AppTest() {
    /**
     * asJsonObject throws if the reply is not a JSON object, such as an array or a plain error
     * string.
     */
    private fun json(s: String) = JsonParser.parseString(s).asJsonObject
    private fun me() = json(call("GET", "api/me", token = Session.token))

    /** Scrolls the screen's vertical list down until [text] shows. */
    private fun scrollTo(text: String) {
        // This gives up after 200 scroll steps and then falls back to waitFor, so a text that
        // never appears fails with waitFor's own error.
        repeat(200) {
            if (texts().any { text in it }) return
            // The first node that can be scrolled and has a vertical range is the vertical list,
            // so horizontal rows are passed over; first() throws if the screen has no such list.
            val list = nodes().first { SemanticsActions.ScrollBy in it.config && SemanticsProperties.VerticalScrollAxisRange in it.config }
            // ScrollBy takes pixel offsets: 0 sideways and 500 down per step.
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 500f)
            idle()
        }
        waitFor(text)
    }

    /** Clicks the "See all" of the section titled [title]. */
    private fun seeAll(title: String) {
        scrollTo(title)
        // Several sections carry the same "See all" label, so the title's position is the
        // reference for picking the right one.
        val top = node { title in it.texts() }.boundsInRoot.top
        // The link whose top edge is nearest the title's top belongs to that section. For example,
        // with the title at 300 and links at 290 and 900, the link at 290 is clicked.
        nodes().filter { "See all" in it.texts() }.minBy { kotlin.math.abs(it.boundsInRoot.top - top) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun categoriesDashboardArticlesListAndArticle() {
        signUp()
        click("Category")
        waitFor("Hub")
        click("Hub")
        seeAll("Tips")
        waitFor("Test your soil before the season")
        // The list reached through "See all" shows the section title as its heading.
        assertTrue("Tips" in texts())
        click("Test your soil before the season")
        waitFor("A simple pH test tells you whether to lime")
    }

    @Test
    fun articleShowsMoreLikeThisAndOpensOne() {
        signUp()
        click("Category"); waitFor("Market"); click("Market")
        scrollTo("Maize prices steady ahead of harvest")
        click("Maize prices steady ahead of harvest")
        waitFor("Wholesale maize held its price")
        // The related articles sit below the article body, so they are scrolled into view before
        // the "More like this" heading is checked.
        scrollTo("Demand for small irrigated plots rises")
        assertTrue("More like this" in texts())
        click("Demand for small irrigated plots rises")
        waitFor("Plots under five acres with water access lease fastest.")
    }

    @Test
    fun dashboardSeeAllRoutesEachArticleTypeToItsTitledList() {
        val (_, t) = otherUser()
        // Another user posts an expert query first, so the dashboard has one to show when it
        // loads.
        call("POST", "api/expert-queries", """{"title":"${unique("Q")}"}""", t)
        signUp()
        click("Category"); waitFor("Hub"); click("Hub")
        // Each triple holds a dashboard section heading, the title expected on the list it opens,
        // and an article that list must contain; "Ask the experts" is expected to open the list
        // titled News.
        for ((section, title, article) in listOf(
            Triple("Ask the experts", "News", "Long rains arrive early across the highlands"),
            Triple("Advisories", "Advisories", "Fall armyworm: scout twice a week"),
        )) {
            seeAll(section)
            waitFor(article)
            assertTrue(title in texts())
            // Back must return to the Hub dashboard before the next section's link is looked up.
            click("Back")
            waitFor("Hub")
        }
    }

    @Test
    fun openAnotherUsersProfileFromSearchAndFollow() {
        val name = unique("Rosa")
        val (id, t) = otherUser(name)
        signUp()
        click("Browse")
        type("Search people, posts, listings", name)
        click("Search")
        waitFor("People")
        click(name, 1)
        waitFor("Follow")
        click("Follow")
        waitUntil { texts().count { it == "Following" } == 2 } // the stat's label and the button
        // The follower count is polled with the followed user's own token, since the stored count
        // may lag behind the button's change.
        waitUntil { json(call("GET", "api/users/$id/profile", token = t))["followers"].asInt == 1 }
    }

    @Test
    fun ownProfileFromTeamsThenEditProfileSaves() {
        val email = signUp()
        click("Community")
        click("profile")
        waitFor("Edit profile")
        // The profile must show the name the backend holds for the signed-in user.
        assertTrue(me()["name"].asString in texts())
        click("Edit profile")
        waitFor("Edit Profile")
        val name = unique("Renamed")
        waitFor(email) // the form has loaded, so what is typed next is not overwritten
        type("Name", name)
        type("Phone", "+254 700 111")
        val newEmail = unique("moved") + "@mail.test"
        type("Email", newEmail)
        click("Save")
        waitFor("Edit profile")
        val m = me()
        assertEquals(name, m["name"].asString)
        assertEquals("+254 700 111", m["phone"].asString)
        // The edited e-mail is the sign-in address now; one that another account signs in with is refused.
        assertTrue("token" in call("POST", "api/auth/login", """{"email":"$newEmail","password":"secret1"}"""))
        val (otherId, other) = otherUser()
        // Another account trying to edit its own e-mail to the now-taken address gets "Email
        // already registered" in the reply body.
        assertTrue("Email already registered" in call("POST", "api/users/$otherId/edit", """{"name":"X","email":"$newEmail"}""", other))
    }

    @Test
    fun editProfileFormEditsTheSignedInUserAndReportsAFailedSave() {
        val name = unique("Editor")
        val (id, t) = otherUser(name)
        // The token goes into Session before the ViewModel is built, because the form loads the
        // signed-in user as soon as it exists; the loaded name shows that this fetch has finished.
        Session.set(t)
        val vm = EditProfileViewModel()
        waitUntil { vm.name.value == name }
        vm.name.value = "$name Two"; vm.save()
        waitUntil { vm.done.value }
        assertEquals("$name Two", json(call("GET", "api/users/$id", token = t))["name"].asString)
        // A token the backend rejects makes the next save fail, and the failure shows up in error.
        Session.set("expired")
        vm.save()
        waitUntil { vm.error.value != null }
        // The placeholder token is cleared so later tests do not inherit it.
        Session.clear()
    }

    @Test
    fun insightsShowMyPostsLikesAndTopPost() {
        signUp()
        val text = unique("Harvest")
        val post = json(call("POST", "api/posts", """{"text":"$text"}""", Session.token))["id"].asInt
        // A fresh other user likes the post, so the expected counts are exactly one like and no
        // comments.
        call("POST", "api/posts/$post/like", token = otherUser().second)
        click("Insights")
        waitFor(text)
        assertTrue("1 likes · 0 comments" in texts())
        // The stats row is read as the four texts right after the Insights heading: posts count,
        // its label, likes count, its label.
        assertEquals(listOf("1", "Posts", "1", "Likes"), texts().dropWhile { it != "Insights" }.drop(1).take(4))
    }

    @Test
    fun anotherUsersCommentShowsInNotificationsAndOpensTheirProfile() {
        signUp()
        val post = json(call("POST", "api/posts", """{"text":"Sunflowers"}""", Session.token))["id"].asInt
        val name = unique("Kofi")
        call("POST", "api/posts/$post/comments", """{"text":"Lovely crop"}""", otherUser(name).second)
        click("Community")
        // Comment notifications are listed under the Invites tab of Community.
        click("Invites")
        waitFor(name)
        assertTrue("commented: Lovely crop" in texts())
        click(name)
        waitFor("Follow")
        assertTrue(name in texts())
    }

    /**
     * Every toggleable node, in composition order; the tests pick one by its index.
     */
    private fun switches() = nodes().filter { SemanticsProperties.ToggleableState in it.config }

    @Test
    fun settingsSwitchIsSavedOnTheBackend() {
        signUp()
        // A stored language shows once the settings have loaded (before that a switch does nothing).
        call("PUT", "api/me/settings", """{"language":"Hindi"}""", Session.token)
        click("Settings")
        waitFor("Hindi")
        // The switch at index 3 is clicked; the backend's notificationsOn must then become false,
        // so this switch starts in the on position.
        switches()[3].config[SemanticsActions.OnClick].action!!.invoke()
        waitUntil { !json(call("GET", "api/me/settings", token = Session.token))["notificationsOn"].asBoolean }
    }

    @Test
    fun languagePageSavesTheLanguage() {
        signUp()
        click("Settings")
        click("Langauage Change")
        waitFor("Tamil")
        click("Tamil")
        // The language choice is saved to the backend without any separate confirm step.
        waitUntil { json(call("GET", "api/me/settings", token = Session.token))["language"].asString == "Tamil" }
        click("Back")
        waitFor("SIGN OUT")
        waitUntil { "Tamil" in texts() && "Hindi" !in texts() }
    }

    @Test
    fun userAgreementAndVersionPagesOpenAndGoBack() {
        signUp()
        click("Settings")
        click("User Agreement")
        waitFor("By using Renvania you agree")
        click("Back")
        waitFor("Version Info")
        click("Version Info")
        waitFor("Version 1")
        click("Back")
        waitFor("SIGN OUT")
    }

    @Test
    fun sessionsListOpenSessionAndRegister() {
        signUp()
        click("Settings")
        click("Sessions")
        waitFor("Soil health clinic")
        click("Soil health clinic")
        waitFor("Hosted by Grace Mwangi")
        click("Register")
        waitFor("Unregister")
        // The registered session is the one with id 1 in the backend's list.
        val s = JsonParser.parseString(call("GET", "api/sessions", token = Session.token)).asJsonArray
            .map { it.asJsonObject }.first { it["id"].asInt == 1 }
        assertTrue(s["isRegistered"].asBoolean)
    }

    @Test
    fun settingsPatchWaitsForLoadThenSavesAndRollsBackOnFailure() {
        val (_, t) = otherUser()
        Session.set(t)
        val vm = SettingsViewModel()
        // This patch arrives before the settings have loaded. Once they load, state holds the
        // default Settings and the backend still says English, so the patch was not applied.
        vm.patch(Settings(language = "Tamil"))
        waitUntil { vm.state.value is UiState.Success }
        assertEquals(Settings(), (vm.state.value as UiState.Success).data)
        assertEquals("English", json(call("GET", "api/me/settings", token = t))["language"].asString)
        // Once the settings have loaded, a patch reaches the backend.
        vm.patch(Settings(privacy = "contacts"))
        waitUntil { json(call("GET", "api/me/settings", token = t))["privacy"].asString == "contacts" }
        Session.set("expired")
        // With a token the backend rejects, the patch shows in state at once. When the 401 reply
        // comes, error carries the status and state rolls back to contacts, which the backend
        // still holds.
        vm.patch(Settings(privacy = "groups"))
        assertEquals("groups", (vm.state.value as UiState.Success).data.privacy)
        waitUntil { vm.error.value != null }
        assertTrue(vm.error.value!!.contains("401"))
        assertEquals("contacts", (vm.state.value as UiState.Success).data.privacy)
        assertEquals("contacts", json(call("GET", "api/me/settings", token = t))["privacy"].asString)
    }

    @Test
    fun articleReaderFallsBackToTheArticlesTypeAndReportsNotFound() {
        Session.set(otherUser().second)
        val vm = ArticleReaderViewModel()
        // An empty type makes the reader fall back to the article's own type for its related list,
        // which here is expected to be article 5 alone.
        vm.load(4, "")
        waitUntil { vm.more.value.isNotEmpty() }
        assertEquals(listOf(5), vm.more.value.map { it.id })
        // An unknown id ends in Error with a fixed not-found message, whatever type is passed.
        vm.load(9999, "tip")
        waitUntil { vm.state.value is UiState.Error }
        assertEquals("Article not found.", (vm.state.value as UiState.Error).message)
    }
}
