/*
 * Inherits the whole banner screen from BannersFragment, unchanged.
 */
package ru.bratanor.taxopark_stab.domain.ui.request_payout

import ru.bratanor.taxopark_stab.domain.ui.banners.BannersFragment

class RequestPayoutFragment : BannersFragment()
