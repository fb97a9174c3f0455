/*
 * Shows one Store as an address row. getView inflates row_store on first use and attaches a
 * ViewHolder as the view's tag, so recycled rows skip the id lookups; it then fills every field
 * from the store on each call. The second address line collapses when empty, and the distance is
 * formatted through a string resource.
 */
package com.taldedex.exchange.adapters.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.Store;

public class StoreItem extends BaseItem {

    private Store store;

    public StoreItem(Store store) {
        this.store = store;
    }

    public Store getStore() {
        return store;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_store, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            // Relies on every convertView having come from this method, so its tag is always a
            // ViewHolder.
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(store.getStoreName());
        holder.addr1.setText(store.getAddressLine1());

        if (TextUtils.isEmpty(store.getAddressLine2())) {
            // GONE rather than INVISIBLE removes the empty line's space, and the else branch must
            // restore visibility because a recycled row may have hidden it.
            holder.addr2.setVisibility(View.GONE);
        } else {
            holder.addr2.setVisibility(View.VISIBLE);
            holder.addr2.setText(store.getAddressLine2());
        }

        // Example: city Springfield, state IL, zip 62701 gives Springfield, IL 62701.
        holder.cityState.setText(store.getCity() + ", " + store.getState() + " " + store.getZip());
        holder.phone.setText(store.getPhone());
        holder.distance.setText(String.format(context.getString(R.string.miles_formatted),
                store.getDistance()));

        return view;
    }

    static class ViewHolder {
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.addr_1)
        TextView addr1;
        @Bind(R.id.addr_2)
        TextView addr2;
        @Bind(R.id.city_state)
        TextView cityState;
        @Bind(R.id.phone)
        TextView phone;
        @Bind(R.id.distance)
        TextView distance;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
