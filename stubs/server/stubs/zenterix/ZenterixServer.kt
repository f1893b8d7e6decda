// Replacement of the Zenterix REST API (the server that com.zenterix.api.apis.DefaultApi calls),
// which cannot be had here. It checks the API key and the Bearer tokens it issues (partner users,
// app users, refresh), serves the contents, sections, prices and player location of
// stubs/data/zenterix, and keeps each app user's profile, lists, wishes, history, wallet and
// purchases and every listening event it is sent in memory. The history is fed by those events.
package stubs.zenterix

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import stubs.HttpError
import stubs.StubHttp
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.UUID

class ZenterixServer : StubHttp() {

    /** The API's root (the setting `zenterix.api.url`) and the reachability probe (`zenterix.probe.url`). */
    val apiUrl get() = baseUrl
    val probeUrl get() = baseUrl

    /** Every listening event received, as sent, with the key of the app user who sent it as `sender`. */
    val events: MutableList<JsonObject> = Collections.synchronizedList(ArrayList())

    private class PartnerUser(val username: String, val password: String, var appuserKey: String? = null)

    /** What a Bearer token stands for: a partner user (before connectAppuser) or an app user. */
    private class Session(val partnerUser: PartnerUser, val appuserKey: String?, val expiresAt: Instant)

    private class UserList(val fields: JsonObject, val items: MutableList<JsonObject> = ArrayList())

    private class HistoryRow(val elementKey: String, var value: Int, val createdAt: Instant, var updatedAt: Instant)

    private class AppUser(val key: String, val partnerUser: PartnerUser, val createdAt: String) {
        val profile = JsonObject()
        var updatedAt = createdAt
        val lists = ArrayList<UserList>()
        val wishes = ArrayList<JsonObject>()
        val history = LinkedHashMap<String, HistoryRow>()
        val transactions = ArrayList<JsonObject>()
        var credit = 0f
    }

    private val partnerUsers = HashMap<String, PartnerUser>()
    private val appusers = HashMap<String, AppUser>()
    private val sessions = HashMap<String, Session>()
    /** Refresh token → the access token issued with it last (the only one of its tokens still valid). */
    private val refreshTokens = HashMap<String, String>()
    private var lastId = 0

    private val contents by lazy { seed("zenterix/contents.json", Array<JsonObject>::class.java).toList() }
    private val contentsByKey by lazy { contents.associateBy { it.str("key")!! } }
    /** Every element, with the key and title of its content. */
    private val elements by lazy {
        contents.flatMap { content ->
            content["elementList"].asJsonArray.map { element ->
                element.asJsonObject.deepCopy().apply {
                    addProperty("contentKey", content.str("key"))
                    addProperty("contentTitle", content.str("title"))
                }
            }
        }.associateBy { it.str("key")!! }
    }
    private val sections by lazy { seed("zenterix/sections.json", Array<JsonObject>::class.java).toList() }
    private val catalog by lazy { seed("zenterix/catalog.json", Array<JsonObject>::class.java).toList() }
    private val locations by lazy { seed("zenterix/locations.json", Array<JsonObject>::class.java).toList() }

    /** Test-only: adds [amount] credits to the wallet of the app user [userKey]. */
    @Synchronized
    fun giveCredit(userKey: String, amount: Float) {
        appuserOf(userKey).credit += amount
    }

    /**
     * Test-only: every access token issued so far expires now, as it would after [TOKEN_LIFETIME];
     * with [refreshTokens], the refresh tokens stop working too.
     */
    @Synchronized
    fun expireTokens(refreshTokens: Boolean = false) {
        sessions.replaceAll { _, session -> Session(session.partnerUser, session.appuserKey, Instant.now().minusSeconds(1)) }
        if (refreshTokens) this.refreshTokens.clear()
    }

    @Synchronized
    override fun handle(call: Call) {
        if (call.method == "GET" && call.path == "/") return call.reply(200, mapOf("status" to "ok"))
        when (call.header("X-API-KEY")) {
            API_KEY -> {}
            null -> throw HttpError(401, message("X-API-KEY is required"))
            else -> throw HttpError(403, message("Unknown API key"))
        }
        if (call.segments.firstOrNull() != "v1") throw notFound(call)
        val route = call.segments.drop(1)
        val get = call.method == "GET"
        val post = call.method == "POST"
        when {
            post && route == listOf("partners", "zenterix", "users") -> createPartnerUser(call)
            post && route == listOf("partners", "zenterix", "connect") -> call.reply(200, partnerConnect(call))
            get && route == listOf("partners", "zenterix", "users", "me") -> {
                val user = session(call).partnerUser
                call.reply(200, mapOf("username" to user.username, "zenterixPartnerAppuserKey" to user.appuserKey))
            }
            post && route == listOf("appusers", "connect") -> call.reply(200, connectAppuser(call))
            post && route == listOf("appusers", "refresh-token") -> call.reply(200, refresh(call))
            get && route == listOf("contents") -> call.reply(200, contents.map(::light))
            get && route.size == 2 && route[0] == "contents" -> call.reply(200, content(route[1]))
            get && route == listOf("search", "contents") -> call.reply(200, searchContents(call))
            get && route == listOf("search", "elements") -> {
                val title = call.query["title"].orEmpty()
                call.reply(200, elements.values.filter { it.str("title")!!.contains(title, ignoreCase = true) })
            }
            get && route == listOf("sections") -> {
                val tag = call.query["tag"].orEmpty()
                call.reply(200, sections.filter { tag.isEmpty() || it["tags"]?.asJsonArray?.any { t -> t.asString == tag } == true }
                    .map { section(it, true, null, 0) })
            }
            get && route.size == 2 && route[0] == "sections" -> {
                val found = sections.find { it.str("id") == route[1] } ?: throw HttpError(404, message("Unknown section ${route[1]}"))
                call.reply(200, section(found, call.query["withItems"] != "false", call.int("limit"), call.int("offset") ?: 0))
            }
            get && route == listOf("catalog") -> call.reply(200, catalog)
            get && route == listOf("location") -> {
                val appId = call.query["appId"].orEmpty()
                val location = locations.find { it.str("appId") == appId } ?: throw HttpError(404, message("Unknown app '$appId'"))
                call.reply(200, location["location"])
            }
            post && route == listOf("tracking", "collect-many") -> collect(call, appuser(call))
            route.size >= 2 && route[0] == "appusers" && route[1] == "me" -> me(call, appuser(call), route.drop(2))
            else -> throw notFound(call)
        }
    }

    /** The routes of v1/appusers/me, for the app user of the Bearer token. */
    private fun me(call: Call, user: AppUser, route: List<String>) {
        val method = call.method
        when {
            route.isEmpty() && method == "GET" -> call.reply(200, profile(user))
            route.isEmpty() && method == "PUT" -> call.reply(200, updateProfile(call, user))
            route == listOf("lists") && method == "GET" -> call.reply(200, user.lists.map { listJson(it, false, null, 0) })
            route == listOf("lists") && method == "POST" -> call.reply(201, createList(call, user))
            route.size >= 2 && route[0] == "lists" -> listRoute(call, user, findList(user, route[1]), route.drop(2))
            route == listOf("wishes") && method == "GET" -> call.reply(200, user.wishes.map(::linked))
            route == listOf("wishes") && method == "POST" -> call.reply(201, createWish(call, user))
            route.size == 2 && route[0] == "wishes" && method == "DELETE" -> {
                if (!user.wishes.removeIf { it.str("id") == route[1] }) throw HttpError(404, message("Unknown wish ${route[1]}"))
                call.reply(200, mapOf("deletedRows" to 1))
            }
            route == listOf("wallets") && method == "GET" ->
                call.reply(200, listOf(mapOf("key" to "wallet-${user.key}", "amount" to user.credit, "currency" to "credit")))
            route == listOf("transactions") && method == "GET" -> call.reply(200, user.transactions.map(::linked))
            route == listOf("transactions") && method == "POST" -> call.reply(201, createTransaction(call, user))
            route == listOf("history") && method == "GET" -> call.reply(200, history(call, user))
            else -> throw notFound(call)
        }
    }

    // Sign-in: partner users, their tokens, app users, refresh.

    private fun createPartnerUser(call: Call) {
        val body = call.body()
        val password = body.str("password")?.takeIf { it.isNotEmpty() } ?: throw invalid("password", "password is required")
        val username = when {
            body.str("provider") == "anonymous" -> "anonymous-" + UUID.randomUUID().toString().take(8)
            else -> body.str("username") ?: body.str("email") ?: throw invalid("username", "username or email is required")
        }
        if (username in partnerUsers) throw HttpError(409, message("User $username exists"))
        partnerUsers[username] = PartnerUser(username, password)
        call.reply(201, mapOf("username" to username))
    }

    private fun partnerConnect(call: Call): Map<String, Any?> {
        val body = call.body()
        val user = partnerUsers[body.str("username") ?: body.str("email")]
        if (user == null || user.password != body.str("password")) throw HttpError(401, message("Wrong username or password"))
        return mapOf("authResult" to tokens(user, null, null))
    }

    private fun connectAppuser(call: Call): Map<String, Any?> {
        val partnerUser = session(call).partnerUser
        if (call.body().str("partnerKey") != PARTNER_KEY) throw HttpError(403, message("Unknown partner key"))
        val user = partnerUser.appuserKey?.let { appusers[it] }
            ?: AppUser(UUID.randomUUID().toString(), partnerUser, now()).also {
                appusers[it.key] = it
                partnerUser.appuserKey = it.key
            }
        return mapOf("userKey" to user.key, "authResult" to tokens(partnerUser, user.key, UUID.randomUUID().toString()))
    }

    private fun refresh(call: Call): Map<String, Any?> {
        val refreshToken = call.body().str("refreshToken") ?: throw invalid("refreshToken", "refreshToken is required")
        val old = refreshTokens[refreshToken] ?: throw HttpError(401, message("Unknown refresh token"))
        val session = sessions.remove(old) ?: throw HttpError(401, message("Unknown refresh token"))
        return mapOf("userKey" to session.appuserKey, "authResult" to tokens(session.partnerUser, session.appuserKey, refreshToken))
    }

    /** A new access token (sent as both idToken and accesToken); for an app user, tied to [refreshToken]. */
    private fun tokens(user: PartnerUser, appuserKey: String?, refreshToken: String?): Map<String, Any?> {
        val token = UUID.randomUUID().toString()
        sessions[token] = Session(user, appuserKey, Instant.now().plusSeconds(TOKEN_LIFETIME.toLong()))
        if (refreshToken != null) refreshTokens[refreshToken] = token
        return mapOf(
            "idToken" to token, "accesToken" to token, "refreshToken" to refreshToken,
            "expiresIn" to TOKEN_LIFETIME, "tokenType" to "Bearer",
        )
    }

    private fun session(call: Call): Session {
        val token = call.header("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")
            ?: throw HttpError(401, message("A Bearer token is required"))
        val session = sessions[token] ?: throw HttpError(401, message("Invalid token"))
        if (session.expiresAt.isBefore(Instant.now())) throw HttpError(401, message("Expired token"))
        return session
    }

    private fun appuser(call: Call): AppUser =
        appusers[session(call).appuserKey] ?: throw HttpError(401, message("Not an app user's token"))

    private fun appuserOf(key: String) = appusers[key] ?: throw IllegalArgumentException("Unknown app user $key")

    // Contents, search, sections.

    private fun content(key: String): JsonObject {
        val content = contentsByKey[key] ?: throw HttpError(404, message("Unknown content $key"))
        return content.deepCopy().apply {
            addProperty("overallDuration", duration(content))
            add("elementList", gson.toJsonTree(elementsOf(key)))
        }
    }

    private fun elementsOf(contentKey: String) = elements.values.filter { it.str("contentKey") == contentKey }

    private fun duration(content: JsonObject) =
        elementsOf(content.str("key")!!).filter { it.str("typeOfElement") == "full" }.sumOf { it.int("audioDuration") ?: 0 }

    private fun light(content: JsonObject) = JsonObject().apply {
        LIGHT_FIELDS.forEach { name -> content[name]?.let { add(name, it) } }
        addProperty("overallDuration", duration(content))
    }

    private fun searchContents(call: Call): List<JsonObject> {
        val criteria = listOf("title", "author", "narrator").associateWith { call.query[it].orEmpty() }
        return contents.filter { content ->
            criteria.all { (field, text) -> content.str(field).orEmpty().contains(text, ignoreCase = true) }
        }.map(::light)
    }

    private fun section(section: JsonObject, withItems: Boolean, limit: Int?, offset: Int): JsonObject {
        val linkedContents = section["contentKeys"]?.asJsonArray?.map { light(contentsByKey.getValue(it.asString)) } ?: emptyList()
        val linkedElements = section["elementKeys"]?.asJsonArray?.map { elements.getValue(it.asString) } ?: emptyList()
        return section.deepCopy().apply {
            remove("contentKeys")
            remove("elementKeys")
            addProperty("numberOfItems", linkedContents.size + linkedElements.size)
            if (withItems) {
                add("linkedContents", gson.toJsonTree(page(linkedContents, limit, offset)))
                add("linkedElements", gson.toJsonTree(page(linkedElements, limit, offset)))
                limit?.let { addProperty("itemsLimit", it) }
                addProperty("itemsLimitOffset", offset)
            }
        }
    }

    private fun <T> page(items: List<T>, limit: Int?, offset: Int) = items.drop(offset).let { if (limit != null) it.take(limit) else it }

    /** A copy of [record] with the content or element its key names. */
    private fun linked(record: JsonObject) = record.deepCopy().apply {
        str("contentKey")?.let { add("linkedContent", light(contentsByKey.getValue(it))) }
        str("elementKey")?.let { add("linkedElement", elements.getValue(it)) }
    }

    // Profile.

    private fun profile(user: AppUser) = user.profile.deepCopy().apply {
        addProperty("appuserKey", user.key)
        addProperty("createdAt", user.createdAt)
        addProperty("updatedAt", user.updatedAt)
    }

    private fun updateProfile(call: Call, user: AppUser): JsonObject {
        val body = call.body()
        val subscription = body["emailSubscription"]
        if (subscription != null && !subscription.isJsonNull && !(subscription.isJsonPrimitive && subscription.asJsonPrimitive.isBoolean)) {
            throw invalid("emailSubscription", "emailSubscription must be true or false")
        }
        listOf("email", "firstName", "lastName", "dateOfBirth", "emailSubscription").forEach { name ->
            body[name]?.takeIf { !it.isJsonNull }?.let { user.profile.add(name, it) }
        }
        user.updatedAt = now()
        return profile(user)
    }

    // Lists and their items.

    private fun findList(user: AppUser, id: String) =
        user.lists.find { it.fields.str("id") == id } ?: throw HttpError(404, message("Unknown list $id"))

    private fun listJson(list: UserList, withItems: Boolean, limit: Int?, offset: Int) = list.fields.deepCopy().apply {
        addProperty("numberOfItems", list.items.size)
        if (withItems) {
            add("listItems", gson.toJsonTree(page(list.items, limit, offset).map(::linked)))
            limit?.let { addProperty("itemsLimit", it) }
            addProperty("itemsLimitOffset", offset)
        }
    }

    private fun createList(call: Call, user: AppUser): JsonObject {
        val body = call.body()
        val time = now()
        val fields = JsonObject().apply {
            addProperty("id", ++lastId)
            addProperty("createdAt", time)
        }
        val list = UserList(fields)
        applyList(body, list, time, creating = true)
        user.lists.add(list)
        return listJson(list, true, null, 0)
    }

    /** Copies name, type, imgSrc and linkedContentType from [body]; missing ones keep their value. */
    private fun applyList(body: JsonObject, list: UserList, time: String, creating: Boolean) {
        if (creating && body.str("name").isNullOrBlank()) throw invalid("name", "name is required")
        if (creating && body.str("type").isNullOrBlank()) throw invalid("type", "type is required")
        val linked = body.str("linkedContentType")
        if (linked != null && linked !in listOf("content", "element")) throw invalid("linkedContentType", "linkedContentType must be content or element")
        if (linked != null && list.items.any { kindOf(it) != linked }) throw HttpError(409, message("The list holds items of another kind"))
        listOf("name", "type", "imgSrc", "linkedContentType").forEach { name ->
            body.str(name)?.let { list.fields.addProperty(name, it) }
        }
        list.fields.addProperty("updatedAt", time)
    }

    private fun listRoute(call: Call, user: AppUser, list: UserList, route: List<String>) {
        val method = call.method
        when {
            route.isEmpty() && method == "GET" ->
                call.reply(200, listJson(list, call.query["withItems"] != "false", call.int("limit"), call.int("offset") ?: 0))
            route.isEmpty() && method == "PUT" -> {
                applyList(call.body(), list, now(), creating = false)
                call.reply(200, listJson(list, true, null, 0))
            }
            route.isEmpty() && method == "DELETE" -> {
                user.lists.remove(list)
                call.reply(200, mapOf("deletedRows" to 1))
            }
            route == listOf("items") && method == "POST" -> {
                val added = items(call).onEach { itemKind(list, it) }
                call.reply(201, added.map { addItem(list, it) }.map(::linked))
            }
            route == listOf("items") && method == "PUT" -> call.reply(200, items(call).map { updateItem(list, it) }.map(::linked))
            route == listOf("items") && method == "DELETE" -> {
                val gone = items(call).mapNotNull { item -> list.items.find { matches(it, item) } }.toSet()
                list.items.removeAll(gone)
                call.reply(200, mapOf("deletedRows" to gone.size))
            }
            route == listOf("items", "sync") && method == "PUT" -> {
                val wanted = items(call).onEach { if (list.items.none { old -> matches(old, it) }) itemKind(list, it) }
                list.items.removeAll { old -> wanted.none { matches(old, it) } }
                wanted.forEach { item -> if (list.items.any { matches(it, item) }) updateItem(list, item) else addItem(list, item) }
                call.reply(200, list.items.map(::linked))
            }
            else -> throw notFound(call)
        }
    }

    private fun items(call: Call): List<JsonObject> {
        val body = call.parsed()
        if (!body.isJsonArray) throw HttpError(400, message("A JSON array of items is required"))
        return body.asJsonArray.map { if (it.isJsonObject) it.asJsonObject else throw HttpError(400, message("Items must be objects")) }
    }

    /** "content" or "element": what the single key of [item] names; 422 without one, 404 for an unknown one. */
    private fun kindOf(item: JsonObject): String {
        val contentKey = item.str("contentKey")
        val elementKey = item.str("elementKey")
        return when {
            contentKey != null && elementKey == null -> "content".also {
                if (contentKey !in contentsByKey) throw HttpError(404, message("Unknown content $contentKey"))
            }
            elementKey != null && contentKey == null -> "element".also {
                if (elementKey !in elements) throw HttpError(404, message("Unknown element $elementKey"))
            }
            else -> throw invalid("contentKey", "exactly one of contentKey and elementKey is required")
        }
    }

    /** Whether the stored [old] item is the one [item] names: by id when it has one, else by key. */
    private fun matches(old: JsonObject, item: JsonObject): Boolean {
        item.int("id")?.let { return old.int("id") == it }
        return item.str("contentKey")?.let { it == old.str("contentKey") } ?: (item.str("elementKey") == old.str("elementKey"))
    }

    /** The kind of [item], which must be the kind of the list's items when the list has one. */
    private fun itemKind(list: UserList, item: JsonObject): String {
        val kind = kindOf(item)
        val listKind = list.fields.str("linkedContentType")
        if (listKind != null && kind != listKind) throw invalid("${kind}Key", "the list holds ${listKind}s")
        return kind
    }

    /** Stores [item] in [list]; an item already there (same key) is answered as it is. */
    private fun addItem(list: UserList, item: JsonObject): JsonObject {
        val kind = itemKind(list, item)
        list.items.find { it.str("${kind}Key") == item.str("${kind}Key") }?.let { return it }
        val time = now()
        val stored = JsonObject().apply {
            addProperty("id", ++lastId)
            add("${kind}Key", item["${kind}Key"])
            addProperty("order", item.int("order") ?: ((list.items.maxOfOrNull { it.int("order") ?: 0 } ?: 0) + 1))
            item.str("value")?.let { addProperty("value", it) }
            addProperty("createdAt", time)
            addProperty("updatedAt", time)
        }
        list.items.add(stored)
        return stored
    }

    private fun updateItem(list: UserList, item: JsonObject): JsonObject {
        val stored = list.items.find { matches(it, item) } ?: throw HttpError(404, message("No such item in the list"))
        item.int("order")?.let { stored.addProperty("order", it) }
        item.str("value")?.let { stored.addProperty("value", it) }
        stored.addProperty("updatedAt", now())
        return stored
    }

    // Wishes and purchases.

    private fun createWish(call: Call, user: AppUser): JsonObject {
        val body = call.body()
        val kind = kindOf(body)
        val key = body.str("${kind}Key")
        val wish = user.wishes.find { it.str("${kind}Key") == key } ?: JsonObject().apply {
            addProperty("id", ++lastId)
            addProperty("${kind}Key", key)
            addProperty("createdAt", now())
            addProperty("updatedAt", str("createdAt"))
            user.wishes.add(this)
        }
        return linked(wish)
    }

    /**
     * Buys the content or element the body names (a content's key, or an element's key sent as
     * contentKey or elementKey). Free when its price is zero credits; else the price is taken
     * from the wallet, and the purchase is refused with 402 when the wallet holds less.
     */
    private fun createTransaction(call: Call, user: AppUser): JsonObject {
        val body = call.body()
        val key = body.str("elementKey") ?: body.str("contentKey") ?: throw invalid("contentKey", "contentKey or elementKey is required")
        val kind = when (key) {
            in contentsByKey -> "content"
            in elements -> "element"
            else -> throw HttpError(404, message("Unknown content or element $key"))
        }
        user.transactions.find { it.str("${kind}Key") == key }?.let { return linked(it) }
        val price = catalog.find { it.str("${kind}Key") == key }
            ?: elements[key]?.let { element -> catalog.find { it.str("contentKey") == element.str("contentKey") } }
            ?: throw HttpError(404, message("$key is not for sale"))
        val free = price.str("paymentType") == PAYMENT_TYPE_CREDIT && price.str("amount") == "0.0"
        if (!free) {
            val amount = price.str("amount")!!.toFloat()
            if (price.str("paymentType") != PAYMENT_TYPE_CREDIT || user.credit < amount) {
                throw HttpError(402, message("Not enough credit to buy $key"))
            }
            user.credit -= amount
        }
        val transaction = JsonObject().apply {
            addProperty("id", ++lastId)
            addProperty("${kind}Key", key)
            addProperty("contentType", body.str("contentType"))
            addProperty("createdAt", now())
        }
        user.transactions.add(transaction)
        return linked(transaction)
    }

    // History and tracking.

    private fun history(call: Call, user: AppUser): Map<String, Any> {
        val text = call.query["updatedAfter"] ?: throw invalid("updatedAfter", "updatedAfter is required")
        val after = parseTime(text) ?: throw invalid("updatedAfter", "updatedAfter must be an ISO date-time")
        val rows = user.history.values.filter { it.updatedAt.isAfter(after) }.sortedByDescending { it.updatedAt }
        return mapOf("historyItems" to page(rows, call.int("limit"), call.int("offset") ?: 0).map { row ->
            mapOf(
                "elementKey" to row.elementKey, "linkedElement" to elements.getValue(row.elementKey), "value" to row.value,
                "createdAt" to FORMAT.format(row.createdAt), "updatedAt" to FORMAT.format(row.updatedAt),
            )
        })
    }

    /** A date-time with an offset, or a local one read as UTC. */
    private fun parseTime(text: String): Instant? =
        runCatching { OffsetDateTime.parse(text).toInstant() }.getOrNull()
            ?: runCatching { LocalDateTime.parse(text).toInstant(ZoneOffset.UTC) }.getOrNull()

    /**
     * Keeps the events, and moves the user's history: a start puts the element in it, a
     * listening segment sets its position (seconds). Events for elements outside the catalogue
     * (other providers' tracks) are kept but have no history.
     */
    private fun collect(call: Call, user: AppUser) {
        val body = call.parsed()
        if (!body.isJsonArray) throw HttpError(400, message("A JSON array of events is required"))
        val received = body.asJsonArray.map { event ->
            val e = event.takeIf { it.isJsonObject }?.asJsonObject ?: throw HttpError(400, message("Events must be objects"))
            if (e.str("ea") !in EVENT_NAMES) throw invalid("ea", "ea must be one of $EVENT_NAMES")
            e.int("vl") ?: throw invalid("vl", "vl is required")
            e.deepCopy().apply { addProperty("sender", user.key) }
        }
        val time = Instant.now()
        received.forEach { event ->
            events.add(event)
            val key = event.str("elementKey")?.takeIf { it in elements } ?: return@forEach
            val row = user.history.getOrPut(key) { HistoryRow(key, 0, time, time) }
            when (event.str("ea")) {
                "start" -> row.updatedAt = time
                "listeningSegment" -> {
                    row.value = event.int("vl")!!
                    row.updatedAt = time
                }
            }
        }
        call.reply(200, mapOf("collected" to received.size))
    }

    // JSON and error helpers.

    private fun Call.parsed(): JsonElement = try {
        json()
    } catch (e: JsonParseException) {
        throw HttpError(400, message("The body is not JSON: ${e.message}"))
    }

    private fun Call.body(): JsonObject = parsed().takeIf { it.isJsonObject }?.asJsonObject
        ?: throw HttpError(400, message("A JSON object is required"))

    private fun Call.int(name: String): Int? = query[name]?.takeIf { it.isNotEmpty() }?.let {
        it.toIntOrNull() ?: throw invalid(name, "$name must be a number")
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { !it.isJsonNull }?.let { value: JsonElement ->
        if (value.isJsonPrimitive && value.asJsonPrimitive.isNumber) value.asInt else throw invalid(name, "$name must be a number")
    }

    private fun now(): String = FORMAT.format(Instant.now())

    private fun notFound(call: Call) = HttpError(404, message("No route for ${call.method} ${call.path}"))

    private fun invalid(field: String, text: String) = HttpError(422, mapOf("message" to text, "field" to field))

    private fun message(text: String) = mapOf("message" to text)

    companion object {
        /** The API key the app is initialised with (Zenterix.init). */
        const val API_KEY = "YOUR_ZENTERIX_AUTH_TOKEN"
        /** The partner key the SDK connects app users with. */
        const val PARTNER_KEY = "<partner-key>"
        /** The payment type of prices in credits (PAYMENT_TYPE_LIZZIE_CREDIT of the SDK). */
        const val PAYMENT_TYPE_CREDIT = "lizzie_credit"
        /** Seconds an access token stays valid. */
        const val TOKEN_LIFETIME = 3600

        private val FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        private val EVENT_NAMES = listOf("start", "listeningSegment", "duration", "centile")
        private val LIGHT_FIELDS = listOf(
            "key", "type", "title", "ean", "imgSrc", "portraitImgSrc", "landscapeImgSrc", "mainColor", "slug",
            "narrator", "author", "publicationDate",
        )
    }
}
