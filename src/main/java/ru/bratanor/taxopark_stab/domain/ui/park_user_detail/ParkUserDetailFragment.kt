/*
 * A plain banner screen; all its behavior comes from BannersFragment.
 */
package ru.bratanor.taxopark_stab.domain.ui.park_user_detail

import ru.bratanor.taxopark_stab.domain.ui.banners.BannersFragment

class ParkUserDetailFragment : BannersFragment()
