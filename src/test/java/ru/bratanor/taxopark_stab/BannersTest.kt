package ru.bratanor.taxopark_stab

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class BannersTest {

    private val activity = launchMain()
    private val screen get() = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
    private val pager get() = screen.requireView() as ViewPager2

    /** Shows page [position] of the news screen's carousel; returns the view with [id] on it. */
    private fun page(position: Int, id: Int = R.id.banner): View {
        waitUntil("the banners") { pager.adapter != null }
        pager.setCurrentItem(position, false)
        waitUntil("page $position") { screen.childFragmentManager.findFragmentByTag("f$position")?.view != null }
        return screen.childFragmentManager.findFragmentByTag("f$position")!!.requireView().findViewById(id)
    }

    private fun openedLink() = shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun showsEveryBannerImageAt728To90OrGif() {
        val width = app.resources.displayMetrics.widthPixels
        assertEquals(width * 90 / 728, page(0).layoutParams.height)
        assertEquals(width, page(0).layoutParams.width)
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(View.GONE, page(0, R.id.banner_gif).visibility)
        assertEquals(View.VISIBLE, page(1, R.id.banner_gif).visibility)
    }

    @Test
    fun shownBannerIsCounted() {
        val before = StubServer.views["new_cars"] ?: 0
        page(1)
        waitUntil("the views counter") { StubServer.views["new_cars"] == before + 1 }
    }

    @Test
    fun tapOpensLinkAndIgnoresSecondTapWithin200Ms() {
        page(0).performClick()
        assertEquals("https://park.example/fuel", openedLink())
        page(0).performClick()
        assertNull(openedLink())
        Thread.sleep(250)
        page(0).performClick()
        assertEquals("https://park.example/fuel", openedLink())
    }

    private fun rate(stars: Int, message: String) {
        Thread.sleep(250)
        page(2).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<RatingBar>(R.id.rating)!!.rating = stars.toFloat()
        dialog.findViewById<EditText>(R.id.message)!!.setText(message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the dialog to close") { !dialog.isShowing }
    }

    @Test
    fun ratingOfFourOpensLinkAndOfThreeCreatesFeedbackChat() {
        rate(4, "")
        assertEquals("https://park.example/rate", openedLink())
        rate(3, "Карта зависает")
        assertNull(openedLink())
        waitUntil("the chat") { "Карта зависает" in StubServer.chats }
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_chat_created) }
    }
}
