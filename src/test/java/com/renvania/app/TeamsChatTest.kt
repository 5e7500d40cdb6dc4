/*
 * Checks the team and chat features end to end: each test drives the screens with clicks and
 * typing, then checks the outcome against the backend by calling its REST endpoints with a user's
 * token. Session.token carries the signed-in account, so helpers such as myId only work after
 * signUp or Session.set. A second account from otherUser seeds teams and messages through its own
 * token. The helpers above the tests parse the JSON replies, so a reply of the wrong shape fails
 * the test.
 */
package com.renvania.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renvania.app.data.Session
import com.renvania.app.ui.ContactPickerViewModel
import com.renvania.app.ui.CreateTeamViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TeamsChatTest : AppTest() {
    private fun json(s: String): JsonObject = JsonParser.parseString(s).asJsonObject
    /**
     * Reads the id of whichever account Session.token belongs to, so it must run after a sign-in
     * put a token there.
     */
    private fun myId() = json(call("GET", "api/me", token = Session.token))["id"].asInt
    /**
     * The name is spliced into the JSON text unescaped, so callers pass names without quotes or
     * backslashes.
     */
    private fun newTeam(name: String, token: String) = json(call("POST", "api/teams", """{"name":"$name","description":"About $name"}""", token))["id"].asInt
    private fun team(id: Int, token: String) = json(call("GET", "api/teams/$id", token = token))
    /**
     * Finds the team by name in the full list; first throws if nothing matches and takes the
     * earliest entry if names repeat, which is why the tests build names with unique().
     */
    private fun teamId(name: String) = JsonParser.parseString(call("GET", "api/teams", token = Session.token)).asJsonArray
        .map { it.asJsonObject }.first { it["name"].asString == name }["id"].asInt
    /**
     * Sends as the token's owner to the user whose id is `to`; the text is spliced into the JSON
     * unescaped.
     */
    private fun say(to: Int, text: String, token: String) = call("POST", "api/conversations/$to/messages", """{"text":"$text"}""", token)
    private fun openTeams() { click("Community"); waitFor("All teams") }
    /**
     * Link then Connect reaches the chats area; "All Chats" is clicked only after it appears, and
     * "LINK" marks the list screen as loaded.
     */
    private fun openChatList() { click("Link"); click("Connect"); waitFor("All Chats"); click("All Chats"); waitFor("LINK") }
    /** The chat thread's sender labels and message texts (below the header), in screen order. */
    private fun thread(vararg expected: String) =
        texts().map { it.trim() }.dropWhile { !it.startsWith("Local time") }.filter { it in expected }
    /** Replaces the text of the only text field on screen (its placeholder hides once typed into). */
    private fun retype(value: String) = node { SemanticsActions.SetText in it.config }
        .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value)).also { idle() }

    // ---------------- Teams ----------------

    @Test
    fun createTeamFromCommunityTabAndOpenIt() {
        signUp()
        openTeams()
        // "New" opens the full creation form, unlike the inline field used in
        // inlineCreateOpensTeamAndInviteShowsBackendCode.
        click("New"); waitFor("New Team")
        val name = unique("Goat team ")
        type("Team name", name); type("Description", "Dairy goats")
        click("Create Team")
        waitFor(name)
        // The Leave Team button is offered to members (the join test shows it replacing Join
        // Team), so seeing it confirms the creator joined their own team.
        click(name); waitFor("Leave Team")
        assertTrue("Dairy goats" in texts())
        val t = team(teamId(name), Session.token!!)
        assertEquals(myId(), t["owner"].asJsonObject["id"].asInt)
        assertEquals("Dairy goats", t["description"].asString)
        // One member means the creator counts as the only member.
        assertEquals(1, t["members"].asInt)
    }

    @Test
    fun newTeamSendsItsCoverAndVisibility() {
        // The view model takes no token, so this account's token goes into Session before save().
        val tok = otherUser().second
        Session.set(tok)
        val vm = CreateTeamViewModel().apply { name.value = unique("Bee team "); cover.value = "${apiUrl}uploads/bees"; visibility.value = "private"; save() }
        // save() finishes later, so the test polls until createdId is set.
        waitUntil { vm.createdId.value != null }
        Session.clear()
        // The session is cleared after saving, so the check passes the token explicitly.
        val t = team(vm.createdId.value!!, tok)
        assertEquals("${apiUrl}uploads/bees", t["cover"].asString)
        assertEquals("private", t["visibility"].asString)
    }

    @Test
    fun newTeamWithoutNameIsRefused() {
        signUp()
        openTeams()
        click("New"); waitFor("New Team")
        // A name of only spaces must count as blank.
        type("Team name", "   ")
        click("Create Team")
        waitFor("Please name your team.")
        // "New Team" still showing means the form stayed open after the refusal.
        assertTrue("New Team" in texts())
    }

    @Test
    fun joinAndLeaveAnotherUsersTeam() {
        // The team belongs to another account, so the new user starts out as a non-member and sees
        // Join Team.
        val (_, otok) = otherUser()
        val name = unique("Orchard ")
        val id = newTeam(name, otok)
        val me = unique("Joiner")
        signUp(me)
        openTeams()
        waitFor(name); click(name); waitFor("Join Team")
        click("Join Team"); waitFor("Leave Team")
        assertTrue(me in texts())
        // Two members are the owner plus the joiner, read with the owner's token.
        assertEquals(2, team(id, otok)["members"].asInt)
        click("Leave Team"); waitFor("Join Team")
        assertTrue(me !in texts())
        assertEquals(1, team(id, otok)["members"].asInt)
    }

    @Test
    fun inlineCreateOpensTeamAndInviteShowsBackendCode() {
        signUp()
        openTeams()
        val name = unique("Rice club ")
        type("Team name", name)
        // "Create" on the Teams screen, not the form's "Create Team", goes straight to the new
        // team's page.
        click("Create"); waitFor("Leave Team")
        assertTrue(name in texts())
        click("Invite"); waitFor("Invite code")
        val inv = json(call("GET", "api/teams/${teamId(name)}/invite", token = Session.token))
        assertEquals(name, inv["name"].asString)
        // Without the non-blank check, a blank code could still be found among the screen texts.
        assertTrue(inv["code"].asString.isNotBlank())
        assertTrue(inv["code"].asString in texts())
        assertTrue(inv["link"].asString in texts())
    }

    @Test
    fun manageShowsMembersAndLeadsToDiscoverAndWorkingGroups() {
        val (_, otok) = otherUser()
        val theirs = unique("Bees ")
        // Another account's team gives Discover a team the user has not joined.
        newTeam(theirs, otok)
        val me = unique("Owner")
        signUp(me)
        val mine = unique("Maize ")
        newTeam(mine, Session.token!!)
        openTeams()
        waitFor(mine); click(mine); waitFor("Leave Team")
        click("Manage"); waitFor("Manage Team")
        waitFor("$me (owner)")
        // The screen text is expected literally as "1 members", with no singular form.
        assertTrue("1 members" in texts())
        click("Discover Teams"); waitFor("All Teams")
        assertTrue(mine in texts())
        click(theirs); waitFor("Join Team")
        assertTrue(theirs in texts())
        click("Manage"); waitFor("Manage Team")
        click("Working Groups"); waitFor("All Working Groups")
        assertTrue("Smallholder growers" in texts() && "Land and lease" in texts())
    }

    // ---------------- Chat ----------------

    @Test
    fun chatListShowsConversationFromAnotherUser() {
        signUp()
        val other = unique("Sender")
        val (_, otok) = otherUser(other)
        // The other account writes to the signed-in user, so the conversation exists before the
        // list is opened.
        say(myId(), "Fresh eggs today", otok)
        openChatList()
        waitFor(other)
        // Matched by prefix, since the row's text can carry more than the message itself.
        assertTrue(texts().any { it.startsWith("Fresh eggs today") })
        click(other); waitFor("Local time")
        assertTrue(other in texts() && "Fresh eggs today" in texts())
    }

    @Test
    fun newMessageSearchesAPersonAndOpensTheChat() {
        signUp()
        val other = unique("Picked")
        otherUser(other)
        openChatList()
        waitFor("No conversations yet.")
        click("new message"); waitFor("New Message")
        // Lowercasing the name checks that the people search ignores case.
        type("Search people", other.lowercase())
        waitFor(other)
        click(other); waitFor("Local time")
        assertTrue(other in texts())
        assertTrue("Chat" !in texts())
    }

    @Test
    fun sentMessagesAppearOnceInOrderWithReplies() {
        signUp()
        val me = myId()
        val other = unique("Peer")
        val (_, otok) = otherUser(other)
        click("Link"); click("Connect"); waitFor("All Chats")
        type("Search people", other.lowercase()); waitFor(other)
        click(other); waitFor("Local time")
        // Each send waits for its text to appear before the next, so the two messages reach the
        // backend in a fixed order.
        type("Messages", "first one"); click("send"); waitFor("first one")
        type("Messages", "second one"); click("send"); waitFor("second one")
        // The reply arrives over the API; leaving and reopening the thread loads it without
        // relying on live updates.
        say(me, "a reply", otok)
        click("Back"); waitFor("All Chats")
        click(other); waitFor("a reply")
        // The two own messages share one "You" label, and each text appears once, so sending adds
        // no duplicate rows.
        assertEquals(listOf("You", "first one", "second one", other, "a reply"),
            thread("You", other, "first one", "second one", "a reply"))
        // Read from the peer's side, where the backend lists messages newest first, the reverse of
        // the screen.
        val stored = json(call("GET", "api/conversations/$me/messages", token = otok))["messages"].asJsonArray
        assertEquals(listOf("a reply", "second one", "first one"), stored.map { it.asJsonObject["text"].asString })
    }

    @Test
    fun threadGroupsConsecutiveMessagesOldestFirst() {
        signUp()
        val me = myId()
        val other = unique("Grp")
        val (oid, otok) = otherUser(other)
        val mine = Session.token!!
        // Each message goes from its token's owner to the other account, giving the order m1 m2 p1
        // p2 m3 p3.
        listOf("m1" to mine, "m2" to mine, "p1" to otok, "p2" to otok, "m3" to mine, "p3" to otok)
            .forEach { (t, tok) -> say(if (tok == mine) oid else me, t, tok) }
        click("Link"); click("Connect"); waitFor(other)
        click(other); waitFor("p3")
        // A sender label appears only where the sender changes: You(m1, m2), peer(p1, p2),
        // You(m3), peer(p3), which gives four labels for six messages.
        assertEquals(listOf("You", "m1", "m2", other, "p1", "p2", "You", "m3", other, "p3"),
            thread("You", other, "m1", "m2", "m3", "p1", "p2", "p3"))
    }

    @Test
    fun chatListFilterMatchesNameOrLastMessage() {
        signUp()
        val me = myId()
        val a = unique("Anna"); val b = unique("Bert")
        say(me, "Selling GOATS cheap", otherUser(a).second)
        say(me, "Tractor for hire", otherUser(b).second)
        openChatList()
        waitFor(a); waitFor(b)
        click("search messages")
        // Padding and lower case check that the filter trims the query and ignores case against
        // Anna's last message.
        type("Search messages", "  goats ")
        waitUntil { a in texts() && b !in texts() }
        // Bert's name matches on the name alone, since his message does not contain it.
        retype(b.lowercase())
        waitUntil { b in texts() && a !in texts() }
        retype("nothing like this")
        waitFor("No conversations match.")
        // A blank query acts as no filter, so both conversations return.
        retype("   ")
        waitUntil { a in texts() && b in texts() }
    }

    @Test
    fun contactPickerSearchTrimsAndClears() {
        signUp()
        val other = unique("Findme")
        val (_, otok) = otherUser(other)
        say(myId(), "hi there", otok)
        // The view model loads recent conversations by itself, and Findme shows there only because
        // the message above was sent first.
        val vm = ContactPickerViewModel()
        waitUntil { vm.recent.value.any { it.peer.name == other } }
        vm.search("  $other  ")
        // query keeps the raw text, while the exact one-name result below shows the search itself
        // trims it.
        assertEquals("  $other  ", vm.query.value)
        waitUntil { !vm.loading.value && vm.results.value.isNotEmpty() }
        assertEquals(listOf(other), vm.results.value.map { it.name })
        vm.search("   ")
        // Checked with no wait, so clearing on a blank query happens at once.
        assertTrue(vm.results.value.isEmpty())
        assertEquals("   ", vm.query.value)
        vm.search(unique("nobody-such-"))
        // An unknown name must finish loading with an empty list.
        waitUntil { !vm.loading.value }
        assertTrue(vm.results.value.isEmpty())
    }
}
