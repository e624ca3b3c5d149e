/*
 * Shows a list of PromotionApp entries in a RecyclerView, with one row per entry, and reports taps
 * on a row back to the caller. onCreateViewHolder inflates a row, and onBindViewHolder hands the
 * entry at that position to the holder's bind. bind fills in the texts and images and passes the
 * app's package string to the OnPromotionAppClick given at construction.
 */
package lorredor.vpn

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import lorredor.vpn.custom.AppFont
import lorredor.vpn.custom.BoldFont

import com.bumptech.glide.Glide
import com.klmobile.maxvpn.R

class ListPromotionAppAdapter(val listPromotionApp: List<PromotionApp>, val onPromotionAppClick: OnPromotionAppClick): RecyclerView.Adapter<ListPromotionAppAdapter.PromotionAppViewHolder>(){

    override fun getItemCount(): Int {
        return listPromotionApp.size
    }

    override fun onBindViewHolder(holder: PromotionAppViewHolder, position: Int) {
        // The position stays below getItemCount, which is the list size, so the index is in range.
        holder.bind(listPromotionApp[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionAppViewHolder {
        // Passing parent with attachToRoot false lets the row's layout params resolve, while
        // RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_wall, parent, false)
        return PromotionAppViewHolder(view)
    }

    inner class PromotionAppViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Holders are reused for other positions, so every bind resets the texts, the images and
         * the click listener. This keeps an old row from keeping a stale listener.
         */
        fun bind(promotionApp: PromotionApp) {
            itemView.findViewById<BoldFont>(com.vasilkoff.easyvpnfree.R.id.tvTitle)?.text = promotionApp.title
            itemView.findViewById<AppFont>(com.vasilkoff.easyvpnfree.R.id.tvDescription)?.text = promotionApp.description
            // The placeholder shows until Glide finishes loading the cover.
            Glide.with(itemView.context).load(promotionApp.cover)
                    .placeholder(R.drawable.img_holder_new)
                    .into(itemView.findViewById<ImageView>(com.vasilkoff.easyvpnfree.R.id.ivCover))
            Glide.with(itemView.context).load(promotionApp.avatar)
                    .placeholder(R.drawable.img_holder_new)
                    .into(itemView.findViewById<ImageView>(com.vasilkoff.easyvpnfree.R.id.ivAvatar))
            itemView.setOnClickListener{
                onPromotionAppClick.onPromotionAppClick(promotionApp.appPackage.toString())
            }
        }
    }

    interface OnPromotionAppClick {
        fun onPromotionAppClick(packageName: String)
    }
}
