// Stand-in for the park's server and the fuel service, which can't be had here: serves the routes
// that the app calls, on this machine, from stubs/data.json. Built with the tests; started once per JVM.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

object StubServer {
    /** Views per banner id, the created chats' messages, and the pings as "station:column:fuel". */
    val views = ConcurrentHashMap<String, Int>()
    val chats = CopyOnWriteArrayList<String>()
    val pings = CopyOnWriteArrayList<String>()

    private val data = JsonParser.parseString(File("stubs/data.json").readText()).asJsonObject
    private var server: HttpServer? = null

    @Synchronized
    fun start(port: Int) {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { exchange ->
                try { handle(exchange, "http://localhost:$port/") } finally { exchange.close() }
            }
            executor = Executors.newCachedThreadPool()
            start()
        }
    }

    private fun handle(exchange: HttpExchange, base: String) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&')
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val station = if (path.size == 5 && path[0] == "fuel") data["stations"].asJsonObject[path[3]]?.asJsonObject else null
        when {
            path == listOf("banners") -> send(exchange, 200, data["banners"].asJsonArray.map {
                val banner = it.asJsonObject.deepCopy()
                val id = banner["banner_id"].asString
                banner.addProperty("banner_url", base + "images/" + banner.remove("image").asString)
                banner.addProperty("views_counter_url", base + "banners/$id/views")
                banner
            })
            path[0] == "images" -> send(exchange, 200, File("stubs", path[1]).readBytes())
            path[0] == "banners" && path.last() == "views" -> send(exchange, 200, views.merge(path[1], 1, Int::plus)!!)
            path == listOf("chats") -> {
                val message = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject["message"].asString
                chats.add(message)
                send(exchange, 200, mapOf("id" to chats.size, "message" to message))
            }
            station == null -> send(exchange, 404, "not found")
            station["apiKey"].asString != query["apiKey"] -> send(exchange, 401, "bad api key")
            path[4] == "ping" -> {
                pings.add("${path[3]}:${query["columnId"]}:${query["fuelId"]}")
                send(exchange, 200, true)
            }
            else -> send(exchange, 200, station[path[4]] ?: return send(exchange, 404, "not found"))
        }
    }

    private fun send(exchange: HttpExchange, code: Int, body: Any) {
        val bytes = body as? ByteArray ?: Gson().toJson(body).toByteArray()
        if (body !is ByteArray) exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
