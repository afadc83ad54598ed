// Stand-in for the app's REST back end (user-sso setUserKey, posts-pri liveSchedule, api/v1/appLog),
// which can't be had here: a small HTTP server on 127.0.0.1 that keeps its state in memory. It reads
// the user from the bearer ID token's payload, as the real back end reads a Firebase ID token.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.Collections
import java.util.UUID

/**
 * [schedule] maps a uid to the id and title of the live post scheduled for that user, as the
 * service's admin side sets it; [publishUrl] is the rtmp:// URL handed to every user.
 */
class RestBackend(private val publishUrl: String, private val schedule: Map<String, Pair<String, String>>, port: Int = 0) {

    /** Every app log body received, in order. */
    val appLog: MutableList<JsonObject> = Collections.synchronizedList(ArrayList())
    val userKeys: MutableMap<String, String> = Collections.synchronizedMap(HashMap())
    private val streamKeys = Collections.synchronizedMap(HashMap<String, String>())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): RestBackend {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val route = "${exchange.requestMethod} ${exchange.requestURI.path}?${exchange.requestURI.query}"
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val (status, answer) = when (route) {
            "PUT /user-sso?module=setUserKey" -> withUser(exchange) { setUserKey(it, body) }
            "GET /posts-pri?module=liveSchedule" -> withUser(exchange) { liveSchedule(it) }
            "POST /api/v1/appLog?null" -> appLog(body)
            else -> 404 to error("not found")
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun withUser(exchange: HttpExchange, answer: (JsonObject) -> Pair<Int, JsonObject>): Pair<Int, JsonObject> {
        val token = exchange.requestHeaders["Authorization"].orEmpty()
            .firstOrNull { it.startsWith("Bearer ") }?.removePrefix("Bearer ")
        val user = try {
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(token!!.split(".")[1]))).asJsonObject
        } catch (e: Exception) {
            null
        }
        if (user == null || !user.has("user_id")) return 401 to error("invalid token")
        return answer(user)
    }

    private fun setUserKey(user: JsonObject, body: String): Pair<Int, JsonObject> {
        val uid = user["user_id"].asString
        userKeys[uid] = JsonParser.parseString(body).asJsonObject["userKey"].asString
        val result = JsonObject()
        result.addProperty("uid", uid)
        result.addProperty("email", user["email"]?.asString)
        result.addProperty("userKey", userKeys[uid])
        result.addProperty("streamKey", streamKeys.getOrPut(uid) { UUID.randomUUID().toString() })
        result.addProperty("publishUrl", publishUrl)
        return 200 to wrap(result)
    }

    private fun liveSchedule(user: JsonObject): Pair<Int, JsonObject> {
        val post = schedule[user["user_id"].asString] ?: return 404 to error("no live scheduled")
        val result = JsonObject()
        result.addProperty("id", post.first)
        result.addProperty("title", post.second)
        return 200 to wrap(result)
    }

    private fun appLog(body: String): Pair<Int, JsonObject> {
        val entry = JsonParser.parseString(body).asJsonObject
        appLog.add(entry)
        return 200 to wrap(entry["data"].asJsonObject)
    }

    private fun wrap(result: JsonObject) = JsonObject().apply { add("result", result) }

    private fun error(message: String) = JsonObject().apply { addProperty("error", message) }
}
