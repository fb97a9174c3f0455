/*
 * Displays one configuration entry as a tile with an icon and a title. getView inflates row_tile
 * once and keeps a ButterKnife-bound ViewHolder in the view's tag for reuse. On every call it
 * loads the entry's image through Picasso and sets the entry's title, while getEntry returns the
 * entry to callers.
 */
package com.taldedex.exchange.adapters.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.ConfigureData;
import com.squareup.picasso.Picasso;

public class TileItem extends BaseItem {

    private ConfigureData.Entry entry;

    public TileItem(ConfigureData.Entry entry) {
        this.entry = entry;
    }

    public ConfigureData.Entry getEntry() {
        return entry;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_tile, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Calling into() on a reused icon view replaces any load still pending for the previous
        // entry, so tiles do not show stale images.
        Picasso.with(context).load(entry.getImage()).into(holder.tileIcon);
        holder.tileText.setText(entry.getTitle());

        return view;
    }

    static class ViewHolder {

        @Bind(R.id.tile_icon)
        ImageView tileIcon;
        @Bind(R.id.tile_text)
        TextView tileText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
