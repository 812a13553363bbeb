/*
 * A banner screen that only inherits from BannersFragment.
 */
package ru.bratanor.taxopark_stab.domain.ui.partner_program

import ru.bratanor.taxopark_stab.domain.ui.banners.BannersFragment

class PartnerProgramFragment : BannersFragment()
