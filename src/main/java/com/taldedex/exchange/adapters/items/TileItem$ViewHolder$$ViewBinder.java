/*
 * Connects the icon and text fields of TileItem.ViewHolder to the tile_icon and tile_text views of
 * a tile row, failing with the field name if either id is missing, and nulls both fields on
 * unbind.
 */
package com.taldedex.exchange.adapters.items;

import android.view.View;

import butterknife.ButterKnife;

import com.taldedex.exchange.R;

public class TileItem$ViewHolder$$ViewBinder<T extends TileItem.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tile_icon, "field 'tileIcon'");
        target.tileIcon = finder.castView(view, R.id.tile_icon, "field 'tileIcon'");
        view = finder.findRequiredView(source, R.id.tile_text, "field 'tileText'");
        target.tileText = finder.castView(view, R.id.tile_text, "field 'tileText'");
    }

    @Override
    public void unbind(final T target) {
        target.tileIcon = null;
        target.tileText = null;
    }
}
