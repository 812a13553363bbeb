/*
 * This banner screen adds nothing to BannersFragment.
 */
package ru.bratanor.taxopark_stab.domain.ui.payouts_list

import ru.bratanor.taxopark_stab.domain.ui.banners.BannersFragment

class PayoutsListFragment : BannersFragment()
