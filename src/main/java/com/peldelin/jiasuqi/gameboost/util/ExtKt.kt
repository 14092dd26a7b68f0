/*
 * Collects app-wide helpers for a single-activity Compose app: showing and hiding views, building
 * and launching intents, navigating to in-app web view routes, starting login, uploading
 * analytics, formatting prices, times and sizes, probing memory, copying files, signing requests
 * and uploading images. Many helpers reach shared singletons directly instead of taking them as
 * parameters, such as App.CONTEXT, MainActivity.mainActivity, MainActivity.appNavController,
 * UserInfo and AkMainViewModel. They therefore assume the application and main activity are
 * already set. Top-level vars keep state across calls: extAndroidId caches the device id,
 * mLoginSuccessAction carries a callback into the login route, and mHits keeps recent click times.
 * Navigation helpers URL-encode the target address into one route segment, so its slashes and
 * query characters do not split the route.
 */
package com.peldelin.jiasuqi.gameboost.util

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.Parcelable
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController

import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.peldelin.jiasuqi.gameboost.App
import com.peldelin.jiasuqi.gameboost.base.AkResult
import com.peldelin.jiasuqi.gameboost.base.AppClient
import com.peldelin.jiasuqi.gameboost.data.GameToolType
import com.peldelin.jiasuqi.gameboost.db.AppDataBase
import com.peldelin.jiasuqi.gameboost.db.BuriedPointData
import com.peldelin.jiasuqi.gameboost.dialog.InfoDialogBuilder
import com.peldelin.jiasuqi.gameboost.mode.ActivityGetData
import com.peldelin.jiasuqi.gameboost.mode.OneKeyLoginToken
import com.peldelin.jiasuqi.gameboost.mode.Product
import com.peldelin.jiasuqi.gameboost.mode.ServerData
import com.peldelin.jiasuqi.gameboost.mode.ToolData
import com.peldelin.jiasuqi.gameboost.mode.ToolDataV2
import com.peldelin.jiasuqi.gameboost.mode.UploadSensorData
import com.peldelin.jiasuqi.gameboost.service.UploadBPService
import com.peldelin.jiasuqi.gameboost.ui.dialog.Dialog
import com.peldelin.jiasuqi.gameboost.ui.dialog.goOutWebUrl
import com.peldelin.jiasuqi.gameboost.ui.dialog.showGoOutWebTipsDialog
import com.peldelin.jiasuqi.gameboost.ui.screen.MainActivity
import com.peldelin.jiasuqi.gameboost.ui.screen.oneClickcloseLogin
import com.peldelin.jiasuqi.gameboost.viewmodel.AccState
import com.peldelin.jiasuqi.gameboost.viewmodel.AccViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.AkMainViewModel
import com.peldelin.jiasuqi.gameboost.viewmodel.UserRepository
import com.peldelin.jiasuqi.gameboost.viewmodel.accGameId
import com.peldelin.jiasuqi.gameboost.viewmodel.accState
import com.peldelin.jiasuqi.gameboost.viewmodel.updateLocalGames
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.OutputStream
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Builds a log prefix from the stack frame at index 5 of the current thread's trace. Which caller
 * that is depends on how many frames lie between it and the logging site, so adding or removing a
 * wrapper layer shifts it. The class name is cut to its last dotted segment plus the file suffix,
 * and anything after $ is dropped. For example, class a.b.FooKt$bar in Foo.kt becomes FooKt$bar.kt
 * and then FooKt.kt.
 */
private fun wrapperContent(msg: String): Array<String> {
    val stackTraceElement = Thread.currentThread().stackTrace[5]
    var stringBuffer: String = stackTraceElement.className
    val fileName = stackTraceElement.fileName
    // The suffix is taken from the file name's last dot, so Foo.kt gives .kt. An empty or null
    // file name falls back to .kt.
    val suffix = if (TextUtils.isEmpty(fileName)) ".kt" else fileName!!.substring(fileName.lastIndexOf("."))

    val sz = stringBuffer.split( """\.""".toRegex())
    if (sz.isNotEmpty()) {
        stringBuffer= sz[sz.size- 1]+suffix
    }
    if (stringBuffer.contains("$")) {
        stringBuffer =stringBuffer.split("\\$".toRegex())[0]+suffix
    }
    var methodName = stackTraceElement.methodName
    // Lambda and synthetic method names carry a $ part, so a name like onClick$lambda$0 is cut to
    // onClick.
    if (methodName.contains("$")) {
        methodName = methodName.substring(0, methodName.indexOf("$"))
    }
    var lineNumber = stackTraceElement.lineNumber
    // Frames without line information report a negative number, which is clamped so the prefix
    // reads (File.kt:0).
    if (lineNumber < 0) {
        lineNumber = 0
    }
    return arrayOf(
        msg,
        "($stringBuffer:$lineNumber) $methodName | "
    )
}
/**
 * Cached ANDROID_ID. It stays empty until getAndroidId reads it while MainActivity.hasIntoApp is
 * true.
 */
var extAndroidId = ""
/**
 * Reads the secure setting only after the user has entered the app, and only while the cache is
 * empty. Before that it returns the empty string, and once the cache is filled it is never read
 * again.
 */
fun getAndroidId():String{
    if(MainActivity.hasIntoApp.value && extAndroidId.isEmpty()){
        extAndroidId = Settings.Secure.getString( App.application?.contentResolver, Settings.Secure.ANDROID_ID)
    }
    return extAndroidId
}
fun String.logD(tag: String = "Ak") {
}

/**
 * JvmName gives the plain-argument form its own JVM name, because the extension above compiles to
 * the same static signature logD(String, String).
 */
@JvmName("logDMsg")
fun logD(msg: String, tag: String = "Ak") = msg.logD(tag)

fun String.logV(tag: String = "Ak") {
}

@JvmName("logVMsg")
fun logV(msg: String, tag: String = "Ak") = msg.logV(tag)


// View扩展
fun View.hide() {
    // GONE rather than INVISIBLE, so the view also gives up its layout space; show sets VISIBLE to
    // reverse it.
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}


/**
 * Picks the largest unit that keeps the value at least 1 and formats it with two decimals using
 * ####.00. With the default unit of 1024, 1536 gives 1.50 KB and 1048576 gives 1.00 MB. Sizes
 * below one unit print as raw bytes, and negative sizes print as 0 B.
 */
fun getFormatFileSize(size: Long, unit: Int = 1024): String {
    val format = DecimalFormat("####.00")
    return when {
        size < 0 -> "0 B"
        size < unit -> "$size B"

        size < unit * unit -> {
            format.format(size.toDouble() / unit).run {
                "$this KB"
            }
        }

        size < unit * unit * unit -> {
            format.format(size.toDouble() / unit / unit).run {
                "$this MB"
            }
        }


        else -> {
            format.format(size.toDouble() / unit / unit / unit).run {
                "$this GB"
            }
        }
    }
}


/**
 * Dispatches on the two AkResult cases. Errors pass only the exception message, which may be null,
 * and the default onError ignores it.
 */
fun <T> AkResult<T>.checkResult(
    onError: (String?) -> Unit = {},
    onSuccess: (T) -> Unit
) {
    when (this) {
        is AkResult.Success -> onSuccess(data)
        is AkResult.Error -> onError(exception.message)
    }
}

/**
 * Runs the chosen handler inside coroutineScope, which gives it a CoroutineScope receiver for
 * launching children. This call suspends until those children finish, and a failure in any of them
 * is rethrown here.
 */
suspend fun <T> AkResult<T>.checkResultCS(
    onError: suspend CoroutineScope.(String?) -> Unit = {},
    onSuccess: suspend CoroutineScope.(T) -> Unit
) {
    when (this) {
        is AkResult.Success -> coroutineScope { onSuccess(this@checkResultCS.data) }
        is AkResult.Error -> coroutineScope { onError(this@checkResultCS.exception.message) }
    }
}

/**
 * Named separately on the JVM so it does not clash with the extension's static signature.
 */
@JvmName("checkResultCSOf")
suspend fun <T> checkResultCS(
    result: AkResult<T>,
    onError: suspend CoroutineScope.(String?) -> Unit = {},
    onSuccess: suspend CoroutineScope.(T) -> Unit
) = result.checkResultCS(onError, onSuccess)

fun View.click(listener: (View) -> Unit) {
    this.setOnClickListener { listener(it) }
}


/**
 * The block configures the Intent before launch. Calling overridePendingTransition(0,0) right
 * after startActivity turns off the transition animation for this switch.
 */
inline fun <reified T : Activity> AppCompatActivity.startActivity(block: Intent.() -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    block(intent)
    startActivity(intent)
    overridePendingTransition(0,0)
}


/**
 * The builder lambda is applied before build, and the dialog is shown on the activity's
 * supportFragmentManager under an empty tag.
 */
fun AppCompatActivity.showInfoDialog(block: InfoDialogBuilder.() -> Unit) {
    InfoDialogBuilder(this).apply(block).build().show(
        supportFragmentManager, ""
    )
}

/**
 * Divides through BigDecimal values built from each number's decimal text and rounds HALF_UP to
 * two places. For example, 1.0 divided by 3.0 gives 0.33. A zero divisor makes divide throw
 * ArithmeticException.
 */
fun Double.div(double: Double): Double {
    return BigDecimal(this.toString()).divide(
        BigDecimal(double.toString()),
        2,
        RoundingMode.HALF_UP
    ).toDouble()
}

/**
 * Same rounding to two places, with the Float converted through its decimal text and the Int
 * divisor converted exactly.
 */
fun Float.div(u: Int): Double {
    return BigDecimal(this.toString()).divide(
        BigDecimal.valueOf(u.toLong()),
        2,
        RoundingMode.HALF_UP
    ).toDouble()
}

/**
 * Starts another installed package's launcher activity through the main activity. The early return
 * inside let skips onError on success. onError runs when no launcher activity matches the package
 * or when MainActivity.mainActivity is null.
 */
fun launchAPK(packageName: String, onError: (() -> Unit)? = null) {
    val intent = App.CONTEXT.launchAPKIntent(packageName)?.apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    if (intent != null) {
        MainActivity.mainActivity?.let {
            it.startActivity(intent)
            return
        }
    }
    onError?.invoke()
}

/**
 * Queries all launcher activities and takes the first one whose package matches, then pins the
 * intent to that component. It returns null when the package is absent or has no launcher entry.
 * On Android 11 and later, the query only lists packages this app is allowed to see.
 */
fun Context.launchAPKIntent(packageName: String): Intent? {
    val manager = packageManager
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_LAUNCHER)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
    val resolveInfoList = manager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES)
    var className: String? = null
    for (resolveInfo in resolveInfoList) {
        if (resolveInfo.activityInfo.packageName == packageName) {
            className = resolveInfo.activityInfo.name
            break
        }
    }
    if (TextUtils.isEmpty(className)) return null
    intent.component = ComponentName(packageName, className!!)
    return intent
}

/**
 * Set only by startLoginActivity's navigation branch in this file, just before it opens the login
 * route. The one-key branch passes its callback straight to oneKeyLoginJob instead.
 */
var mLoginSuccessAction: (() -> Unit)? = null

/**
 * Chooses the login flow on App.PHONE_INFO_STATE. When true, it configures and opens the one-key
 * login SDK page; otherwise it stores the callback, sets oneClickcloseLogin and navigates to the
 * login route. The default navController, MainActivity.appNavController!!, is evaluated at call
 * time, so calling without an argument before that controller exists throws.
 */
fun startLoginActivity(
    navController: NavController = MainActivity.appNavController!!,
    loginSuccessAction: (() -> Unit)? = null
) = if (App.PHONE_INFO_STATE) {
    with(OneKeyLoginManager.getInstance()) {
        setAuthThemeConfig(ConfigUtils.getHConfig(App.CONTEXT), null)
        // The check flag is reset to false on each login attempt, before the listener can change
        // it.
        ConfigUtils.setCheck(false)
        setActionListener { action, p1, p2 ->
            "setActionListener".logD()
            // For action 2, a p1 of 0 or 1 is mirrored into ConfigUtils.setCheck; other actions
            // and other p1 values are ignored.
            when (action) {
                2 -> {
                    when (p1) {
                        0 -> {
                            ConfigUtils.setCheck(false)
                        }
                        1 -> {
                            ConfigUtils.setCheck(true)
                        }
                    }
                }
                else -> {

                }
            }
        }
        setLoadingVisibility (false)
    }
    OneKeyLoginManager.getInstance().openLoginAuth(false, { code, result ->
        "openLoginAuth : code : $code".logD()
        "openLoginAuth : result : $result".logD()
        // In the first callback, any code other than 1000 or 1031 clears oneClickcloseLogin and
        // closes the SDK's auth page.
        if (code != 1000 && code!= 1031) {
            oneClickcloseLogin = false
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }
    }) { code, result ->
        "openLoginAuth2 : code : $code".logD()
        "openLoginAuth2 : result : $result".logD()
        // The result is parsed before the code is checked. A null token field becomes the text
        // null through toString.
        val token = Gson().fromJson(result, OneKeyLoginToken::class.java).token.toString()
        if(code == 1000){
            // Only code 1000 starts the server login. Running it in GlobalScope means it is not
            // tied to any screen's lifetime.
            GlobalScope.launch {
                oneKeyLoginJob(token, loginSuccessAction)
            }.run {
                invokeOnCompletion {
                    cancel()
                }
            }
        }
    }
} else {
    "startLoginActivity ".logD()
    oneClickcloseLogin = true
    mLoginSuccessAction = loginSuccessAction
    // launchSingleTop stops a repeated tap from stacking a second login destination when one is
    // already on top.
    navController.navigate("login") {
        launchSingleTop = true
    }
}


/**
 * Merges value and then values into one list and hands it to getIntent. Because later putExtra
 * calls overwrite earlier ones, a key present in both ends up with the entry from values.
 */
inline fun <reified T : Activity> Context.startKtxActivity(
    flags: Int? = null,
    extra: Bundle? = null,
    value: Pair<String, Any?>? = null,
    values: Collection<Pair<String, Any?>>? = null
) {
    val params = mutableListOf<Pair<String, Any?>>()
    value?.let { params.add(value) }
    values?.let { params.addAll(values) }
    startActivity(getIntent<T>(flags, extra, params))
}


/**
 * Handles a banner tap. Banners with is_login 2 send logged-out users to login before anything is
 * recorded; otherwise an APP_BannerClick event is logged. It then routes on skip_type: 10 opens
 * the inner web view with share_type, 20 runs an in-app action, 30 opens the link in an outside
 * app, and 50 opens the no-back web view with token and channel. Any other skip_type only records
 * the event.
 */
fun acClick(data: ActivityGetData.Data, navController: NavController) {
    if (data.is_login == 2 && !UserInfo.isLogin()) {
        startLoginActivity(navController)
        return
    }
    addSensorsEventV2(
        "APP_BannerClick", mapOf(
            "AdId" to data.id.toString(),
            "type" to "活动",
            "address" to "游戏库"
        )
    )
    when (data.skip_type) {
        10 -> {
            if (!data.link_html.isNullOrEmpty()) {
                // The link is URL-encoded so its slashes and query stay inside one route segment;
                // for example, a/b?c=1 becomes a%2Fb%3Fc%3D1.
                navController.navigate("webView/${URLEncoder.encode(data.link_html, StandardCharsets.UTF_8.toString())}/${data.share_type}") {
                    launchSingleTop = true
                }
            }
        }
        20 -> {
            if (!data.link_app.isNullOrEmpty()) {
                openAppActivity(navController, data.link_app.toString())
            }
        }
        30 -> {
            // Errors from parsing or from startActivity, such as no app handling the URI, are
            // swallowed, so the tap then does nothing.
            try {
                if (!TextUtils.isEmpty(data.link_html)) {
                    val uri: Uri = Uri.parse(data.link_html)
                    val it = Intent(Intent.ACTION_VIEW, uri)
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    MainActivity.mainActivity?.startActivity(it)
                }
            } catch (e: Exception) {
            }
        }
        50 -> {
            // The token and channel are joined with ?, so link_html is expected to carry no query
            // string of its own.
            goWebViewNoBack(
                navController, "${data.link_html}?mobile_token=${UserInfo.token}&channel=${App.channel}"
            )
        }
    }
}


/**
 * Opens the URI in any app that handles ACTION_VIEW. The new-task flag lets this run from a
 * non-activity context. Any failure, including a null URI or no handler, is caught and ignored.
 */
fun Context.openOutWeb(uri: String?) {
    try {
        "uri :$uri".logD()
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    } catch (e: Exception) {
    }
}

/**
 * Turns productPrice over duration_pc into a rate, then scales it by the duration in hours and by
 * the discount percent. For example, durationMinutes 90 gives a factor of 1.5 and discountRate 80
 * gives 0.8. A null duration yields 0.00, and a null discount counts as 100, which is full price.
 * The default locale may format the decimal separator as a comma.
 */
fun calculateFinalPrice(product: Product, durationMinutes: Int?, discountRate: Int?): String {
    val finalPrice = product.productPrice / product.duration_pc *
            ((durationMinutes ?: 0) / 60.0f) *
            ((discountRate ?: 100) / 100.0f)
    return String.format(Locale.getDefault(), "%.2f", finalPrice)
}

/**
 * Counts whole days from expiredTime to nowTime, both in the pattern yyyy-MM-dd HH:mm:ss. Since
 * ChronoUnit.DAYS counts only complete days, 36 hours after expiry gives 1. A now before expiry,
 * or text that does not parse, gives 0.
 */
fun getExpiredDays(expiredTime: String, nowTime: String): Int {
    var days = 0
    try {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val expired = LocalDateTime.parse(expiredTime, formatter)
        val now = LocalDateTime.parse(nowTime, formatter)
        val between = ChronoUnit.DAYS.between(expired, now)
        if (between >= 0) {
            days = between.toInt()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return days
}

/**
 * Splits the total into hours and leftover minutes and omits zero parts, so 125 gives 2小时5分钟 and
 * 120 gives 2小时. Zero is special-cased because otherwise both parts would be dropped and the
 * result would be empty. A negative total also yields an empty string.
 */
fun formatMinutes(totalMinutes: Int): String {
    if (totalMinutes == 0) {
        return "0分钟"
    }
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60
    val builder = StringBuilder()
    if (hours > 0) {
        builder.append("${hours}小时")
    }
    if (minutes > 0) {
        builder.append("${minutes}分钟")
    }
    return builder.toString()
}

/**
 * plusMonths clamps to the last valid day, so the 31st followed by a 30-day month lands on the
 * 30th. Text that does not match the pattern throws DateTimeParseException to the caller.
 */
fun addOneMonth(dateStr: String): String {
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    return LocalDateTime.parse(dateStr, formatter).plusMonths(1).format(formatter)
}


fun addSensorsEvent(
    action: String,
    pMap: Map<String, String> = mapOf()
) {
    try {
        val properties = JSONObject()
        when {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) -> {
                pMap.forEach { (k, v) ->
                    properties.put(k, v)
                }
            }
            else -> {
                pMap.forEach { (k, v) ->
                    properties.put(k, v)
                }
            }
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Turns every value into text, so null becomes the text null. It then adds fixed app fields, the
 * user id, the cached Android id and the current time, overwriting any caller keys with the same
 * names. Before hasIntoApp, mac is empty. The map is sent as JSON through sensorUpload in a new
 * MainScope, and runCatching drops any failure, so the caller never sees it.
 */
fun addSensorsEventV2(
    action: String,
    pMap: Map<String, Any?> = mapOf()
) {
    try {
        val m  = pMap.map { it.key to "${it.value}" }.toMap().toMutableMap()
        m["APP_channel"] = App.channel
        m["APPName"] = "安卓"
        m["custom"] = "AK"
        m["APPbrand_code"] = "AK加速器"
        m["userid"] = UserInfo.userId
        m["mac"] = getAndroidId()
        m["times"] = System.currentTimeMillis().transToTimeStamp()
        "action : $action pMap : $m".logD()
        MainScope().launch {
            runCatching {
                UserRepository().sensorUpload(UploadSensorData(action, toJsonString(m)))
            }
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}


/**
 * Replaces the system clipboard content with plain text under the label Label. The default text is
 * used when no argument is given.
 */
fun copeStr2Clipboard(str: String = "Ak加速器") {
    val clipboardManager =
        App.CONTEXT.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText("Label", str)
    clipboardManager.setPrimaryClip(clipData)
}

var toast: Toast? = null

/**
 * By default it shows the in-app snack bar, passing true for normal messages and false when
 * showError is set. The native Toast path is posted to the main thread, so it can be called from
 * background threads. If making the Toast fails, it falls back to the snack bar.
 */
fun String.toast(showError: Boolean = false, useNativeToast: Boolean = false) {
    if (!useNativeToast) {
        Dialog.showSnackBar(this, !showError)
    } else MainScope().launch(Dispatchers.Main) {
        try {
            Toast.makeText(App.CONTEXT, this@toast, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Dialog.showSnackBar(this@toast)
        }
    }
}

@JvmName("toastMsg")
fun toast(msg: String, showError: Boolean = false, useNativeToast: Boolean = false) = msg.toast(showError, useNativeToast)


/**
 * Builds an explicit intent for T and copies each pair into extras according to its runtime type.
 * Branch order matters, since a value that matches several branches takes the first one. String
 * and CharSequence come before Parcelable, and Array and ArrayList come before Serializable. Null
 * values, and types that match no branch, are skipped.
 */
inline fun <reified T : Context> Context.getIntent(
    flags: Int? = null,
    extra: Bundle? = null,
    pairs: List<Pair<String, Any?>>? = null
) = Intent(this, T::class.java).apply {
    flags?.let { this.flags = it }
    extra?.let { putExtras(it) }
    pairs?.forEach {
        val name = it.first
        val value = it.second
        when (value) {
            is Int -> putExtra(name, value)
            is Byte -> putExtra(name, value)
            is Char -> putExtra(name, value)
            is Short -> putExtra(name, value)
            is Boolean -> putExtra(name, value)
            is Long -> putExtra(name, value)
            is Float -> putExtra(name, value)
            is Double -> putExtra(name, value)
            is String -> putExtra(name, value)
            is CharSequence -> putExtra(name, value)
            is Parcelable -> putExtra(name, value)
            is Array<*> -> putExtra(name, value)
            is ArrayList<*> -> putExtra(name, value)
            is Serializable -> putExtra(name, value)
            is BooleanArray -> putExtra(name, value)
            is ByteArray -> putExtra(name, value)
            is ShortArray -> putExtra(name, value)
            is CharArray -> putExtra(name, value)
            is IntArray -> putExtra(name, value)
            is LongArray -> putExtra(name, value)
            is FloatArray -> putExtra(name, value)
            is DoubleArray -> putExtra(name, value)
            is Bundle -> putExtra(name, value)
            is Intent -> putExtra(name, value)
        }
    }
}


/**
 * Sliding window of the last five click times taken from SystemClock.uptimeMillis. It holds zeros
 * until five clicks have been recorded.
 */
val mHits = LongArray(5)

/**
 * Shifts the window left, dropping the oldest time, and stores now in the last slot. If the oldest
 * of the five is within 1500 ms of now, five clicks fell inside that span and over5 runs. For
 * example, taps at 0, 300, 600, 900 and 1200 ms leave 0 in slot 0, which is within 1500 of 1200.
 * The window is not cleared, so a sixth quick tap also triggers over5.
 */
fun checkClickNumInTime(over5: () -> Unit, below5: () -> Unit) {
    System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
    //再赋值一份最新的值到数组尾部
    mHits[mHits.size - 1] = SystemClock.uptimeMillis()
    //然后判断最早一次点击是否在1500毫秒内
    if (mHits[0] >= SystemClock.uptimeMillis() - 1500) {
        over5()
    } else {
        below5()
    }
}


/**
 * Like openOutWeb, but started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
 * Empty URLs are ignored before parsing, and launch errors are swallowed.
 */
fun goOutWebView(url: String) {
    try {
        if(!TextUtils.isEmpty(url)){
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            App.CONTEXT.startActivity(intent)
        }
    } catch (e: Exception) {
    }
}

var isBindWx = true

/**
 * Registers the app id with the WeChat SDK. If the client is installed, it sends an authorization
 * request with scope snsapi_userinfo and returns before any answer arrives. Without the client, an
 * error snack bar is shown.
 */
fun wxBind() {
    val iwxapi = WXAPIFactory.createWXAPI(MainActivity.mainActivity, "WX_APP_ID_PLACEHOLDER", false)
    // 注册app
    iwxapi.registerApp("WX_APP_ID_PLACEHOLDER")
    // 未安装微信
    when {
        !iwxapi.isWXAppInstalled -> "您还未安装微信客户端".toast(true)
        else -> {
            // 使用SendAuth方式调起微信授权
            iwxapi.sendReq(SendAuth.Req().also {
                it.scope = "snsapi_userinfo"
            })
        }
    }
}


/**
 * Routes a tool tap, sending logged-out users to login first. The tool named 直播掉宝 is handled on
 * its own and then returns. With acc_only set, it opens only while acceleration has succeeded for
 * this same game; with acc_only unset, nothing happens. For other tool types except 4, param and
 * then work_url are each opened when present, by jump_type: 3 opens the inner web view with game
 * id and name, and other values open outside. A tool with both fields can open two targets.
 */
fun gameToolItemClickV2(
    data: ToolDataV2,
    navController: NavController,
    gameData: ServerData?
) {
    "data : $data".logD()
    if (!UserInfo.isLogin()) {
        startLoginActivity(navController)
        return
    }
    // 直播掉宝只在当前游戏加速成功后可用
    if (data.tool_name == "直播掉宝") {
        if (data.acc_only) {
            if (accState.value == AccState.Success && gameData != null && accGameId.value == gameData.game_id) {
                goWebViewNoBack(
                    MainActivity.appNavController!!,
                    "https://live-drops.example/mobile?mobile_token=${UserInfo.token}"
                )
            } else {
                "请先加速游戏后再使用工具".toast()
            }
        }
        return
    }
    if (data.tool_type != 4) {
        val param = data.param
        if (!param.isNullOrEmpty()) {
            when (data.jump_type) {
                3 -> {
                    goWebView(
                        navController,
                        param,
                        gameId = gameData?.game_id?.toString() ?: "",
                        gameName = gameData?.game_name ?: ""
                    )
                }
                2 -> {
                    if (!TextUtils.isEmpty(param)) {
                        // Unless the user opted out of the warning, the URL is stored in
                        // goOutWebUrl and the leave-app tips dialog is raised instead of opening
                        // it.
                        if (UserInfo.showGoOutWebTipsNoMore) {
                            MainActivity.mainActivity?.openOutWeb(param)
                        } else {
                            goOutWebUrl = param
                            showGoOutWebTipsDialog.value = true
                        }
                    }
                }
                else -> {
                    if (!TextUtils.isEmpty(param)) {
                        MainActivity.mainActivity?.openOutWeb(param)
                    }
                }
            }
        }
        val workUrl = data.work_url
        if (!workUrl.isNullOrEmpty()) {
            when (data.jump_type) {
                3 -> {
                    goWebView(
                        navController,
                        workUrl,
                        gameId = gameData?.game_id?.toString() ?: "",
                        gameName = gameData?.game_name ?: ""
                    )
                }
                2 -> {
                    if (!TextUtils.isEmpty(workUrl)) {
                        MainActivity.mainActivity?.openOutWeb(workUrl)
                    }
                }
                else -> {
                    if (!TextUtils.isEmpty(workUrl)) {
                        MainActivity.mainActivity?.openOutWeb(workUrl)
                    }
                }
            }
        }
    } else {
        // tool_type 4 skips jump_type and work_url entirely and opens param outside.
        MainActivity.mainActivity?.openOutWeb(data.param)
    }
}


/**
 * After the login check, context is handled by tool_type. Account and inner-web tools open the
 * inner web view with type 0, out-web tools open a browser, QQ tools join the group given in
 * context2, and 50 opens the pubg page. Then url is handled by pos: 10 opens it inside and 20
 * outside. Both fields are processed independently, so one tool may trigger two navigations.
 * Throws only declares the exception for Java callers.
 */
@Throws(UnsupportedEncodingException::class)
fun gameToolItemClick(
    data: ToolData,
    navController: NavController
) {
    if (!UserInfo.isLogin()) {
        startLoginActivity(navController)
        return
    }
    data.context?.let {
        if (it.isNotEmpty()) {
            when(data.tool_type){
                GameToolType.TOOL_ACCOUNT -> {

                    navController.navigate("webView/${URLEncoder.encode(
                        data.context,
                        StandardCharsets.UTF_8.toString()
                    )}/0") {
                        launchSingleTop = true
                    }
                }
                GameToolType.TOOL_INNER_WEB -> {
                    navController.navigate("webView/${URLEncoder.encode(
                        data.context,
                        StandardCharsets.UTF_8.toString()
                    )}/0") {
                        launchSingleTop = true
                    }
                }
                GameToolType.TOOL_OUT_WEB -> {
                    if (!TextUtils.isEmpty(data.context)) {
                        MainActivity.mainActivity?.openOutWeb(data.context)
                    }
                }
                GameToolType.TOOL_QQ -> {
                    if(data.context2?.isNotEmpty() == true) joinQQGroup(data.context2)
                }
                50 -> {
                    navController.navigate("pubgPage")
                }
            }
        }
    }
    data.url?.let {
        if (it.isNotEmpty()) {
            when(data.pos){
                10 -> {
                    navController.navigate("webView/${URLEncoder.encode(data.url, StandardCharsets.UTF_8.toString())}/0") {
                        launchSingleTop = true
                    }

                }
                20 -> {
                    MainActivity.mainActivity?.openOutWeb(data.url)
                }
            }
        }
    }
}


/**
 * Maps in-app action strings to routes. pubg opens its page directly, charge opens its route or
 * login when logged out, and login opens login only when logged out. Separately, any action
 * containing gamedetail is split on underscores. When that gives exactly three parts, the third is
 * the game id, so app_gamedetail_123 opens gameDetail/123.
 */
private fun openAppActivity(navController: NavController, action: String) {
    when {
        (action == "pubg") -> {
            navController.navigate("pubgPage")
        }
        (action == "charge") -> {
            if (!UserInfo.isLogin()) {
                startLoginActivity(navController)
            } else {
                navController.navigate(route = "charge") {
                    launchSingleTop = true
                }
            }
        }
        (action == "login") -> {
            if (!UserInfo.isLogin()) {
                startLoginActivity(navController)
            }
        }
    }
    if (action.contains("gamedetail")) {
        val s = action.split("_")
        if (s.size == 3) {
            navController.navigate(route = "gameDetail/${s[2]}") {
                launchSingleTop = true
            }
        }
    }
}

/**
 * Passes the text and a fixed key string to a new AesFuck instance's getResult on every call.
 */
fun AESdecrypt(text: String) =
    AesFuck().getResult(text, "YOUR_AES_KEY_16B")


/**
 * Splits seconds into hours, minutes and seconds and zero-pads each to two digits, so 3725 gives
 * 01:02:05. Hours of 100 or more keep all their digits.
 */
fun timerFormat(time: Int): String {
    val hour = time / 3600
    val minute = (time - hour * 3600) / 60
    val second = time - 3600 * hour - 60 * minute
    val hour1 = "$hour".let { if (it.length < 2) "0$it" else it }
    val minute1 = "$minute".let { if (it.length < 2) "0$it" else it }
    val second1 = "$second".let { if (it.length < 2) "0$it" else it }
    return "$hour1:$minute1:$second1"
}

/**
 * Uses the same split, but the hour's let returns the text unchanged either way, so only minutes
 * and seconds are padded and 3725 gives 1小时02分05秒.
 */
fun timerFormatChinese(time: Int): String {
    val hour = time / 3600
    val minute = (time - hour * 3600) / 60
    val second = time - 3600 * hour - 60 * minute
    val hour1 = "$hour".let { if (it.length < 2) "$it" else it }
    val minute1 = "$minute".let { if (it.length < 2) "0$it" else it }
    val second1 = "$second".let { if (it.length < 2) "0$it" else it }
    return "${hour1}小时${minute1}分${second1}秒"
}

/**
 * Picks one unit and truncates: under 60 prints minutes, under 1440 prints whole hours, and
 * anything else prints whole days. So 150 gives 2小时 and 3000 gives 2天.
 */
fun Int.minFormat(): String {
    if(this < 60){
        return "${this}分"
    }

    if(this < 24 * 60){
        return "${this / 60}小时"
    }

    return "${this / 1440}天"
}

/**
 * Returns hour, minute and second text separately for callers that lay them out themselves. Only
 * minutes and seconds are padded, so 65 gives (0, 01, 05).
 */
fun Long.getTimerFormat(): Triple<String, String, String> {
    val hour = this / 3600
    val minute = (this - hour * 3600) / 60
    val second = this - 3600 * hour - 60 * minute
    val hour1 = "$hour".let { if (it.length < 2) "$it" else it }
    val minute1 = "$minute".let { if (it.length < 2) "0$it" else it }
    val second1 = "$second".let { if (it.length < 2) "0$it" else it }
    return Triple(hour1, minute1, second1)
}

/**
 * Adds game_id with ? or & depending on whether the URL already has a query, and appends game_name
 * with & whenever it is set. It then encodes the whole address as one route segment followed by
 * type. For example, a/b with id 7 and name X becomes a/b?game_id=7&game_name=X before encoding.
 */
fun goWebView(
    navController: NavController,
    url: String,
    type: String = "0",
    gameId: String = "",
    gameName: String = "",
    islaunchSingleTop: Boolean = true
) {
    var newUrl = url
    if(gameId.isNotEmpty()){
        newUrl = if(url.contains("?")){
            "${newUrl}&game_id=$gameId"
        }else{
            "${newUrl}?game_id=$gameId"
        }
    }
    navController.navigate("webView/${URLEncoder.encode(
        if(gameName.isNotEmpty()) "$newUrl&game_name=${gameName}" else newUrl,
        StandardCharsets.UTF_8.toString()
    )}/${type}") {
        launchSingleTop = islaunchSingleTop
    }
}

/**
 * A null type falls back to 0, the same default goWebView uses.
 */
fun NavController.goWebView(url: String, type: String?) = goWebView(this, url, type ?: "0")

/**
 * Like goWebView, but targets the webViewNoBack route and always joins game_id with &. A URL
 * passed with a game id should therefore already contain a query string.
 */
fun goWebViewNoBack(
    navController: NavController,
    url: String,
    type: String = "0",
    gameId: String = "",
    gameName: String = ""
) {
    var newUrl = url
    if(gameId.isNotEmpty()){
        newUrl ="${newUrl}&game_id=$gameId"
    }
    navController.navigate("webViewNoBack/${URLEncoder.encode(
        if(gameName.isNotEmpty()) "$newUrl&game_name=${gameName}" else newUrl,
        StandardCharsets.UTF_8.toString()
    )}/${type}") {
        launchSingleTop = true
    }
}

//下载（类在 download 包中）
typealias DownloadListener = com.peldelin.jiasuqi.gameboost.download.DownloadListener
typealias DownloadUtil = com.peldelin.jiasuqi.gameboost.download.DownloadUtil

/**
 * 下载应用更新包，保存为 filesDir/ak.apk
 */
fun downloadFile(url: String, downloadListener: DownloadListener) =
    DownloadUtil.download(url, App.CONTEXT.filesDir.absolutePath + "/ak" + ".apk", downloadListener)

//缓存
fun searchHistoryDao() = AppDataBase.getInstance(App.CONTEXT).searchHistoryDao()
fun supportGamesDao() = AppDataBase.getInstance(App.CONTEXT).supportGamesDao()
fun downLoadInfoDao() = AppDataBase.getInstance(App.CONTEXT).downGameInfoDao()
fun gameAccListDao() = AppDataBase.getInstance(App.CONTEXT).gameAccListDao()

//埋点
fun addBuriedPointEvent(
    action: String,
    ex1: String = "",
    ex2: String = "",
    ex3: String = "",
    type: String = ""
) {
    return
}

/**
 * Hands the event to UploadBPService as a BuriedPointData extra, stamped with the call time to the
 * millisecond. On Android 8 and later, startService from the background can throw
 * IllegalStateException. Any exception is printed and the event is dropped.
 */
fun addBuriedPointEventV2(
    action: String,
    ex1: String = "",
    ex2: String = "",
    ex3: String = "",
    type: String = ""
) {
    try {
        App.CONTEXT.startService(Intent(App.CONTEXT, UploadBPService::class.java).apply {
            putExtra(
                "data", BuriedPointData(
                    action, ex1, ex2, System.currentTimeMillis().transToTimeStampWithMS(), type
                )
            )
        })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


//数字时间戳转字符串时间
fun Long.transToTimeStamp(): String {
    // A new SimpleDateFormat per call avoids sharing an object that is not thread-safe. The output
    // follows the device's default time zone.
    val date = Date(this)
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return sdf.format(date)
}

/**
 * Date only, with slashes and no time part.
 */
fun transToTimeStampXiegangNoHMS(time: Long): String {
    val date = Date(time)
    val sdf = SimpleDateFormat("yyyy/MM/dd")
    return sdf.format(date)
}

fun transToTimeStampXiegang(time: Long): String {
    val date = Date(time)
    val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
    return sdf.format(date)
}

/**
 * Same as transToTimeStamp, with milliseconds appended after a dot.
 */
fun Long.transToTimeStampWithMS(): String {
    val date = Date(this)
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    return sdf.format(date)
}


/**
 * Executes a Coil request and returns the bitmap only when loading succeeds with a BitmapDrawable;
 * failures and other drawable types give null. allowHardware(false) makes Coil produce a software
 * bitmap whose pixels can be read. MainActivity.mainActivityContext must already be set.
 */
suspend fun getImageBitmapByUrl(url: String?) : Bitmap? {
    val request = ImageRequest.Builder(MainActivity.mainActivityContext!!).data(url).allowHardware(false).build()
    val loader = Coil.imageLoader(MainActivity.mainActivityContext!!)
    return ((loader.execute(request) as? SuccessResult)?.drawable as? BitmapDrawable)?.bitmap
}

/**
 * getPackageInfo throws for a missing package, and the catch turns that into false. A null
 * mainActivity also throws inside the try and yields false. On Android 11 and later, packages
 * hidden by visibility rules also read as not installed.
 */
fun hasInstallApp(packageName: String) : Boolean {
    var packageInfo: PackageInfo? = null
    try {
        packageInfo = MainActivity.mainActivity!!.packageManager.getPackageInfo(packageName,0)
    } catch (e: Exception) {

    }
    return packageInfo != null
}


/**
 * Starts at ON_ANY until the first event arrives. Adding an observer replays events up to the
 * lifecycle's current state, so the value catches up right away. Keying the effect on this
 * Lifecycle re-registers the observer if a different one is passed.
 */
@Composable
fun Lifecycle.observeAsState(): State<Lifecycle.Event> {
    // State variable to hold the current lifecycle event
    val state = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }

    // Create a DisposableEffect tied to the current Lifecycle object
    DisposableEffect(this) {
        // Define a LifecycleEventObserver to listen for lifecycle events
        val observer = LifecycleEventObserver { _, event ->
            // Update the state variable with the current lifecycle event
            state.value = event
        }

        // Add the observer to the Lifecycle object
        addObserver(observer)

        // Remove the observer from the Lifecycle object when the Composable is disposed
        onDispose {
            removeObserver(observer)
        }
    }

    // Return the state variable as a State object
    return state
}


/**
 * Copies the source file's bytes into the document through the content resolver in 1 KB chunks. It
 * returns true after flushing and closing both streams, and false when an IOException is caught.
 */
fun writeFileByStream(sourceFile: File?, targetFile: DocumentFile): Boolean {
    var inputStream: FileInputStream? = null
    var os: OutputStream? = null
    try {
        if(sourceFile != null){
            inputStream = FileInputStream(sourceFile)
        }
        os = App.CONTEXT.contentResolver.openOutputStream(targetFile.uri)
        var len = 0
        val buffer = ByteArray(1024)
        // read returns -1 at end of file. Each chunk writes only the len bytes actually read,
        // since the last read usually fills only part of the buffer.
        while (inputStream!!.read(buffer).also { len = it } != -1) {
            os?.write(buffer, 0, len)
        }

        // 用完关闭
        inputStream?.close()
        os?.flush()
        os?.close()
        return true
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return false
}


/**
 * Looks up one installed package using flag 1 shl 8, appends its PackageInfo to
 * MainActivity.allLocalPackages, then calls updateLocalGames(false). A null or uninstalled name
 * throws inside the try and is only printed, leaving the list unchanged.
 */
suspend fun updateSingleLocalGameByName(packageName: String?) {
    val packageManager: PackageManager = App.CONTEXT.packageManager
    val myGameFlag = (1 shl 8)
    try {
        val installedPackageInfo = packageManager.getPackageInfo(packageName!!, myGameFlag) ?: return
        MainActivity.allLocalPackages += installedPackageInfo
        updateLocalGames(false)
    } catch (e: Exception){
        e.printStackTrace()
    }
}

/**
 * Logs app PSS and the device's available and total memory, then reports heap use. useed is
 * totalMemory minus freeMemory. totleProportion divides it by the heap limit, and
 * usedMemoryproportion divides it by the heap reserved so far. For example, 64 MB used of 128 MB
 * reserved with a 256 MB limit gives 0.25 and 0.5.
 */
fun testMemory() : String{
    "当前应用使用的内存大小 :${sampleMemory()}Mb".logD()
    "获取android当前可用运行内存大小 :${getAvailMemory(App.CONTEXT)}".logD()
    "获取android总运行内存大小 :${getTotalMemory(App.CONTEXT)}".logD()
    val info = Debug.MemoryInfo()
    Debug.getMemoryInfo(info)
    val maxMemory: Long = Runtime.getRuntime().maxMemory()
    val totleMemory: Long = Runtime.getRuntime().totalMemory()
    val freeMemory: Long = Runtime.getRuntime().freeMemory()
    val useed = totleMemory - freeMemory
    return "totleProportion : ${(useed.toFloat()/ maxMemory)}\n max : $maxMemory\n totle : $totleMemory\n useed :$useed usedMemoryproportion : ${(useed.toFloat() / totleMemory)} "
}


/**
 * 检测app使用的内存大小
 */
fun sampleMemory(): Double {
    // totalPss is in KB, so dividing by 1024.0 gives MB; 204800 gives 200.0. It returns 0.0 when
    // no info comes back or on error.
    val am = App.CONTEXT.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    try {
        val processMemoryInfos = am.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))
        if (processMemoryInfos.isNotEmpty()) {
            val totalPss = processMemoryInfos[0].totalPss
            //Total PSS memory in KB
            if (totalPss >= 0) {

                //转换成M
                return (totalPss / 1024.0)
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return 0.0
}

/**
 * 获取当前可用内存，返回格式化后的大小。
 *
 * @param context 可传入应用程序上下文。
 * @return 当前可用内存。
 */
fun getAvailMemory(context: Context): String {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val mi = ActivityManager.MemoryInfo()
    am.getMemoryInfo(mi)
    // availMem is in bytes, and formatFileSize turns it into localized text with a unit.
    return Formatter.formatFileSize(context, mi.availMem)
}

/**
 * 获取系统总内存,返回格式化后的大小
 *
 * @param context 可传入应用程序上下文。
 * @return 系统总内存
 */
fun getTotalMemory(context: Context?): String {
    // Reads only the first line of /proc/meminfo, the MemTotal line. Its second token is the size
    // in kB, and times 1024 gives bytes. Each token is logged with the whole line as the tag. An
    // IOException leaves the size at 0, which formats as zero bytes.
    var totalMemorySize: Long = 0
    try {
        val dir = "/proc/meminfo"
        val fr = FileReader(dir)
        val br = BufferedReader(fr, 8192)
        var line: String? = br.readLine()
        val split = line!!.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (item in split) {
            Log.i(line, item + "\t")
        }
        // The kB count is parsed as Int and multiplied by a Long, so the byte total is computed in
        // Long.
        totalMemorySize = split[1].toInt() * 1024.toLong()
        br.close()
    } catch (e: IOException) {
    }
    return Formatter.formatFileSize(context, totalMemorySize)
}


/**
 * Serializes with a new Gson on each call. Null gives the text null, and any serialization error
 * gives an empty string.
 */
fun Any?.toJsonString(): String {
    return try {
        Gson().toJson(this)
    } catch (e: Exception) {
        ""
    }
}

@JvmName("toJsonStringOf")
fun toJsonString(any: Any?): String = any.toJsonString()

/**
 * Adding 0.5 before truncating rounds to the nearest pixel, so 10dp at density 2.75 gives 28px.
 */
fun dip2px(dpValue: Float): Int {
    val scale = App.CONTEXT.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

fun dip2px(dp: Dp): Int = dip2px(dp.value)

/**
 * Same rounding in reverse: 28px at density 2.75 gives 10dp.
 */
fun px2dp(pxValue: Float): Int {
    val scale = App.CONTEXT.resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

// 手机号中间四位隐藏：13812345678 -> 138****5678
fun String.getHideStr(): String = if (length >= 11) replaceRange(3, 7, "****") else this

/**
 * Strings of 11 or more characters have indices 3 to 6 replaced, and longer strings keep their
 * tail. Shorter strings come back unchanged.
 */
@JvmName("getHideStrOf")
fun getHideStr(str: String): String = str.getHideStr()

// 去掉空格、制表符、回车、换行
fun String.replaceBlank(): String = replace(Regex("\\s"), "")

/**
 * In Java regex, \s matches space, tab, newline, carriage return, form feed and vertical tab, and
 * all of them are removed.
 */
@JvmName("replaceBlankOf")
fun replaceBlank(str: String): String = str.replaceBlank()

fun String.reverseString(): String = reversed()

/**
 * 加入QQ群，key 由群的加群链接给出
 */
fun joinQQGroup(key: String?): Boolean {
    // The key is inserted into the URI without encoding. The function returns false when no
    // installed app handles the scheme, which startActivity reports by throwing.
    val intent = Intent()
    intent.data =
        Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        App.CONTEXT.startActivity(intent)
        true
    } catch (e: Exception) {
        // 未安装手Q或安装的版本不支持
        false
    }
}

/**
 * 退出登录，清除本地的登录信息
 */
fun logout() {
    // Clears UserInfo's login fields first, then resets the AkMainViewModel state values so
    // observers see the logged-out state. Nothing is sent to a server here.
    UserInfo.apply {
        isLogin = false
        token = ""
        userId = ""
        phone = ""
        userNick = ""
        userPic = ""
        allTime = 0L
        isVip = false
    }
    AkMainViewModel.isLogin.value = false
    AkMainViewModel.isVip.value = false
    AkMainViewModel.userName.value = ""
    AkMainViewModel.allVipTime.value = 0L
    AkMainViewModel.pcVipTime.value = 0L
    AkMainViewModel.mobileVipTime.value = 0L
    AkMainViewModel.currentUserInfo.value = null
}

fun getVersion(): Int {
    return try {
        val packageInfo = App.CONTEXT.packageManager.getPackageInfo(App.CONTEXT.packageName, 0)
        // On API 28 and later, longVersionCode is narrowed to Int, which drops its high 32 bits.
        // Older devices use versionCode. A failed lookup yields 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toInt() else packageInfo.versionCode
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

fun getVersionName(): String {
    return try {
        // A null versionName becomes empty, while a failed lookup returns 0.0.0.
        App.CONTEXT.packageManager.getPackageInfo(App.CONTEXT.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        "0.0.0"
    }
}

//版本与设备信息
val version: Int
    /**
     * Each read recomputes the value. The JvmName settings stop these getters clashing with the
     * functions getVersion, getVersionName and getAndroidId, which share their default JVM names.
     */
    @JvmName("versionCode") get() = getVersion()
val versionName: String
    @JvmName("versionNameValue") get() = getVersionName()
val androidId: String
    @JvmName("androidIdValue") get() = getAndroidId()
/**
 * Read straight from Build on every access.
 */
val deviceBrand: String get() = Build.BRAND
val systemModel: String get() = Build.MODEL
val systemVersion: String get() = Build.VERSION.RELEASE

//字符串时间转数字时间戳
fun String.toDateLong(): Long {
    // Parses yyyy-MM-dd HH:mm:ss in the default time zone. Unparsable text gives 0 instead of an
    // error.
    return try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }
}

// 按字段名排序拼接非空字段（publicIp 除外），追加 key 后取 MD5 大写作为签名
fun getSign(data: Any): String {
    // Reads the object's own declared fields through reflection, skipping publicIp and any field
    // whose text form is empty. It sorts the name=value strings, joins them with &, and appends
    // &key= plus the fixed key. For example, fields b=2 and a=1 give a=1&b=2&key=… before hashing.
    // A null value prints as null and is included, and inherited fields are not read.
    val list = mutableListOf<String>()
    for (field in data.javaClass.declaredFields) {
        try {
            field.isAccessible = true
            if (field.get(data).toString().isNotEmpty() && field.name != "publicIp") {
                list.add(field.name + "=" + field.get(data))
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
    list.sort()
    val s = list.joinToString("&", postfix = "&key=SIGN_KEY_PLACEHOLDER")
    val bytes = MessageDigest.getInstance("MD5").digest(s.toByteArray())
    // BigInteger drops leading zero bytes, so padStart restores them to keep the digest at 32 hex
    // digits before uppercasing.
    return BigInteger(1, bytes).toString(16).padStart(32, '0').uppercase(Locale.US)
}

/**
 * 上传图片，成功后回调图片地址，失败回调 null
 */
fun commonUploadPic(file: File, callback: (String?) -> Unit) {
    MainScope().launch(Dispatchers.IO) {
        val result = runCatching {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
                .build()
            AppClient.service.commonUpload(body)
        }.getOrNull()
        withContext(Dispatchers.Main) {
            callback(if (result?.code == 0 || result?.code == 200) result.result else null)
        }
    }
}

// 鹅鸭杀的游戏目录
const val ggdDocumentFilePath =
    "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.Gaggle.fun.GooseGooseDuck"

/**
 * 已授权游戏目录时执行 granted，否则弹出授权提示
 */
fun checkChangeDocumentFilePermission(granted: () -> Unit) {
    // Only an exact match on the persisted tree URI counts. Otherwise granted is not called, and
    // AccViewModel.showReqDocumentFilePermissionDialog is set to request the permission dialog.
    if (App.CONTEXT.contentResolver.persistedUriPermissions.any { it.uri.toString() == ggdDocumentFilePath }) {
        granted()
    } else {
        AccViewModel.showReqDocumentFilePermissionDialog.value = true
    }
}

val lineColor = Color(0xFF3B4853)
