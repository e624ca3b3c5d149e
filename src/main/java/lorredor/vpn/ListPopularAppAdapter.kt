/*
 * Shows a list of PopularApp entries as square tiles in a RecyclerView, with one holder type for
 * every item. Each bind sizes the tile to itemWidth on both sides, sets the name, and picks the
 * icon source from the entry's type. A tap launches TYPE_LOCAL entries through the PackageManager.
 * Other entries pass their package name to onAppSelect.
 */
package lorredor.vpn

import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import lorredor.vpn.custom.MenuFont

import com.bumptech.glide.Glide
import com.klmobile.maxvpn.R

class ListPopularAppAdapter(val listApplicationInfo: List<PopularApp>, val itemWidth: Int, val packageManager: PackageManager) : RecyclerView.Adapter<ListPopularAppAdapter.ListPopularAppViewHolder>() {
    var onAppSelect: OnAppSelect? = null

    override fun getItemCount(): Int {
        return listApplicationInfo.size
    }

    override fun onBindViewHolder(holder: ListPopularAppViewHolder, position: Int) {
        holder.setData(listApplicationInfo[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListPopularAppViewHolder {
        return ListPopularAppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_app, parent, false))
    }

    inner class ListPopularAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * This runs on every bind, so recycled views never keep the previous entry's listener or
         * icon.
         */
        fun setData(applicationInfo: PopularApp) {
            itemView.layoutParams.width = itemWidth
            itemView.layoutParams.height = itemWidth
            itemView.setOnClickListener(View.OnClickListener {
                // Only TYPE_LOCAL entries launch directly, and the rest need onAppSelect to be set
                // or the tap is ignored.
                if (applicationInfo.type == PopularApp.TYPE_LOCAL) {
                    val intent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName)
                    itemView.context.startActivity(intent)
                } else if (onAppSelect != null) {
                    onAppSelect?.onAppSelect(applicationInfo.packageName)
                }
            })

            // A local entry's icon comes from the installed package, which must exist or
            // getApplicationInfo throws NameNotFoundException.
            if (applicationInfo.type == PopularApp.TYPE_LOCAL) {
                val icon = packageManager.getApplicationIcon(
                        packageManager.getApplicationInfo(
                                applicationInfo.packageName,
                                0))
                itemView.findViewById<ImageView>(com.vasilkoff.easyvpnfree.R.id.iv_app_icon).setImageDrawable(icon)
            } else {
                // A non-local entry's icon is loaded by Glide from its image field.
                Glide.with(itemView.context)
                        .load(applicationInfo.image).into(itemView.findViewById<ImageView>(com.vasilkoff.easyvpnfree.R.id.iv_app_icon))
            }
            val textView = itemView.findViewById<MenuFont>(com.vasilkoff.easyvpnfree.R.id.tv_app_name)
            textView.text = applicationInfo.name
        }
    }

    interface OnAppSelect {
        fun onAppSelect(packgeName: String)
    }
}
