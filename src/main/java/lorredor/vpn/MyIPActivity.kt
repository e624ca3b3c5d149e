/*
 * Shows details of the current public IP by asking ConnectionUtils for location info and listing
 * chosen fields of the JSON reply in a ListView. createView wires the cancel button and starts the
 * request. The handler hides the progress bar on every outcome. On success, the reply must pass
 * validateResponse before generateIPInfo turns it into text rows. Tapping the coordinates row
 * hands the reply's lat and lon to showOnMap, which opens them in the maps app.
 */
package lorredor.vpn

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar

import lorredor.vpn.utils.ConnectionUtils

import com.loopj.android.http.JsonHttpResponseHandler
import com.vasilkoff.easyvpnfree.R

import cz.msebera.android.httpclient.Header

import org.json.JSONArray
import org.json.JSONObject

class MyIPActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_my_ip

    override fun createView() {
        findViewById<ImageView>(R.id.cancel)?.setOnClickListener(this)
        getIpData()
    }


    /**
     *  Load info ip
     */
    fun getIpData() {
        // The library calls whichever onFailure overload matches how the error body parsed (plain
        // string, JSON array or JSON object), so all three hide the progress bar; otherwise the
        // spinner could stay visible after some failures.
        ConnectionUtils.getLocationInfo(object : JsonHttpResponseHandler() {
            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                responseString: String?,
                throwable: Throwable?
            ) {
                super.onFailure(statusCode, headers, responseString, throwable)
                findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.GONE
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                throwable: Throwable?,
                errorResponse: JSONArray?
            ) {
                super.onFailure(statusCode, headers, throwable, errorResponse)
                findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.GONE
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                throwable: Throwable?,
                errorResponse: JSONObject?
            ) {
                super.onFailure(statusCode, headers, throwable, errorResponse)
                findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.GONE
            }

            override fun onSuccess(
                statusCode: Int,
                headers: Array<out Header>?,
                response: JSONObject?
            ) {
                super.onSuccess(statusCode, headers, response)
                findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.GONE
                // A reply that fails validation still hides the spinner but leaves the list empty
                // with no message.
                if (validateResponse(response)) {
                    val list: MutableList<String> = generateIPInfo(response!!)

                    val adapter =
                        ArrayAdapter<String>(this@MyIPActivity, R.layout.simple_list_item_1, list)
                    findViewById<ListView>(R.id.lv_my_ip)?.adapter = adapter
                    // The tapped row is matched by holding both the localized latitude and
                    // longitude labels, which only the combined coordinates row built in
                    // generateIPInfo does; the numbers are read again from the reply rather than
                    // parsed from the row text.
                    findViewById<ListView>(R.id.lv_my_ip)?.onItemClickListener =
                        object : AdapterView.OnItemClickListener {
                            override fun onItemClick(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                makeToast("$position")
                                val row: String = list.get(position)
                                if (row.contains(getString(R.string.latitude)) && row.contains(
                                        getString(R.string.longitude)
                                    )
                                ) {
                                    val lat = response.optDouble("lat")
                                    val lng = response.optDouble("lon")
                                    showOnMap(lat, lng)
                                }
                            }

                        }
                }
            }
        })


    }

    /**
     * Builds five or six rows in a fixed order: IP, country, city, organization when one is found,
     * coordinates, timezone; optString gives an empty string for a missing key.
     */
    fun generateIPInfo(response: JSONObject): MutableList<String> {
        //Build dynamic list view base on response
        val list: MutableList<String> = arrayListOf()
        list.add("${getString(R.string.ip)}: ${response.optString("query")}")
        list.add("${getString(R.string.country)}: ${response.optString("country")}")
        list.add("${getString(R.string.city)}: ${response.optString("city")}")

        // Falls back to isp when org is empty; for example org "" and isp "ExampleNet" give
        // "ExampleNet", and if both are empty the organization row is left out.
        val organization = when {
            response.optString("org", "").isNullOrEmpty() -> {
                response.optString("isp", "")
            }
            else -> {
                response.optString("org", "")
            }
        }

        if (organization.isNotEmpty()) {
            list.add("${getString(R.string.organization)}: $organization")
        }
        // Latitude and longitude share one row; lat 10.5 and lon 20.25 give "<latitude label>:
        // 10.5 - <longitude label>: 20.25".
        list.add(
            "${getString(R.string.latitude)}: ${response.optDouble("lat")} - ${getString(
                R.string.longitude
            )}: ${response.optDouble("lon")}"
        )

        list.add("${getString(R.string.timezone)}: ${response.optString("timezone")}")
        return list
    }

    /**
     *  Check that all info keys are present
     */
    fun validateResponse(response: JSONObject?): Boolean {
        // A null reply yields false through the elvis; otherwise all nine keys must exist,
        // including "as", which generateIPInfo never reads.
        return response?.run {
            has("as") &&
                    has("city") &&
                    has("country") &&
                    has("isp") &&
                    has("query") &&
                    has("timezone") &&
                    has("lat") &&
                    has("lon") &&
                    has("org")

        } ?: false
    }

    /**
     * Builds a geo URI such as geo:10.5,20.25 for the Google Maps package only; if that app is not
     * installed, resolveActivity returns null and nothing happens.
     */
    fun showOnMap(lat: Double, lng: Double) {
        val gmmIntentUri = Uri.parse("geo:$lat,$lng")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        if (mapIntent.resolveActivity(packageManager) != null) {
            startActivity(mapIntent)
        }
    }

    /**
     * Only the cancel button is registered with this listener, so any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel -> {
                onBackPressed()
            }
        }
    }
}
