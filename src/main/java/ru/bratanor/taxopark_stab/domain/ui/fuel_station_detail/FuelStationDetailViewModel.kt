/*
 * Fuel station data is fetched on the app's shared Volley queue into two LiveData fields, each
 * holding an answer and its HTTP status. The prices request is queued only from the columns
 * callback, on success and on failure alike, so prices always arrive after columns. pingColumn
 * posts a choice and ignores the answer.
 */
package ru.bratanor.taxopark_stab.domain.ui.fuel_station_detail

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.bratanor.taxopark_stab.App
import ru.bratanor.taxopark_stab.R
import ru.bratanor.taxopark_stab.data.remote.models_fuels.ColumnInfoBenzuber
import ru.bratanor.taxopark_stab.data.remote.models_fuels.FuelPriceFuelUp

/** An answer of the fuel service: its HTTP status, and the parsed list, or null on an error. */
class FuelServiceResponse(val code: Int, val response: Any?)

class FuelStationDetailViewModel(application: Application) : AndroidViewModel(application) {

    private val queue = getApplication<App>().queue
    private val baseUrl = application.getString(R.string.base_url)

    val stationStructure = MutableLiveData<FuelServiceResponse>()
    val stationFuelPrices = MutableLiveData<FuelServiceResponse>()

    /** The prices reprice the columns held, so they are asked for once the columns have answered. */
    fun loadStation(stationId: String, apiKey: String, service: String) {
        get(url(service, stationId, "columns", apiKey), object : TypeToken<List<ColumnInfoBenzuber>>() {}, stationStructure) {
            get(url(service, stationId, "prices", apiKey), object : TypeToken<List<FuelPriceFuelUp>>() {}, stationFuelPrices) {}
        }
    }

    fun pingColumn(stationId: String, columnId: String, fuelId: String, apiKey: String, service: String) {
        val url = url(service, stationId, "ping", apiKey) + "&columnId=${Uri.encode(columnId)}&fuelId=${Uri.encode(fuelId)}"
        queue.add(StringRequest(Request.Method.POST, url, {}, {}))
    }

    /**
     * Example: service benzuber, station 17, path columns and key k give base_url followed by
     * fuel/benzuber/stations/17/columns?apiKey=k, with every part Uri-encoded.
     */
    private fun url(service: String, stationId: String, path: String, apiKey: String) =
        "${baseUrl}fuel/${Uri.encode(service)}/stations/${Uri.encode(stationId)}/$path?apiKey=${Uri.encode(apiKey)}"

    private fun get(url: String, type: TypeToken<*>, target: MutableLiveData<FuelServiceResponse>, then: () -> Unit) {
        queue.add(StringRequest(Request.Method.GET, url, { json ->
            target.value = FuelServiceResponse(200, Gson().fromJson(json, type))
            then()
        }, { error ->
            target.value = FuelServiceResponse(error.networkResponse?.statusCode ?: 0, null)
            then()
        }))
    }
}
