/*
 * Extension properties on any Activity that look up views of the country list screen by id.
 * Nothing is cached, so every read calls findViewById again. The types are declared non-null, so
 * these should only be read on an activity whose layout contains these ids.
 */
package kotlinx.android.synthetic.main.activity_list_country

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText

import com.google.android.gms.ads.AdView
import com.klmobile.maxvpn.R

/**
 * The views of activity_list_country that the code reads, looked up by id as the removed
 * kotlin-android-extensions plugin did.
 */
val Activity.rv_list_country: RecyclerView get() = findViewById(R.id.rv_list_country)
val Activity.rv_list_country_vip: RecyclerView get() = findViewById(R.id.rv_list_country_vip)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.cancel: View get() = findViewById(R.id.cancel)
val Activity.search: View get() = findViewById(R.id.search)
/**
 * The same property name is declared for activity_list_app in another package, and the caller's
 * import decides which id is read.
 */
val Activity.etSearch: EditText get() = findViewById(R.id.etSearch)
val Activity.pb_loading: View get() = findViewById(R.id.pb_loading)
val Activity.bannerLarge: AdView get() = findViewById(R.id.bannerLarge)
val Activity.rlHouseAds: View get() = findViewById(R.id.rlHouseAds)
val Activity.rlPopup: View get() = findViewById(R.id.rlPopup)
val Activity.ivPopup: View get() = findViewById(R.id.ivPopup)
val Activity.btClose: View get() = findViewById(R.id.btClose)
