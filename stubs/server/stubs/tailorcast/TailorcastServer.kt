// Replacement of the Tailorcast API and its advert (VAST) server, which cannot be had here. It
// serves the seed data of stubs/data/tailorcast, issues and checks tokens, keeps the events it
// receives and leaves out of a customer's playlists what that customer skipped.
package stubs.tailorcast

import com.google.gson.JsonObject
import stubs.HttpError
import stubs.StubHttp
import java.util.Collections
import java.util.UUID

class TailorcastServer : StubHttp() {

    /** The API's root (the setting `tailorcast.api.url`) and the advert server's (`tailorcast.adserver.url`). */
    val apiUrl get() = baseUrl + "api/"
    val adServerUrl get() = baseUrl + "ondemand/ars"

    private val tokens = Collections.synchronizedSet(HashSet<String>())

    /** Every event received, as `customer`, `type`, `guid`. */
    val events: MutableList<Map<String, String>> = Collections.synchronizedList(ArrayList())

    /** While set, the API answers 503, as in a maintenance window. */
    @Volatile
    var maintenance = false

    private val channels by lazy { seed("tailorcast/channels.json", Array<JsonObject>::class.java).toList() }
    private val podcasts by lazy { seed("tailorcast/podcasts.json", Array<JsonObject>::class.java).toList() }
    private val items by lazy { seed("tailorcast/items.json", Array<JsonObject>::class.java).toList() }
    private val ads by lazy { seed("tailorcast/ads.json", Array<JsonObject>::class.java).toList() }

    override fun handle(call: Call) {
        if (call.path == "/ondemand/ars") return advert(call)
        if (maintenance) throw HttpError(503, message("Service in maintenance"))
        val route = call.segments.drop(1)
        when {
            call.method == "POST" && route == listOf("auth", "login") -> login(call)
            else -> {
                authorize(call)
                when {
                    call.method == "GET" && route.size == 2 && route[0] == "channels" -> call.reply(200, channel(route[1]))
                    call.method == "GET" && route == listOf("playlists") -> call.reply(200, playlist(call))
                    call.method == "GET" && route == listOf("podcasts") -> call.reply(200, recommendations(call))
                    call.method == "POST" && route == listOf("podcasts", "items") -> call.reply(200, podcastItems(call))
                    call.method == "POST" && route == listOf("sdk", "events") -> event(call)
                    else -> throw HttpError(404, message("No route for ${call.method} ${call.path}"))
                }
            }
        }
    }

    private fun login(call: Call) {
        if (call.query["email"] != EMAIL || call.query["password"] != PASSWORD) {
            throw HttpError(401, message("Wrong email or password"))
        }
        val token = UUID.randomUUID().toString()
        tokens.add(token)
        call.reply(200, mapOf("user" to mapOf("id" to 1, "uuid" to "", "email" to EMAIL, "type" to "sdk"), "token" to token))
    }

    private fun authorize(call: Call) {
        val token = call.header("Authorization")?.removePrefix("Bearer ")
        if (token == null || token !in tokens) throw HttpError(401, message("Invalid or missing token"))
    }

    private fun channel(id: String): JsonObject {
        val channel = channels.find { it["id"].asString == id } ?: throw HttpError(404, message("Unknown channel $id"))
        if (!channel["enabled"].asBoolean) throw HttpError(403, message("Channel $id is disabled"))
        return channel
    }

    private fun playlist(call: Call): List<JsonObject> {
        val customer = required(call, "customer")
        channel(required(call, "channel"))
        val type = required(call, "type")
        val skipped = events.filter { it["customer"] == customer && it["type"] == "skip" }.map { it["guid"] }.toSet()
        val fresh = items.filter { it["guid"].asString !in skipped }
        return when (type) {
            "MORNING", "AFTERNOON" -> fresh.filter { item -> item["slots"].asJsonArray.any { it.asString == type } }
            // A recalculation puts first what the customer has not played yet.
            "RECALCULATE" -> {
                val played = events.filter { it["customer"] == customer && it["type"] == "play" }.map { it["guid"] }.toSet()
                fresh.filter { it["contentType"].asString != "trailer" }.sortedBy { it["guid"].asString in played }
            }
            "TRAILERS" -> fresh.filter { it["contentType"].asString == "trailer" }
            else -> throw HttpError(422, validation("type", type, "type must be MORNING, AFTERNOON, RECALCULATE or TRAILERS"))
        }.map(::withPodcast)
    }

    private fun recommendations(call: Call): List<JsonObject> {
        required(call, "customer")
        channel(required(call, "channel"))
        return podcasts
    }

    private fun podcastItems(call: Call): List<JsonObject> {
        val guid = call.json().asJsonObject["guid"]?.takeIf { !it.isJsonNull }?.asString
            ?: throw HttpError(422, validation("guid", "", "guid is required"))
        if (podcasts.none { it["feedUrl"].asString == guid }) throw HttpError(404, message("Unknown podcast $guid"))
        return items.filter { it["podcast"].asString == guid }.map(::withPodcast)
    }

    private fun event(call: Call) {
        val body = call.json().asJsonObject
        val event = listOf("customer", "type", "guid").associateWith { body[it]?.takeIf { v -> !v.isJsonNull }?.asString ?: "" }
        event.entries.find { it.value.isEmpty() }?.let { throw HttpError(422, validation(it.key, "", "${it.key} is required")) }
        if (items.none { it["guid"].asString == event["guid"] }) throw HttpError(404, message("Unknown item ${event["guid"]}"))
        events.add(event)
        call.reply(201, event)
    }

    /**
     * A VAST preroll for the station: an advert of one of the requested IAB categories when the
     * listener allows personal adverts (a `gaid:` id and, where GDPR applies, a consent string),
     * else the general advert.
     */
    private fun advert(call: Call) {
        listOf("version", "stid", "fmt", "type", "lsid").forEach {
            if (call.query[it].isNullOrEmpty()) throw HttpError(400, message("$it is required"))
        }
        if (call.query["fmt"] != "vast" || call.query["type"] != "preroll") throw HttpError(400, message("Only VAST prerolls are served"))
        if (channels.none { it["adServerStationId"].asString == call.query["stid"] }) throw HttpError(404, message("Unknown station"))
        val personal = call.query["lsid"]!!.startsWith("gaid:") &&
            (call.query["gdpr"] != "1" || !call.query["gdpr_consent"].isNullOrEmpty())
        val categories = if (personal) call.query["ttag"].orEmpty().split(',').drop(1) else emptyList()
        val ad = ads.find { ad -> ad["iabs"].asJsonArray.any { it.asString in categories } }
            ?: ads.first { it["iabs"].asJsonArray.size() == 0 }
        val vast = seed("tailorcast/vast.xml")
            .replace("{id}", ad["id"].asString)
            .replace("{title}", ad["title"].asString)
            .replace("{duration}", ad["duration"].asString)
            .replace("{media}", ad["media"].asString)
        call.replyText(200, "application/xml", vast)
    }

    private fun withPodcast(item: JsonObject): JsonObject = item.deepCopy().also { copy ->
        copy.add("podcast", podcasts.first { it["feedUrl"].asString == item["podcast"].asString })
    }

    private fun required(call: Call, name: String): String =
        call.query[name]?.takeIf { it.isNotEmpty() } ?: throw HttpError(422, validation(name, "", "$name is required"))

    private fun message(text: String) = mapOf("message" to text)

    private fun validation(param: String, value: String, msg: String) =
        mapOf("errors" to listOf(mapOf("param" to param, "value" to value, "msg" to msg)))

    companion object {
        const val EMAIL = "sdk@vendor.example"
        const val PASSWORD = "YOUR_SDK_PASSWORD"
    }
}
