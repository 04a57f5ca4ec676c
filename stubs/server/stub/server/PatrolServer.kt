/*
 * Stand-in for the patrol server, which can't be had here: for runs and tests only, not part of
 * the app. A Dispatcher for okhttp's MockWebServer that serves exactly the calls in
 * network.AppService and does their work: accounts registered through the app, login tokens,
 * patrol records opened by device-status calls and updated by reports, and uploaded images.
 * Companies, devices and patrol times come from the data file that the "sfwj.server.data" setting
 * names (default stubs/server/data.json), read on each call.
 */
package stub.server

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.URLDecoder
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class PatrolServer : Dispatcher() {

    class Company(val id: Int, val merchant_name: String, val department: String)
    class Device(val id: String, val type: String, val name: String, val plant: String, val position: String, val items: String)
    class Data(val companies: List<Company>, val devices: List<Device>, val times: List<Map<String, String>>)

    private class Account(val account: String, val password: String, val phone: String, val company: Company)
    private class Record(val id: Int, val account: String, val unit: String) {
        var status = 0
        var statusText = "巡检中"
        var time = now()
        var note = ""
        var solve = ""
        var image = ""
    }

    private val gson = Gson()
    private val accounts = mutableMapOf<String, Account>()
    private val tokens = mutableMapOf<String, Pair<String, Long>>()
    private val records = mutableListOf<Record>()
    private val imageDir: File = Files.createTempDirectory("patrol-images").toFile()

    private fun data(): Data =
        gson.fromJson(File(System.getProperty("sfwj.server.data", "stubs/server/data.json")).readText(), Data::class.java)

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val form = if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true)
            parseForm(request.body.readUtf8()) else emptyMap()
        return when (url.encodedPath()) {
            "/api/login" -> login(form)
            "/api/register" -> register(form)
            "/api/merchant" -> data().companies.takeIf { it.isNotEmpty() }
                ?.let { list -> ok(list.map { mapOf("id" to it.id, "merchant_name" to it.merchant_name) }) }
                ?: answer(404, "暂无可注册的公司", null)
            "/api/track/time" -> ok(data().times)
            else -> {
                val user = user(request) ?: return answer(401, "请先登录", null)
                when (url.encodedPath()) {
                    "/api/user/info" -> information(user)
                    "/api/device/status" -> deviceStatus(user, form)
                    "/api/upload/image" -> uploadImage(request, url.scheme() + "://" + url.host() + ":" + url.port() + "/")
                    "/api/record/deal" -> deal(user, form)
                    "/api/record/detail" -> detail(user, url.queryParameter("id"))
                    "/api/record/list" -> history(user)
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
    }

    private fun login(form: Map<String, String>): MockResponse {
        val account = accounts[form["account"]] ?: return answer(404, "账号不存在", null)
        if (account.password != form["password"]) return answer(403, "密码错误", null)
        val token = UUID.randomUUID().toString()
        val expires = System.currentTimeMillis() + 7 * 24 * 3600 * 1000L
        tokens[token] = account.account to expires
        return ok(mapOf("token" to token, "expires_time" to format(expires)))
    }

    private fun register(form: Map<String, String>): MockResponse {
        val name = form["account"].orEmpty()
        if (accounts.containsKey(name)) return answer(409, "该账号已被注册", null)
        val company = data().companies.firstOrNull { it.id.toString() == form["merchant_id"] }
            ?: return answer(404, "所选公司不存在", null)
        accounts[name] = Account(name, form["password"]!!, form["phone"].orEmpty(), company)
        return answer(200, "注册成功", null)
    }

    private fun user(request: RecordedRequest): Account? {
        val (account, expires) = tokens[request.getHeader("token")] ?: return null
        return if (expires > System.currentTimeMillis()) accounts[account] else null
    }

    private fun information(user: Account) = ok(
        mapOf(
            "real_name" to user.account, "phone" to user.phone, "merchant_name" to user.company.merchant_name,
            "user_type" to "巡检员", "remarks" to user.company.department
        )
    )

    private fun deviceStatus(user: Account, form: Map<String, String>): MockResponse {
        val device = data().devices.firstOrNull { it.id == form["id"] && it.type == form["type"] }
            ?: return answer(404, "未找到该设备", null)
        val record = Record(records.size + 1, user.account, device.name)
        records.add(record)
        return ok(
            mapOf(
                "record_id" to record.id, "merchant_name" to device.name, "mer_name" to device.plant,
                "distance" to distance(form["location"].orEmpty(), device.position), "ins_project" to device.items
            )
        )
    }

    /** Great-circle distance in whole metres between two "lat,lng" positions. */
    private fun distance(from: String, to: String): String {
        val a = from.split(",").mapNotNull { it.trim().toDoubleOrNull() }
        val b = to.split(",").map { it.trim().toDouble() }
        if (a.size != 2 || a.any { it.isNaN() }) return "未知"
        val rad = Math.PI / 180
        val h = sin((b[0] - a[0]) * rad / 2).pow(2) +
                cos(a[0] * rad) * cos(b[0] * rad) * sin((b[1] - a[1]) * rad / 2).pow(2)
        return "%.0f米".format(2 * 6371000 * asin(sqrt(h)))
    }

    private fun uploadImage(request: RecordedRequest, base: String): MockResponse {
        val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty()) return answer(400, "未收到图片", null)
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
        val bytes = request.body.readByteArray()
        val text = String(bytes, Charsets.ISO_8859_1)
        val part = text.indexOf("name=\"file\"")
        if (part < 0) return answer(400, "未收到图片", null)
        val start = text.indexOf("\r\n\r\n", part) + 4
        val end = text.indexOf("\r\n--$boundary", start)
        val name = UUID.randomUUID().toString() + ".jpg"
        File(imageDir, name).writeBytes(bytes.copyOfRange(start, end))
        return ok(mapOf("name" to name, "url" to base + "images/" + name))
    }

    private fun deal(user: Account, form: Map<String, String>): MockResponse {
        val record = records.firstOrNull { it.id.toString() == form["record_id"] && it.account == user.account }
            ?: return answer(404, "巡检记录不存在", null)
        record.status = form["status"]?.toIntOrNull() ?: return answer(400, "状态有误", null)
        record.statusText = if (record.status == 1) "正常" else "异常"
        record.note = form["abnormal_note"].orEmpty()
        record.solve = form["abnormal_solve"].orEmpty()
        record.image = form["image"].orEmpty()
        record.time = now()
        return answer(200, record.time, mapOf("time" to record.time))
    }

    private fun detail(user: Account, id: String?): MockResponse {
        val record = records.firstOrNull { it.id.toString() == id && it.account == user.account }
            ?: return answer(404, "巡检记录不存在", null)
        return ok(mapOf("abnormal_note" to record.note, "abnormal_solve" to record.solve, "status" to record.status))
    }

    private fun history(user: Account): MockResponse {
        val list = records.filter { it.account == user.account }.reversed().map {
            mapOf("id" to it.id, "status" to it.status, "add_time" to it.time, "ins_name" to it.unit, "ins_status" to it.statusText)
        }
        return ok(mapOf("list" to list, "count" to list.size))
    }

    private fun parseForm(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun ok(data: Any) = answer(200, "成功", data)

    private fun answer(status: Int, msg: String, data: Any?) = MockResponse()
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(mapOf("status" to status, "msg" to msg, "data" to data)))

    companion object {
        private fun format(time: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))
        private fun now() = format(System.currentTimeMillis())
    }
}
