/*
 * Unrelated helpers for the screens. The rating dialog reads its stars and message only when the
 * send button is pressed, then hands them to the caller's callback; the other button calls the
 * remind-later callback.
 */
package ru.bratanor.taxopark_stab.utils

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import ru.bratanor.taxopark_stab.R

fun screenWidthInPx(context: Context): Int = context.resources.displayMetrics.widthPixels

fun ImageView.loadFromLocal(resId: Int) {
    Glide.with(this).load(resId).into(this)
}

fun Context.createAppRatingDialog(
    layoutInflater: LayoutInflater,
    onRemindLaterListener: () -> Unit,
    onRateListener: (rating: Int, message: String) -> Unit
) {
    val view = layoutInflater.inflate(R.layout.dialog_app_rating, null)
    AlertDialog.Builder(this)
        .setTitle(R.string.app_rating_title)
        .setView(view)
        .setPositiveButton(R.string.app_rating_send) { _, _ ->
            val rating = view.findViewById<RatingBar>(R.id.rating).rating.toInt()
            // toInt truncates, so 3.5 stars from a half-step bar arrives as 3.
            onRateListener(rating, view.findViewById<EditText>(R.id.message).text.toString())
        }
        .setNegativeButton(R.string.app_rating_remind_later) { _, _ -> onRemindLaterListener() }
        .show()
}

fun killAuth(preferences: SharedPreferences) {
    // Removes every key in the given file. apply writes in the background, but the in-memory
    // values are empty at once.
    preferences.edit().clear().apply()
}
