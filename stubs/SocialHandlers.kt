// A replacement for the app's backend: the endpoints for teams, communities, sessions, messages,
// notifications, settings, uploads and the read-only seed content (articles, categories, geography).
package com.renvania.stub

import java.util.UUID

// ---- teams, communities, sessions ----
internal fun StubServer.groupRoutes() {
    fun team(r: Req) = st.teams[r.id()] ?: throw Http(404, "No such team")
    fun community(r: Req) = st.communities[r.id()] ?: throw Http(404, "No such community")
    fun join(g: Group, v: Int, what: String): J {
        if (g.owner != v && !g.members.remove(v)) { g.members += v; g.owner?.let { st.notify(it, v, "joined $what ${g.name}") } }
        return st.toggle(g.id, "isMember" to (v in g.members), "members" to g.members.size)
    }
    on("GET", "api/teams") { r -> st.teams.values.reversed().map { st.group(it, r.user.id) } }
    on("GET", "api/teams/*") { r -> st.group(team(r), r.user.id) }
    on("POST", "api/teams") { r ->
        val name = r.s("name")?.trim().orEmpty()
        if (name.isBlank()) throw Http(400, "Please name your team.")
        val g = Group(st.next("team"), name, r.s("description")?.trim().orEmpty(), r.s("cover")?.trim().orEmpty(), r.user.id,
            UUID.randomUUID().toString().take(8), visibility = r.s("visibility") ?: "public")
        g.members += r.user.id
        st.teams[g.id] = g
        st.group(g, r.user.id)
    }
    on("GET", "api/teams/*/members") { r -> team(r).members.map { st.author(it, r.user.id) } }
    on("POST", "api/teams/*/join") { r -> join(team(r), r.user.id, "your team") }
    on("GET", "api/teams/*/invite") { r -> st.invite(team(r), "team") }
    on("GET", "api/communities") { r -> st.communities.values.map { st.group(it, r.user.id) } }
    on("GET", "api/communities/*") { r -> st.group(community(r), r.user.id) }
    on("POST", "api/communities/*/join") { r -> join(community(r), r.user.id, "the community") }
    on("GET", "api/communities/*/invite") { r -> st.invite(community(r), "community") }
    on("GET", "api/sessions") { r -> st.seedList("sessions").map { st.session(it, r.user.id) } }
    on("POST", "api/sessions/*/register") { r ->
        val s = st.seedList("sessions").firstOrNull { it.int("id") == r.id() } ?: throw Http(404, "No such session")
        val regs = st.sessionRegs.getOrPut(r.id()) { mutableSetOf() }; val v = r.user.id
        if (!regs.remove(v)) { regs += v; st.notify(s.int("hostId")!!, v, "registered for ${s.str("title")}") }
        st.toggle(r.id(), "isRegistered" to (v in regs), "registered" to regs.size)
    }
}

// ---- messages, notifications, settings, uploads, read-only content ----
internal fun StubServer.otherRoutes() {
    fun peer(m: Msg, v: Int) = if (m.from == v) m.to else m.from
    on("GET", "api/conversations") { r ->
        val v = r.user.id
        st.messages.filter { it.from == v || it.to == v }.sortedByDescending { it.id }.distinctBy { peer(it, v) }
            .map { mapOf("peer" to st.author(peer(it, v), v), "lastMessage" to it.text, "timeAgo" to ago(it.at)) }
    }
    on("GET", "api/conversations/*/messages") { r ->
        val p = st.user(r.id()); val v = r.user.id
        mapOf("peer" to st.author(p, v), "messages" to st.messages.filter { peer(it, v) == p.id && (it.from == v || it.to == v) }
            .sortedByDescending { it.id }.map { mapOf("id" to it.id, "text" to it.text, "timeAgo" to ago(it.at), "mine" to (it.from == v)) })
    }
    on("POST", "api/conversations/*/messages") { r ->
        val p = st.user(r.id()); val v = r.user.id
        val text = r.s("text")?.trim().orEmpty()
        if (text.isBlank() || p.id == v) throw Http(400, "Write a message to someone else")
        val m = Msg(st.next("message"), v, p.id, text).also { st.messages += it }
        st.notify(p.id, v, "sent you a message")
        mapOf("id" to m.id, "text" to m.text, "timeAgo" to ago(m.at), "mine" to true)
    }
    on("GET", "api/notifications") { r ->
        st.notifs.filter { it.user == r.user.id }.reversed().map { mapOf("id" to it.id, "author" to st.author(it.actor, r.user.id), "text" to it.text, "timeAgo" to ago(it.at)) }
    }
    val defaults = mapOf("privacy" to "everyone", "notificationsOn" to true, "language" to "English", "shippingAddress" to "")
    on("GET", "api/me/settings") { r -> r.user.settings ?: defaults }
    on("PUT", "api/me/settings") { r ->
        r.user.settings = mapOf("privacy" to (r.s("privacy") ?: "everyone"), "notificationsOn" to (r.s("notificationsOn")?.toBoolean() ?: true),
            "language" to (r.s("language") ?: "English"), "shippingAddress" to r.s("shippingAddress").orEmpty())
        r.user.settings!!
    }
    on("POST", "api/uploads") { r ->
        // The first part of a multipart body (any name) is the file; any other body is taken as the file itself.
        val boundary = Regex("boundary=\"?([^\";]+)").find(r.type)?.groupValues?.get(1)
        val part = boundary?.let { b -> String(r.raw, Charsets.ISO_8859_1).split("--$b").firstOrNull { it.startsWith("\r\n") && "\r\n\r\n" in it } }
        val head = part?.substringBefore("\r\n\r\n").orEmpty()
        val bytes = part?.substringAfter("\r\n\r\n")?.removeSuffix("\r\n")?.toByteArray(Charsets.ISO_8859_1) ?: r.raw
        if (bytes.isEmpty()) throw Http(400, "No file")
        val type = Regex("(?i)content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1) ?: r.type.ifBlank { "application/octet-stream" }
        val id = UUID.randomUUID().toString(); val path = st.base() + "uploads/" + id
        st.uploads[id] = Upload(r.user.id, bytes, type)
        st.gallery.getOrPut(r.user.id) { mutableListOf() }.add(0, path)
        mapOf("id" to id, "path" to path)
    }
    on("GET", "api/gallery") { r -> st.gallery[r.user.id] ?: emptyList<String>() }
    on("GET", "api/articles") { r ->
        st.seedList("articles").filter { a -> listOf("type", "channel").all { r.qs(it) == null || a.str(it) == r.qs(it) } }
            .take(r.qs("limit")?.toIntOrNull() ?: Int.MAX_VALUE).map { st.article(it, r.user.id) }
    }
    on("GET", "api/articles/*") { r -> st.article(st.seedList("articles").firstOrNull { it.int("id") == r.id() } ?: throw Http(404, "Article not found"), r.user.id) }
    on("GET", "api/categories") { _ -> st.seedList("categories") }
    on("GET", "api/product-types") { _ -> st.seedList("productTypes") }
    on("GET", "api/geo/countries") { _ -> st.seedList("countries") }
    on("GET", "api/geo/regions") { r ->
        st.seedList("regions").filter { g -> (r.qs("country") == null || g.str("countryId") == r.qs("country")) && (r.qs("parent") == null || g.str("parent") == r.qs("parent")) }
    }
    on("GET", "api/geo/levels") { r ->
        val c = r.qs("country") ?: throw Http(400, "country is required")
        st.seedList("levels").filter { it.str("countryId") == c }.map { mapOf("level" to it.int("level"), "name" to it.str("name")) }
    }
}
