/*
 * Calls the methods the Flutter side sends on the UNIVERSAL channel through Driver and checks the
 * effects. Effects covered are the saved locale, the device language triple, and the intents
 * started for sharing, ads settings and face verification. started pops the next intent from
 * Robolectric's record of started activities. Share tests first expect error code 101 while no app
 * handles the share intent, then install a matching handler with driver.install and check the
 * intent and the file copy.
 */
package com.torderel.android

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.torderel.android.example.Driver
import com.torderel.android.example.UNIVERSAL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val driver = Driver()

    /**
     * Returns the channel's reply, whose kind, code and value the tests read.
     */
    private fun call(method: String, argument: Any? = null) = driver.flutter.call(UNIVERSAL, method, argument)

    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Writes a three-byte file to the cache directory and returns its path as the picture to
     * share.
     */
    private fun picture(name: String) = File(app.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }.path

    @Test
    fun changeLocalAppliesToActivitiesCreatedAfterwards() {
        call("changeLocal", "fr")
        // A new locale is only seen by activities created after it is saved, hence the relaunch.
        driver.run("relaunch")
        assertEquals(Locale("fr"), driver.top.resources.configuration.locales[0])

        call("changeLocal", "zh-Hant")
        driver.run("relaunch")
        // The language tag zh-Hant is expected to resolve to Locale.TAIWAN.
        assertEquals(Locale.TAIWAN, driver.top.resources.configuration.locales[0])
    }

    @Test
    fun changeLocalWithEmptyArgumentSavesNothing() {
        call("changeLocal", "")
        // An empty tag leaves no app_language entry in the preferences.
        assertNull(app.getSharedPreferences("faithchat", Context.MODE_PRIVATE).getString("app_language", null))
    }

    @Test
    fun getDeviceLanguageGivesLanguageScriptCountry() {
        // Language, script and country of the Robolectric default locale; that locale has no
        // script, so the middle entry is empty.
        assertEquals(arrayListOf("en", "", "US"), call("getDeviceLanguage")!!.value)
    }

    @Test
    fun share2InstagramStorySharesACopyThroughTheFileProvider() {
        assertEquals("101", call("share2InstagramStory", picture("ig-missing.jpg"))!!.code)

        driver.install("com.instagram.android", "com.instagram.share.ADD_TO_STORY", "image/*")
        assertEquals("success", call("share2InstagramStory", picture("pic.jpg"))!!.kind)
        val intent = started()
        assertEquals("com.instagram.share.ADD_TO_STORY", intent.action)
        // The copy is named with a share- prefix and exposed through the FileProvider's
        // shared_files path, and only read permission is granted.
        assertEquals("content://com.torderel.android.nn.apphi.file_share/shared_files/share-pic.jpg", intent.data.toString())
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags)
        assertTrue(File(app.getExternalFilesDir(null), "SharedFiles/share-pic.jpg").exists())

        // Sharing the same name again replaces the earlier copy.
        assertEquals("success", call("share2InstagramStory", picture("pic.jpg"))!!.kind)
    }

    @Test
    fun share2SnapchatStorySendsTheCopyToSnapchat() {
        // The same copy and URI scheme are used, but the intent is addressed by package and the
        // URI goes in EXTRA_STREAM.
        assertEquals("101", call("share2SnapchatStory", picture("snap-missing.jpg"))!!.code)

        driver.install("com.snapchat.android", Intent.ACTION_SEND, "image/*")
        assertEquals("success", call("share2SnapchatStory", picture("snap.jpg"))!!.kind)
        val intent = started()
        assertEquals("com.snapchat.android", intent.`package`)
        assertEquals(
            "content://com.torderel.android.nn.apphi.file_share/shared_files/share-snap.jpg",
            intent.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString()
        )
    }

    @Test
    fun shareLink2FacebookOpensAChooserTitledShareTo() {
        // Error code 101 is returned while no app handles a text send.
        assertEquals("101", call("shareLink2Facebook", "https://example.org")!!.code)

        driver.install("com.facebook.katana", Intent.ACTION_SEND, "text/plain")
        call("shareLink2Facebook", "https://example.org")
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent is wrapped in a chooser titled Share to, with the link as EXTRA_TEXT.
        assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://example.org", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun openAdsSettingsFallsBackToPrivacySettings() {
        call("openAdsSettings")
        // With nothing handling the ads privacy action, privacy settings open instead; once a
        // handler is installed, that action is used.
        assertEquals(Settings.ACTION_PRIVACY_SETTINGS, started().action)

        driver.install("com.google.android.gms", "com.google.android.gms.settings.ADS_PRIVACY", null)
        call("openAdsSettings")
        assertEquals("com.google.android.gms.settings.ADS_PRIVACY", started().action)
    }

    @Test
    fun toFaceVerifyOpensTheFaceCaptureScreen() {
        assertEquals("success", call("toFaceVerify", true)!!.kind)
        val intent = started()
        assertEquals(FaceCaptureActivity::class.java.name, intent.component!!.className)
        // The showManuVerify argument is forwarded as an intent extra of the face capture screen.
        assertTrue(intent.getBooleanExtra("showManuVerify", false))
    }
}
