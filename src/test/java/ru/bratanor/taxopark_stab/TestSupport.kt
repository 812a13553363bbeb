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

/** Starts the stand-in on the base URL's port, then MainActivity. */
fun launchMain(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
    StubServer.start(Uri.parse(app.getString(R.string.base_url)).port)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/** Runs the paused main looper until [condition] holds, for 5 s at most. */
fun waitUntil(what: String, condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}
