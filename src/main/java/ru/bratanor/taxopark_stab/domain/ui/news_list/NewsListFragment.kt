/*
 * The news screen is a BannersFragment with nothing added.
 */
package ru.bratanor.taxopark_stab.domain.ui.news_list

import ru.bratanor.taxopark_stab.domain.ui.banners.BannersFragment

class NewsListFragment : BannersFragment()
