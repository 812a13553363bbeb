/*
 * Opens the station screen through MainActivity with station extras, as a launching intent would,
 * and drives the first stage's lists against StubServer's station data. openStation waits for both
 * the prices answer and two column rows, because a tap before the lists are filled would find no
 * row. The tests cover picking a column and a fuel, prices taken from the prices answer, and a
 * wrong api key ending the session.
 */
package ru.bratanor.taxopark_stab

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.bratanor.taxopark_stab.domain.ui.fuel_station_detail.*
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class FuelStationTest {

    private fun open(apiKey: String) = launchMain(
        Intent(app, MainActivity::class.java).putExtra("stationId", "17").putExtra("address", "ул. Ленина, 1")
            .putExtra("apiKey", apiKey).putExtra("service", "benzuber")
    )

    private lateinit var screen: FuelStationDetailFragment
    private fun <T : View> v(id: Int): T = screen.requireView().findViewById(id)

    private fun openStation() {
        screen = open("station-17-key").supportFragmentManager.findFragmentById(android.R.id.content) as FuelStationDetailFragment
        waitUntil("the prices") { screen.viewModel.stationFuelPrices.value != null && v<RecyclerView>(R.id.column_recycler).childCount == 2 }
    }

    private fun tap(recycler: Int, position: Int): View {
        // A lambda, so each check looks the row up again; the holder exists only after layout.
        val row = { v<RecyclerView>(recycler).findViewHolderForAdapterPosition(position)?.itemView }
        waitUntil("row $position") { row() != null }
        // Returns the tapped row so callers can read its views after the click.
        return row()!!.apply { performClick() }
    }

    @Test
    fun pickingColumnAndFuelPingsAndLeadsToNextStage() {
        openStation()
        assertEquals("ул. Ленина, 1", v<TextView>(R.id.address).text.toString())
        tap(R.id.column_recycler, 0)
        assertEquals(View.VISIBLE, v<View>(R.id.fuel_recycler).visibility)
        assertEquals(View.GONE, v<View>(R.id.next_button).visibility)
        tap(R.id.fuel_recycler, 1)
        // StubServer records pings as station:column:fuel, so this expects station 17, column id
        // 101 and fuel id a95.
        waitUntil("the ping") { "17:101:a95" in StubServer.pings }
        assertTrue(v<ViewPager2>(R.id.stages_view_pager).isUserInputEnabled)
        v<View>(R.id.next_button).performClick()
        waitUntil("the next stage") {
            (screen.childFragmentManager.findFragmentByTag("f1")?.view as TextView?)?.text.toString() == "Колонка 1, АИ-95, 56.90 ₽"
        }
    }

    @Test
    fun freshPricesReplaceColumnPrices() {
        openStation()
        tap(R.id.column_recycler, 1)
        // Expects the price from the prices answer, which the test name says replaces the column's
        // own price.
        assertEquals("65.30", tap(R.id.fuel_recycler, 0).findViewById<TextView>(R.id.fuel_price).text.toString())
        // Setting a status-200 columns answer with only the first column must redraw the column
        // list with a single row.
        screen.viewModel.stationStructure.run { value = FuelServiceResponse(200, (value!!.response as List<*>).take(1)) }
        waitUntil("one column") { v<RecyclerView>(R.id.column_recycler).childCount == 1 }
    }

    @Test
    fun unauthorizedPricesEndTheSession() {
        // Seeds a token so the test can check afterwards that the preferences file was emptied.
        app.getSharedPreferences("preferences", 0).edit().putString("token", "t").commit()
        val activity = open("wrong-key")
        waitUntil("the activity to finish") { activity.isFinishing }
        assertEquals(app.getString(R.string.kill_auth_toast), ShadowToast.getTextOfLatestToast())
        assertTrue(app.getSharedPreferences("preferences", 0).all.isEmpty())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
