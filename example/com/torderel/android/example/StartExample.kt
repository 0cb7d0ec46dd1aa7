package com.torderel.android.example

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start: Android launches MainActivity under Robolectric, and each line of the calls file
 * named by -Dcalls plays the Flutter side's part (see README.md).
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun run() {
        val calls = System.getProperty("calls").orEmpty()
        if (calls.isEmpty()) return println("Name a calls file: -Dcalls=<file>")
        val driver = Driver(::println)
        driver.settle()
        File(calls).readLines().filter { it.isNotBlank() && !it.startsWith("#") }.forEach(driver::run)
    }
}
