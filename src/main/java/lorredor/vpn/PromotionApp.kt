/*
 * Reads one promoted app from JSON; every missing key becomes an empty string, so after init none
 * of the nullable fields is null.
 */
package lorredor.vpn

import org.json.JSONObject

class PromotionApp(jsonData: JSONObject) {
    var cover: String? = null
    var avatar: String? = null
    var title: String? = null
    var description: String? = null
    var appPackage: String? = null

    init {
        cover = jsonData.optString("cover", "")
        avatar = jsonData.optString("avatar", "")
        title = jsonData.optString("title", "")
        description = jsonData.optString("description", "")
        appPackage = jsonData.optString("package", "")

    }


}
