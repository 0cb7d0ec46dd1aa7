/*
 * Hosts the Flutter UI and answers its calls on two method channels: a general channel for app
 * language, social sharing, ad settings, device locale and face verification, and a video chat
 * channel that forwards call controls to the first chat view. Both channels are created in
 * configureFlutterEngine and also handed to NativeMethodChannel and VideoChatChannel, so native
 * screens can later call back into Dart on the same instances. The saved app language is read in
 * attachBaseContext, before onCreate, and applied through a configuration context. Image sharing
 * first copies the file into a fixed folder so FileProvider can hand out a readable content URI.
 */
package com.torderel.android

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import androidx.core.content.FileProvider

import com.torderel.android.chat.ChatViewPlugin
import com.torderel.android.chat.firstChatView
import com.raldevel.chimesdk.VideoChatView

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.util.Locale

/**
 * Folder under the app's external files directory that receives copies of files to be shared.
 */
const val SHARED_FILES_PATH = "SharedFiles"

class MainActivity : FlutterFragmentActivity() {
    /**
     * Channel name the Dart side must use for the general calls handled below.
     */
    private val CHANNEL = "com.madv.faithchat/universal"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The plugin is registered first, then the video chat channel, then the general channel, so
     * all handlers exist by the time Dart code runs on this engine.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(ChatViewPlugin())

        initMethodChannel4VideoChat(flutterEngine.dartExecutor.binaryMessenger)

        val flutterMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
        // The same channel instance is shared with NativeMethodChannel, which the face capture
        // screens use to push results to Dart.
        NativeMethodChannel.configureChannel(flutterMethodChannel)
        flutterMethodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "changeLocal" -> {
                    // A missing or non-string argument becomes an empty string, and nothing is
                    // saved in that case.
                    val locale = call.arguments as? String ?: ""
                    if (locale.isNotEmpty()) {
                        // The choice is only stored; it is applied the next time attachBaseContext
                        // runs, when an activity is created again.
                        saveAppLanguage(this, locale)
                    }
                    result.success(null)
                }
                "share2InstagramStory" -> {
                    (call.arguments as? String)?.let {
                        // The share helpers send the reply themselves, as success or as error
                        // "101" when no app handles the intent.
                        share2InstagramStory(it, result)
                    }
                }
                "share2SnapchatStory" -> {
                    (call.arguments as? String)?.let {
                        share2SnapchatStory(it, result)
                    }
                }
                "shareLink2Facebook" -> {
                    (call.arguments as? String)?.let {
                        share2Facebook(it, result)
                    }
                }
                "openAdsSettings" -> {
                    openAdsSettings()
                    result.success(null)
                }
                "getDeviceLanguage" -> {
                    result.success(getDeviceLanguage())
                }
                "toFaceVerify" -> {
                    // A nullable Boolean is passed on as the extra, so an absent argument is
                    // stored as null.
                    val arg = call.arguments as? Boolean
                    val intent = Intent(this, FaceCaptureActivity::class.java)
                    intent.putExtra("showManuVerify", arg)
                    startActivity(intent)
                    // The reply goes out as soon as the screen starts; the verification outcome
                    // reaches Dart separately through NativeMethodChannel.
                    result.success(null)
                }
            }
        }

    }


    private fun getVideoChatView(): VideoChatView? {
        return firstChatView()
    }

    /**
     * Every method on this channel needs an existing chat view, so the lookup happens before
     * dispatching on the method name.
     */
    private fun initMethodChannel4VideoChat(messenger: BinaryMessenger) {
        val flutterMethodChannel = MethodChannel(messenger, "com.madv.raldevel/video_chat")
        VideoChatChannel.configureChannel(flutterMethodChannel)
        flutterMethodChannel.setMethodCallHandler { call, result ->
            Log.v("------", "+++++++++ Flutter call Native, method=${call.method} +++++++++")
            val chatView = getVideoChatView()
                ?: return@setMethodCallHandler result.error("102", "Chat view not created.", null)

            // Anything that is not a map becomes null here; the start calls then skip the call yet
            // still report success.
            val meetingMap = call.arguments as? HashMap<String, Any>
            when (call.method) {
                "startVideoCall" -> {
                    if (meetingMap != null) {
                        chatView.startVideoCall(meetingMap)
                    }
                    result.success(null)
                }
                "startLocalVideoPreview" -> {
                    chatView.startLocalVideoPreview()
                    result.success(null)
                }
                "startAudioCall" -> {
                    if (meetingMap != null) {
                        chatView.startAudioCall(meetingMap)
                    }
                    result.success(null)
                }
                "muteAudio" -> {
                    chatView.setMicMute()
                    result.success(null)
                }
                "resumeAudio" -> {
                    chatView.setMicUnmute()
                    result.success(null)
                }
                "muteVideo" -> {
                    chatView.setCameraOff()
                    result.success(null)
                }
                "resumeVideo" -> {
                    chatView.setCameraOn()
                    result.success(null)
                }
                "changeBackCamera" -> {
                    chatView.changeBackCamera()
                    result.success(null)
                }
                "changeFrontCamera" -> {
                    chatView.changeFrontCamera()
                    result.success(null)
                }
                "endCall" -> {
                    chatView.endCall()
                    result.success(null)
                }
            }
        }
    }



    /**
     * Runs before onCreate, so the stored language shapes the activity's resources from the start.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(setLanguage(base))

    }

    /**
     * "zh-Hans" maps to Locale.CHINA and "zh-Hant" to Locale.TAIWAN; any other tag such as "fr"
     * becomes Locale("fr") with no country.
     */
    private fun setLanguage(context: Context): Context {
        val language = getAppLanguage(context)
        val config = context.resources.configuration
        val locale = if (language == "zh-Hans") {
            Locale.CHINA
        } else if (language == "zh-Hant") {
            Locale.TAIWAN
        } else {
            Locale(language)
        }
        // Changing the process default also changes what getAppLanguage falls back to later, and
        // locale-sensitive formatting elsewhere.
        Locale.setDefault(locale)
        config.setLocale(locale)
        // The returned context carries the new locale; the passed-in context's own resources are
        // not updated by this call.
        return context.createConfigurationContext(config)
    }

    private fun saveAppLanguage(context: Context, language: String) {
        val sp: SharedPreferences = context.getSharedPreferences("faithchat", Context.MODE_PRIVATE)
        sp.edit().run {
            putString("app_language", language)
            apply()
        }
    }

    private fun getAppLanguage(context: Context): String {
        val sp: SharedPreferences = context.getSharedPreferences("faithchat", Context.MODE_PRIVATE)
        // With nothing saved, the current default locale's language code is used, such as "en".
        return sp.getString("app_language", null) ?: Locale.getDefault().language
    }

    /**
     * Opens the system ads privacy screen, or the general privacy settings when no activity
     * handles that action.
     */
    private fun openAdsSettings() {
        //ad广告id设置页面
        try {
            val intent = Intent("com.google.android.gms.settings.ADS_PRIVACY")
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            //设备还没有Google Play Services  跳转隐私设置
            val intent = Intent(Settings.ACTION_PRIVACY_SETTINGS)
            startActivity(intent)
        }
    }

    private fun getDeviceLanguage(): ArrayList<String> {
        // System resources give the device locale list, not the locale overridden for this
        // activity by setLanguage.
        val configuration = Resources.getSystem().configuration
        val languageList = configuration.locales
        if (languageList.isEmpty) {
            // An empty locale list yields language "en", no script and country "US".
            return arrayListOf("en", "", "US")
        }
        val localeArray = arrayOf("", "", "")
        val locale: Locale = languageList[0]
        localeArray[0] = locale.language
        localeArray[1] = locale.script
        // Returns language, script and country; for zh-Hant-TW that is ["zh", "Hant", "TW"], and a
        // missing script is an empty string.
        localeArray[2] = locale.country
        return arrayListOf(*localeArray)
    }

    private fun share2InstagramStory(filepath: String, result: MethodChannel.Result) {
        val intent = Intent("com.instagram.share.ADD_TO_STORY")
        // Add the app ID of your Facebook App.
        intent.putExtra("source_application", "00000000")
        val uri = getUriForFile(filepath)
        intent.setDataAndType(uri, "image/*")
        // Assignment replaces any other flags and lets the receiving app read the content URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        // Checking resolveActivity first avoids the ActivityNotFoundException startActivity would
        // throw and lets Dart get an error instead.
        if (packageManager.resolveActivity(intent, 0) != null) {
            startActivityForResult(intent, 0)
            result.success(null)
        } else {
            result.error("101", "IG app not installed.", null)
        }
    }

    private fun share2SnapchatStory(filepath: String, result: MethodChannel.Result) {
        val uri = getUriForFile(filepath)

        // Create a new Intent with send action
        val shareIntent = Intent(Intent.ACTION_SEND)

        // Specify the Snapchat package
        shareIntent.setPackage("com.snapchat.android")

        // Provide read access to content
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        // Set the MIME type
        shareIntent.type = "image/*"

        // Add the URI from FileProvider
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

        // Start the Snapchat activity if an app is available to handle the intent
        if (packageManager.resolveActivity(shareIntent, 0) != null) {
            startActivity(shareIntent)
            result.success(null)
        } else {
            result.error("101", "Snapchat app not installed.", null)
        }
    }

    private fun share2Facebook(text: String, result: MethodChannel.Result) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.setPackage("com.facebook.katana")
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        if (packageManager.resolveActivity(intent, 0) != null) {
            // A chooser is shown even though the package is fixed, titled with the share_to
            // string.
            startActivity(Intent.createChooser(intent, getString(R.string.share_to)))
            result.success(null)
        } else {
            result.error("101", "Facebook app not installed.", null)
        }
    }

    /**
     * For "/x/photo.png" the copy goes to "<external files>/SharedFiles/share-photo.png", and the
     * URI points at that copy.
     */
    private fun getUriForFile(filepath: String): Uri {
        val file = File(filepath)
        val newFilePath = getExternalFilesDir(null).toString() + File.separator + SHARED_FILES_PATH
        val shareFilePath = File(newFilePath, "share-" + file.name)
        // Sharing the same name again replaces the earlier copy.
        file.copyTo(shareFilePath, true)
        // The authority is the package name plus a fixed suffix, so it changes with the
        // application ID.
        return FileProvider.getUriForFile(this, "${packageName}.nn.apphi.file_share", shareFilePath)
    }

}
