/*
 * A banner screen with no behavior beyond BannersFragment's.
 */
package ru.bratanor.taxopark_stab.domain.ui.chats_list

import ru.bratanor.taxopark_stab.domain.ui.banners.BannersFragment

class ChatsListFragment : BannersFragment()
