/*
 * Feeds a ViewPager2 with one BannerItemFragment per banner; itemCount comes from the caller and
 * must not be larger than banners.size, because createFragment indexes the list directly.
 */
package ru.bratanor.taxopark_stab.domain.ui.banners

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ru.bratanor.taxopark_stab.data.remote.models.Banner

class BannersPagerAdapter(
    private val itemCount: Int,
    private val banners: List<Banner>,
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = itemCount

    override fun createFragment(position: Int): BannerItemFragment =
        BannerItemFragment.newInstance(position, banners[position])
}
