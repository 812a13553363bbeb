/*
 * A banner screen defined only by extending BannersFragment.
 */
package ru.bratanor.taxopark_stab.domain.ui.tops

import ru.bratanor.taxopark_stab.domain.ui.banners.BannersFragment

class TopsFragment : BannersFragment()
