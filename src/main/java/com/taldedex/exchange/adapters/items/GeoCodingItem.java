/*
 * Wraps one geocoding address as a list item whose row shows only the address's formatted text.
 * getAddress hands back the wrapped address unchanged.
 */
package com.taldedex.exchange.adapters.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.GeoCodingResult;

public class GeoCodingItem extends BaseItem {

    private GeoCodingResult.Address address;

    public GeoCodingItem(GeoCodingResult.Address address) {
        this.address = address;
    }

    public GeoCodingResult.Address getAddress() {
        return address;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {

        View view;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout_ attributes on the row's root element are ignored and
            // the list's default layout params apply instead.
            view = inflater.inflate(R.layout.row_geocoding, null);
        } else {
            view = convertView;
        }

        TextView addressText = (TextView) view.findViewById(R.id.formatted_address);
        // The text is set on every call, so a recycled convertView shows this item's address and
        // not the previous one's.
        addressText.setText(address.getFormattedAddress());

        return view;
    }
}
