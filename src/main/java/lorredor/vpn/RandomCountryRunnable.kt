/*
 * Chooses a random server for a country off the UI thread and posts it to
 * RandomCountryResultRunnable.
 */
package lorredor.vpn

import com.vasilkoff.easyvpnfree.model.Country
import com.vasilkoff.easyvpnfree.model.Server

internal class RandomCountryRunnable(val activity: MainActivity,val country: Country,val vip: Boolean) :Runnable{

    override fun run() {
        var randomObj: Server? = null
        // Countries listed in listCountryExist use the VIP-2 lookup whatever vip is; otherwise vip
        // selects the super-VIP lookup. Any null result falls back to the plain lookup, so a null
        // is passed on only when that lookup also finds nothing or dbHelper is null.
        val exist = BaseActivity.listCountryExist.contains("" + country.countryCode)
        if (exist) randomObj = BaseActivity.dbHelper?.getRandomServerFromCountryVip2(country)
        else if (vip) randomObj = BaseActivity.dbHelper?.getRandomServerFromCountrySuperVip(country)
        else randomObj = BaseActivity.dbHelper?.getRandomServerFromCountry(country)
        if (randomObj == null) {
            randomObj = BaseActivity.dbHelper?.getRandomServerFromCountry(country)
        }
        activity.runOnUiThread(RandomCountryResultRunnable(this,randomObj))
    }


}
