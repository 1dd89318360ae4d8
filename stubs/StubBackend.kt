// STAND-IN for the college's backend: NOT the real server. A small in-memory replacement of the student API
// (/api/student/v1/) and the applicant API (/api/applicant/v1/) for tests and the start launcher, seeded from
// stubs/seed.json, served over HTTPS on 127.0.0.1:443 (the app reaches it as portal.example through
// -Djdk.net.hosts.file=stubs/hosts). E-mails (OTP, reset tokens, MFA codes, Section A) go to an outbox instead.
package stubs

import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.serialization.json.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.Protocol
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer

private typealias Rec = MutableMap<String, JsonElement>

object StubBackend {
    /** An e-mail the stand-in "sent"; [code] is the OTP, reset token, MFA code or temporary password in it. */
    data class Mail(val to: String, val subject: String, val body: String, val code: String)
    /** A file part the stand-in received and kept; [owner] is the student id or applicant e-mail. */
    class Upload(val owner: String, val field: String, val fileName: String, val bytes: ByteArray)
    /** A request as received: path, query, JSON body or multipart text fields, and file parts. */
    class Req(val method: String, val path: String, val query: Map<String, String>, val json: JsonObject?,
              val fields: Map<String, String>, val files: List<Upload>) {
        fun s(k: String) = ((json?.get(k) as? JsonPrimitive)?.contentOrNull ?: fields[k] ?: query[k] ?: "").trim()
    }

    const val OUTBOX = "target/stub-outbox.txt"
    private const val BASE = "https://portal.example"
    private var server: MockWebServer? = null
    private lateinit var seed: JsonObject
    private val rnd = SecureRandom()
    private val mails = mutableListOf<Mail>()
    private val kept = mutableListOf<Upload>()
    private val reqs = mutableListOf<Req>()
    private val students = mutableMapOf<String, Rec>()
    private val applicants = mutableMapOf<String, Rec>()
    private val tokens = mutableMapOf<String, Pair<String, String>>()   // token -> (api, account)
    private val challenges = mutableMapOf<String, Pair<String, String>>() // MFA challenge -> (stu_id, code)
    private val otps = mutableMapOf<String, String>()                     // stu_id -> OTP
    private val resets = mutableMapOf<String, Pair<String, String>>()     // reset token -> (api, account)
    private val slips = mutableMapOf<Int, Upload>()                       // submission id -> slip
    private val slipKeys = mutableMapOf<Int, String>()                    // submission id -> key of its view link
    private var nextId = 1000

    val outbox: List<Mail>
        @Synchronized get() = mails.toList()
    val uploads: List<Upload>
        @Synchronized get() = kept.toList()
    val requests: List<Req>
        @Synchronized get() = reqs.toList()
    /** The app-update answer (seeded); a test may replace it, e.g. with a higher versionCode. */
    @Volatile var appUpdate: JsonObject = JsonObject(emptyMap())
    val collegeName: String get() = seed.o("gateway").s("college_name")

    @Synchronized fun lastRequestTo(path: String): Req? = reqs.lastOrNull { it.path.endsWith(path) }

    // Robolectric loads this class once per sandbox; the sandbox that starts last owns port 443 (a JVM-wide slot).
    private val owner = AutoCloseable { server?.shutdown(); server = null }

    /** Starts the server once per JVM (and sandbox); writes the trust store before anything connects. */
    @Synchronized fun start() {
        val props = System.getProperties()
        if (props["stubs.server"] === owner) return
        (props["stubs.server"] as? AutoCloseable)?.close()
        val store = File(System.getProperty("javax.net.ssl.trustStore") ?: "target/stub-truststore.p12")
        store.absoluteFile.parentFile.mkdirs()
        // The certificate is kept beside the trust store and reused, so a trust store read earlier in this JVM still matches.
        val pem = File(store.absoluteFile.parentFile, "stub-cert.pem")
        val cert = pem.takeIf { it.exists() && store.exists() }?.let { HeldCertificate.decode(it.readText()) }
            ?: HeldCertificate.Builder().addSubjectAlternativeName("portal.example").addSubjectAlternativeName("localhost")
                .duration(3650, java.util.concurrent.TimeUnit.DAYS).build()
                .also { pem.writeText(it.certificatePem() + it.privateKeyPkcs8Pem()) }
        KeyStore.getInstance("PKCS12").apply {
            load(null, null); setCertificateEntry("stub", cert.certificate)
            store.outputStream().use { store(it, "changeit".toCharArray()) }
        }
        File(OUTBOX).apply { parentFile.mkdirs(); writeText("") }
        reset()
        server = MockWebServer().apply {
            useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
            protocols = listOf(Protocol.HTTP_1_1)
            dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = handle(request) }
            start(InetAddress.getByName("127.0.0.1"), 443)
        }
        props["stubs.server"] = owner
    }

    /** Shuts the server down, as if the phone were offline; [start] brings it back. */
    @Synchronized fun stop() { (System.getProperties().remove("stubs.server") as? AutoCloseable)?.close() }

    /** Reloads the seed and forgets sessions, codes, outbox, uploads and recorded requests. */
    @Synchronized fun reset() {
        val text = StubBackend::class.java.getResourceAsStream("/seed.json")?.use { it.reader().readText() }
            ?: File("stubs/seed.json").readText()
        seed = Json.parseToJsonElement(text).jsonObject
        students.clear(); seed.l("students").forEach { students[it.s("stu_id")] = it.toMutableMap() }
        applicants.clear(); seed.l("applicants").forEach { applicants[it.s("email").lowercase()] = it.toMutableMap() }
        listOf(mails, kept, reqs).forEach { it.clear() }
        listOf(tokens, challenges, otps, resets, slips, slipKeys).forEach { it.clear() }
        appUpdate = seed.o("app_update"); nextId = 1000
    }

    @Synchronized private fun handle(r: RecordedRequest): MockResponse {
        val url = r.requestUrl!!
        val ct = r.getHeader("Content-Type") ?: ""
        val bytes = r.body.readByteArray()
        val fields = mutableMapOf<String, String>(); val files = mutableListOf<Upload>(); var json: JsonObject? = null
        if (ct.startsWith("multipart/")) MultipartReader(bytes.toResponseBody(ct.toMediaType())).use { mr ->
            while (true) {
                val part = mr.nextPart() ?: break
                val cd = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("\\bname=\"([^\"]*)\"").find(cd)?.groupValues?.get(1).orEmpty()
                val fn = Regex("filename=\"([^\"]*)\"").find(cd)?.groupValues?.get(1)
                if (fn == null) fields[name] = part.body.readUtf8() else files += Upload("", name, fn, part.body.readByteArray())
            }
        } else if (bytes.isNotEmpty()) json = runCatching { Json.parseToJsonElement(String(bytes)).jsonObject }.getOrNull()
        val req = Req(r.method ?: "GET", url.encodedPath, url.queryParameterNames.associateWith { url.queryParameter(it).orEmpty() },
            json, fields, files)
        reqs += req
        val token = r.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
        val p = req.path
        return when {
            p.startsWith("/api/student/v1/") -> student(req, p.removePrefix("/api/student/v1/"), token)
            p.startsWith("/api/applicant/v1/") -> applicant(req, p.removePrefix("/api/applicant/v1/"), token)
            // Links opened outside the app, without its token: a slip by the key in its link, a book's reader page.
            p.startsWith("/slips/") -> p.removePrefix("/slips/").toIntOrNull()?.takeIf { slipKeys[it] == req.s("key") }
                ?.let { slips[it] }?.let { bin(it.bytes, mime(it.fileName)) } ?: reply(403, j("success" to false, "message" to "Link not valid."))
            p.startsWith("/library/books/") -> seed.o("library").l("books").firstOrNull { it.s("file_url") == BASE + p }?.let { b ->
                val (t, a) = listOf("title", "author").map { b.s(it).replace("&", "&amp;").replace("<", "&lt;") }
                MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<!DOCTYPE html><title>$t</title><h1>$t</h1><p>$a</p>")
            } ?: reply(404, j("success" to false, "message" to "Book not found."))
            else -> reply(404, j("success" to false, "message" to "Not found."))
        }
    }

    private fun el(v: Any?): JsonElement = when (v) {
        null -> JsonNull; is JsonElement -> v; is String -> JsonPrimitive(v); is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v); is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to el(it.value) })
        is Iterable<*> -> JsonArray(v.map(::el)); else -> JsonPrimitive(v.toString())
    }
    private fun j(vararg p: Pair<String, Any?>) = JsonObject(p.associate { it.first to el(it.second) })
    private fun Map<String, JsonElement>.s(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull ?: ""
    private fun Map<String, JsonElement>.n(k: String) = s(k).toDoubleOrNull() ?: 0.0
    private fun Map<String, JsonElement>.b(k: String) = (this[k] as? JsonPrimitive)?.booleanOrNull ?: false
    private fun Map<String, JsonElement>.o(k: String) = this[k] as? JsonObject ?: JsonObject(emptyMap())
    private fun Map<String, JsonElement>.l(k: String) = (this[k] as? JsonArray)?.map { it.jsonObject } ?: emptyList()
    private fun Rec.put(k: String, v: Any?) { this[k] = el(v) }
    private fun Rec.merge(k: String, vararg p: Pair<String, Any?>) { this[k] = JsonObject(o(k) + j(*p)) }

    private fun reply(code: Int, body: JsonObject) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(body.toString())
    private fun ok(vararg p: Pair<String, Any?>) = reply(200, j(*p))
    private fun done(msg: String) = ok("success" to true, "message" to msg)
    private fun no(msg: String) = ok("success" to false, "message" to msg, "error" to msg)
    private fun bin(bytes: ByteArray, type: String) = MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes))

    private fun code(n: Int, chars: String = "0123456789") = (1..n).map { chars[rnd.nextInt(chars.length)] }.joinToString("")
    private fun issue(api: String, who: String) = code(32, "abcdefghijklmnopqrstuvwxyz0123456789").also { tokens[it] = api to who }
    private fun keep(owner: String, f: Upload) = Upload(owner, f.field, f.fileName, f.bytes).also { kept += it }
    private fun mail(to: String, subject: String, body: String, code: String) {
        mails += Mail(to, subject, body, code)
        File(OUTBOX).appendText("[${LocalDateTime.now().withNano(0)}] To: $to\nSubject: $subject\n$body\n\n")
    }

    private fun forgot(api: String, email: String, account: String?): MockResponse {
        if (account != null) {
            val t = code(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"); resets[t] = api to account
            mail(email, "Reset your password", "Your reset token: $t", t)
        }
        return done("If an account exists for $email, a reset token was sent to it.")
    }

    private fun resetPassword(api: String, r: Req, accounts: Map<String, Rec>): MockResponse {
        val who = resets[r.s("token")]?.takeIf { it.first == api } ?: return no("Invalid or expired reset token.")
        if (r.s("password") != r.s("confirm_password")) return no("Passwords do not match.")
        accounts[who.second]!!.put("password", r.s("password")); resets.remove(r.s("token"))
        return done("Password updated.")
    }

    private fun student(r: Req, p: String, token: String?): MockResponse {
        when (p) {
            "auth/login" -> {
                val u = r.s("username")
                val st = students.values.firstOrNull { it.s("stu_id").equals(u, true) || it.o("profile").s("email").equals(u, true) }
                if (st == null || st.s("password") != r.s("password"))
                    return reply(401, j("success" to false, "message" to "Invalid username or password"))
                if (!st.b("mfa")) return ok("success" to true, "token" to issue("student", st.s("stu_id")), "message" to "Signed in")
                val ch = code(24, "abcdef0123456789"); val c = code(6); challenges[ch] = st.s("stu_id") to c
                mail(st.o("profile").s("email"), "Your sign-in code", "Your sign-in code: $c", c)
                return ok("success" to true, "mfa_required" to true, "mfa_challenge" to ch, "message" to "Enter the code we e-mailed you.")
            }
            "auth/mfa" -> {
                val (id, c) = challenges[r.s("mfa_challenge")] ?: return no("Sign-in expired. Sign in again.")
                if (c != r.s("mfa_code")) return no("Invalid MFA code")
                challenges.remove(r.s("mfa_challenge"))
                return ok("success" to true, "token" to issue("student", id), "message" to "Signed in")
            }
            "auth/forgot-password" -> return forgot("student", r.s("email"),
                students.values.firstOrNull { it.o("profile").s("email").equals(r.s("email"), true) }?.s("stu_id"))
            "auth/reset-password" -> return resetPassword("student", r, students)
            "app-update" -> return reply(200, JsonObject(appUpdate + j("success" to true)))
            "app-update/apk" -> return bin(byteArrayOf(0x50, 0x4b, 5, 6) + ByteArray(18), "application/vnd.android.package-archive")
        }
        if (p.startsWith("files/")) { // uploaded photos, fetched by the image loader (no bearer header)
            val f = kept.getOrNull((p.removePrefix("files/").toIntOrNull() ?: 0) - 1) ?: return reply(404, j("success" to false))
            return bin(f.bytes, mime(f.fileName))
        }
        val id = tokens[token]?.takeIf { it.first == "student" }?.second
            ?: return reply(401, j("success" to false, "error" to "Unauthorized", "message" to "Session expired. Please sign in again."))
        val st = students[id]!!
        val prof = st.o("profile"); val regs = st.l("registrations"); val corr = st.l("correspondence_modules")
        val sid = r.s("semester_id")
        val (due, credit) = (st.n("fees_billed") - st.l("payments").filter { it.s("approval_status") == "Approved" }
            .sumOf { it.n("amount") }).let { maxOf(it, 0.0) to maxOf(-it, 0.0) }
        return when (p) {
            "auth/logout" -> { tokens.remove(token); done("Signed out") }
            "bootstrap" -> ok("success" to true, "student" to j("first_name" to prof.s("first_name"), "stu_id" to id),
                "nav" to j("modules" to corr.isNotEmpty()),
                "flags" to j("has_correspondence_modules" to corr.isNotEmpty(), "is_correspondence_only" to st.b("is_correspondence_only"),
                    "can_register_next_semester" to st.l("next_semesters").isNotEmpty(),
                    "can_request_next_module" to st.b("can_request_next_module")),
                "dashboard_summary" to j("registration_card_label" to "Registrations", "registration_card_value" to regs.size,
                    "outstanding_amount" to due, "credit_amount" to credit, "payments_count" to st.l("payments").size,
                    "passport_photo_url" to prof.s("passport_photo_url"), "status_badge" to st.s("status_badge"),
                    "program_name" to st.l("enrollments").firstOrNull()?.s("program_name"),
                    "current_semester_label" to regs.lastOrNull { !it.b("is_correspondence") }?.s("semester_label")),
                "notifications" to st.l("notifications").filter { !it.b("read") }.map { JsonObject(it - "read") },
                "whats_new" to j("show" to (JsonPrimitive("resource_links_v1") !in (st["dismissed"] as JsonArray))),
                "contacts" to seed["contacts"], "college" to seed["college"], "recent_activity" to st["recent_activity"])
            "metrics" -> {
                fun avg(x: List<Double>) = if (x.isEmpty()) null else Math.round(x.average() * 10) / 10.0
                val sems = st.l("marks_by_semester").map { s -> s.l("modules").flatMap { m -> m.l("marks").mapNotNull { it.s("mark").toDoubleOrNull() } } }
                val per = sems.mapNotNull { avg(it) }
                ok("success" to true, "avgGrade" to avg(sems.flatten()), "performance" to j("this_semester" to per.lastOrNull(),
                    "last_semester" to per.getOrNull(per.size - 2), "all_time" to avg(sems.flatten()), "trend" to per))
            }
            "about" -> ok("success" to true, "college" to seed["college"])
            "announcements" -> ok("success" to true, "announcements" to seed["announcements"], "empty_message" to "No announcements right now.")
            "library" -> ok("success" to true, "books" to seed.o("library").l("books").map { JsonObject(it - "file_url") },
                "resource_links" to seed.o("library")["resource_links"], "watermark" to "$id ${prof.s("first_name")} ${prof.s("last_name")}")
            "library/book" -> seed.o("library").l("books").firstOrNull { it.s("book_id") == r.s("book_id") }?.let {
                ok("success" to true, "book_id" to it["book_id"], "title" to it.s("title"), "file_url" to it.s("file_url"),
                    "watermark" to "$id ${prof.s("first_name")} ${prof.s("last_name")}")
            } ?: reply(404, j("success" to false, "message" to "Book not found."))
            "profile" -> if (r.method == "GET") ok("success" to true, "profile" to prof, "enrollments" to st["enrollments"]) else {
                val upd = prof.toMutableMap(); r.fields.filterKeys { it in prof && it != "stu_id" }.forEach { (k, v) -> upd.put(k, v) }
                r.files.forEach { f -> keep(id, f); if (f.field == "passport_photo_file") upd.put("passport_photo_url", "$BASE/api/student/v1/files/${kept.size}") }
                st.put("profile", upd); done("Profile updated")
            }
            "password/send-otp" -> {
                val c = code(6); otps[id] = c
                mail(prof.s("email"), "Your password change OTP", "Your OTP: $c", c)
                done("OTP sent to ${prof.s("email")}")
            }
            "password/change" -> when {
                st.s("password") != r.s("current_password") -> no("Current password is incorrect.")
                otps[id] == null || otps[id] != r.s("otp") -> no("Invalid or expired OTP.")
                r.s("new_password") != r.s("confirm_password") -> no("Passwords do not match.")
                else -> { st.put("password", r.s("new_password")); otps.remove(id); done("Password updated") }
            }
            "modules" -> ok("success" to true, "modules" to corr, "can_request_next_module" to st.b("can_request_next_module"),
                "contacts" to seed["contacts"], "request_instructions" to seed["module_request_instructions"],
                "empty_message" to "No correspondence modules found.")
            "marks" -> ok("success" to true, "marks_by_semester" to st["marks_by_semester"], "empty_message" to "No marks recorded yet.")
            "semesters" -> ok("success" to true, "registrations" to regs.map { JsonObject(it - "modules" - "published") },
                "show_term_meta" to true, "can_register_next_semester" to st.l("next_semesters").isNotEmpty(),
                "next_semesters" to st["next_semesters"], "empty_message" to "No registrations yet.")
            "semesters/session" -> st.o("sessions").o(sid).takeIf { it.isNotEmpty() }
                ?.let { ok("success" to true, "session" to j("sem_reg_id" to it["sem_reg_id"], "sem_reg_name" to it.s("sem_reg_name"))) }
                ?: ok("success" to false, "error" to "No open session.")
            "semesters/eligibility" -> eligibility(st, r.s("next_semester_id"), due).let { m ->
                ok("success" to true, "allowed" to (m == null), "code" to if (m == null) "OK" else "NOT_ALLOWED", "message" to m) }
            "semesters/register" -> {
                eligibility(st, sid, due)?.let { return no(it) }
                val ns = st.l("next_semesters").first { it.s("semester_id") == sid }
                r.files.forEach { keep(id, it) }
                val session = st.o("sessions").o(sid)
                st.put("next_semesters", st.l("next_semesters") - ns)
                st.put("registrations", regs + JsonObject(ns + j("status" to "Pending approval", "is_correspondence" to false,
                    "session_name" to session.s("sem_reg_name"), "start_date" to session.s("start_date"), "end_date" to session.s("end_date"), "published" to false,
                    "learning_mode" to r.s("learning_mode"), "modules" to emptyList<Any>())))
                activity(st, "Semester registration submitted", ns.s("semester_label"))
                done("Registration for ${ns.s("semester_label")} submitted.")
            }
            "semesters/modules" -> ok("success" to true, "modules" to if (r.s("correspondence") == "1")
                corr.filter { it.s("semester_id") == sid }.map { j("module_code" to it.s("module_code"), "module_name" to it.s("module_name"), "mark" to it.s("final_mark")) }
                else regs.firstOrNull { it.s("semester_id") == sid }?.l("modules").orEmpty().map { m ->
                    JsonObject(m + j("mark" to moduleMark(st, m.s("module_name"))?.toString())) })
            "semesters/correspondence-report" -> corr.filter { it.s("semester_id") == sid }.let { ms ->
                ok("success" to true, "message" to if (ms.isEmpty()) "No modules." else null,
                    "modules" to ms.map { j("module_code" to it.s("module_code"), "module_name" to it.s("module_name"), "final_mark" to it.s("final_mark")) }) }
            "semesters/transcript-pdf", "semesters/correspondence-transcript-pdf" -> {
                val reg = regs.firstOrNull { it.s("semester_id") == sid } ?: return reply(404, j("success" to false, "message" to "Semester not found."))
                val isCorr = p.contains("correspondence")
                val rows = if (isCorr) corr.filter { it.s("semester_id") == sid && it.s("final_mark").isNotBlank() }
                    .map { "${it.s("module_code")}  ${it.s("module_name")}  ${it.s("final_mark")}" }
                    else reg.l("modules").map { "${it.s("module_code")}  ${it.s("module_name")}  ${moduleMark(st, it.s("module_name")) ?: "-"}" }
                val ready = if (isCorr) rows.isNotEmpty() else reg.b("published")
                when {
                    r.s("probe") == "1" -> ok("success" to true, (if (isCorr) "available" else "published") to ready)
                    !ready -> no(if (isCorr) "No correspondence report available yet." else "Semester results are not yet published.")
                    else -> bin(pdf(listOf(seed.o("college").s("name"), (if (isCorr) "Correspondence report" else "Academic transcript"),
                        "${prof.s("first_name")} ${prof.s("last_name")} ($id)", reg.s("semester_label"), "") + rows), "application/pdf")
                }
            }
            "fees" -> ok("success" to true, "outstanding_amount" to due, "credit_amount" to credit,
                "is_correspondence_only" to st.b("is_correspondence_only"), "payments" to st["payments"],
                "payment_submissions" to st.l("payment_submissions").reversed(),
                "student_semesters" to regs.map { j("semester_id" to it["semester_id"], "semester_label" to it.s("semester_label")) },
                "correspondence_module_options" to corr.map { j("module_id" to it["module_id"], "module_name" to it.s("module_name")) },
                "fee_description_options" to seed["fee_description_options"], "payment_methods" to seed["payment_methods"],
                "warning" to if (due > 0) "You have an outstanding balance of SZL %.2f.".format(due) else null)
            "fees/submit-slip" -> {
                val amount = r.s("amount").toDoubleOrNull()?.takeIf { it > 0 } ?: return no("Enter a valid amount.")
                val reg = regs.firstOrNull { it.s("semester_id") == sid }
                val n = ++nextId
                r.files.firstOrNull()?.let { slips[n] = keep(id, it) }
                st.put("payment_submissions", st.l("payment_submissions") + j("submission_id" to n, "status" to "pending",
                    "created_at" to LocalDateTime.now().withNano(0).toString().replace('T', ' '), "amount" to amount,
                    "payment_method" to r.s("payment_method"), "description" to r.s("description"),
                    "semester_year" to reg?.s("year"), "semester_number" to reg?.s("semester"),
                    "semester_label" to (reg?.s("semester_label") ?: corr.firstOrNull { it.s("module_id") == r.s("correspondence_module_id") }?.s("module_name")),
                    "payment_date" to r.s("payment_date"), "has_slip" to (n in slips), "slip_view_url" to slipUrl(n)))
                activity(st, "Payment slip submitted", "SZL %.2f".format(amount))
                ok("success" to true, "submission_id" to n, "message" to "Slip submitted")
            }
            "fees/upload-missing-slip" -> {
                val n = r.s("submission_id").toIntOrNull() ?: 0
                val subs = st.l("payment_submissions")
                if (subs.none { it.s("submission_id") == "$n" } || r.files.isEmpty()) return no("Submission not found.")
                slips[n] = keep(id, r.files.first())
                st.put("payment_submissions", subs.map { if (it.s("submission_id") == "$n") JsonObject(it + j("has_slip" to true, "slip_view_url" to slipUrl(n))) else it })
                done("Evidence uploaded")
            }
            "fees/slip" -> slips[r.s("id").toIntOrNull()]?.takeIf { it.owner == id }?.let { bin(it.bytes, mime(it.fileName)) }
                ?: reply(404, j("success" to false, "message" to "Slip not found."))
            "notifications/mark-read" -> {
                val ids = (r.json?.get("notification_ids") as? JsonArray).orEmpty().map { it.jsonPrimitive.content }
                st.put("notifications", st.l("notifications").map { if (it.s("notification_id") in ids) JsonObject(it + j("read" to true)) else it })
                done("Marked as read")
            }
            "notifications/dismiss" -> if (r.s("notification_key").isBlank()) no("notification_key is required.") else {
                st.put("dismissed", (st["dismissed"] as JsonArray) + JsonPrimitive(r.s("notification_key")))
                done("Dismissed")
            }
            else -> reply(404, j("success" to false, "message" to "Not found."))
        }
    }

    private fun eligibility(st: Rec, semesterId: String, due: Double): String? = when {
        st.l("next_semesters").none { it.s("semester_id") == semesterId } -> "Semester not open to you."
        due > 0.0001 -> "Settle your balance of SZL %.2f first.".format(due)
        else -> null
    }

    private fun moduleMark(st: Rec, module: String) = st.l("marks_by_semester").flatMap { it.l("modules") }
        .firstOrNull { it.s("module_name") == module }?.l("marks")?.mapNotNull { it.s("mark").toDoubleOrNull() }
        ?.takeIf { it.isNotEmpty() }?.average()?.let { Math.round(it) }

    private fun activity(st: Rec, title: String, detail: String) =
        st.put("recent_activity", listOf(j("title" to title, "detail" to detail, "date" to LocalDate.now().toString())) + st.l("recent_activity"))

    private fun slipUrl(n: Int) = "$BASE/slips/$n?key=" + slipKeys.getOrPut(n) { code(32, "abcdefghijklmnopqrstuvwxyz0123456789") }
    private fun mime(name: String) = when (name.substringAfterLast('.').lowercase()) {
        "pdf" -> "application/pdf"; "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; else -> "application/octet-stream"
    }

    /** A one-page PDF (Helvetica text lines), written by hand with a correct cross-reference table. */
    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.mapIndexed { i, l ->
            val t = l.map { if (it.code in 32..126) it else '-' }.joinToString("").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
            "BT /F1 ${if (i == 0) 16 else 11} Tf 56 ${790 - i * 18} Td ($t) Tj ET"
        }.joinToString("\n")
        val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val sb = StringBuilder("%PDF-1.4\n"); val offsets = mutableListOf<Int>()
        objs.forEachIndexed { i, o -> offsets += sb.length; sb.append("${i + 1} 0 obj\n$o\nendobj\n") }
        val xref = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n"); offsets.forEach { sb.append("%010d 00000 n \n".format(it)) }
        sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.US_ASCII)
    }

    private fun applicant(r: Req, p: String, token: String?): MockResponse {
        when (p) {
            "gateway" -> return reply(200, JsonObject(seed.o("gateway") + j("success" to true, "nationalities" to seed["nationalities"])))
            "auth/login" -> {
                val ap = applicants[r.s("username").lowercase()] ?: return no("No applicant account.")
                if (ap.s("password") != r.s("password")) return reply(401, j("success" to false, "message" to "Invalid e-mail or password"))
                return ok("success" to true, "account_type" to "applicant", "token" to issue("applicant", ap.s("email").lowercase()), "message" to "Signed in")
            }
            "auth/forgot-password" -> return forgot("applicant", r.s("email"), r.s("email").lowercase().takeIf { it in applicants })
            "auth/reset-password" -> return resetPassword("applicant", r, applicants)
            "apply/section-a" -> return sectionA(r)
        }
        val who = tokens[token]?.takeIf { it.first == "applicant" }?.second
            ?: return reply(401, j("success" to false, "message" to "Session expired. Please sign in again."))
        val ap = applicants[who]!!
        val app = ap.o("application"); val dec = ap.s("decision")
        val submitted = app.s("status") != "Draft"
        val offer = (app["offer_programmes"] as? JsonArray).orEmpty().map { it.jsonPrimitive.content }
        val docs = ap.l("documents"); val required = seed.o("required_documents")
        val formLocked = "Locked after submission."
        return when (p) {
            "auth/logout" -> { tokens.remove(token); done("Signed out") }
            "portal/bootstrap" -> ok("success" to true, "application" to app,
                "badges" to j("status" to app.s("status"), "offer" to mapOf("accept" to "Offer accepted", "recommended" to "Recommended programme accepted",
                    "decline" to "Offer declined")[dec].orEmpty().ifBlank { if (offer.isEmpty()) "" else "Offer made" },
                    "payment" to if (ap.b("accepted_paid") || ap.b("recommended_paid")) "Pending" else ""),
                "tabs" to j("personal" to true, "section_b" to true, "section_c" to true, "documents" to true, "submission" to true,
                    "offer" to offer.isNotEmpty(), "accepted_payment" to (dec == "accept"), "recommended_payment" to (dec == "recommended")),
                "locks" to j("personal" to submitted, "section_b" to submitted, "section_c" to submitted, "documents" to submitted,
                    "submission" to submitted, "offer" to dec.isNotEmpty(), "accepted_payment" to ap.b("accepted_paid"),
                    "recommended_payment" to ap.b("recommended_paid")),
                "documents" to docs, "required_documents" to required,
                "meta" to j("intake" to seed.o("gateway").s("intake_name"), "deadline" to seed.o("applicant_meta").s("deadline"),
                    "contact_email" to seed.o("applicant_meta").s("contact_email")))
            "portal/personal", "portal/section-b", "portal/section-c" -> {
                val keys = mapOf("portal/personal" to listOf("first_name", "last_name", "phone", "address"),
                    "portal/section-b" to listOf("programme", "learning_mode"),
                    "portal/section-c" to listOf("highest_qualification", "institution", "completion_year"))[p]!!
                when {
                    submitted -> no(formLocked)
                    p == "portal/section-b" && seed["learning_modes"]!!.jsonArray.none { it.jsonPrimitive.content == r.s("learning_mode") } -> no("Learning mode is invalid")
                    keys.any { r.s(it).isBlank() } -> no("Please fill in every field.")
                    else -> { ap.merge("application", *keys.map { it to r.s(it) }.toTypedArray()); done("Saved") }
                }
            }
            "portal/upload" -> {
                val type = r.s("doc_type"); val f = r.files.firstOrNull()
                when {
                    submitted -> no(formLocked)
                    type !in required || f == null -> no("Unknown document type.")
                    else -> { keep(who, f); ap.put("documents", docs.filter { it.s("doc_type") != type } +
                        j("doc_type" to type, "file_name" to f.fileName, "status" to "Uploaded")); done("Document uploaded") }
                }
            }
            "portal/delete-document" -> when {
                submitted -> no(formLocked)
                docs.none { it.s("doc_type") == r.s("doc_type") } -> no("No such document.")
                else -> { ap.put("documents", docs.filter { it.s("doc_type") != r.s("doc_type") }); done("Document deleted") }
            }
            "portal/attestation" -> { ap.merge("application", "attested" to (r.s("attestation_confirm") == "1")); done("Attestation recorded") }
            "portal/final-submit" -> when {
                submitted -> no("Already submitted.")
                app.s("programme").isBlank() -> no("Complete Section B first.")
                required.keys.any { k -> docs.none { it.s("doc_type") == k } } -> no("Upload all required documents first")
                !app.b("attested") -> no("Confirm the attestation first.")
                else -> {
                    ap.merge("application", "status" to "Submitted")
                    mail(who, "Application ${app.s("reference")} submitted", "We received your application ${app.s("reference")}.", app.s("reference"))
                    done("Application submitted")
                }
            }
            "portal/offer-decision" -> {
                val pick = r.s("selected_program").ifBlank { offer.firstOrNull().orEmpty() }
                when {
                    offer.isEmpty() || dec.isNotEmpty() -> no("There is no open offer.")
                    r.s("decision") == "decline" -> { ap.put("decision", "decline"); ap.merge("application", "status" to "Offer Declined"); done("Offer declined") }
                    r.s("decision") != "accept" || pick !in offer -> no("Choose an offered programme.")
                    else -> {
                        ap.put("decision", if (pick == offer.first()) "accept" else "recommended")
                        ap.merge("application", "status" to "Offer Accepted", "programme" to pick); done("Offer accepted")
                    }
                }
            }
            "portal/accepted-payment", "portal/recommended-payment" -> {
                val kind = if (p.endsWith("accepted-payment")) "accept" else "recommended"
                when {
                    dec != kind -> no("No accepted offer to pay for.")
                    (r.s("amount").toDoubleOrNull() ?: 0.0) <= 0 -> no("Enter a valid amount.")
                    else -> { r.files.forEach { keep(who, it) }; ap.put(if (kind == "accept") "accepted_paid" else "recommended_paid", true)
                        done("Payment evidence received") }
                }
            }
            "portal/change-password" -> if (ap.s("password") != r.s("current_password")) no("Current password is incorrect")
                else { ap.put("password", r.s("new_password")); done("Password changed") }
            else -> reply(404, j("success" to false, "message" to "Not found."))
        }
    }

    private fun sectionA(r: Req): MockResponse {
        val email = r.s("email").lowercase()
        if (!seed.o("gateway").b("apply_enabled")) return no("Applications are closed.")
        if (email in applicants || students.values.any { it.o("profile").s("email").equals(email, true) })
            return no("An account already exists for $email. Sign in instead.")
        val pw = code(4, "ABCDEFGHJKLMNPQRSTUVWXYZ") + code(4) + code(2, "abcdefghjkmnpqrstuvwxyz")
        val ref = "APP-2026-%04d".format(applicants.size + 1)
        applicants[email] = mutableMapOf("email" to el(email), "password" to el(pw), "decision" to el(""), "documents" to JsonArray(emptyList()),
            "application" to j("reference" to ref, "status" to "Draft", "first_name" to r.s("first_name"), "last_name" to r.s("last_name"),
                "email" to email, "phone" to r.s("mobile"), "address" to r.s("physical_address"), "programme" to "", "learning_mode" to "",
                "highest_qualification" to "", "institution" to "", "completion_year" to "", "attested" to false, "offer_programmes" to emptyList<Any>()))
        mail(email, "Your application $ref", "Sign in with $email and the temporary password $pw", pw)
        return ok("success" to true, "message" to "Section A saved. Your reference is $ref.", "application_id" to applicants.size,
            "email_sent" to true, "password_generated" to true, "login_email" to email, "temp_password" to pw,
            "initials" to (r.s("first_name").take(1) + r.s("last_name").take(1)).uppercase())
    }
}
