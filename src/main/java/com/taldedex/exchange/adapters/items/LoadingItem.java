/*
 * Supplies a placeholder row by inflating the row_loading layout on first use and returning any
 * recycled view unchanged, since the row shows no item data.
 */
package com.taldedex.exchange.adapters.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldedex.exchange.R;

public class LoadingItem extends BaseItem {

    @Override
    public View getView(final Context context, View convertView, ViewGroup parent) {

        final View tile;
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tile = inflater.inflate(R.layout.row_loading, null);
        } else {
            tile = convertView;
        }

        return tile;
    }

}
