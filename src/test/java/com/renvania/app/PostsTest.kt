/*
 * Covers the social feed: posting, liking, commenting, following, hiding, reporting, deleting and
 * saving posts, plus asking an expert. It works through the UI and through CreatePostViewModel and
 * PostDetailViewModel. Posts are usually created over the API under another user's token, then
 * found in the signed-in user's feed with scrollTo and opened with openFromFeed, which waits for
 * the detail screen's comments header. Outcomes are checked against the post, feed and saved
 * endpoints, or against Robolectric's latest toast. Popup menus live in windows of their own, so
 * menu() searches every window's root.
 */
package com.renvania.app

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renvania.app.data.Session
import com.renvania.app.ui.CreatePostViewModel
import com.renvania.app.ui.PostDetailViewModel
import com.renvania.app.ui.UiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

class PostsTest : AppTest() {
    private fun json(s: String): JsonObject = JsonParser.parseString(s).asJsonObject
    private fun arr(s: String) = JsonParser.parseString(s).asJsonArray.map { it.asJsonObject }
    private fun me() = json(call("GET", "api/me", token = Session.token))
    /**
     * Creates a post with no media under [token] and returns its id from the reply.
     */
    private fun newPost(text: String, token: String) = json(call("POST", "api/posts", """{"authorId":1,"text":"$text","media":[]}""", token))["id"].asInt
    private fun post(id: Int) = json(call("GET", "api/posts/$id", token = Session.token))
    private fun feedIds() = arr(call("GET", "api/feed", token = Session.token)).map { it["id"].asInt }
    /**
     * Polls until Robolectric's most recent toast shows exactly [t].
     */
    private fun toastIs(t: String) = waitUntil { ShadowToast.getTextOfLatestToast() == t }

    /** Scrolls the screen's vertical list down until [text] shows. */
    private fun scrollTo(text: String) = waitUntil {
        // Each poll that does not yet find the text scrolls 400 pixels and returns false, so
        // waitUntil polls again; it gives up only when waitUntil does.
        texts().any { text in it } || run {
            nodes().firstOrNull { SemanticsActions.ScrollBy in it.config && SemanticsProperties.VerticalScrollAxisRange in it.config }
                ?.let { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 400f) }
            false
        }
    }

    /**
     * The "Comments (" header marks that the post detail has opened, whatever the count.
     */
    private fun openFromFeed(text: String) { scrollTo(text); click(text); waitFor("Comments (") }

    /** Opens the post's "more" menu and taps [item] in it (the menu is a popup window of its own). */
    private fun menu(item: String) {
        // Compose polls an open popup's position every frame; with Robolectric's default vsync each frame
        // advances the clock and schedules the next at once, so idle() would never return.
        ShadowChoreographer.setPaused(true)
        // The menu opens in a separate popup window, whose nodes do not appear in the main
        // window's semantics tree.
        click("more")
        // Recursively collects every Compose root found under [v].
        fun roots(v: View): List<ViewRootForTest> =
            if (v is ViewRootForTest) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty()
        // WindowManagerGlobal keeps the root view of each window in its private mViews list, which
        // is read through reflection.
        val wmg = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = wmg.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(wmg) as List<View>
        // Merged semantics let a clickable row count the text of its children as its own.
        val hit = views.flatMap { roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .first { SemanticsActions.OnClick in it.config && item in it.texts() }
        hit.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun homeFeedShowsPostsAndLikesAndTabsOpenTheirScreens() {
        val (_, otok) = otherUser()
        val text = unique("Harvest day ")
        val id = newPost(text, otok)
        signUp()
        scrollTo(text)
        // Each feed card has its own Like, so the card showing the post's text is located first.
        val card = node { SemanticsActions.OnClick in it.config && text in it.texts() }.boundsInRoot
        // The Like taken is the one whose centre lies inside that card's bounds.
        val like = node { "Like" in it.texts() && card.contains(it.boundsInRoot.center) }
        like.config[SemanticsActions.OnClick].action!!.invoke()
        waitUntil { post(id)["likes"].asInt == 1 }
        assertTrue(post(id)["liked"].asBoolean)
        // Each bottom tab must open its own screen, each recognised by one text.
        click("Community"); waitFor("All teams")
        click("Link"); waitFor("Connect with farmers")
        click("Category"); waitFor("Categories")
        click("Browse"); waitFor("Land filters")
        click("Home"); waitFor("Refresh")
    }

    @Test
    fun createPostFromAddOverlayAppearsInFeed() {
        signUp()
        click("Add"); click("Create My Post"); waitFor("Publish")
        val text = unique("First tomatoes ")
        type("What's on your mind?", text)
        click("Publish")
        scrollTo(text)
        val mine = arr(call("GET", "api/feed", token = Session.token)).first { it["text"].asString == text }
        // A post written in the UI is credited to the signed-in user.
        assertEquals(me()["id"].asInt, mine["author"].asJsonObject["id"].asInt)
    }

    @Test
    fun commentReplyAndLikeACommentOnSomeonesPost() {
        val (_, otok) = otherUser()
        val text = unique("Maize rows ")
        val id = newPost(text, otok)
        val name = unique("Commenter")
        signUp(name)
        openFromFeed(text)
        // The spaces around the comment are trimmed before it is shown.
        type("Write a comment", "  Nice crop  "); click("Send")
        waitFor("Comments (1)"); assertTrue("Nice crop" in texts())
        // Reply targets the signed-in user's own comment, shown under the name given to signUp.
        click("Reply"); waitFor("Replying to $name")
        type("Write a comment", "Thanks"); click("Send")
        waitFor("Comments (2)")
        // The comment's like label carries its count, changing from "Like (0)" to "Liked (1)".
        click("Like (0)"); waitFor("Liked (1)")
        val top = post(id)["commentList"].asJsonArray.single().asJsonObject
        assertEquals("Nice crop", top["text"].asString)
        assertEquals(1, top["likes"].asInt)
        // The reply is nested under the single top-level comment rather than counted as a second
        // one.
        assertEquals("Thanks", top["replies"].asJsonArray.single().asJsonObject["text"].asString)
    }

    @Test
    fun followHideAndReportFromPostDetail() {
        val (oid, otok) = otherUser()
        val text = unique("Goat kids ")
        val id = newPost(text, otok)
        signUp()
        openFromFeed(text)
        click("Follow"); toastIs("Following")
        assertTrue(json(call("GET", "api/users/$oid", token = Session.token))["isFollowing"].asBoolean)
        // Follow toggles, so the second click unfollows.
        click("Follow"); toastIs("Unfollowed")
        assertFalse(json(call("GET", "api/users/$oid", token = Session.token))["isFollowing"].asBoolean)
        menu("Hide post"); waitFor("Hidden from feed"); toastIs("Hidden from feed")
        // Hiding and reporting add to one status line: "Hidden from feed", then "· Reported".
        menu("Report"); waitFor("Hidden from feed · Reported"); toastIs("Reported")
        val p = post(id)
        assertTrue(p["hidden"].asBoolean && p["reported"].asBoolean)
        // A hidden post is left out of the feed.
        assertFalse(id in feedIds())
    }

    @Test
    fun deleteOwnPost() {
        signUp()
        val text = unique("Old news ")
        val id = newPost(text, Session.token!!)
        click("Refresh")
        openFromFeed(text)
        waitUntil { "Follow" !in texts() } // the own-post check needs the signed-in id, which loads alongside the post
        menu("Delete")
        // After the delete, the detail screen is left.
        waitUntil { texts().none { "Comments (" in it } }
        assertTrue(call("GET", "api/posts/$id", token = Session.token).contains("no longer available"))
        click("Refresh"); waitUntil { texts().none { text in it } }
    }

    @Test
    fun commentingOnOrSavingAPostDeletedMeanwhileFailsAndShowsItIsGone() {
        val (_, otok) = otherUser()
        val text = unique("Short lived ")
        val id = newPost(text, otok)
        signUp()
        openFromFeed(text)
        // The owner deletes the post while it is open, so the actions that follow fail with toasts
        // and the screen then shows that the post is gone.
        call("DELETE", "api/posts/$id", token = otok)
        type("Write a comment", "Too late"); click("Send")
        toastIs("Couldn't post comment")
        click("Save"); toastIs("Couldn't save")
        waitFor("This post is no longer available.")
        // A ViewModel that loads the deleted post ends in Error, and a comment sent afterwards is
        // still reported through error.
        val vm = PostDetailViewModel().apply { load(id) }
        waitUntil { vm.state.value is UiState.Error }
        vm.addComment("Still too late")
        waitUntil { vm.error.value != null }
    }

    @Test
    fun savedScreenShowsSavedPostsAndDropsUnsavedOnes() {
        val (_, otok) = otherUser()
        val text = unique("Seed bank ")
        newPost(text, otok)
        signUp()
        openFromFeed(text)
        click("Save"); waitFor("Saved"); toastIs("Saved")
        click("Back"); click("Saved"); waitFor(text)
        click(text); waitFor("Comments (")
        // On a saved post the button reads "Saved", and clicking it unsaves the post.
        click("Saved"); waitFor("Save"); toastIs("Removed")
        click("Back"); waitUntil { texts().none { "Comments (" in it } }
        // The saved list reloads when reopened, so the unsaved post is gone and the empty message
        // shows.
        click("Back"); waitFor("Favourites"); click("Saved"); waitFor("No saved posts yet")
        assertEquals("[]", call("GET", "api/saved", token = Session.token))
    }

    @Test
    fun askAnExpertFromAddOverlayReachesTheBackend() {
        val name = unique("Asker")
        signUp(name)
        click("Add"); click("Ask Expert in Hub"); waitFor("Write Your Expert Query")
        val title = unique("Yellow leaves ")
        // The title is padded with spaces; the lookup below by the unpadded title shows that it is
        // stored trimmed.
        type("Title", "  $title "); type("Describe your query", "On my beans"); type("Email", "me@farm.test")
        click("Post Query")
        waitFor("Refresh")
        val q = arr(call("GET", "api/expert-queries", token = Session.token)).first { it["title"].asString == title }
        assertEquals(name, q["owner"].asJsonObject["name"].asString)
        assertEquals("On my beans", q["description"].asString)
        assertEquals("me@farm.test", q["email"].asString)
    }

    @Test
    fun expertQueryWithBlankTitleIsRefused() {
        signUp()
        click("Add"); click("Ask Expert in Hub"); waitFor("Write Your Expert Query")
        type("Describe your query", "No title here")
        click("Post Query"); waitFor("Title is required")
        type("Title", "   "); click("Post Query")
        // A blank title keeps the form open, and the check below confirms nothing was posted for
        // this user.
        waitFor("Title is required"); assertTrue("Write Your Expert Query" in texts())
        val myId = me()["id"].asInt
        assertTrue(arr(call("GET", "api/expert-queries", token = Session.token)).none { it["owner"].asJsonObject["id"].asInt == myId })
    }

    @Test
    fun createPostComposesTextFromItsPartsAndSkipsBlankText() {
        val (oid, otok) = otherUser()
        Session.set(otok)
        // Finds the other user's first post in the feed, which these assertions treat as the one
        // just published.
        fun latest() = arr(call("GET", "api/feed", token = otok)).first { it["author"].asJsonObject["id"].asInt == oid }
        fun publish(setup: CreatePostViewModel.() -> Unit): String {
            val vm = CreatePostViewModel().apply(setup)
            vm.publish(); waitUntil { vm.done.value }
            return latest()["text"].asString
        }
        // The text is composed from the trimmed parts: text first, then one prefixed line each for
        // video, link, document and event. The event line leaves out the blank date, and the
        // images go into media rather than into the text.
        assertEquals("Hello\n📹 Video: v.mp4\n🔗 l.test\n📄 d.pdf\n📅 Event: Meetup — Hall", publish {
            text.value = "  Hello "; video.value = " v.mp4 "; link.value = " l.test"; doc.value = "d.pdf "; images.value = listOf("a.png")
            eventOn.value = true; eventTitle.value = "Meetup"; eventDate.value = "  "; eventVenue.value = "Hall"
        })
        assertEquals("[\"a.png\"]", latest()["media"].toString())
        // A blank link and an event switched off add no lines, even with an event title set.
        assertEquals("Plain", publish { text.value = "Plain"; link.value = "  "; eventTitle.value = "Off"; eventOn.value = false })
        // An event switched on with no title adds nothing.
        assertEquals("Again", publish { text.value = "Again"; eventOn.value = true })
        // Blank text blocks publishing even when a link is set, so neither sending nor done turns
        // on and the feed is unchanged.
        val blank = CreatePostViewModel().apply { text.value = "   "; link.value = "l.test" }
        blank.publish(); idle()
        assertFalse(blank.sending.value || blank.done.value)
        assertEquals("Again", latest()["text"].asString)
    }
}
