package com.sdk.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import okhttp3.MultipartReader
import okio.buffer
import okio.source

/**
 * A STAND-IN for the verification server that the SDK talks to; the real one can't be had here.
 * Tests and README's start command run it in-process on 127.0.0.1. It speaks the server protocol as
 * the SDK's AppService, JwtService and liveness socket use it, answering from the data files in
 * stubs/server/data (API keys, flows, locales, translations). Every JSON answer carries its status
 * in the body's responseCode, with HTTP 200, because the SDK reads that field.
 *
 * It can't read documents or faces: a photo is accepted when it is a JPEG or PNG image and refused
 * as a photo issue otherwise. What it receives (files, applications, events) is written under
 * [storeDir], so a run can be inspected.
 */
class StubServer(private val storeDir: File, private var port: Int = 0, livenessPort: Int = 0) {

    private val gson = Gson()
    private lateinit var http: HttpServer
    internal val liveness = LivenessSocket(this, livenessPort)

    /** Issued tokens and the customerId each was issued for ("" when none). */
    private val tokens = ConcurrentHashMap<String, String>()

    /** Every file the server stored, by file id. */
    val files = ConcurrentHashMap<String, File>()

    /** Stored applications by applicationId, and the applicationId of each customerId. */
    val applications = ConcurrentHashMap<String, JsonObject>()
    private val customers = ConcurrentHashMap<String, String>()

    /** Events posted to /sdk/v2/event, in the order they came. */
    val events = CopyOnWriteArrayList<JsonObject>()

    val baseUrl: String get() = "http://127.0.0.1:$port"
    val livenessUrl: String get() = "ws://127.0.0.1:${liveness.port}"

    /**
     * Starts it; after stop(), starts the HTTP side again on the same port, with all it knew.
     */
    fun start(): StubServer {
        File(storeDir, "files").mkdirs()
        File(storeDir, "applications").mkdirs()
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        port = http.address.port
        http.createContext("/") { exchange ->
            try {
                answer(exchange, route(exchange))
            } catch (e: Exception) {
                answer(exchange, refusal(500, "server_error", e.toString()))
            }
        }
        http.executor = Executors.newCachedThreadPool()
        http.start()
        if (!liveness.started) {
            liveness.start()
            liveness.awaitStart()
        }
        return this
    }

    /** Stops the HTTP side; with [closeLiveness], the liveness socket too, for good. */
    fun stop(closeLiveness: Boolean = true) {
        http.stop(0)
        if (closeLiveness) liveness.stop(1000)
    }

    // ------------------------------------ data files ------------------------------------ //

    internal fun data(path: String): String? =
        javaClass.classLoader.getResourceAsStream("stubserver/$path")?.use { it.reader().readText() }

    /** The liveness steps of the configurations it gave, by the liveness jwt it issued for each. */
    private val livenessJwts = ConcurrentHashMap<String, JsonObject>()

    /**
     * The flow of that name, with its liveness step pointed at this server's socket; a step whose
     * jwt is "${livenessJwt}" gets a new one, which the socket then accepts.
     */
    internal fun flow(name: String): JsonObject? {
        val flow = data("flows/$name.json")?.replace("\${livenessUrl}", livenessUrl) ?: return null
        return JsonParser.parseString(flow).asJsonObject.apply {
            getAsJsonArray("flow").map { it.asJsonObject }.filter { it["jwt"]?.asString == "\${livenessJwt}" }.forEach {
                val jwt = UUID.randomUUID().toString()
                it.addProperty("jwt", jwt)
                livenessJwts[jwt] = it
            }
        }
    }

    /** The liveness step whose jwt this server issued, or null. */
    internal fun livenessStep(jwt: String): JsonObject? = livenessJwts[jwt]

    // ------------------------------------ endpoints ------------------------------------ //

    private fun route(exchange: HttpExchange): JsonObject {
        val path = exchange.requestURI.path
        val query = queryOf(exchange)
        if (path == "/sdk/v2/token" && exchange.requestMethod == "POST") return token(exchange)
        val customerId = exchange.requestHeaders.getFirst("Authorization")
            ?.removePrefix("Bearer ")?.let { tokens[it] }
            ?: return refusal(401, "invalid_token", "A token issued by /sdk/v2/token is needed")
        return when (exchange.requestMethod + " " + path) {
            "GET /sdk/v2/configuration" ->
                query["name"]?.let { flow(it) } ?: refusal(404, "flow_not_found", "No flow ${query["name"]}")
            "GET /sdk/v2/locales" -> JsonParser.parseString(data("locales.json")).asJsonObject
            "GET /sdk/v2/translations" ->
                query["locale"]?.let { data("translations/$it.json") }?.let { JsonParser.parseString(it).asJsonObject }
                    ?: refusal(404, "locale_not_found", "No translations for ${query["locale"]}")
            "POST /sdk/v2/document" -> document(parts(exchange))
            "POST /sdk/v2/selfie" -> selfie(parts(exchange))
            "POST /sdk/v2/upload" -> upload(parts(exchange))
            "POST /sdk/v2/verify" -> verify(json(exchange), customerId)
            "POST /sdk/v2/event" -> event(json(exchange), customerId)
            else -> refusal(404, "not_found", "No endpoint ${exchange.requestMethod} $path")
        }
    }

    private fun token(exchange: HttpExchange): JsonObject {
        val key = exchange.requestHeaders.getFirst("x-sdk-key")
        val keys = JsonParser.parseString(data("keys.json")).asJsonObject.getAsJsonArray("keys").map { it.asString }
        if (key == null || key !in keys) return refusal(401, "invalid_key", "Unknown API key")
        val customerId = json(exchange)["customerId"]?.takeUnless { it.isJsonNull }?.asString ?: ""
        val token = UUID.randomUUID().toString()
        tokens[token] = customerId
        return JsonObject().apply { addProperty("token", token) }
    }

    private fun document(parts: Map<String, ByteArray>): JsonObject {
        val front = parts["front"] ?: return refusal(400, "front_missing", "The part front is needed")
        val fileIds = JsonObject()
        val issues = JsonObject()
        listOf("front" to front, "back" to parts["back"]).forEach { (side, bytes) ->
            if (bytes == null) return@forEach
            fileIds.addProperty(side, store(bytes, "jpg"))
            if (!isImage(bytes)) issues.add(side, gson.toJsonTree(listOf("not-an-image")))
        }
        return JsonObject().apply {
            add("fileIds", fileIds)
            add("extractedData", gson.toJsonTree(emptyList<Any>()))
            if (issues.size() == 0) addProperty("conclusion", "ok") else {
                addProperty("conclusion", "photo-issues")
                add("photoIssues", issues)
            }
        }
    }

    private fun selfie(parts: Map<String, ByteArray>): JsonObject {
        val selfie = parts["selfie"] ?: return refusal(400, "selfie_missing", "The part selfie is needed")
        return JsonObject().apply {
            addProperty("fileId", store(selfie, "jpg"))
            addProperty("conclusion", if (isImage(selfie)) "ok" else "photo-issues")
        }
    }

    private fun upload(parts: Map<String, ByteArray>): JsonObject {
        val file = parts["file"] ?: return refusal(400, "file_missing", "The part file is needed")
        return JsonObject().apply { addProperty("fileId", store(file, "mp4")) }
    }

    private fun verify(body: JsonObject, customerId: String): JsonObject {
        val application = body["application"]?.asJsonObject
            ?: return refusal(400, "application_missing", "The body needs an application")
        val named = mutableListOf<String?>()
        application.getAsJsonArray("documents")?.forEach { document ->
            document.asJsonObject["images"]?.asJsonObject?.entrySet()?.forEach { named += it.value.asString }
        }
        application.getAsJsonArray("faces")?.forEach { named += it.asJsonObject["fileId"]?.asString }
        named.filterNotNull().filter { it.isNotEmpty() }.firstOrNull { !files.containsKey(it) }?.let {
            return refusal(400, "file_not_found", "Unknown file id $it")
        }
        val applicationId = UUID.randomUUID().toString()
        applications[applicationId] = application
        if (customerId.isNotEmpty()) customers[customerId] = applicationId
        File(storeDir, "applications/$applicationId.json").writeText(gson.toJson(application))
        return JsonObject().apply { addProperty("applicationId", applicationId) }
    }

    private fun event(body: JsonObject, customerId: String): JsonObject {
        val event = body["event"]?.asJsonObject ?: return refusal(400, "event_missing", "The body needs an event")
        events += event
        File(storeDir, "events.jsonl").appendText(gson.toJson(event) + "\n")
        if (customerId.isNotEmpty() && customers.containsKey(customerId)) {
            return refusal(400, "customerId_exists", "An application exists for this customerId")
        }
        // No "data" object: the SDK reads it as an abstract BaseResponse, which Gson cannot build.
        return JsonObject()
    }

    // ------------------------------------ helpers ------------------------------------ //

    /** Stores the bytes as a new file and returns its id. */
    internal fun store(bytes: ByteArray, extension: String): String {
        val id = UUID.randomUUID().toString()
        val file = File(storeDir, "files/$id.$extension")
        file.writeBytes(bytes)
        files[id] = file
        return id
    }

    internal fun signature(id: String): String =
        MessageDigest.getInstance("SHA-256").digest(files.getValue(id).readBytes())
            .joinToString("") { "%02x".format(it) }

    internal fun isImage(bytes: ByteArray): Boolean {
        val jpeg = bytes.size > 3 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()
        val png = bytes.size > 8 && bytes[0] == 0x89.toByte() && String(bytes, 1, 3) == "PNG"
        return jpeg || png
    }

    private fun refusal(code: Int, status: String, message: String) = JsonObject().apply {
        addProperty("responseCode", code)
        addProperty("statusCode", status)
        add("errorMessage", JsonObject().apply {
            addProperty("name", status)
            addProperty("message", message)
        })
    }

    private fun answer(exchange: HttpExchange, body: JsonObject) {
        if (!body.has("responseCode")) body.addProperty("responseCode", 200)
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun queryOf(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery?.split("&")?.mapNotNull {
            it.split("=", limit = 2).takeIf { pair -> pair.size == 2 }
                ?.let { (k, v) -> URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8") }
        }?.toMap() ?: emptyMap()

    private fun json(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.reader().readText()
        val element: JsonElement = if (text.isBlank()) JsonObject() else JsonParser.parseString(text)
        return element.asJsonObject
    }

    /** The parts of a multipart/form-data body, by the name each part's Content-Disposition gives. */
    private fun parts(exchange: HttpExchange): Map<String, ByteArray> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")
            ?.substringAfter("boundary=", "")?.trim('"') ?: return emptyMap()
        val reader = MultipartReader(exchange.requestBody.source().buffer(), boundary)
        val parts = mutableMapOf<String, ByteArray>()
        while (true) {
            val part = reader.nextPart() ?: break
            val name = Regex("name=\"([^\"]*)\"").find(part.headers["Content-Disposition"] ?: "")?.groupValues?.get(1)
            val bytes = part.body.readByteArray()
            if (name != null) parts[name] = bytes
        }
        return parts
    }
}
