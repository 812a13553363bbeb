/*
 * launchMain starts the stub server on base_url's port before building a fully set-up
 * MainActivity. waitUntil polls its condition up to 250 times, each advancing the main looper 20
 * ms and then sleeping 20 ms of real time. That gives Volley's background threads about 5 s to
 * deliver before the wait fails.
 */
package ru.bratanor.taxopark_stab

import android.content.Intent
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.time.Duration

val app: App get() = RuntimeEnvironment.getApplication() as App

fun launchMain(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
    StubServer.start(Uri.parse(app.getString(R.string.base_url)).port)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

fun waitUntil(what: String, condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}
