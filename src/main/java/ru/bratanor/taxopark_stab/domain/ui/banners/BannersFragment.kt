/*
 * Each banner screen is a bare ViewPager2. Once its view exists, it fetches the banner list on the
 * app's shared Volley queue and sets a pager adapter over the parsed banners. The fetch is tagged
 * with the fragment so that it can be cancelled with the view. createAppFeedbackChat posts a chat
 * message and shows a toast on success.
 */
package ru.bratanor.taxopark_stab.domain.ui.banners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import org.json.JSONObject
import ru.bratanor.taxopark_stab.App
import ru.bratanor.taxopark_stab.R
import ru.bratanor.taxopark_stab.data.remote.models.Banner

/** A screen that hosts the park's banner carousel; each banner screen is one of these. */
open class BannersFragment : Fragment() {

    /**
     * A getter, not a stored value, because requireContext fails before the fragment is attached.
     */
    private val queue get() = (requireContext().applicationContext as App).queue

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ViewPager2(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val request = StringRequest(Request.Method.GET, getString(R.string.base_url) + "banners", { json ->
            val banners = Gson().fromJson(json, Array<Banner>::class.java).toList()
            (view as ViewPager2).adapter = BannersPagerAdapter(banners.size, banners, this)
        }, {})
        queue.add(request.setTag(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a late answer would set an adapter on a view that is already destroyed.
        queue.cancelAll(this)
    }

    fun createAppFeedbackChat(message: String) {
        // The application context is taken up front so the toast still shows after detach; this
        // post has no tag, so onDestroyView does not cancel it.
        val context = requireContext().applicationContext
        val body = JSONObject().put("message", message)
        queue.add(JsonObjectRequest(Request.Method.POST, getString(R.string.base_url) + "chats", body, {
            Toast.makeText(context, R.string.feedback_chat_created, Toast.LENGTH_SHORT).show()
        }, {}))
    }
}
