/*
 * Sends asynchronous HTTP GET requests and checks network availability. Each get overload builds a
 * new AsyncHttpClient with a 7-second timeout, so headers and settings never carry over between
 * calls, and results reach the caller only through the handler passed in. getListAllData picks one
 * of three hosts for the same JSON file from type % 3 and can append a time-based query value;
 * getLocationInfo requests IP-based location data.
 */
package lorredor.vpn.utils

import android.content.Context
import android.net.ConnectivityManager
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler
import cz.msebera.android.httpclient.message.BasicHeader

object ConnectionUtils {

    fun get(url: String, handler: JsonHttpResponseHandler) {
        val client = AsyncHttpClient(false, 80, 443)
        // The timeout is in milliseconds.
        client.setTimeout(7000)
        client.get(url, handler)

    }
    fun get(url: String, params: RequestParams, handler: JsonHttpResponseHandler) {
        val client = AsyncHttpClient(false, 80, 443)
        client.setTimeout(7000)
        client.get(url, params, handler)
    }

    fun get(url: String, params: RequestParams, handler: TextHttpResponseHandler) {
        val client = AsyncHttpClient(false, 80, 443)
        client.setTimeout(7000)
        client.get(url, params, handler)
    }

    fun get(url: String, handler: TextHttpResponseHandler) {
        val client = AsyncHttpClient(false, 80, 443)
        client.setTimeout(7000)
        client.get(url, handler)

    }

    /**
     * The headers are added only to this call's client, before the request is sent.
     */
    fun get(url: String, headers: ArrayList<BasicHeader>, params: RequestParams, handler: JsonHttpResponseHandler) {
        val client = AsyncHttpClient(false, 80, 443)
        client.setTimeout(7000)
        headers.forEach {
            client.addHeader(it.name, it.value)
        }
        client.get(url, params, handler)
    }

    fun isConnected(context: Context):Boolean {

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null) {
            LogUtils.d(" isAvailable:${activeNetwork.isAvailable} isConnected ${activeNetwork.isConnected}" +
                    "isConnectedOrConnecting ${activeNetwork.isConnectedOrConnecting} isFailover ${activeNetwork.isFailover}" +
                    " isRoaming ${activeNetwork.isRoaming}")
            // Returns true only if the active network is both available and connected; a network
            // that is still connecting counts as false.
            return activeNetwork.isAvailable && activeNetwork.isConnected

        }else{
            return false
        }
    }



    /**
     * When true, each list URL gets "?v=" plus the GMT time truncated to the minute
     * (yyyyMMddHHmm00), so the URL changes once a minute.
     */
    var useCDN = true
    fun getListAllData(handler: JsonHttpResponseHandler, type:Int ) {
        var bonus = ""
        if(useCDN){
            bonus = "?v="+DateTimeUtils.currentTimeToGMTApi()
        }
        // Types 0, 3, 6… use the first host, 1, 4… use the fixed address, and 2, 5… use the second
        // host. A negative type gives a negative remainder, matches no branch and sends nothing.
        when (type % 3) {
            0 -> {
                LogUtils.d("Requesting API:${"http://data-one.example/full_data_v2.json"+bonus}; type = $type")
                get("http://data-one.example/full_data_v2.json"+bonus
                        , handler)
            }

            1 -> {
                // The host is read from the system property listapi.fixed.address, with the
                // built-in address used when the property is not set.
                val url = "http://" + System.getProperty("listapi.fixed.address", "203.0.113.10") + "/full_data_v2.json"
                LogUtils.d("Requesting API:${url+bonus}; type = $type")
                get(url+bonus
                        , handler)
            }

            2 -> {
                LogUtils.d("Requesting API:${"http://api.data-two.example/full_data_v2.json"+bonus}; type = $type")
                get("http://api.data-two.example/full_data_v2.json"+bonus
                        , handler)
            }
        }

    }



    /**
     * The response describes the location of the device's public IP.
     */
    fun getLocationInfo(handler: JsonHttpResponseHandler) {
        LogUtils.d("Requesting API:${"http://ip-api.com/json"}")
        get(  "http://ip-api.com/json"
                , handler)
    }


}
