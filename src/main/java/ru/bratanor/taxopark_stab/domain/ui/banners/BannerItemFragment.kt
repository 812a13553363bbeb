/*
 * Shows one banner on a pager page, sized to the screen width at a 728:90 ratio, and handles its
 * clicks and show tracking. newInstance packs the banner into the arguments and onCreate reads it
 * back, so onCreateView and onResume can use it; without a banner nothing is drawn, clickable or
 * reported. Static images are loaded by Glide into the image view, while GIFs go into a web view
 * and the image view gets a transparent placeholder. Clicks on the image view open the banner link
 * or, for the rating banner, show a rating dialog that passes low scores to the parent fragment as
 * feedback.
 */
package ru.bratanor.taxopark_stab.domain.ui.banners

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.bumptech.glide.Glide
import com.yandex.metrica.YandexMetrica
import org.json.JSONObject
import ru.bratanor.taxopark_stab.App
import ru.bratanor.taxopark_stab.R
import ru.bratanor.taxopark_stab.data.remote.models.Banner
import ru.bratanor.taxopark_stab.databinding.FragmentBannerItemBinding
import ru.bratanor.taxopark_stab.domain.ui.chats_list.ChatsListFragment
import ru.bratanor.taxopark_stab.domain.ui.news_list.NewsListFragment
import ru.bratanor.taxopark_stab.domain.ui.park_user_detail.ParkUserDetailFragment
import ru.bratanor.taxopark_stab.domain.ui.partner_program.PartnerProgramFragment
import ru.bratanor.taxopark_stab.domain.ui.payouts_list.PayoutsListFragment
import ru.bratanor.taxopark_stab.domain.ui.rental_agreement.RentalAgreementFragment
import ru.bratanor.taxopark_stab.domain.ui.request_payout.RequestPayoutFragment
import ru.bratanor.taxopark_stab.domain.ui.requisites_list.RequisitesListFragment
import ru.bratanor.taxopark_stab.domain.ui.tops.TopsFragment
import ru.bratanor.taxopark_stab.utils.createAppRatingDialog
import ru.bratanor.taxopark_stab.utils.loadFromLocal
import ru.bratanor.taxopark_stab.utils.screenWidthInPx

class BannerItemFragment : Fragment() {

    private var position = 0
    private var banner: Banner? = null
    /**
     * Assigned in onCreateView, so reading it before that throws.
     */
    private lateinit var binding: FragmentBannerItemBinding
    /**
     * Time of the last accepted click in epoch milliseconds; starting at 0 lets the first click
     * through.
     */
    private var lastClickedTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave banner null, which turns off drawing, clicks and show reporting.
        arguments?.let { bundle ->
            position = bundle.getInt(POSITION_KEY)
            banner = bundle.getParcelable(BANNER_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBannerItemBinding.inflate(inflater, container, false)

        // Настроить размеры мобильников, планшетов и т.д.
        val screenWidth = screenWidthInPx(requireContext())
        // Both views get the same box, so the static image and the web view cover the same area.
        var lp = binding.banner.layoutParams as ConstraintLayout.LayoutParams
        lp.width = screenWidth
        // Multiplying before dividing keeps the ratio in integer math: a 1080 px screen gives
        // 1080*90/728 = 133 px, while 90/728 alone would be 0.
        val height = (screenWidth * BANNER_HEIGHT) / BANNER_WIDTH
        lp.height = height
        binding.banner.layoutParams = lp
        lp = binding.bannerGif.layoutParams as ConstraintLayout.LayoutParams
        lp.width = screenWidth
        lp.height = height
        binding.bannerGif.layoutParams = lp

        // Метрика
        val metricaEventBannerClicked = getString(R.string.metrica_event_banner_clicked)
        // Read once here so the click lambdas below reuse the strings.
        val metricaEventAppRating = getString(R.string.metrica_event_app_rating)
        val metricaEventBadRatingMessage = getString(R.string.metrica_event_bad_rating_message)

        // Отрисовка баннера
        banner?.let {
            if (!it.is_gif) {
                Glide.with(this)
                    .load(it.banner_url)
                    .placeholder(R.mipmap.transparent_banner)
                    .error(R.mipmap.no_user)
                    .into(binding.banner)
                binding.bannerGif.visibility = View.GONE
            } else {
                // The img is stretched to 100% of the body and the margin is zeroed, so the GIF
                // fills the web view box sized above.
                val html = "<html><head></head><body  style=\"margin: 0px;\"><img style=\"width: 100%;height: 100%;\" src=\"${it.banner_url}\"></body></html>"
                // In the GIF case the image view shows only a placeholder, but it still holds the
                // click listener set below.
                binding.banner.loadFromLocal(R.mipmap.transparent_banner)
                binding.bannerGif.loadDataWithBaseURL("", html, "text/html", "UTF-8", "")
                binding.bannerGif.visibility = View.VISIBLE
            }

            // Отслеживание нажатий на баннеры
            binding.banner.setOnClickListener { _ ->
                // Простая защита от двойных быстрых нажатий
                if (lastClickedTime + 200 > System.currentTimeMillis())
                    return@setOnClickListener
                // Only accepted clicks move the timestamp: a click at 1000 ms blocks one at 1150
                // (1200 > 1150), and the next click at 1200 or later passes.
                lastClickedTime = System.currentTimeMillis()
                // Сообщить яндекс метрике о клике на баннер
                YandexMetrica.reportEvent(metricaEventBannerClicked, "{\"banner_app_id\":\"${it.banner_id}, stab\"}")

                // Обычные баннеры
                if (it.banner_id != "banner_app_rating")
                    // Every banner id except the rating one opens destination_url through
                    // ACTION_VIEW.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(it.destination_url)
                        )
                    )
                // Баннер оценки приложения
                else {
                    // Remind-later does nothing; the trailing lambda gets the chosen rating and
                    // the typed message.
                    requireContext().createAppRatingDialog(
                        layoutInflater, onRemindLaterListener = {}
                    ) { rating, message ->
                        YandexMetrica.reportEvent(metricaEventAppRating, "{\"Оценка\":\"$rating\"}")
                        // Если плохая оценка
                        if (rating in 0..3) {
                            // JSONObject escapes the message, so quotes in user text don't break
                            // the event payload.
                            YandexMetrica.reportEvent(metricaEventBadRatingMessage, JSONObject().put("Отзыв", message).toString())    // Яндекс метрика
                            // Only the listed parent types get the feedback; any other parent, or
                            // none, drops it after the metrics event.
                            val fragment = parentFragment
                            when (fragment) {
                                is RequestPayoutFragment -> fragment.createAppFeedbackChat(message)
                                is ParkUserDetailFragment -> fragment.createAppFeedbackChat(message)
                                is PayoutsListFragment -> fragment.createAppFeedbackChat(message)
                                is RentalAgreementFragment -> fragment.createAppFeedbackChat(message)
                                is PartnerProgramFragment -> fragment.createAppFeedbackChat(message)
                                is TopsFragment -> fragment.createAppFeedbackChat(message)
                                is RequisitesListFragment -> fragment.createAppFeedbackChat(message)
                                is ChatsListFragment -> fragment.createAppFeedbackChat(message)
                                is NewsListFragment -> fragment.createAppFeedbackChat(message)
                            }
                        }
                        // Если хорошая оценка - открыть ссылку баннера
                        else {
                            // Any rating outside 0..3 counts as good and opens the banner link.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.destination_url)))
                        }
                    }
                }
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the page counts as another show.
        bannerShown(getString(R.string.metrica_event_banner_shown))
    }

    /**
     * Сообщить яндекс метрике об отображении баннера и отправить запрос на счётчик показов баннера
     */
    private fun bannerShown(metricaEventBannerShown: String) {
        banner?.let {
            // Метрика
            YandexMetrica.reportEvent(metricaEventBannerShown, "{\"banner_app_id\":\"${it.banner_id}, stab\"}")
            // Счётчик показов
            val queue = (requireContext().applicationContext as App).queue
            // The request is fire-and-forget, with both response and error ignored.
            val stringRequest = StringRequest(
                Request.Method.GET, it.views_counter_url,
                {},
                {}
            )
            // The response and any error are ignored; the cast needs the application to be App, or
            // it throws ClassCastException.
            queue.add(stringRequest)
        }
    }

    companion object {
        private const val POSITION_KEY = "position"
        private const val BANNER_KEY = "banner"
        /**
         * Used only as the width:height ratio for scaling, not as a pixel size.
         */
        private const val BANNER_WIDTH = 728
        private const val BANNER_HEIGHT = 90

        @JvmStatic
        fun newInstance(position: Int, banner: Banner) = BannerItemFragment().apply {
            arguments = Bundle().apply {
                putInt(POSITION_KEY, position)
                putParcelable(BANNER_KEY, banner)
            }
        }
    }
}
