/*
 * A banner screen built entirely on BannersFragment's behavior.
 */
package ru.bratanor.taxopark_stab.domain.ui.rental_agreement

import ru.bratanor.taxopark_stab.domain.ui.banners.BannersFragment

class RentalAgreementFragment : BannersFragment()
