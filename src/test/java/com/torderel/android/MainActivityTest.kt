package com.torderel.android

import com.torderel.android.example.FlutterSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val universal = "com.madv.faithchat/universal"

    @Test
    fun getDeviceLanguageGivesLanguageScriptCountry() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val flutter = FlutterSide(activity.flutterEngine!!)
        assertEquals(arrayListOf("en", "", "US"), flutter.call(universal, "getDeviceLanguage")!!.value)
    }
}
