/*
 * A BannersFragment with no members or overrides of its own.
 */
package ru.bratanor.taxopark_stab.domain.ui.requisites_list

import ru.bratanor.taxopark_stab.domain.ui.banners.BannersFragment

class RequisitesListFragment : BannersFragment()
