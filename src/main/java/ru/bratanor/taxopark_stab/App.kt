package ru.bratanor.taxopark_stab

import android.app.Application
import com.android.volley.toolbox.Volley
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class App : Application() {
    /** One request queue for the app, not one per screen. */
    val queue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate() {
        super.onCreate()
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(getString(R.string.metrica_api_key)).build())
    }
}
