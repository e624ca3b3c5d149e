/*
 * RecyclerView adapter that shows each Country as a row with its name, a flag image looked up by
 * country code, and a star for the super VIP score. The adapter reads from the list reference it
 * is given. onCreateViewHolder inflates a row, and onBindViewHolder hands the country at that
 * position to the holder, which also wires the row's click to the onCountrySelect callback.
 * updateListCountry rewrites the held list in place and redraws, while updateListCountryBackground
 * swaps the reference without notifying.
 */
package lorredor.vpn.custom;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lorredor.vpn.utils.Config;

import com.klmobile.maxvpn.R;
import com.vasilkoff.easyvpnfree.model.Country;

import java.util.ArrayList;
import java.util.Locale;

public class ListCountryAdapter extends RecyclerView.Adapter<ListCountryAdapter.ListCountryViewHolder> {
    public ArrayList<Country> listCountry;
    public OnCountrySelect onCountrySelect;

    public ListCountryAdapter(ArrayList<Country> listCountry) {
        this.listCountry = listCountry;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        if (listCountry != null) {
            return listCountry.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ListCountryViewHolder holder, final int position) {
        holder.setData(listCountry.get(position));
    }

    @Override
    public ListCountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_lib_item, parent, false);
        return new ListCountryViewHolder(itemView);
    }

    /**
     * Update new listCountry for recycle view
     *
     * @param newList list country new
     */
    public void updateListCountry(ArrayList<Country> newList) {
        // Clears and refills the same list object, so the caller who passed that list to the
        // constructor sees the new contents too.
        listCountry.clear();
        listCountry.addAll(newList);
        notifyDataSetChanged();
    }

    public void updateListCountryBackground(ArrayList<Country> listCountry) {
        // Replaces only the reference and does not notify, so the rows on screen change only when
        // something else causes a rebind.
        this.listCountry = listCountry;
    }

    public interface OnCountrySelect {
        void onCountrySelect(Country country);
    }

    class ListCountryViewHolder extends RecyclerView.ViewHolder {
        TextView tvCountryName;
        ImageView ivFlag;
        View ivStar;

        public ListCountryViewHolder(View itemView) {
            super(itemView);
            tvCountryName = itemView.findViewById(R.id.item);
            ivFlag = itemView.findViewById(R.id.iv_flag);
            ivStar = itemView.findViewById(R.id.iv_star);
        }

        public void setData(final Country country) {
            tvCountryName.setText(country.getCountryName());
            // Lowercased with Locale.ROOT so the drawable name does not depend on the device
            // language; for example, "DO" becomes "do".
            String flagName = country.getCountryCode().toLowerCase(Locale.ROOT);
            // "do" is a Java keyword, and resource names become R field names, so this flag's
            // drawable uses the name "dom" instead.
            if (flagName.equals("do")) {
                flagName = "dom";
            }
            // Looks up the drawable by name at runtime, so any country code needs a drawable with
            // that exact lowercase name.
            ivFlag.setImageResource(ivFlag.getContext().getResources().getIdentifier(flagName, "drawable", ivFlag.getContext().getPackageName()));
            // the star is shown only for super VIP countries
            if (country.getScore() != Config.DefaultData.COUNTRY_SUPER_VIP_SCORE) {
                ivStar.setVisibility(View.GONE);
            } else {
                ivStar.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind, so a recycled row always reports the country it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCountrySelect != null) {
                        onCountrySelect.onCountrySelect(country);
                    }
                }
            });
        }
    }
}
