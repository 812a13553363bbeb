/*
 * Each test opens the app on its start banner screen and drives the pager page by page, waiting on
 * the main looper until the banners and the wanted page exist. Results are read from what
 * StubServer recorded and from the next activity started with a view intent.
 */
package ru.bratanor.taxopark_stab

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.android.volley.NetworkDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class BannersTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts its own activity.
     */
    private val screen = launchMain().supportFragmentManager.findFragmentById(android.R.id.content)!!
    private val pager get() = screen.requireView() as ViewPager2

    private fun page(position: Int, id: Int = R.id.banner): View {
        waitUntil("the banners") { pager.adapter != null }
        pager.setCurrentItem(position, false)
        // Pages are found by the tag ViewPager2's FragmentStateAdapter gives them, f plus the
        // position.
        waitUntil("page $position") { screen.childFragmentManager.findFragmentByTag("f$position")?.view != null }
        return screen.childFragmentManager.findFragmentByTag("f$position")!!.requireView().findViewById(id)
    }

    private fun tap(position: Int) = page(position).performClick()
    /**
     * Gives null when nothing was started or the next started activity is not a view intent, and
     * consumes that entry either way.
     */
    private fun link() = shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun showsEveryBannerImageAt728To90OrGif() {
        val width = app.resources.displayMetrics.widthPixels
        // Example: a width of 320 pixels expects a height of 320 * 90 / 728 = 39 after integer
        // division.
        assertEquals(listOf(width, width * 90 / 728), page(0).layoutParams.run { listOf(width, height) })
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(View.GONE, page(0, R.id.banner_gif).visibility)
        assertEquals(View.VISIBLE, page(1, R.id.banner_gif).visibility)
    }

    @Test
    fun shownBannerIsCountedOnTheAppQueue() {
        // Counts live Volley network dispatcher threads. An unchanged count shows the counter
        // request used the app's queue and started no new one.
        val dispatchers = { Thread.getAllStackTraces().count { it.key is NetworkDispatcher } }
        val before = StubServer.views["new_cars"] ?: 0
        page(0)
        val threads = dispatchers()
        page(1)
        waitUntil("the views counter") { StubServer.views["new_cars"] == before + 1 }
        assertEquals(threads, dispatchers())
    }

    @Test
    fun tapOpensLinkAndIgnoresSecondTapWithin200Ms() {
        tap(0)
        assertEquals("https://park.example/fuel", link())
        tap(0)
        assertEquals(null, link())
        // Sleeps past the 200 ms window so that the third tap counts again.
        Thread.sleep(250)
        tap(0)
        assertEquals("https://park.example/fuel", link())
    }

    private fun rate(stars: Int, message: String) {
        // The repeat-tap window is waited out first because rate is called twice in a row on the
        // same page.
        Thread.sleep(250)
        tap(2)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RatingBar>(R.id.rating)!!.rating = stars.toFloat()
        dialog.findViewById<EditText>(R.id.message)!!.setText(message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the dialog to close") { !dialog.isShowing }
    }

    @Test
    fun ratingOfFourOpensLinkAndOfThreeCreatesFeedbackChat() {
        rate(4, "")
        assertEquals("https://park.example/rate", link())
        rate(3, "Карта зависает")
        assertEquals(null, link())
        waitUntil("the chat and its toast") {
            "Карта зависает" in StubServer.chats && ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_chat_created)
        }
    }
}
