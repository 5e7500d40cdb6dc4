// A replacement for the app's backend: the in-memory state of the replacement server, the read-only
// content of stubs/seed.json, and the JSON views the app reads (the Gson field names of data/*.kt).
package com.renvania.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser

typealias J = Map<String, Any?>

class User(val id: Int, var name: String, var login: String, val password: String?, var role: String) {
    var avatar = ""; var phone = ""; var email = login; var settings: J? = null
}
class Post(val id: Int, val author: Int, val text: String, val media: List<String>, val category: String) {
    val at = System.currentTimeMillis(); var deleted = false
    val likes = mutableSetOf<Int>(); val hides = mutableSetOf<Int>(); val reports = mutableSetOf<Int>()
}
class Comment(val id: Int, val post: Int, val author: Int, val parent: Int?, val text: String) {
    val at = System.currentTimeMillis(); val likes = mutableSetOf<Int>()
}
class Listing(
    val id: Int, val owner: Int, val kind: String, val title: String, val type: String, val subtype: String?,
    val saleMode: String?, val price: String, val priceUnit: String, val area: String, val areaUnit: String,
    val location: String, val countryId: Int?, val regionId: Int?, val lat: Double?, val lng: Double?,
    val photos: List<String>, val amenities: List<String>, val description: String,
) { val at = System.currentTimeMillis() }
class Query(val id: Int, val owner: Int, val f: Map<String, String>, val location: String, val photos: List<String>) {
    val at = System.currentTimeMillis()
}
class Group(val id: Int, val name: String, val description: String, val cover: String, val owner: Int?, val code: String, val postCount: Int = 0,
            val visibility: String = "public") {
    val members = linkedSetOf<Int>()
}
class Msg(val id: Int, val from: Int, val to: Int, val text: String) { val at = System.currentTimeMillis() }
class Notif(val id: Int, val user: Int, val actor: Int, val text: String) { val at = System.currentTimeMillis() }
class Upload(val owner: Int, val bytes: ByteArray, val type: String)

fun JsonObject.str(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
fun JsonObject.int(k: String): Int? = str(k)?.toIntOrNull()

fun ago(at: Long): String {
    val s = (System.currentTimeMillis() - at) / 1000
    return when { s < 60 -> "just now"; s < 3600 -> "${s / 60}m"; s < 86400 -> "${s / 3600}h"; else -> "${s / 86400}d" }
}

/** Everything the server knows. `base` gives the server's URL (for upload and invite links). */
class State(seedText: String?, val base: () -> String) {
    val seed: JsonObject = seedText?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
    fun seedList(k: String): List<JsonObject> = seed.getAsJsonArray(k)?.map { it.asJsonObject } ?: emptyList()
    private val ids = HashMap<String, Int>()
    fun next(kind: String) = ids.merge(kind, 1, Int::plus)!!

    val users = LinkedHashMap<Int, User>(); val tokens = HashMap<String, Int>()
    val follows = mutableSetOf<Pair<Int, Int>>()
    val posts = LinkedHashMap<Int, Post>(); val comments = LinkedHashMap<Int, Comment>()
    val listings = LinkedHashMap<Int, Listing>(); val queries = LinkedHashMap<Int, Query>()
    val teams = LinkedHashMap<Int, Group>(); val communities = LinkedHashMap<Int, Group>()
    val messages = mutableListOf<Msg>(); val notifs = mutableListOf<Notif>()
    val uploads = HashMap<String, Upload>(); val gallery = HashMap<Int, MutableList<String>>()
    val saved = HashMap<Int, MutableList<Int>>(); val favs = HashMap<Int, MutableList<Int>>()
    val sessionRegs = HashMap<Int, MutableSet<Int>>()

    init {
        // Seeded people sign in only with a seeded e-mail and password (the demo account); registered users get ids from 1.
        seedList("people").forEach { p -> users[p.int("id")!!] = User(p.int("id")!!, p.str("name")!!, p.str("email") ?: "", p.str("password"), p.str("role") ?: "") }
        seedList("communities").forEach { c ->
            val g = Group(c.int("id")!!, c.str("name") ?: "", c.str("description") ?: "", c.str("cover") ?: "", null, c.str("code") ?: "c${c.int("id")}", c.int("postCount") ?: 0)
            c.getAsJsonArray("memberIds")?.forEach { g.members += it.asInt }
            communities[g.id] = g
        }
    }

    fun user(id: Int) = users[id] ?: throw Http(404, "No such user")
    /** Whether an account other than [except] signs in with [email]. */
    fun loginTaken(email: String, except: Int? = null) = users.values.any { it.id != except && it.login.equals(email, true) }
    fun auth(u: User): J = java.util.UUID.randomUUID().toString().let { t -> tokens[t] = u.id; mapOf("token" to t, "user" to author(u, u.id)) }
    fun notify(to: Int, actor: Int, action: String) {
        if (to != actor && to in users) notifs += Notif(next("notif"), to, actor, "${user(actor).name}: $action")
    }
    fun livePost(id: Int) = posts[id]?.takeIf { !it.deleted } ?: throw Http(404, "This post is no longer available")
    fun livePosts(v: Int) = posts.values.filter { !it.deleted && v !in it.hides }.sortedByDescending { it.id }
    fun toggle(id: Int, vararg set: Pair<String, Any>): J = linkedMapOf<String, Any?>("id" to id, "following" to false, "isMember" to false,
        "isRegistered" to false, "saved" to false, "favourited" to false, "followers" to 0, "members" to 0, "registered" to 0,
        "hidden" to false, "reported" to false).apply { putAll(set) }

    // ---- views (v = the viewer's user id) ----
    fun author(u: User, v: Int): J = linkedMapOf("id" to u.id, "name" to u.name, "role" to u.role, "avatar" to u.avatar, "verified" to false,
        "followers" to follows.count { it.second == u.id }, "following" to follows.count { it.first == u.id },
        "phone" to u.phone, "email" to u.email, "isFollowing" to ((v to u.id) in follows))
    fun author(id: Int, v: Int) = author(user(id), v)

    fun post(p: Post, v: Int): J = linkedMapOf("id" to p.id, "author" to author(p.author, v), "timeAgo" to ago(p.at), "text" to p.text,
        "media" to p.media, "likes" to p.likes.size, "comments" to comments.values.count { it.post == p.id },
        "saved" to (saved[v]?.contains(p.id) == true), "liked" to (v in p.likes))
    fun postDetail(p: Post, v: Int): J = post(p, v) + mapOf("hidden" to (v in p.hides), "reported" to (v in p.reports), "commentList" to thread(p.id, null, v))
    fun comment(c: Comment, v: Int): J = linkedMapOf("id" to c.id, "author" to author(c.author, v), "text" to c.text, "timeAgo" to ago(c.at),
        "likes" to c.likes.size, "liked" to (v in c.likes), "parentId" to c.parent, "replies" to thread(c.post, c.id, v))
    private fun thread(post: Int, parent: Int?, v: Int) = comments.values.filter { it.post == post && it.parent == parent }.map { comment(it, v) }

    fun listing(l: Listing, v: Int): J = linkedMapOf("id" to l.id, "kind" to l.kind, "title" to l.title, "type" to l.type, "subtype" to l.subtype,
        "saleMode" to l.saleMode, "saleLabel" to l.saleMode?.let { "For " + it.lowercase() }, "price" to l.price, "priceUnit" to l.priceUnit,
        "area" to l.area, "areaUnit" to l.areaUnit, "location" to l.location, "countryId" to l.countryId, "regionId" to l.regionId,
        "lat" to l.lat, "lng" to l.lng, "image" to (l.photos.firstOrNull() ?: ""), "photos" to l.photos, "amenities" to l.amenities,
        "description" to l.description, "timeAgo" to ago(l.at), "owner" to author(l.owner, v))
    fun trend(l: Listing): J = linkedMapOf("id" to l.id, "title" to l.title, "price" to l.price, "location" to l.location, "image" to (l.photos.firstOrNull() ?: ""))
    fun query(q: Query, v: Int): J = LinkedHashMap<String, Any?>(q.f).apply {
        putAll(mapOf("id" to q.id, "location" to q.location, "photos" to q.photos, "owner" to author(q.owner, v), "timeAgo" to ago(q.at)))
    }
    fun group(g: Group, v: Int): J = linkedMapOf("id" to g.id, "name" to g.name, "description" to g.description, "members" to g.members.size,
        "isMember" to (v in g.members), "memberList" to g.members.map { author(it, v) }, "cover" to g.cover) +
        (g.owner?.let { mapOf("owner" to author(it, v), "visibility" to g.visibility) } ?: mapOf("postCount" to g.postCount))
    fun invite(g: Group, kind: String): J = mapOf("id" to g.id, "name" to g.name, "code" to g.code, "link" to base() + "invite/$kind/" + g.code)

    /** A seed object as it is, minus its reference fields, plus computed ones. */
    fun seedView(o: JsonObject, vararg extra: Pair<String, Any?>): J = LinkedHashMap<String, Any?>().apply {
        o.entrySet().forEach { (k, x) -> if (k !in setOf("authorId", "hostId", "memberIds")) put(k, x) }
        putAll(extra)
    }
    fun article(a: JsonObject, v: Int) = seedView(a, "author" to a.int("authorId")?.let { author(it, v) })
    fun session(s: JsonObject, v: Int): J = s.int("id")!!.let { id ->
        seedView(s, "host" to author(s.int("hostId")!!, v), "registered" to (sessionRegs[id]?.size ?: 0), "isRegistered" to (sessionRegs[id]?.contains(v) == true))
    }
}
