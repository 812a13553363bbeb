/*
 * A banner as parsed by Gson, so property names must equal the JSON keys; @Parcelize lets it go
 * into a Bundle.
 */
package ru.bratanor.taxopark_stab.data.remote.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Banner(
    val banner_id: String,
    val banner_url: String,
    val is_gif: Boolean,
    val destination_url: String,
    val views_counter_url: String
) : Parcelable
