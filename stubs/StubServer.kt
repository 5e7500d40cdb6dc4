// A replacement for the app's backend (the real one can't be had): a small HTTP server on the JDK's
// com.sun.net.httpserver with Gson and in-memory state, written from ../shared/API.md. This file holds
// the server, its tiny router and the standalone entry point; State.kt holds the data, Handlers.kt and
// SocialHandlers.kt the endpoints.
package com.renvania.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** An HTTP error: the status code and a message sent as {"error": message}. */
class Http(val code: Int, msg: String) : Exception(msg)

/** Bytes sent as they are (uploaded files). */
class Raw(val bytes: ByteArray, val type: String)

/** One request: path captures, query, body, and the user its bearer token belongs to. */
class Req(val p: List<String>, val q: Map<String, List<String>>, val raw: ByteArray, val type: String, val token: String?, val me: User?) {
    val body: JsonObject by lazy { runCatching { JsonParser.parseString(String(raw, Charsets.UTF_8)).asJsonObject }.getOrElse { JsonObject() } }
    val user: User get() = me ?: throw Http(401, "Sign in first")
    fun id(i: Int = 0) = p[i].toIntOrNull() ?: throw Http(404, "Not found")
    fun s(k: String): String? = body.get(k)?.takeIf { it.isJsonPrimitive }?.asString
    fun i(k: String): Int? = s(k)?.toDoubleOrNull()?.toInt()
    fun list(k: String): List<String> = body.get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
    fun qs(k: String) = q[k]?.firstOrNull()?.takeIf { it.isNotBlank() }
}

private class Route(val method: String, val parts: List<String>, val open: Boolean, val h: (Req) -> Any)

class StubServer(port: Int = 0, seedFile: String = System.getProperty("renvania.seed", "stubs/seed.json")) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val routes = mutableListOf<Route>()
    private val gson = Gson()

    /** The base URL, with the trailing slash Retrofit wants, e.g. http://127.0.0.1:18080/ */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"
    val st = State(File(seedFile).takeIf { it.isFile }?.readText()) { url }

    /** Registers a handler; `*` in the pattern captures one path segment. Only `open` routes go without a token. */
    fun on(method: String, pattern: String, open: Boolean = false, h: (Req) -> Any) {
        routes += Route(method, pattern.split('/'), open, h)
    }

    init {
        authRoutes(); postRoutes(); listingRoutes(); groupRoutes(); otherRoutes()
        on("GET", "uploads/*", open = true) { r -> st.uploads[r.p[0]]?.let { Raw(it.bytes, it.type) } ?: throw Http(404, "No such file") }
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
    }

    fun start(): StubServer = apply { server.start() }
    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val (code, out) = try {
            val segs = ex.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
            val matches = routes.filter { it.parts.size == segs.size && it.parts.indices.all { i -> it.parts[i] == "*" || it.parts[i] == segs[i] } }
            val route = matches.firstOrNull { it.method == ex.requestMethod } ?: throw Http(if (matches.isEmpty()) 404 else 405, "No such call")
            val q = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.map { it.split('=', limit = 2) }
                .groupBy({ URLDecoder.decode(it[0], "UTF-8") }, { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") })
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val raw = ex.requestBody.readBytes()
            synchronized(st) {
                val me = token?.let { st.tokens[it] }?.let { st.users[it] }
                if (!route.open && me == null) throw Http(401, "Sign in first")
                200 to route.h(Req(route.parts.indices.filter { route.parts[it] == "*" }.map { segs[it] }, q, raw,
                    ex.requestHeaders.getFirst("Content-Type") ?: "", token, me))
            }
        } catch (e: Http) { e.code to mapOf("error" to e.message)
        } catch (e: Exception) { 500 to mapOf("error" to e.toString()) }
        val bytes = if (out is Raw) out.bytes else gson.toJson(out).toByteArray()
        ex.responseHeaders.set("Content-Type", if (out is Raw) out.type else "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}

/** Starts the server standalone on 127.0.0.1 (port from the first argument, else 8080) and prints its URL. */
fun main(args: Array<String>) {
    val s = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Renvania backend replacement listening at ${s.url}")
}
