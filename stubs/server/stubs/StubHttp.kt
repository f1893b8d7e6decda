// Shared plumbing of the replacement servers in stubs/ (the Tailorcast and Zenterix APIs): a JDK
// HTTP server on 127.0.0.1, JSON answers, seed files from stubs/data and the media files (audio
// with Range, placeholder images) that the seed data points at.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** A failed request: answered with [status] and a JSON [body]. */
class HttpError(val status: Int, val body: Any) : RuntimeException(body.toString())

abstract class StubHttp {

    protected val gson = Gson()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** This server's root, with a trailing slash. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                val path = exchange.requestURI.path
                if (path.startsWith("/media/")) serveMedia(exchange, path.removePrefix("/media/"))
                else handle(Call(exchange))
            } catch (e: HttpError) {
                send(exchange, e.status, "application/json", gson.toJson(e.body).toByteArray())
            } catch (e: Exception) {
                send(exchange, 500, "application/json", gson.toJson(mapOf("message" to e.toString())).toByteArray())
            }
        }
    }

    fun start(): StubHttp {
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    protected abstract fun handle(call: Call)

    /** The seed file [name] of stubs/data, with every `{base}` replaced by this server's root. */
    protected fun seed(name: String): String = File(dataDir, name).readText().replace("{base}", baseUrl)

    protected fun <T> seed(name: String, type: Class<T>): T = gson.fromJson(seed(name), type)

    inner class Call(val exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val path: String = exchange.requestURI.path
        val segments: List<String> = path.split('/').filter { it.isNotEmpty() }
        val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split('&')
            .filter { it.isNotEmpty() }
            .associate { part ->
                val (key, value) = (part.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
        val body: String by lazy { exchange.requestBody.readBytes().toString(Charsets.UTF_8) }

        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

        fun json(): JsonElement = gson.fromJson(body.ifEmpty { "null" }, JsonElement::class.java)
            ?: throw HttpError(400, mapOf("message" to "A JSON body is required"))

        fun reply(status: Int, value: Any?) =
            send(exchange, status, "application/json", gson.toJson(value).toByteArray())

        fun replyText(status: Int, contentType: String, text: String) =
            send(exchange, status, contentType, text.toByteArray())
    }

    private fun serveMedia(exchange: HttpExchange, name: String) {
        val file = File(dataDir, "media/" + name.substringAfterLast('/')).takeIf { it.isFile }
            ?: File(dataDir, if (name.endsWith(".mp3")) "media/episode.mp3" else "media/cover.png")
        val bytes = file.readBytes()
        val type = if (file.name.endsWith(".mp3")) "audio/mpeg" else "image/png"
        exchange.responseHeaders.add("Accept-Ranges", "bytes")
        val range = exchange.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-(\\d*)").find(it) }
        if (range == null) return send(exchange, 200, type, bytes)
        val start = range.groupValues[1].toInt()
        if (start >= bytes.size) return send(exchange, 416, type, ByteArray(0))
        val end = range.groupValues[2].toIntOrNull()?.coerceAtMost(bytes.size - 1) ?: (bytes.size - 1)
        exchange.responseHeaders.add("Content-Range", "bytes $start-$end/${bytes.size}")
        send(exchange, 206, type, bytes.copyOfRange(start, end + 1))
    }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        if (exchange.requestMethod == "HEAD") {
            exchange.sendResponseHeaders(status, -1)
        } else {
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
        exchange.close()
    }

    companion object {
        /** The folder of the seed data: the setting `stubs.data`, else stubs/data below the working folder. */
        val dataDir = File(System.getProperty("stubs.data", "stubs/data"))
    }
}
