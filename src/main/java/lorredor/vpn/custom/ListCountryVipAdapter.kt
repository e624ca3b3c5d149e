/*
 * Binds a list of Country objects to RecyclerView rows, each showing a localized name and a flag
 * found by using the country code as a resource name. A row click is passed to the optional
 * OnCountryVipSelect listener held by the adapter.
 */
package lorredor.vpn.custom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.support.v7.widget.RecyclerView
import com.anchorfree.hydrasdk.api.data.Country
import com.klmobile.maxvpn.R

class ListCountryVipAdapter(val listCountry: ArrayList<Country> ) : RecyclerView.Adapter<ListCountryVipAdapter.ListCountryViewHolder>() {


    /**
     * Read when a row is clicked, not when it is bound, so a listener set after binding still
     * receives clicks; while it is null, clicks do nothing.
     */
    var onCountryVipSelect:OnCountryVipSelect? = null

    override fun getItemCount(): Int {
        return listCountry.size
    }

    override fun onBindViewHolder(holder: ListCountryViewHolder, position: Int) {
        holder.setData(listCountry[position])
    }

    /**
     * The second argument is the view type, despite its name; it is ignored, so every row inflates
     * the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ListCountryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bottom_lib_item, parent, false)
        return ListCountryViewHolder(view)
    }


    inner class ListCountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCountryName: MenuFont = itemView.findViewById(R.id.item)
        var ivFlag: ImageView = itemView.findViewById(R.id.iv_flag)




        /**
         * Looks up a string resource named by the lowercased code, e.g. "FR" resolves to the
         * string "fr"; "no" maps to no_norway instead. An unknown code yields identifier 0, and
         * getString then throws.
         */
        fun getCountryName(countryCode:String):String{
            if(countryCode.equals("no",true)){
                return itemView.context.getString(R.string.no_norway)
            }

            return itemView.context.getString(itemView.context.resources.getIdentifier(
                    countryCode.toLowerCase(),
                    "string",
                    itemView.context.packageName))

        }

        fun setData(country: Country) {
            tvCountryName.text = getCountryName(country.country)

            // The flag for country code "do" is stored as the drawable "dom"
            var countryLowerCase = country.country
            if (countryLowerCase.toLowerCase() == "do") {
                countryLowerCase = "dom"
            }
            // Lowercasing happens after the "do" check, which compares in lowercase, so "DO"
            // becomes "dom" and "US" becomes "us".
            countryLowerCase = countryLowerCase.toLowerCase()

            ivFlag.setImageResource(ivFlag.context.resources.getIdentifier(
                    countryLowerCase,
                    "drawable",
                    ivFlag.context.packageName))

            // Set on every bind because view holders are recycled, so the lambda always refers to
            // the country in this row.
            itemView.setOnClickListener {
                onCountryVipSelect?.onCountryVipSelect(country)
            }

        }

    }

    interface OnCountryVipSelect {
        fun onCountryVipSelect(country:Country)
    }
}
