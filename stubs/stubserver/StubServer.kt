// Stand-in for the LMS server, which cannot be had here: a small HTTP server on 127.0.0.1 that
// serves the app's REST API (api.ServerApi plus the login, domain, user, terms and password-reset
// calls) from in-memory data seeded from one JSON file (seed.json beside this file).
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID

/**
 * The stand-in server. [start] loads the data file and listens on a free port; [baseUrl] is the
 * REST base of every domain it holds; [stop] ends it. Every answer is computed from the data.
 * Calls other than login, token login, SSO, domain lookup and password reset need the session
 * token from login in an `Authorization: Bearer <token>` header. Errors answer
 * `{"success": false, "error": code, "message": text}` with the HTTP status.
 */
class StubServer private constructor(dataFile: File) {

    private class HttpError(val status: Int, val error: String, message: String) : Exception(message)

    private class Session(val userId: Int, val domain: String)

    private class Upload(val id: Int, val userId: Int, val category: String, val name: String, val size: Int)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val sessions = HashMap<String, Session>()
    private val ssoTokens = HashMap<String, Int>()
    private val progress = HashMap<String, JsonObject>()
    private val uploads = ArrayList<Upload>()
    private val resetRequests = ArrayList<JsonObject>()
    private var nextId = 1000

    /** Every call received, as "METHOD /path", in order. */
    val calls: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    /** While set, the server takes the app for too old a client and answers every call 426. */
    @Volatile
    var upgradeRequired = false

    /** The base URL of the REST API, ending in "/". */
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        for (p in list("progress")) progress["${p.int("user_id")}:${p.int("unit_id")}"] = p
        generateUsers()
        for (u in list("uploads")) uploads.add(Upload(u.int("id"), u.int("user_id"), u.str("category") ?: "", u.str("name") ?: "", u.int("size")))
        http.createContext("/") { exchange -> handle(exchange) }
    }

    /** Stops listening. */
    fun stop() = http.stop(0)

    companion object {
        /** Size limits of uploads per category, in bytes. */
        private val UPLOAD_LIMITS = mapOf("message" to (10 shl 20), "discussion" to (20 shl 20), "assignment" to (200 shl 20))

        /** Loads [dataFile] and starts a server on a free port of 127.0.0.1. */
        @JvmStatic
        fun start(dataFile: File): StubServer = StubServer(dataFile).also { it.http.start() }
    }

    // ---- HTTP ------------------------------------------------------------------------------

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        var status: Int
        var answer: JsonElement
        calls.add("${exchange.requestMethod} ${exchange.requestURI.rawPath}")
        try {
            val path = (exchange.requestURI.rawPath ?: "").split('/').filter { it.isNotEmpty() }
                .map { URLDecoder.decode(it, "UTF-8") }
            val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
                .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            answer = route(exchange, exchange.requestMethod, path, query, exchange.requestBody.readBytes())
            status = 200
        } catch (e: HttpError) {
            status = e.status
            answer = obj("success" to false, "error" to e.error, "message" to e.message)
        } catch (e: RuntimeException) {
            // Malformed JSON or a value of the wrong type in the request is the client's error.
            val badRequest = e is JsonParseException || e is IllegalStateException || e is NumberFormatException ||
                e is UnsupportedOperationException
            status = if (badRequest) 400 else 500
            answer = obj("success" to false, "error" to if (badRequest) "bad_request" else "server_error", "message" to e.toString())
        }
        // A content file is sent as it is.
        val file = answer is JsonPrimitive && answer.isString
        val bytes = (if (file) answer.asString else gson.toJson(answer)).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", if (file) "application/octet-stream" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange, method: String, path: List<String>, query: Map<String, String>, body: ByteArray): JsonElement {
        fun at(verb: String, vararg pattern: String) = method == verb && path.size == pattern.size &&
            pattern.indices.all { pattern[it] == "*" || pattern[it] == path[it] }
        fun id(index: Int) = path[index].toIntOrNull() ?: throw HttpError(404, "not_found", "No ${path[index - 1]} ${path[index]}")
        val json: () -> JsonElement = { JsonParser.parseString(String(body, Charsets.UTF_8)) }

        if (upgradeRequired) throw HttpError(426, "client_too_old", "Update the app to go on")
        // Calls made before signing in.
        when {
            at("GET", "domains", "*") -> return domainInfo(path[1], query["branch"])
            at("POST", "login") -> return login(json().asJsonObject)
            at("POST", "login", "token") -> return loginWithToken(json().asJsonObject)
            at("POST", "sso", "*") -> return ssoToken(path[1], json().asJsonObject)
            at("POST", "password-reset") -> return passwordReset(json().asJsonObject)
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val session = sessions[token] ?: throw HttpError(401, "not_signed_in", "Sign in first")
        val me = user(session.userId)
        if (!me.bool("active")) throw HttpError(403, "inactive_user", "This account is not active")
        return when {
            // Units' content files (seed.json's content_files, by path).
            method == "GET" && data.obj("content_files").has(path.joinToString("/")) -> data.obj("content_files").get(path.joinToString("/"))
            at("POST", "logout") -> { sessions.remove(token); success() }
            at("GET", "users", "me") -> profile(me)
            at("GET", "users") -> users(me, query)
            at("GET", "domain") -> domain(me.str("domain")).let { obj("name" to it.str("name"), "enabled" to it.bool("users_list")) }
            at("GET", "domain", "statistics") -> statistics(me)
            at("GET", "terms") -> terms(me)
            at("POST", "terms", "accept") -> { me.addProperty("terms_accepted", true); success() }
            at("POST", "terms", "reject") -> { sessions.remove(token); success() }

            at("GET", "courses") -> JsonArray().apply { courses(me).sortedByDescending { lastAccess(me, it) }.forEach { add(courseJson(it, me)) } }
            at("GET", "courses", "*") -> courseJson(course(me, id(1)), me)
            at("GET", "units") -> unitPage(me, query["page"]?.toIntOrNull() ?: 1, query["page_size"]?.toIntOrNull() ?: 20)
            at("GET", "courses", "*", "units", "*") -> course(me, id(1)).let { unitJson(unit(it, id(3)), it, me) }
            at("POST", "tests", "initiate") -> JsonArray().apply { json().asJsonArray.forEach { add(initiateTest(me, it.asJsonObject)) } }
            at("POST", "units", "viewed") -> JsonArray().apply { json().asJsonArray.forEach { add(unitViewed(me, it.asJsonObject)) } }
            at("POST", "units", "progress") -> JsonObject().apply {
                json().asJsonArray.forEach { val s = unitProgress(me, it.asJsonObject); add(s.int("unit_id").toString(), s) }
            }
            at("POST", "ilt", "registrations") -> { json().asJsonArray.forEach { iltRegistration(me, it.asJsonObject) }; success() }
            at("GET", "courses", "*", "files") -> obj("shared_files" to course(me, id(1)).arr("files"))
            at("GET", "files") -> searchFiles(me, query["key"] ?: "")
            at("POST", "files", "*") -> upload(me, path[1], exchange.requestHeaders.getFirst("Content-Type") ?: "", body)

            at("GET", "messages") -> messages(me, query["folder"] ?: "inbox")
            at("GET", "messages", "recipients") -> recipients(me, query["query"] ?: "", withCourses = true)
            at("GET", "messages", "*") -> visibleMessage(me, id(1)).let { success("data" to messageJson(it, me)) }
            at("POST", "messages") -> sendMessage(me, json().asJsonObject)
            at("POST", "messages", "*", "read") -> markRead(me, id(1))
            at("DELETE", "messages", "*") -> { visibleMessage(me, id(1)).arr("deleted_by").add(me.int("id")); success() }

            at("GET", "discussions") -> JsonArray().apply {
                list("discussions").filter { canSee(it, me) }.sortedByDescending { lastActivity(it) }.forEach { add(topicJson(it, me, false)) }
            }
            at("GET", "discussions", "recipients") -> recipients(me, query["query"] ?: "", withCourses = false)
            at("GET", "discussions", "*") -> topicJson(topic(me, id(1)), me, true)
            at("POST", "discussions") -> postTopic(me, json().asJsonObject)
            at("POST", "discussions", "replies") -> postReply(me, json().asJsonObject)
            at("PUT", "discussions", "replies", "*") -> editReply(me, id(2), json().asJsonObject)
            at("PUT", "discussions", "*", "subscription") -> subscribe(me, id(1), query["subscribed"])
            at("PUT", "discussions", "*") -> editTopic(me, id(1), json().asJsonObject)
            at("DELETE", "discussions", "replies", "*") -> deleteReply(me, id(2))
            at("DELETE", "discussions", "*") -> topic(me, id(1)).let { mayEdit(it, me); data.arr("discussions").remove(it); success() }
            else -> throw HttpError(404, "not_found", "No endpoint $method /${path.joinToString("/")}")
        }
    }

    // ---- Domains, sign-in, profile, terms, password reset -----------------------------------

    private fun domain(name: String?): JsonObject = list("domains").firstOrNull { it.str("name").equals(name, ignoreCase = true) }
        ?: throw HttpError(404, "domain_not_found", "No domain $name")

    private fun branch(domain: JsonObject, key: String): JsonObject = domain.arr("branches").map { it.asJsonObject }
        .firstOrNull { it.str("name").equals(key, true) || it.str("domain").equals(key, true) || it.int("id").toString() == key }
        ?: throw HttpError(404, "branch_not_found", "No branch $key in ${domain.str("name")}")

    private fun domainInfo(name: String, branchKey: String?): JsonObject {
        val domain = domain(name)
        val sso = domain.obj("sso")
        return obj(
            "name" to domain.str("name"), "title" to domain.str("title"), "url" to baseUrl,
            "sso_settings" to obj("enabled" to sso.bool("enabled"), "type" to sso.str("type"),
                "url" to if (sso.bool("enabled")) "${baseUrl}sso/${domain.str("name")}" else null),
            "branches" to domain.arr("branches"),
            "selected_branch" to branchKey?.let { branch(domain, it) }
        )
    }

    private fun checkPassword(domain: JsonObject, username: String?, password: String?): JsonObject {
        val user = list("users").firstOrNull { it.str("domain") == domain.str("name") && it.str("username").equals(username, true) }
        if (user == null || user.str("password") != password) throw HttpError(401, "invalid_password_error", "Wrong username or password")
        if (!user.bool("active")) throw HttpError(403, "inactive_user", "This account is not active")
        return user
    }

    private fun newSession(user: JsonObject): JsonObject {
        val token = UUID.randomUUID().toString()
        sessions[token] = Session(user.int("id"), user.str("domain")!!)
        return success("token" to token, "user" to profile(user))
    }

    /** `{domain, branch?, username, password}`: a member of the branch (or an administrator). */
    private fun login(body: JsonObject): JsonObject {
        val domain = domain(body.str("domain"))
        val user = checkPassword(domain, body.str("username"), body.str("password"))
        body.str("branch")?.takeIf { it.isNotEmpty() }?.let {
            if (branch(domain, it).int("id") != user.intOrNull("branch") && user.str("role") != "administrator") {
                throw HttpError(403, "no_access", "${user.str("username")} is not in branch $it")
            }
        }
        return newSession(user)
    }

    /** `{domain, token, username}`: a token from the SSO sign-in or one a session was given. */
    private fun loginWithToken(body: JsonObject): JsonObject {
        val domain = domain(body.str("domain"))
        val token = body.str("token")
        val userId = ssoTokens.remove(token) ?: sessions[token]?.userId ?: throw HttpError(401, "invalid_token", "Unknown or used token")
        val user = user(userId)
        if (user.str("domain") != domain.str("name") || !user.str("username").equals(body.str("username"), true)) {
            throw HttpError(401, "invalid_token", "The token is not for this user")
        }
        return newSession(user)
    }

    /** Stands in for the domain's identity provider: `{username, password}` gives a one-time token. */
    private fun ssoToken(name: String, body: JsonObject): JsonObject {
        val domain = domain(name)
        if (!domain.obj("sso").bool("enabled")) throw HttpError(403, "sso_disabled", "$name has no single sign-on")
        val user = checkPassword(domain, body.str("username"), body.str("password"))
        val token = UUID.randomUUID().toString()
        ssoTokens[token] = user.int("id")
        return obj("token" to token, "username" to user.str("username"))
    }

    /** `{domain, email}`: records a reset request for the user with that e-mail. */
    private fun passwordReset(body: JsonObject): JsonObject {
        val domain = domain(body.str("domain"))
        val email = body.str("email")
        val user = list("users").firstOrNull { it.str("domain") == domain.str("name") && it.str("email").equals(email, true) }
            ?: throw HttpError(404, "user_not_found", "No user with the e-mail $email")
        resetRequests.add(obj("user_id" to user.int("id"), "requested_at" to now()))
        return success("message" to "A password reset link was sent to ${user.str("email")}")
    }

    private fun profile(user: JsonObject): JsonObject {
        val domain = domain(user.str("domain"))
        val branch = user.intOrNull("branch")?.let { b -> domain.arr("branches").map { it.asJsonObject }.firstOrNull { it.int("id") == b } }
        return obj(
            "id" to user.int("id"), "username" to user.str("username"), "first_name" to user.str("first_name"),
            "last_name" to user.str("last_name"), "email" to user.str("email"), "role" to user.str("role"),
            "domain" to domain.str("name"), "branch" to branch,
            "terms_of_service_restriction" to domain.obj("terms").bool("required"),
            "terms_of_service_accepted" to user.bool("terms_accepted"), "permissions" to obj("can_message" to domain.bool("messaging")),
            "avatar" to user.get("avatar"), "achievements" to user.get("achievements"), "course_stats" to courseStats(user)
        )
    }

    private fun courseStats(user: JsonObject): JsonObject {
        val statuses = courses(user).map { courseJson(it, user).str("status") }
        return obj("completed_courses" to statuses.count { it == "completed" }, "in_progress_courses" to statuses.count { it == "in_progress" },
            "not_started_courses" to statuses.count { it == "not_started" }, "not_passed_courses" to statuses.count { it == "failed" })
    }

    private fun terms(user: JsonObject): JsonObject {
        val terms = domain(user.str("domain")).obj("terms")
        return obj("html" to terms.str("html"), "required" to terms.bool("required"), "accepted" to user.bool("terms_accepted"))
    }

    // ---- Courses, units, progress ------------------------------------------------------------

    private fun isAdmin(user: JsonObject) = user.str("role") == "administrator"

    private fun canTake(course: JsonObject, user: JsonObject) = isAdmin(user) ||
        user.int("id") in course.ints("learners") || user.int("id") in course.ints("instructors")

    private fun courses(user: JsonObject) = list("courses").filter { it.str("domain") == user.str("domain") && canTake(it, user) }

    private fun course(user: JsonObject, id: Int): JsonObject {
        val course = list("courses").firstOrNull { it.int("id") == id && it.str("domain") == user.str("domain") }
            ?: throw HttpError(404, "not_found", "No course $id")
        if (!canTake(course, user)) throw HttpError(403, "no_access", "Not enrolled in course $id")
        return course
    }

    private fun unit(course: JsonObject, id: Int): JsonObject = course.arr("units").map { it.asJsonObject }.firstOrNull { it.int("id") == id }
        ?: throw HttpError(404, "not_found", "No unit $id in course ${course.int("id")}")

    /** The unit [unitId] of course [courseId], or of any course of the user's domain when [courseId] is null. */
    private fun courseAndUnit(user: JsonObject, courseId: Int?, unitId: Int): Pair<JsonObject, JsonObject> {
        val courseOfUnit = courseId ?: list("courses").firstOrNull { c ->
            c.str("domain") == user.str("domain") && c.arr("units").any { it.asJsonObject.int("id") == unitId }
        }?.int("id") ?: throw HttpError(404, "not_found", "No unit $unitId")
        val course = course(user, courseOfUnit)
        return course to unit(course, unitId)
    }

    private fun progressOf(user: JsonObject, unit: JsonObject) = progress.getOrPut("${user.int("id")}:${unit.int("id")}") {
        obj("user_id" to user.int("id"), "unit_id" to unit.int("id"), "time_spent" to 0, "attempts" to 0)
    }

    /** When [user] last accessed [course]: the latest viewed_at / completed_at of its units, null if none. */
    private fun lastAccess(user: JsonObject, course: JsonObject): Instant? = course.arr("units").mapNotNull { progress["${user.int("id")}:${it.asJsonObject.int("id")}"] }
        .flatMap { listOfNotNull(it.str("viewed_at"), it.str("completed_at")) }.maxOfOrNull { Instant.parse(it) }

    private fun statusOf(user: JsonObject, unit: JsonObject) = progress["${user.int("id")}:${unit.int("id")}"]?.str("status") ?: "not_started"

    private fun courseJson(course: JsonObject, user: JsonObject): JsonObject {
        val out = course.deepCopy()
        listOf("domain", "learners", "instructors", "files").forEach { out.remove(it) }
        val units = course.arr("units").map { it.asJsonObject }
        out.add("units", JsonArray().apply { units.forEach { add(unitJson(it, course, user)) } })
        val statuses = units.map { statusOf(user, it) }
        out.addProperty("status", when {
            statuses.isNotEmpty() && statuses.all { it == "completed" } -> "completed"
            statuses.any { it != "not_started" } -> "in_progress"
            else -> "not_started"
        })
        // Courses to complete first: each one's name, and 1 of 1 once the user has completed it.
        out.remove("prerequisite_course_ids")
        course.ints("prerequisite_course_ids").takeIf { it.isNotEmpty() }?.let { ids ->
            val rules = out.get("rules")?.asJsonObject ?: JsonObject().also { out.add("rules", it) }
            rules.add("prerequisites", JsonArray().apply {
                ids.map { id -> list("courses").first { it.int("id") == id } }.forEach { pre ->
                    add(obj("score_text" to pre.str("name"), "raw_score" to if (courseJson(pre, user).str("status") == "completed") 1 else 0, "total" to 1))
                }
            })
        }
        return out
    }

    private fun unitJson(unit: JsonObject, course: JsonObject, user: JsonObject): JsonObject {
        val out = unit.deepCopy()
        listOf("questions", "registered", "password").forEach { out.remove(it) }
        out.addProperty("course_id", course.int("id"))
        val p = progress["${user.int("id")}:${unit.int("id")}"]
        out.addProperty("status", p?.str("status") ?: "not_started")
        for (key in listOf("score", "time_spent", "viewed_at", "completed_at", "attempts", "reply", "attachment_id")) {
            p?.get(key)?.let { out.add(key, it) }
        }
        if (unit.has("questions")) {
            val given = givenById(p?.get("answers"))
            val questions = JsonArray().apply { unit.arr("questions").forEach { add(markedQuestion(it.asJsonObject, given[it.asJsonObject.int("id")])) } }
            out.addProperty("questions_encrypted", encryptQuestions(obj("questions" to questions)))
        }
        when (unit.str("type")) {
            "test", "survey" -> {
                out.add("test_settings", (unit.get("test_settings")?.deepCopy() as? JsonObject ?: JsonObject()).apply {
                    addProperty("max_attempts", unit.intOrNull("max_attempts")); addProperty("pass_score", unit.intOrNull("pass_score")) })
                out.add("test_status", obj("showed_tests" to (p?.bool("showed_tests") ?: false),
                    "submitted_attempts" to ((p?.intOrNull("attempts") ?: 0) > 0)))
            }
            "assignment" -> {
                // The learner's attached file, and the instructor's last review until the next one.
                p?.intOrNull("attachment_id")?.let { out.add("attachment", attachmentJson(it)) }
                for (key in listOf("grade", "instructor_comment")) p?.get(key)?.let { out.add(key, it) }
            }
            "instructor" -> {
                out.remove("sessions")
                out.add("schedule", obj("progress_record" to p?.let { obj("completed_count" to it.intOrNull("score"), "label_text" to it.str("reply")) },
                    "module_list" to JsonArray().apply { unit.arr("sessions").forEach { add(iltSessionJson(it.asJsonObject, unit, user)) } }))
            }
        }
        return out
    }

    /** The answers given in the last attempt, by question id (`{id, data, children}` as the app sends them). */
    private fun givenById(answers: JsonElement?): Map<Int, JsonObject> =
        answers?.takeIf { it.isJsonArray }?.asJsonArray?.associate { it.asJsonObject.int("id") to it.asJsonObject } ?: emptyMap()

    /**
     * A question for the app to check answers itself: each answer option marked correct or not (sent encrypted),
     * with the learner's answers of the last attempt as `user_answers`.
     */
    private fun markedQuestion(question: JsonObject, given: JsonObject?): JsonObject {
        val out = question.deepCopy()
        val correct = question.get("correct")?.asJsonArray?.map { it.asString }.orEmpty()
        out.remove("correct")
        out.get("answers")?.asJsonArray?.forEach { it.asJsonObject.addProperty("correct", it.asJsonObject.str("key") in correct) }
        given?.get("data")?.takeIf { it.isJsonObject }?.let { out.add("user_answers", it) }
        question.get("child_questions")?.let { children ->
            val givenChildren = givenById(given?.get("children"))
            out.add("child_questions", JsonArray().apply { children.asJsonArray.forEach { add(markedQuestion(it.asJsonObject, givenChildren[it.asJsonObject.int("id")])) } })
        }
        return out
    }

    /**
     * The real server encrypts a test's questions; the app's decryption (security.Crypto) is not
     * in the repository, so this stand-in only Base64-encodes the JSON. Change it here to match.
     */
    private fun encryptQuestions(questions: JsonObject): String =
        Base64.getEncoder().encodeToString(gson.toJson(questions).toByteArray(Charsets.UTF_8))

    private fun unitPage(user: JsonObject, page: Int, pageSize: Int): JsonArray {
        if (page < 1 || pageSize < 1) throw HttpError(400, "bad_request", "page and page_size start at 1")
        val all = courses(user).flatMap { c -> c.arr("units").map { c to it.asJsonObject } }
        return JsonArray().apply { all.drop((page - 1) * pageSize).take(pageSize).forEach { (c, u) -> add(unitJson(u, c, user)) } }
    }

    /** `{id, password?, json_article_encrypted?, json_article_initiate?}`: starts an attempt of the test (or survey) unit. */
    private fun initiateTest(user: JsonObject, request: JsonObject): JsonObject {
        val (course, unit) = courseAndUnit(user, null, request.int("id"))
        if (unit.str("type") !in listOf("test", "survey")) throw HttpError(400, "not_a_test", "Unit ${unit.int("id")} is not a test")
        val p = progressOf(user, unit)
        // A survey without max_attempts may be taken again and again.
        if (p.int("attempts") >= (unit.intOrNull("max_attempts") ?: Int.MAX_VALUE)) throw HttpError(403, "no_attempts_left", "No attempts left")
        // A password test is only shown, not started, until its password comes.
        unit.str("password")?.let {
            if (request.str("password") == null) return unitJson(unit, course, user)
            if (request.str("password") != it) throw HttpError(403, "wrong_password", "Wrong test password")
        }
        p.addProperty("showed_tests", true)
        if (p.str("status") == null) p.addProperty("status", "in_progress")
        request.get("json_article_initiate")?.let { p.add("json_article_initiate", it) }
        return unitJson(unit, course, user)
    }

    /** `{unit_id, course_id, viewed_at?}`. */
    private fun unitViewed(user: JsonObject, view: JsonObject): JsonObject {
        val (course, unit) = courseAndUnit(user, view.int("course_id"), view.int("unit_id"))
        val p = progressOf(user, unit)
        val at = view.str("viewed_at") ?: now()
        p.addProperty("viewed_at", at)
        if (p.str("status") == null) p.addProperty("status", "in_progress")
        return obj("unit_id" to unit.int("id"), "course_id" to course.int("id"), "viewed_at" to at)
    }

    /**
     * `{course_id, unit_id, timestamp, time_spent, status, score, data?, questions?, type?, reply?,
     * attachment_id?}`. A test is scored here against its correct answers; a survey keeps its answers
     * and is completed, with no pass mark and no score; an assignment waits for grading; a SCORM unit
     * takes its lesson_status; other units take the status sent.
     */
    private fun unitProgress(user: JsonObject, update: JsonObject): JsonObject {
        val (course, unit) = courseAndUnit(user, update.int("course_id"), update.int("unit_id"))
        val p = progressOf(user, unit)
        p.addProperty("time_spent", p.int("time_spent") + (update.longOrNull("time_spent") ?: 0L).coerceAtLeast(0L))
        val status: String
        when (unit.str("type")) {
            "test" -> {
                val answers = update.get("questions")?.takeIf { it.isJsonArray }?.asJsonArray
                    ?: throw HttpError(400, "no_answers", "A test update needs the answers to its questions")
                if (p.int("attempts") >= unit.int("max_attempts")) throw HttpError(403, "no_attempts_left", "No attempts left")
                val byId = answers.associate { it.asJsonObject.int("id") to it.asJsonObject }
                val questions = unit.arr("questions").map { it.asJsonObject }
                val score = if (questions.isEmpty()) 100 else 100 * questions.count { answeredRight(it, byId[it.int("id")]) } / questions.size
                p.addProperty("attempts", p.int("attempts") + 1)
                p.addProperty("score", score)
                p.add("answers", answers)
                status = if (score >= unit.int("pass_score")) "completed" else "failed"
            }
            "survey" -> {
                p.add("answers", update.get("questions")?.takeIf { it.isJsonArray }
                    ?: throw HttpError(400, "no_answers", "A survey update needs the answers to its questions"))
                p.addProperty("attempts", p.int("attempts") + 1)
                status = "completed"
            }
            "assignment" -> {
                val reply = update.str("reply")
                val attachment = update.intOrNull("attachment_id")
                if (reply.isNullOrBlank() && attachment == null) throw HttpError(400, "empty_submission", "Send a reply or an attachment")
                attachment?.let { ownUpload(user, it) }
                p.addProperty("reply", reply)
                p.addProperty("attachment_id", attachment)
                status = "pending"
            }
            "instructor" -> throw HttpError(403, "no_access", "Instructor-led units are completed by the instructor")
            "scorm" -> {
                val scorm = update.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
                scorm?.let { p.add("data", it) }
                status = when (scorm?.str("lesson_status")?.lowercase()) {
                    "completed", "passed" -> "completed"
                    "failed" -> "failed"
                    else -> "in_progress"
                }
                update.intOrNull("score")?.let { p.addProperty("score", it) }
            }
            else -> {
                status = when (update.str("status")) { "completed" -> "completed"; "failed" -> "failed"; else -> if (p.str("status") == "completed") "completed" else "in_progress" }
                if (status == "completed") update.intOrNull("score")?.let { p.addProperty("score", it) }
            }
        }
        if (status == "completed" && p.str("status") != "completed") p.addProperty("completed_at", now())
        p.addProperty("status", status)
        return obj("unit_id" to unit.int("id"), "course_id" to course.int("id"), "status" to status, "score" to p.get("score"),
            "time_spent" to p.int("time_spent"), "attempts" to p.int("attempts"), "completed_at" to p.get("completed_at"))
    }

    /** Right when the keys of the chosen answers are exactly the correct ones (and all child questions are right). */
    private fun answeredRight(question: JsonObject, answer: JsonObject?): Boolean {
        if (answer == null) return false
        val children = question.get("child_questions")?.asJsonArray?.map { it.asJsonObject }
        if (children != null) {
            val given = answer.get("children")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.associate { it.asJsonObject.int("id") to it.asJsonObject } ?: emptyMap()
            return children.all { answeredRight(it, given[it.int("id")]) }
        }
        val chosen = answer.get("data")?.takeIf { it.isJsonObject }?.asJsonObject?.get("answers")
            ?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.asJsonObject.str("key") }?.toSet() ?: emptySet()
        return chosen == question.arr("correct").map { it.asString }.toSet()
    }

    /** A session of an instructor-led unit in the fields the app reads (a multisession with its dates). */
    private fun iltSessionJson(session: JsonObject, unit: JsonObject, user: JsonObject): JsonObject {
        val instructor = unit.obj("instructor")
        return obj("key" to session.int("id"), "unit" to unit.int("id"), "title" to session.str("name"), "summary" to session.str("description"),
            "notes" to (session.str("type") ?: "classroom"), "location" to session.str("location"), "capacity" to session.intOrNull("capacity"),
            "enrolled" to session.arr("registered").size(), "registration" to (user.int("id") in session.ints("registered")),
            "instructor" to instructor.str("name"), "avatar" to instructor.str("avatar"), "join_at" to session.str("join_from")?.let { Instant.parse(it).epochSecond },
            "sessions" to JsonArray().apply {
                session.arr("dates").forEachIndexed { i, d -> d.asJsonObject.let { date -> add(obj("session_id" to i + 1, "session_name" to (date.str("name") ?: session.str("name")),
                    "starts_at" to Instant.parse(date.str("starts_at")).epochSecond, "minutes" to date.intOrNull("duration_minutes"),
                    "place" to session.str("location"), "link" to session.str("join_url"))) } }
            })
    }

    /**
     * `{course_id?, unit_id, session_id, action: register | unregister}`. A learner takes one session of a unit while
     * seats are left and its first date has not started; leaving is allowed until 15 minutes after that start.
     */
    private fun iltRegistration(user: JsonObject, request: JsonObject) {
        val (course, unit) = courseAndUnit(user, request.intOrNull("course_id")?.takeIf { it != 0 }, request.int("unit_id"))
        if (unit.str("type") != "instructor") throw HttpError(400, "invalid_action", "Unit ${unit.int("id")} has no sessions")
        if (user.int("id") !in course.ints("learners")) throw HttpError(403, "invalid_permission", "Only learners of the course take its sessions")
        val session = unit.arr("sessions").map { it.asJsonObject }.firstOrNull { it.int("id") == request.int("session_id") }
            ?: throw HttpError(404, "invalid_action", "No session ${request.int("session_id")}")
        val registered = session.arr("registered")
        val me = JsonPrimitive(user.int("id"))
        val start = session.arr("dates").minOfOrNull { Instant.parse(it.asJsonObject.str("starts_at")) } ?: Instant.MAX
        when (request.str("action")) {
            "register" -> if (!registered.contains(me)) {
                if (unit.arr("sessions").any { it.asJsonObject.arr("registered").contains(me) }) throw HttpError(409, "invalid_action", "Already in a session of this unit")
                if (!Instant.now().isBefore(start)) throw HttpError(409, "session_expired", "The session has started")
                val capacity = session.intOrNull("capacity") ?: -1
                if (capacity >= 0 && registered.size() >= capacity) throw HttpError(409, "session_full", "No seats left")
                registered.add(me)
            }
            "unregister" -> {
                if (!registered.contains(me)) throw HttpError(409, "user_not_in_session", "Not in this session")
                if (Instant.now().minusSeconds(900).isAfter(start)) throw HttpError(409, "session_expired", "Too late to leave the session")
                registered.remove(me)
            }
            else -> throw HttpError(400, "invalid_action", "action must be register or unregister")
        }
    }

    private fun searchFiles(user: JsonObject, key: String): JsonArray {
        if (key.isBlank()) throw HttpError(400, "bad_request", "key is empty")
        return JsonArray().apply {
            for (course in courses(user)) for (file in course.arr("files")) {
                if (file.asJsonObject.str("name")!!.contains(key, ignoreCase = true)) {
                    add(file.asJsonObject.deepCopy().apply { addProperty("course_id", course.int("id")) })
                }
            }
        }
    }

    // ---- Uploads ------------------------------------------------------------------------------

    /** multipart/form-data with one part "file". */
    private fun upload(user: JsonObject, category: String, contentType: String, body: ByteArray): JsonObject {
        val limit = UPLOAD_LIMITS[category] ?: throw HttpError(400, "unknown_category", "No upload category $category")
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (!contentType.startsWith("multipart/form-data") || boundary.isEmpty()) throw HttpError(400, "bad_request", "Send multipart/form-data")
        // ISO-8859-1 maps every byte to one char, so the content can be cut out as text.
        val part = String(body, Charsets.ISO_8859_1).split("--$boundary")
            .firstOrNull { it.substringBefore("\r\n\r\n").contains("name=\"file\"") }
            ?: throw HttpError(400, "bad_request", "No part named file")
        val name = Regex("filename=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: "file"
        val size = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").length
        if (size > limit) throw HttpError(413, "file_too_large", "$category files can be at most ${limit shr 20} MiB")
        val upload = Upload(nextId++, user.int("id"), category, name, size)
        uploads.add(upload)
        return obj("id" to upload.id, "item" to obj("success" to true, "data" to obj("lesson_id" to upload.id, "file_name" to name, "size" to size)))
    }

    private fun ownUpload(user: JsonObject, id: Int) = uploads.firstOrNull { it.id == id && it.userId == user.int("id") }
        ?: throw HttpError(400, "unknown_attachment", "No upload $id of yours")

    // ---- Messages -----------------------------------------------------------------------------

    private fun inInbox(m: JsonObject, user: JsonObject) = user.int("id") in m.ints("recipient_ids") && user.int("id") !in m.ints("deleted_by")
    private fun inSent(m: JsonObject, user: JsonObject) = m.int("sender_id") == user.int("id") && user.int("id") !in m.ints("deleted_by")

    private fun visibleMessage(user: JsonObject, id: Int): JsonObject = list("messages")
        .firstOrNull { it.int("id") == id && it.str("domain") == user.str("domain") && (inInbox(it, user) || inSent(it, user)) }
        ?: throw HttpError(404, "not_found", "No message $id")

    private fun messageJson(m: JsonObject, user: JsonObject): JsonObject {
        val inbox = inInbox(m, user)
        return obj(
            "id" to m.int("id"), "subject" to m.str("subject"), "plain_text" to m.str("body"),
            "type" to if (inbox) "inbox" else "sent", "is_read" to (!inbox || user.int("id") in m.ints("read_by")),
            "sender" to nameJson(user(m.int("sender_id"))),
            "recipients" to JsonArray().apply { m.ints("recipient_ids").forEach { add(nameJson(user(it))) } },
            "created_at" to m.str("created_at"), "attachment" to m.intOrNull("attachment")?.let { attachmentJson(it) }, "reply_to" to m.get("reply_to")
        )
    }

    /** An attached upload: its id, file name and address. */
    private fun attachmentJson(id: Int) = uploads.firstOrNull { it.id == id }?.let { obj("id" to it.id, "file_name" to it.name, "url" to "${baseUrl}files/${it.id}") }

    private fun messages(user: JsonObject, folder: String): JsonObject {
        val all = list("messages").filter { it.str("domain") == user.str("domain") }
        val chosen = when (folder) {
            "inbox" -> all.filter { inInbox(it, user) }
            "sent" -> all.filter { inSent(it, user) }
            "all" -> all.filter { inInbox(it, user) || inSent(it, user) }
            else -> throw HttpError(400, "bad_request", "folder must be inbox, sent or all")
        }
        return obj("messages" to JsonArray().apply { chosen.sortedByDescending { it.str("created_at") }.forEach { add(messageJson(it, user)) } })
    }

    /** MessageToSendJson: `{subject, body, attachment?, recipients{...}, reply_to?}`. */
    private fun sendMessage(user: JsonObject, body: JsonObject): JsonObject {
        val subject = body.str("subject")
        if (subject.isNullOrBlank()) throw HttpError(400, "subject_required", "The message has no subject")
        val to = body.get("recipients")?.takeIf { it.isJsonObject }?.asJsonObject ?: throw HttpError(400, "no_recipients", "No recipients")
        val domainUsers = list("users").filter { it.str("domain") == user.str("domain") && it.bool("active") }
        val ids = LinkedHashSet<Int>()
        if (to.bool("all_users")) {
            if (!isAdmin(user)) throw HttpError(403, "no_access", "Only an administrator can write to everyone")
            domainUsers.forEach { ids.add(it.int("id")) }
        }
        for (id in to.ints("users")) {
            if (domainUsers.none { it.int("id") == id }) throw HttpError(400, "unknown_recipient", "No user $id")
            ids.add(id)
        }
        for (id in to.ints("groups")) ids.addAll(group(user, id).ints("members"))
        val learners = to.boolOrNull("learners") ?: (to.boolOrNull("instructors") != true)
        val instructors = to.boolOrNull("instructors") ?: (to.boolOrNull("learners") != true)
        for (id in to.ints("courses")) {
            val course = course(user, id)
            if (!isAdmin(user) && user.int("id") !in course.ints("instructors")) throw HttpError(403, "no_access", "Not an instructor of course $id")
            if (learners) ids.addAll(course.ints("learners"))
            if (instructors) ids.addAll(course.ints("instructors"))
        }
        val domain = domain(user.str("domain"))
        for (id in to.ints("branches")) {
            branch(domain, id.toString())
            domainUsers.filter { it.intOrNull("branch") == id }.forEach { ids.add(it.int("id")) }
        }
        ids.remove(user.int("id"))
        if (ids.isEmpty()) throw HttpError(400, "no_recipients", "No recipients")
        body.intOrNull("reply_to")?.let { visibleMessage(user, it) }
        body.intOrNull("attachment")?.let { ownUpload(user, it) }
        val message = obj(
            "id" to nextId++, "domain" to user.str("domain"), "sender_id" to user.int("id"),
            "recipient_ids" to JsonArray().apply { ids.forEach { add(it) } }, "subject" to subject, "body" to (body.str("body") ?: ""),
            "created_at" to now(), "attachment" to body.get("attachment"), "reply_to" to body.get("reply_to"),
            "read_by" to JsonArray(), "deleted_by" to JsonArray()
        )
        data.arr("messages").add(message)
        return success("data" to messageJson(message, user))
    }

    private fun markRead(user: JsonObject, id: Int): JsonObject {
        val message = visibleMessage(user, id)
        if (!inInbox(message, user)) throw HttpError(404, "not_found", "Message $id is not in your inbox")
        if (user.int("id") !in message.ints("read_by")) message.arr("read_by").add(user.int("id"))
        return success()
    }

    private fun group(user: JsonObject, id: Int) = list("groups").firstOrNull { it.int("id") == id && it.str("domain") == user.str("domain") }
        ?: throw HttpError(400, "unknown_recipient", "No group $id")

    /** Users and groups (and, for messages, courses and branches) whose name contains [query]. */
    private fun recipients(user: JsonObject, query: String, withCourses: Boolean): JsonObject {
        fun matches(vararg names: String?) = names.any { it != null && it.contains(query, ignoreCase = true) }
        val found = JsonArray()
        for (u in list("users")) {
            if (u.str("domain") != user.str("domain") || u.int("id") == user.int("id")) continue
            val fullName = "${u.str("first_name")} ${u.str("last_name")}"
            if (matches(u.str("username"), fullName)) found.add(obj("id" to u.int("id"), "name" to u.str("username"),
                "full_name" to fullName, "is_active" to u.bool("active"), "member_type" to "user"))
        }
        for (g in list("groups")) if (g.str("domain") == user.str("domain") && matches(g.str("name"))) {
            found.add(obj("id" to g.int("id"), "name" to g.str("name"), "full_name" to g.str("name"), "is_active" to true, "member_type" to "group"))
        }
        if (withCourses) {
            for (c in courses(user)) if (matches(c.str("name"), c.str("code"))) {
                found.add(obj("id" to c.int("id"), "name" to c.str("code"), "full_name" to c.str("name"), "is_active" to true, "member_type" to "course"))
            }
            for (b in domain(user.str("domain")).arr("branches").map { it.asJsonObject }) if (matches(b.str("name"))) {
                found.add(obj("id" to b.int("id"), "name" to b.str("domain"), "full_name" to b.str("name"), "is_active" to true, "member_type" to "branch"))
            }
        }
        return obj("recipients" to found)
    }

    // ---- Domain users and statistics (administrators) ---------------------------------------

    /** Adds the `generated_users.count` learners of seed.json's `generated_users.domain`, named from two lists. */
    private fun generateUsers() {
        val spec = data.obj("generated_users")
        val first = listOf("Liam", "Mia", "Noah", "Olga", "Pavel", "Quinn", "Rosa", "Sam", "Tara", "Uma")
        val last = listOf("Evans", "Fischer", "Garcia", "Hughes", "Ito", "Jones", "Klein", "Lopez", "Moreau", "Novak", "Ortiz", "Perez")
        var id = (list("users").maxOfOrNull { it.int("id") } ?: 0) + 1
        repeat(spec.intOrNull("count") ?: 0) { i ->
            data.arr("users").add(obj("id" to id++, "domain" to spec.str("domain"), "branch" to null, "username" to "user$i",
                "password" to "user${i}123", "email" to "user$i@${spec.str("domain")}.test", "first_name" to first[i % first.size],
                "last_name" to last[(i / first.size + i) % last.size], "role" to "learner", "active" to true, "terms_accepted" to true))
        }
    }

    private fun requireAdmin(user: JsonObject) {
        if (!isAdmin(user)) throw HttpError(403, "no_access", "Only an administrator can do this")
    }

    /**
     * Page `page` (50 a page) of the domain's users, A-Z by last then first name, narrowed by
     * `search` (in the name or username), `branch` (id or name; "" for all), `group_id` and `course_id`.
     */
    private fun users(user: JsonObject, query: Map<String, String>): JsonObject {
        requireAdmin(user)
        val domain = domain(user.str("domain"))
        val search = query["search"].orEmpty().trim()
        val branchId = query["branch"]?.takeIf { it.isNotEmpty() }?.let { branch(domain, it).int("id") }
        val members = query["group_id"]?.toInt()?.let { group(user, it).ints("members") }
        val learners = query["course_id"]?.toInt()?.let { course(user, it).let { c -> c.ints("learners") + c.ints("instructors") } }
        val page = query["page"]?.toIntOrNull() ?: 1
        val found = list("users").filter { u ->
            u.str("domain") == user.str("domain") && (branchId == null || u.intOrNull("branch") == branchId) &&
                (members == null || u.int("id") in members) && (learners == null || u.int("id") in learners) &&
                listOf("${u.str("first_name")} ${u.str("last_name")}", u.str("username")).any { it!!.contains(search, ignoreCase = true) }
        }.sortedWith(compareBy({ it.str("last_name")?.lowercase() }, { it.str("first_name")?.lowercase() }, { it.int("id") }))
        return obj("users" to JsonArray().apply { found.drop((page - 1) * 50).take(50).forEach { add(profile(it)) } })
    }

    /**
     * The domain's learning statistics: courses, enrollments, completed units (with the change of
     * the last 7 days against the 7 before) and time spent. A domain without courses has none.
     */
    private fun statistics(user: JsonObject): JsonObject {
        requireAdmin(user)
        val courses = list("courses").filter { it.str("domain") == user.str("domain") }
        val units = courses.flatMap { c -> c.arr("units").map { it.asJsonObject.int("id") } }.toSet()
        val done = progress.values.filter { it.int("unit_id") in units && it.str("status") == "completed" }
        val stats = JsonArray()
        if (courses.isNotEmpty()) {
            val now = Instant.now()
            fun completedWithin(from: Long, to: Long) = done.count { p ->
                p.str("completed_at")?.let { Instant.parse(it) }?.let { it > now.minus(from, ChronoUnit.DAYS) && it <= now.minus(to, ChronoUnit.DAYS) } == true
            }
            val lastWeek = completedWithin(7, 0)
            val weekBefore = completedWithin(14, 7)
            val percent = if (weekBefore > 0) (lastWeek - weekBefore) * 100.0 / weekBefore else null
            stats.add(obj("key" to "courses", "amount" to courses.size, "type" to "number"))
            stats.add(obj("key" to "enrollments", "amount" to courses.sumOf { it.ints("learners").size }, "type" to "number"))
            stats.add(obj("key" to "completed_units", "amount" to done.size, "type" to "number", "percent" to percent, "period" to "weekly",
                "change" to percent?.let { if (it >= 0) "positive" else "negative" }))
            stats.add(obj("key" to "time_spent", "amount" to progress.values.filter { it.int("unit_id") in units }.sumOf { it.intOrNull("time_spent") ?: 0 },
                "type" to "time_interval_seconds"))
        }
        return obj("statistics" to stats)
    }

    // ---- Discussions --------------------------------------------------------------------------

    private fun canSee(topic: JsonObject, user: JsonObject): Boolean {
        if (topic.str("domain") != user.str("domain")) return false
        val audience = topic.obj("audience")
        val users = audience.ints("users")
        val groups = audience.ints("groups")
        return isAdmin(user) || topic.int("author_id") == user.int("id") || (users.isEmpty() && groups.isEmpty()) ||
            user.int("id") in users || groups.any { g -> list("groups").any { it.int("id") == g && user.int("id") in it.ints("members") } }
    }

    private fun topic(user: JsonObject, id: Int): JsonObject {
        val topic = list("discussions").firstOrNull { it.int("id") == id && it.str("domain") == user.str("domain") }
            ?: throw HttpError(404, "not_found", "No discussion $id")
        if (!canSee(topic, user)) throw HttpError(403, "no_access", "Discussion $id is not open to you")
        return topic
    }

    private fun mayEdit(item: JsonObject, user: JsonObject) {
        if (item.int("author_id") != user.int("id") && !isAdmin(user)) throw HttpError(403, "no_access", "Only the author can change this")
    }

    private fun lastActivity(topic: JsonObject) =
        (topic.arr("replies").map { it.asJsonObject.str("created_at")!! } + topic.str("updated_at")!!).maxOrNull()!!

    private fun topicJson(topic: JsonObject, user: JsonObject, withReplies: Boolean): JsonObject {
        val author = user(topic.int("author_id"))
        val out = obj(
            "id" to topic.int("id"), "title" to topic.str("title"), "description" to topic.str("description"), "type" to topic.str("type"),
            "author_id" to author.int("id"), "author_name" to "${author.str("first_name")} ${author.str("last_name")}",
            "author_type" to author.str("role"), "created_at" to topic.str("created_at"), "updated_at" to topic.str("updated_at"),
            "version" to topic.int("version"), "audience_options" to topic.obj("audience"),
            "subscribed" to (user.int("id") in topic.ints("subscribers")), "replies_count" to topic.arr("replies").size(), "last_activity_at" to lastActivity(topic),
            "attachment" to topic.ints("attachments").firstOrNull()?.let { attachmentJson(it) }
        )
        if (withReplies) out.add("replies", JsonArray().apply {
            topic.arr("replies").forEach { r ->
                val reply = r.asJsonObject.deepCopy()
                val replyAuthor = user(reply.int("author_id"))
                reply.addProperty("author_name", "${replyAuthor.str("first_name")} ${replyAuthor.str("last_name")}")
                reply.addProperty("flags", reply.value("likes")?.asJsonArray?.size() ?: 0)
                reply.ints("attachments").firstOrNull()?.let { reply.add("attachment", attachmentJson(it)) }
                add(reply)
            }
        })
        return out
    }

    private fun audience(user: JsonObject, options: JsonObject?): JsonObject {
        val users = options?.ints("users") ?: emptyList()
        val groups = options?.ints("groups") ?: emptyList()
        users.forEach { id -> if (list("users").none { it.int("id") == id && it.str("domain") == user.str("domain") }) throw HttpError(400, "unknown_recipient", "No user $id") }
        groups.forEach { group(user, it) }
        return obj("users" to JsonArray().apply { users.forEach { add(it) } }, "groups" to JsonArray().apply { groups.forEach { add(it) } })
    }

    private fun checkAttachments(user: JsonObject, body: JsonObject) = body.ints("attachments").forEach { ownUpload(user, it) }

    /** DiscussionTopicToPostJson: `{title, description, type, audience_options{users, groups}, attachments?}`. */
    private fun postTopic(user: JsonObject, body: JsonObject): JsonObject {
        val title = body.str("title")
        if (title.isNullOrBlank()) throw HttpError(400, "title_required", "The topic has no title")
        checkAttachments(user, body)
        val topic = obj(
            "id" to nextId++, "domain" to user.str("domain"), "author_id" to user.int("id"), "title" to title,
            "description" to (body.str("description") ?: ""), "type" to (body.str("type") ?: "discussion"),
            "created_at" to now(), "updated_at" to now(), "version" to 1,
            "audience" to audience(user, body.get("audience_options")?.takeIf { it.isJsonObject }?.asJsonObject),
            "subscribers" to JsonArray().apply { add(user.int("id")) }, "replies" to JsonArray(),
            "attachments" to (body.get("attachments")?.takeIf { it.isJsonArray } ?: JsonArray())
        )
        data.arr("discussions").add(topic)
        return success("data" to topicJson(topic, user, false))
    }

    /** DiscussionReplyToSendJson: `{topic_id, body, parent_reply_id?, attachments?}`. */
    private fun postReply(user: JsonObject, body: JsonObject): JsonObject {
        val topic = topic(user, body.int("topic_id"))
        val text = body.str("body")
        if (text.isNullOrBlank()) throw HttpError(400, "body_required", "The reply is empty")
        body.intOrNull("parent_reply_id")?.let { parent ->
            if (topic.arr("replies").none { it.asJsonObject.int("id") == parent }) throw HttpError(400, "bad_request", "No reply $parent in this topic")
        }
        checkAttachments(user, body)
        val reply = obj("id" to nextId++, "author_id" to user.int("id"), "body" to text, "parent_reply_id" to body.get("parent_reply_id"),
            "created_at" to now(), "attachments" to (body.get("attachments") ?: JsonArray()))
        topic.arr("replies").add(reply)
        return success("data" to reply)
    }

    /** DiscussionTopicToPostJson with the `version` being edited; a stale version is refused. */
    private fun editTopic(user: JsonObject, id: Int, body: JsonObject): JsonObject {
        val topic = topic(user, id)
        mayEdit(topic, user)
        body.intOrNull("version")?.let { if (it != topic.int("version")) throw HttpError(409, "version_conflict", "The topic was changed meanwhile") }
        body.str("title")?.let { if (it.isBlank()) throw HttpError(400, "title_required", "The topic has no title"); topic.addProperty("title", it) }
        body.str("description")?.let { topic.addProperty("description", it) }
        body.str("type")?.let { topic.addProperty("type", it) }
        body.get("audience_options")?.takeIf { it.isJsonObject }?.let { topic.add("audience", audience(user, it.asJsonObject)) }
        body.get("attachments")?.takeIf { it.isJsonArray }?.let { checkAttachments(user, body); topic.add("attachments", it) }
        topic.addProperty("version", topic.int("version") + 1)
        topic.addProperty("updated_at", now())
        return success()
    }

    private fun reply(user: JsonObject, id: Int): Pair<JsonObject, JsonObject> {
        for (topic in list("discussions")) for (r in topic.arr("replies")) {
            if (r.asJsonObject.int("id") == id && topic.str("domain") == user.str("domain")) return topic(user, topic.int("id")) to r.asJsonObject
        }
        throw HttpError(404, "not_found", "No reply $id")
    }

    /** DiscussionReplyToSendJson: the new `body` and, if sent, `attachments`. */
    private fun editReply(user: JsonObject, id: Int, body: JsonObject): JsonObject {
        val (_, reply) = reply(user, id)
        mayEdit(reply, user)
        val text = body.str("body")
        if (text.isNullOrBlank()) throw HttpError(400, "body_required", "The reply is empty")
        checkAttachments(user, body)
        reply.addProperty("body", text)
        body.get("attachments")?.takeIf { it.isJsonArray }?.let { reply.add("attachments", it) }
        reply.addProperty("updated_at", now())
        return success()
    }

    /** Deletes the reply and the replies under it. */
    private fun deleteReply(user: JsonObject, id: Int): JsonObject {
        val (topic, reply) = reply(user, id)
        mayEdit(reply, user)
        val gone = mutableSetOf(id)
        val replies = topic.arr("replies").map { it.asJsonObject }
        while (replies.any { it.intOrNull("parent_reply_id") in gone && it.int("id") !in gone }) {
            replies.filter { it.intOrNull("parent_reply_id") in gone }.forEach { gone.add(it.int("id")) }
        }
        topic.add("replies", JsonArray().apply { replies.filter { it.int("id") !in gone }.forEach { add(it) } })
        return success()
    }

    /** A topic's id subscribes the user to the topic; a reply's id likes the reply. */
    private fun subscribe(user: JsonObject, id: Int, subscribed: String?): JsonObject {
        val isTopic = list("discussions").any { it.int("id") == id && it.str("domain") == user.str("domain") }
        val users = if (isTopic) topic(user, id).arr("subscribers") else reply(user, id).second.arr("likes")
        val me = JsonPrimitive(user.int("id"))
        when (subscribed) {
            "true" -> if (!users.contains(me)) users.add(me)
            "false" -> users.remove(me)
            else -> throw HttpError(400, "bad_request", "subscribed must be true or false")
        }
        return success()
    }

    // ---- JSON helpers -------------------------------------------------------------------------

    private fun list(name: String): MutableList<JsonObject> = data.arr(name).map { it.asJsonObject }.toMutableList()
    private fun user(id: Int): JsonObject = list("users").first { it.int("id") == id }
    private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

    private fun JsonObject.value(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }
    private fun JsonObject.str(key: String): String? = value(key)?.asString
    private fun JsonObject.intOrNull(key: String): Int? = value(key)?.asInt
    private fun JsonObject.int(key: String): Int = intOrNull(key) ?: throw HttpError(400, "bad_request", "$key is missing")
    private fun JsonObject.longOrNull(key: String): Long? = value(key)?.asLong
    private fun JsonObject.boolOrNull(key: String): Boolean? = value(key)?.asBoolean
    private fun JsonObject.bool(key: String): Boolean = boolOrNull(key) ?: false
    private fun JsonObject.arr(key: String): JsonArray = value(key)?.asJsonArray ?: JsonArray().also { add(key, it) }
    private fun JsonObject.obj(key: String): JsonObject = value(key)?.asJsonObject ?: JsonObject()
    private fun JsonObject.ints(key: String): List<Int> = value(key)?.asJsonArray?.map { it.asInt } ?: emptyList()

    private fun success(vararg pairs: Pair<String, Any?>) = obj("success" to true, *pairs)

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
        for ((key, value) in pairs) add(key, when (value) {
            null -> JsonNull.INSTANCE
            is JsonElement -> value
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            else -> gson.toJsonTree(value)
        })
    }

    private fun nameJson(user: JsonObject) = obj("id" to user.int("id"), "name" to "${user.str("first_name")} ${user.str("last_name")}")
}
