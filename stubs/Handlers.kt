// A replacement for the app's backend: the endpoints of data/RenvaniaApi.kt, grouped by area, with the
// behaviour ../shared/API.md describes. Each handler returns what Gson sends, or throws Http(code).
package com.renvania.stub

// ---- sign-in and people ----
internal fun StubServer.authRoutes() {
    on("POST", "api/auth/register", open = true) { r ->
        val name = r.s("name")?.trim().orEmpty(); val email = r.s("email")?.trim().orEmpty(); val pw = r.s("password").orEmpty()
        if (name.isBlank() || email.isBlank() || pw.isBlank()) throw Http(422, "Name, e-mail and password are required")
        if (st.loginTaken(email)) throw Http(409, "Email already registered")
        val u = User(st.next("user"), name, email, pw, r.s("role")?.trim()?.ifBlank { null } ?: "Farmer")
        st.users[u.id] = u
        st.auth(u)
    }
    on("POST", "api/auth/login", open = true) { r ->
        val email = r.s("email")?.trim().orEmpty()
        val u = st.users.values.firstOrNull { it.password != null && it.login.equals(email, true) && it.password == r.s("password") }
        st.auth(u ?: throw Http(401, "Invalid email or password"))
    }
    on("POST", "api/auth/logout") { r -> mapOf("ok" to (st.tokens.remove(r.token) != null)) }
    on("GET", "api/me") { r -> st.author(r.user, r.user.id) }
    on("GET", "api/users/*") { r -> st.author(r.id(), r.user.id) }
    on("GET", "api/users/*/profile") { r ->
        val u = st.user(r.id()); val v = r.user.id
        val ps = st.livePosts(v).filter { it.author == u.id }
        st.author(u, v) + mapOf("postCount" to ps.size, "posts" to ps.map { st.post(it, v) }, "isMe" to (u.id == v))
    }
    on("POST", "api/users/*/edit") { r ->
        val u = st.user(r.id())
        if (u.id != r.user.id) throw Http(403, "You can only edit your own profile")
        val name = r.s("name")?.trim().orEmpty()
        if (name.isBlank()) throw Http(400, "Name is required")
        // An edited, non-blank e-mail becomes the sign-in address, unless another account signs in with it.
        val login = r.s("email")?.trim().orEmpty().ifBlank { u.login }
        if (st.loginTaken(login, except = u.id)) throw Http(409, "Email already registered")
        u.name = name; u.role = r.s("role").orEmpty(); u.phone = r.s("phone").orEmpty(); u.email = r.s("email").orEmpty(); u.login = login
        r.s("avatar")?.let { u.avatar = it }
        st.author(u, u.id)
    }
    on("POST", "api/users/*/follow") { r ->
        val u = st.user(r.id()); val v = r.user.id
        if (u.id == v) throw Http(400, "You can't follow yourself")
        val edge = v to u.id
        val now = if (edge in st.follows) { st.follows -= edge; false } else { st.follows += edge; st.notify(u.id, v, "started following you"); true }
        st.toggle(u.id, "following" to now, "followers" to st.follows.count { it.second == u.id })
    }
}

// ---- posts, comments, likes, saves ----
internal fun StubServer.postRoutes() {
    on("GET", "api/feed") { r -> st.livePosts(r.user.id).map { st.post(it, r.user.id) } }
    on("GET", "api/posts/*") { r -> st.postDetail(st.livePost(r.id()), r.user.id) }
    on("POST", "api/posts") { r ->
        val text = r.s("text")?.trim().orEmpty()
        if (text.isBlank()) throw Http(422, "Write something first")
        val p = Post(st.next("post"), r.user.id, text, r.list("media"), r.s("category").orEmpty())
        st.posts[p.id] = p
        st.post(p, r.user.id)
    }
    on("DELETE", "api/posts/*") { r ->
        val p = st.livePost(r.id())
        if (p.author != r.user.id) mapOf("deleted" to false, "error" to "You can only delete your own posts")
        else { p.deleted = true; mapOf("deleted" to true) }
    }
    on("POST", "api/posts/*/hide") { r -> st.livePost(r.id()).hides += r.user.id; st.toggle(r.id(), "hidden" to true) }
    on("POST", "api/posts/*/report") { r -> st.livePost(r.id()).reports += r.user.id; st.toggle(r.id(), "reported" to true) }
    on("POST", "api/posts/*/like") { r ->
        val p = st.livePost(r.id()); val v = r.user.id
        val liked = p.likes.add(v) || !p.likes.remove(v)
        if (liked) st.notify(p.author, v, "liked your post")
        mapOf("id" to p.id, "likes" to p.likes.size, "liked" to liked)
    }
    on("POST", "api/comments/*/like") { r ->
        val c = st.comments[r.id()]?.takeIf { st.posts[it.post]?.deleted == false } ?: throw Http(404, "No such comment")
        val v = r.user.id
        val liked = c.likes.add(v) || !c.likes.remove(v)
        if (liked) st.notify(c.author, v, "liked your comment")
        mapOf("id" to c.id, "likes" to c.likes.size, "liked" to liked)
    }
    on("POST", "api/posts/*/save") { r ->
        val p = st.livePost(r.id()); val list = st.saved.getOrPut(r.user.id) { mutableListOf() }
        val now = !list.remove(p.id)
        if (now) list.add(0, p.id)
        st.toggle(p.id, "saved" to now)
    }
    on("POST", "api/posts/*/comments") { r ->
        val p = st.livePost(r.id()); val v = r.user.id
        val text = r.s("text")?.trim().orEmpty()
        if (text.isBlank()) throw Http(400, "Write a comment first")
        val parent = r.i("parentId")
        if (parent != null && st.comments[parent]?.post != p.id) throw Http(400, "No such comment on this post")
        val c = Comment(st.next("comment"), p.id, v, parent, text)
        st.comments[c.id] = c
        st.notify(p.author, v, "commented: $text")
        st.comment(c, v)
    }
    on("GET", "api/saved") { r -> (st.saved[r.user.id] ?: emptyList<Int>()).mapNotNull { st.posts[it]?.takeIf { p -> !p.deleted } }.map { st.post(it, r.user.id) } }
    on("GET", "api/insights") { r ->
        val u = st.user(r.qs("user")?.toIntOrNull() ?: r.user.id); val v = r.user.id
        val ps = st.posts.values.filter { !it.deleted && it.author == u.id }.map { st.post(it, v) }
        mapOf("postCount" to ps.size, "totalLikes" to ps.sumOf { it["likes"] as Int }, "totalComments" to ps.sumOf { it["comments"] as Int },
            "followers" to st.follows.count { it.second == u.id }, "following" to st.follows.count { it.first == u.id },
            "topPosts" to ps.sortedByDescending { it["likes"] as Int }.take(5))
    }
}

// ---- listings, favourites, expert queries, search, dashboards ----
internal fun StubServer.listingRoutes() {
    fun place(r: Req): String {
        val region = st.seedList("regions").firstOrNull { it.int("id") == r.i("regionId") }?.str("name")
        val country = st.seedList("countries").firstOrNull { it.int("id") == r.i("countryId") }?.str("name")
        return r.s("location")?.trim()?.ifBlank { null } ?: listOfNotNull(region, country).joinToString(", ")
    }
    fun newest(kind: String?, v: Int) = st.listings.values.filter { kind == null || it.kind == kind }.sortedByDescending { it.id }
    on("GET", "api/listings") { r -> newest(r.qs("kind") ?: throw Http(400, "kind is required"), r.user.id).map { st.listing(it, r.user.id) } }
    on("GET", "api/listings/*") { r -> st.listing(st.listings[r.id()] ?: throw Http(404, "Listing not found"), r.user.id) }
    on("GET", "api/map") { r -> newest(r.qs("kind"), r.user.id).map { st.listing(it, r.user.id) } }
    on("POST", "api/listings") { r ->
        val title = r.s("title")?.trim().orEmpty()
        if (title.isBlank()) throw Http(422, "Title is required")
        val l = Listing(st.next("listing"), r.user.id, r.s("kind") ?: "market", title, r.s("type").orEmpty(), r.s("subtype"), r.s("saleMode"),
            r.s("price").orEmpty(), r.s("priceUnit").orEmpty(), r.s("area").orEmpty(), r.s("areaUnit").orEmpty(), place(r),
            r.i("countryId"), r.i("regionId"), r.s("lat")?.toDoubleOrNull(), r.s("lng")?.toDoubleOrNull(), r.list("photos"), r.list("amenities"),
            r.s("description").orEmpty())
        st.listings[l.id] = l
        st.listing(l, r.user.id)
    }
    on("GET", "api/favourites") { r -> (st.favs[r.user.id] ?: emptyList<Int>()).mapNotNull { st.listings[it] }.map { st.listing(it, r.user.id) } }
    on("POST", "api/favourites") { r ->
        val id = r.i("listingId") ?: 0
        if (id !in st.listings) throw Http(404, "Listing not found")
        val list = st.favs.getOrPut(r.user.id) { mutableListOf() }
        val now = !list.remove(id)
        if (now) list.add(0, id)
        st.toggle(id, "favourited" to now)
    }
    on("GET", "api/trending") { _ -> newest(null, 0).sortedByDescending { l -> st.favs.values.count { l.id in it } }.map { st.trend(it) } }
    on("GET", "api/expert-queries") { r -> st.queries.values.reversed().map { st.query(it, r.user.id) } }
    on("POST", "api/expert-queries") { r ->
        val title = r.s("title")?.trim().orEmpty()
        if (title.isBlank()) throw Http(400, "Title is required")
        val f = mapOf("title" to title, "description" to r.s("description"), "video" to r.s("video"), "phone1" to r.s("phone1"),
            "phone2" to r.s("phone2"), "email" to r.s("email"), "coverPhoto" to r.s("coverPhoto")).mapValues { it.value?.trim().orEmpty() }
        val q = Query(st.next("query"), r.user.id, f, place(r), r.list("photos"))
        st.queries[q.id] = q
        st.query(q, r.user.id)
    }
    on("GET", "api/search") { r ->
        val v = r.user.id; val q = r.qs("q")?.trim()?.lowercase()
        fun has(vararg xs: String?) = q == null || xs.any { it?.lowercase()?.contains(q) == true }
        val locs = r.qs("location")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.ifEmpty { null }
        fun near(place: String) = locs == null || locs.any { place.contains(it, true) }
        fun within(text: String, min: String?, max: String?): Boolean {
            if (min == null && max == null) return true
            val n = Regex("[0-9]+(\\.[0-9]+)?").find(text.replace(",", ""))?.value?.toDouble() ?: return false
            return (min == null || n >= min.toDouble()) && (max == null || n <= max.toDouble())
        }
        val type = r.qs("type"); val to = r.qs("to"); val unit = r.qs("areaUnit")
        val areaOn = r.qs("areaMin") != null || r.qs("areaMax") != null
        var ls = newest(null, v).filter { l ->
            has(l.title, l.description, l.type, l.subtype, l.location) && near(l.location) &&
                (type == null || type.equals(l.type, true) || type.equals(l.subtype, true)) && (to == null || to.equals(l.saleMode, true)) &&
                within(l.price, r.qs("budgetMin"), r.qs("budgetMax")) && within(l.area, r.qs("areaMin"), r.qs("areaMax")) &&
                (!areaOn || unit == null || unit.equals(l.areaUnit, true))
        }
        if (r.qs("sort") == "A-Z") ls = ls.sortedBy { it.title.lowercase() }
        mapOf("users" to st.users.values.filter { it.id != v && has(it.name, it.role) }.map { st.author(it, v) },
            "posts" to st.livePosts(v).filter { has(it.text) }.map { st.post(it, v) },
            "market" to ls.filter { it.kind == "market" }.map { st.listing(it, v) },
            "space" to ls.filter { it.kind == "space" }.map { st.listing(it, v) },
            "hub" to st.queries.values.reversed().filter { has(it.f["title"], it.f["description"]) && near(it.location) }.map { st.query(it, v) })
    }
    on("GET", "api/dashboard/*") { r ->
        val v = r.user.id; val ls = newest(r.p[0], v)
        mapOf("channel" to r.p[0], "categories" to st.seedList("categories"), "trending" to ls.map { st.trend(it) },
            "featured" to ls.sortedByDescending { it.photos.isNotEmpty() }.take(5).map { st.listing(it, v) },
            "listings" to ls.map { st.listing(it, v) }, "queries" to st.queries.values.reversed().map { st.query(it, v) },
            "sessions" to st.seedList("sessions").map { st.session(it, v) })
    }
}
