/*
 * Shows a mixed list of device apps and popular apps as square tiles in a RecyclerView.
 * getItemViewType picks a view type by checking whether the element is a PopularApp.
 * onCreateViewHolder wraps the same inflated layout in a holder for that type, and
 * onBindViewHolder casts the element to match, so every element must be a PopularApp or a
 * DeviceApp. Tapping a tile launches the installed app through the PackageManager, or hands a
 * non-local popular app's package name to onAppSelect, which callers set after construction.
 */
package lorredor.vpn

import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import lorredor.vpn.custom.MenuFont

import com.bumptech.glide.Glide
import com.klmobile.maxvpn.R

/**
 * itemWidth is written to both the width and the height of each tile's layout params, so with 120
 * every tile is 120 by 120.
 */
class ListAppAdapter(
    var listApplicationInfo: List<Any>,
    val itemWidth: Int,
    val packageManager: PackageManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When this is null, taps on non-local popular apps do nothing.
     */
    var onAppSelect: OnAppSelect? = null

    override fun getItemCount(): Int {
        return listApplicationInfo.size
    }

    /**
     * A PopularApp at a position yields TYPE_POPUPAR (0), and any other element yields TYPE_OTHER
     * (1).
     */
    override fun getItemViewType(position: Int): Int {
        if (listApplicationInfo[position] is PopularApp) {
            return TYPE_POPUPAR
        }
        return TYPE_OTHER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is re-derived from the element, so the cast below matches the holder class that
        // onCreateViewHolder built for that same type.
        if (getItemViewType(position) == TYPE_OTHER) {
            (holder as ListAppViewHolder).setData(listApplicationInfo[position] as DeviceApp)
        } else {
            (holder as ListPopularAppViewHolder).setData(listApplicationInfo[position] as PopularApp)
        }
    }

    /**
     * Both branches inflate item_list_app, so the view type only chooses which holder class binds
     * the tile.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_OTHER) {
            return ListAppViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_list_app,
                    parent,
                    false
                )
            )
        } else {
            return ListPopularAppViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_list_app,
                    parent,
                    false
                )
            )
        }
    }

    inner class ListAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * This runs on every bind, so a recycled view gets its size, click listener, icon and name
         * reset for the new element.
         */
        fun setData(applicationInfo: DeviceApp) {
            itemView.layoutParams.width = itemWidth
            itemView.layoutParams.height = itemWidth
            itemView.setOnClickListener(View.OnClickListener {
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, and that case shows a toast instead.
                val intent =
                    packageManager.getLaunchIntentForPackage(applicationInfo.applicationInfo.packageName)
                if (intent != null) {
                    itemView.context.startActivity(intent)
                } else {
                    Toast.makeText(
                        itemView.context,
                        "Sorry, can't open this app *_*",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            })
            Glide.with(itemView.context)
                .load("")
                .placeholder(applicationInfo.appIcon)
                .into(itemView.findViewById<ImageView>(com.vasilkoff.easyvpnfree.R.id.iv_app_icon))
            val textView = itemView.findViewById<MenuFont>(com.vasilkoff.easyvpnfree.R.id.tv_app_name)
            textView.text = applicationInfo.appName
        }
    }

    inner class ListPopularAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(applicationInfo: PopularApp) {
            itemView.layoutParams.width = itemWidth
            itemView.layoutParams.height = itemWidth
            itemView.setOnClickListener(View.OnClickListener {
                // TYPE_LOCAL entries are launched directly, and all other types go to the
                // listener, if one is set.
                if (applicationInfo.type == PopularApp.TYPE_LOCAL) {
                    val intent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName)
                    itemView.context.startActivity(intent)
                } else if (onAppSelect != null) {
                    onAppSelect?.onAppSelect(applicationInfo.packageName)
                }
            })

            // A TYPE_LOCAL entry must name an installed package, because getApplicationInfo throws
            // NameNotFoundException otherwise.
            if (applicationInfo.type == PopularApp.TYPE_LOCAL) {
                val icon = packageManager.getApplicationIcon(
                    packageManager.getApplicationInfo(
                        applicationInfo.packageName,
                        0
                    )
                )
                itemView.findViewById<ImageView>(com.vasilkoff.easyvpnfree.R.id.iv_app_icon).setImageDrawable(icon)
            } else {
                // The icon of a non-local entry is loaded asynchronously by Glide from its
                // resource field.
                val resource = applicationInfo.resource
                Glide.with(itemView.context)
                    .load(resource).into(itemView.findViewById<ImageView>(com.vasilkoff.easyvpnfree.R.id.iv_app_icon))
            }
            val textView = itemView.findViewById<MenuFont>(com.vasilkoff.easyvpnfree.R.id.tv_app_name)
            textView.text = applicationInfo.name
        }
    }

    interface OnAppSelect {
        fun onAppSelect(packgeName: String)
    }

    companion object {
        val TYPE_POPUPAR = 0
        val TYPE_OTHER = 1
    }
}
