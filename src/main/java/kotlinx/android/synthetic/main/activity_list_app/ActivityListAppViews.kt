package kotlinx.android.synthetic.main.activity_list_app

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import com.google.android.gms.ads.AdView
import com.klmobile.maxvpn.R

/**
 * The views of activity_list_app that the code reads, looked up by id as the removed
 * kotlin-android-extensions plugin did.
 */
val Activity.bt_back: View get() = findViewById(R.id.bt_back)
val Activity.bt_setting: View get() = findViewById(R.id.bt_setting)
val Activity.etSearch: EditText get() = findViewById(R.id.etSearch)
val Activity.rv_list_app: RecyclerView get() = findViewById(R.id.rv_list_app)
val Activity.pb_loading: View get() = findViewById(R.id.pb_loading)
val Activity.bannerLarge: AdView get() = findViewById(R.id.bannerLarge)
val Activity.rlHouseAds: View get() = findViewById(R.id.rlHouseAds)
