/*
 * Every screen is a fragment placed in android.R.id.content, and each new one replaces the one
 * before without a back stack entry, so Back leaves the activity. On first launch an intent with a
 * stationId extra opens the fuel station screen, which gets all intent extras as its arguments;
 * any other intent opens the news screen. Menu items come from R.array.banner_screens, each with
 * its array index as id, and that id picks the constructor at the same index in bannerScreens.
 */
package ru.bratanor.taxopark_stab

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ru.bratanor.taxopark_stab.domain.ui.chats_list.ChatsListFragment
import ru.bratanor.taxopark_stab.domain.ui.fuel_station_detail.FuelStationDetailFragment
import ru.bratanor.taxopark_stab.domain.ui.news_list.NewsListFragment
import ru.bratanor.taxopark_stab.domain.ui.park_user_detail.ParkUserDetailFragment
import ru.bratanor.taxopark_stab.domain.ui.partner_program.PartnerProgramFragment
import ru.bratanor.taxopark_stab.domain.ui.payouts_list.PayoutsListFragment
import ru.bratanor.taxopark_stab.domain.ui.rental_agreement.RentalAgreementFragment
import ru.bratanor.taxopark_stab.domain.ui.request_payout.RequestPayoutFragment
import ru.bratanor.taxopark_stab.domain.ui.requisites_list.RequisitesListFragment
import ru.bratanor.taxopark_stab.domain.ui.tops.TopsFragment

class MainActivity : AppCompatActivity() {

    // In the order of R.array.banner_screens.
    private val bannerScreens = listOf(
        ::ChatsListFragment, ::NewsListFragment, ::ParkUserDetailFragment, ::PartnerProgramFragment,
        ::PayoutsListFragment, ::RentalAgreementFragment, ::RequestPayoutFragment,
        ::RequisitesListFragment, ::TopsFragment
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation because the fragment manager restores the shown fragment itself;
        // replacing it here would discard that restored screen.
        if (savedInstanceState == null)
            show(
                if (intent.hasExtra("stationId"))
                    FuelStationDetailFragment().apply { arguments = intent.extras }
                else NewsListFragment()
            )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Id and order both equal the array index, so the first title maps to ChatsListFragment.
        resources.getStringArray(R.array.banner_screens).forEachIndexed { i, title -> menu.add(0, i, i, title) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // An id with no constructor at that index goes to the default handling and changes no
        // screen.
        show(bannerScreens.getOrNull(item.itemId)?.invoke() ?: return super.onOptionsItemSelected(item))
        return true
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
