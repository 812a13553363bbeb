/*
 * Launches the activity with no extras and checks that it lands on the news screen. It then clicks
 * each menu item by index and waits until the fragment with the matching class name is shown, so
 * the list here must follow R.array.banner_screens.
 */
package ru.bratanor.taxopark_stab

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsOnNewsAndMenuOpensEachBannerScreen() {
        val activity = launchMain()
        val shown = { activity.supportFragmentManager.findFragmentById(android.R.id.content)?.javaClass?.simpleName }
        waitUntil("the news screen") { shown() == "NewsListFragment" }
        println("MainActivity started on ${shown()}")
        val titles = app.resources.getStringArray(R.array.banner_screens)
        listOf(
            "ChatsList", "NewsList", "ParkUserDetail", "PartnerProgram", "PayoutsList",
            "RentalAgreement", "RequestPayout", "RequisitesList", "Tops"
        ).forEachIndexed { item, screen ->
            shadowOf(activity).clickMenuItem(item)
            // The check compares simple class names, so renaming a fragment class fails this test.
            waitUntil(screen) { shown() == screen + "Fragment" }
            println("menu '${titles[item]}' -> ${shown()}")
        }
    }
}
