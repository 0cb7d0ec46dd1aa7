/*
 * Runs the app under Robolectric as a scripted session. Driver stands in for Android: it starts
 * activities, keeps their controllers as a back stack in screens, and hands results to the screen
 * below, while FlutterSide plays the Dart app over method channels. Each script line goes through
 * run, which sends it to a platform-view call, a canned answer, a click, a made-up camera frame,
 * an SDK event, a drag or a plain channel call, and then settles. settle idles the main looper,
 * launches activities the app starts in its own package, unwinds finishing screens and prints only
 * watched values that changed. The constructor must finish first, because flutter is set only when
 * a MainActivity is launched.
 */
package com.torderel.android.example

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.FileProvider
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.renbelia.mobile.android.capture.face.ui.FaceCapture
import com.torderel.android.FaceCaptureActivity
import com.torderel.android.MainActivity
import com.torderel.android.ManuCaptureActivity
import com.torderel.android.R
import com.torderel.android.chat.firstChatView
import com.torderel.android.chat.nativeViews
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * Channel names that launch passes to FlutterSide.listen, so calls the native side makes on them
 * are recorded and answered from the canned answers.
 */
const val UNIVERSAL = "com.madv.faithchat/universal"
const val VIDEO_CHAT = "com.madv.raldevel/video_chat"
const val CHAT_VIEW = "plugins.flutter.io/aws_chat_view"

/**
 * Android and the Flutter side around the app under Robolectric: starts MainActivity as Android
 * does, launches the app's screens it starts, hands results back, and plays the Flutter side.
 */
class Driver(private val print: (String) -> Unit = {}) {
    private val app = RuntimeEnvironment.getApplication()
    // The shadow package manager, which install uses to register handler activities for intents
    // that leave the app.
    private val packages = shadowOf(app.packageManager)
    // Back stack of activity controllers with the visible screen last; launch pushes and settle
    // removes screens that are finishing.
    val screens = ArrayList<ActivityController<out Activity>>()
    lateinit var flutter: FlutterSide
    // The dialog already printed, so settle reports each dialog once and the "dialog" command
    // clicks the one last shown.
    private var lastDialog: AlertDialog? = null
    // Platform view ids count up from 0 with each "view" command; "dispose" takes the number that
    // "view" printed.
    private var nextViewId = 0

    init {
        // A new process: FileProvider's static cache of roots and the list of chat views start empty.
        nativeViews.clear()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // As on a phone: an intent no app handles fails; the system's settings and chooser exist.
        shadowOf(app).checkActivities(true)
        // With the check on, these two registrations let intents for the privacy settings and the
        // chooser resolve instead of failing.
        install("com.android.settings", Settings.ACTION_PRIVACY_SETTINGS, null)
        install("android", Intent.ACTION_CHOOSER, null)
        // Launched after the caches are cleared, so MainActivity starts on empty state, and this
        // launch is what first sets flutter.
        launch(Intent(app, MainActivity::class.java))
    }

    // Throws if screens is empty, which happens once every screen, MainActivity included, has
    // finished.
    val top: Activity get() = screens.last().get()

    /** An app whose activity handles [action] (and [type]). */
    fun install(packageName: String, action: String, type: String?) {
        // The handler class is the package plus ".Handler", e.g. "com.android.settings.Handler";
        // addActivityIfNotPresent keeps a second install of the same package from adding it twice.
        val component = ComponentName(packageName, "$packageName.Handler")
        packages.addActivityIfNotPresent(component)
        // The DEFAULT category is needed because implicit intents sent with startActivity carry
        // it; a non-null type adds a MIME filter, so only intents of that type match.
        packages.addIntentFilterForActivity(component, IntentFilter(action).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            type?.let { addDataType(it) }
        })
    }

    private fun launch(intent: Intent) {
        // The screen being covered is paused and stopped, as Android does before the new one
        // resumes.
        screens.lastOrNull()?.pause()?.stop()
        // Any other class name, or a null component, builds a ManuCaptureActivity.
        val controller = when (intent.component?.className) {
            MainActivity::class.java.name -> Robolectric.buildActivity(MainActivity::class.java, intent)
            FaceCaptureActivity::class.java.name -> Robolectric.buildActivity(FaceCaptureActivity::class.java, intent)
            else -> Robolectric.buildActivity(ManuCaptureActivity::class.java, intent)
        }
        // setup drives the new activity through create, start and resume until it is visible.
        screens.add(controller.setup())
        (controller.get() as? MainActivity)?.let {
            // Each launched MainActivity replaces flutter, so after a relaunch the received calls
            // and canned answers start empty.
            flutter = FlutterSide(it.flutterEngine!!, print)
            flutter.listen(UNIVERSAL, VIDEO_CHAT)
        }
    }

    /** Lets the main thread run [millis] on, then reports what the app did meanwhile. */
    fun settle(millis: Long = 0) {
        if (top !is MainActivity) {
            // CameraX starts on its own threads; its answer reaches the main thread soon after.
            ProcessCameraProvider.getInstance(app).get()
            // The sleep gives the camera threads time to post their work before the looper is
            // idled.
            Thread.sleep(20)
        }
        // Moves the main looper's clock on by millis and runs every task due by then.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)
        while (true) {
            // Loops until no started intent is left, so activities started while a new screen is
            // launched are picked up in the same pass; intents for other packages are only
            // printed.
            val intent = shadowOf(app).nextStartedActivity ?: break
            // Extras are sorted by key so the printed line is the same on every run.
            val extras = intent.extras?.let { b -> b.keySet().sorted().joinToString { "$it=${b.get(it)}" } }
            print("started: ${intent.component?.shortClassName ?: intent.action} data=${intent.data} extras={${extras.orEmpty()}}")
            if (intent.component?.packageName == app.packageName) launch(intent)
        }
        // Finishing screens are collected into a new list first, so removing them from screens
        // inside the loop is allowed.
        val finished = screens.filter { it.get().isFinishing }
        for (screen in finished) {
            val activity = screen.get()
            val result = shadowOf(activity).resultCode
            print("finished: ${activity.javaClass.simpleName} result=$result")
            screens.remove(screen)
            screen.pause().stop().destroy()
            val below = screens.lastOrNull() ?: continue
            // Delivers onActivityResult to the screen below with the finished activity's intent,
            // result code and result intent before that screen restarts.
            shadowOf(below.get()).receiveResult(activity.intent, result, shadowOf(activity).resultIntent)
            below.restart().resume()
        }
        for ((label, value) in watches()) {
            // A label first seen with a null value is not printed, because a missing key also
            // reads as null.
            if (shown[label] != value) print("$label: $value").also { shown[label] = value }
        }
        // Only the newest dialog is checked, so a dialog replaced within one settle is never
        // printed.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        if (dialog != null && dialog !== lastDialog && dialog.isShowing) {
            lastDialog = dialog
            print("dialog: ${shadowOf(dialog).title} / ${shadowOf(dialog).message}")
        }
    }

    // The last printed value for each watch label, compared against in settle.
    private val shown = HashMap<String, String?>()

    /** What a person sees change: the face screen's feedback and the call's video views. */
    private fun watches() = mapOf(
        "feedback" to top.findViewById<TextView>(R.id.user_feedback)?.text?.toString(),
        "screen" to top.findViewById<View>(R.id.cover_top)?.let {
            // Any background other than the face_success colour reads as "white", and ", loading"
            // is appended while a progress view exists, e.g. "green, loading".
            val green = (it.background as? ColorDrawable)?.color == app.getColor(R.color.face_success)
            (if (green) "green" else "white") + if (top.findViewById<View>(android.R.id.progress) != null) ", loading" else ""
        },
        "video" to firstChatView()?.let { view ->
            listOf(com.raldevel.chimesdk.R.id.video_surface_big, com.raldevel.chimesdk.R.id.video_surface_small).joinToString {
                // Each of the two surfaces gives "tile <id> shown" or "tile <id> hidden", joined
                // with ", ".
                val surface = view.findViewById<DefaultVideoRenderView>(it)
                "tile ${surface.tileId} " + if (surface.visibility == View.VISIBLE) "shown" else "hidden"
            }
        }
    )

    /** Runs one line of a calls file. */
    fun run(line: String) {
        print("> $line")
        // Limit 3 keeps everything after the second word whole, so JSON with spaces stays one
        // argument: "view kind {"a": 1}" splits into "view", "kind" and "{"a": 1}".
        val words = line.trim().split(Regex("\\s+"), limit = 3)
        val rest = words.getOrNull(2)
        // An unknown first word is a call to the native side: it names the channel, the second
        // word the method, and the rest is parsed as the arguments.
        when (words[0]) {
            "view" -> {
                // The view is created on the top activity with the second word as its view type.
                val view = flutter.engine.platformViewsController
                    .createView(top, words[1], nextViewId++, rest?.let(::parse))
                print("view ${nextViewId - 1}: ${view.getView().javaClass.simpleName}")
            }
            "dispose" -> flutter.engine.platformViewsController.disposeView(words[1].toInt())
            "answer" -> answer(words[1], rest.orEmpty())
            "install" -> install(words[1], words[2].substringBefore(' '), words[2].substringAfter(' ', "").ifEmpty { null })
            "grant" -> shadowOf(app).grantPermissions(words[1])
            "click" -> top.findViewById<View>(app.resources.getIdentifier(words[1], "id", app.packageName)).performClick()
            "back" -> top.onBackPressed()
            "dialog" -> lastDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            "frame" -> top.findViewById<FaceCapture>(R.id.face_capture_view).analyzer.analyze(Frames.imageProxy(Frames.scene(words[1])))
            "sdk" -> sdk(words[1], rest.orEmpty())
            "drag" -> drag(words.drop(1).joinToString(" ").split(" ").map { it.toFloat() })
            "wait" -> return settle(words[1].toLong())
            "relaunch" -> launch(Intent(app, MainActivity::class.java)).also {
                // After a relaunch the new MainActivity's locale is printed, so a changed locale
                // shows in the output.
                print("MainActivity locale: ${top.resources.configuration.locales[0]}")
            }
            else -> print("reply: ${flutter.call(words[0], words.getOrElse(1) { "" }, rest?.let(::parse)) ?: "none"}")
        }
        // Each command ends with a zero-length settle, so results and newly started screens are
        // reported right after the line that caused them.
        settle()
        if (words[0] == "back" || words[0] == "click") print("top: ${top.javaClass.simpleName}")
    }

    // The spec is "success [json]", "error code [json details]" or anything else, which makes the
    // answer notImplemented.
    private fun answer(method: String, spec: String) {
        val parts = spec.split(Regex("\\s+"), limit = 3)
        // The reply replaces any earlier answer for the same method and serves every later native
        // call of it.
        flutter.answer(method) { result: MethodChannel.Result ->
            when (parts[0]) {
                "success" -> result.success(parts.getOrNull(1)?.let(::parse))
                "error" -> result.error(parts[1], "Flutter side error", parts.getOrNull(2)?.let(::parse))
                else -> result.notImplemented()
            }
        }
    }

    /** The meeting's other side, as the SDK would report it to the chat view. */
    private fun sdk(event: String, argument: String) {
        val view = firstChatView() ?: return print("no chat view")
        // The argument is the attendee's external id and the suffix of its attendee id, so "7"
        // gives "attendee-7".
        val attendee = AttendeeInfo("attendee-$argument", argument)
        // "tile" needs an integer argument; other event names do nothing.
        when (event) {
            "joined" -> view.onAttendeesJoined(arrayOf(attendee))
            "left" -> view.onAttendeesLeft(arrayOf(attendee))
            "tile" -> view.onVideoTileAdded(VideoTileState(argument.toInt(), "remote", isLocalTile = false))
        }
    }

    fun drag(points: List<Float>) {
        // points holds x0, y0, x1 and y1; a drag needs at least these four.
        val view = firstChatView() ?: return print("no chat view")
        val time = SystemClock.uptimeMillis()
        var (x, y) = points[0] to points[1]
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Four moves 16 ms apart along a straight line, e.g. from (0,0) to (100,40) they are at
        // (25,10), (50,20), (75,30) and (100,40).
        for (step in 1..4) {
            x = points[0] + (points[2] - points[0]) * step / 4
            y = points[1] + (points[3] - points[1]) * step / 4
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        // The last move ends on the target, so the up event is sent there at 80 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y, 0))
        // The 300 ms let the view's movement finish before its position and handles are read.
        settle(300)
        val small = view.findViewById<DefaultVideoRenderView>(com.raldevel.chimesdk.R.id.video_surface_small)
        val handles = listOf(com.raldevel.chimesdk.R.id.video_handle1, com.raldevel.chimesdk.R.id.video_handle2)
            .map { view.findViewById<View>(it).visibility == View.VISIBLE }
        print("small video at (${small.translationX}, ${small.translationY}), handles shown: $handles")
    }

    companion object {
        /** A JSON value as the Flutter side sends it: maps as HashMap, whole numbers as Int. */
        fun parse(text: String): Any? = if (text.first() in "{[\"-0123456789" || text in setOf("true", "false", "null")) {
            value(JsonParser.parseString(text))
        } else text

        private fun value(json: JsonElement): Any? = when {
            json.isJsonNull -> null
            // Objects and arrays become HashMap and ArrayList, with each value converted
            // recursively.
            json.isJsonObject -> HashMap(json.asJsonObject.entrySet().associate { it.key to value(it.value) })
            json.isJsonArray -> ArrayList(json.asJsonArray.map(::value))
            json.asJsonPrimitive.isBoolean -> json.asBoolean
            // A whole number becomes Int and any other stays Double: 3.0 gives 3 and 2.5 stays
            // 2.5.
            json.asJsonPrimitive.isNumber -> json.asNumber.toDouble().let { if (it % 1.0 == 0.0) it.toInt() else it }
            else -> json.asString
        }
    }
}
