/*
 * Binds the six TextView fields of StoreItem.ViewHolder to views found by id inside a row, and
 * clears them again on unbind. The ViewHolder constructor reaches this class through
 * ButterKnife.bind, so every id listed here must exist in the row_store layout.
 */
package com.taldedex.exchange.adapters.items;

import android.view.View;

import butterknife.ButterKnife;

import com.taldedex.exchange.R;

public class StoreItem$ViewHolder$$ViewBinder<T extends StoreItem.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        View view;
        // findRequiredView fails with the quoted field name when the id is absent, and castView
        // then converts the found view to the field's declared type.
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.addr_1, "field 'addr1'");
        target.addr1 = finder.castView(view, R.id.addr_1, "field 'addr1'");
        view = finder.findRequiredView(source, R.id.addr_2, "field 'addr2'");
        target.addr2 = finder.castView(view, R.id.addr_2, "field 'addr2'");
        view = finder.findRequiredView(source, R.id.city_state, "field 'cityState'");
        target.cityState = finder.castView(view, R.id.city_state, "field 'cityState'");
        view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
        target.phone = finder.castView(view, R.id.phone, "field 'phone'");
        view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
        target.distance = finder.castView(view, R.id.distance, "field 'distance'");
    }

    @Override
    public void unbind(final T target) {
        // Nulling the fields drops the holder's references to the row's views so it no longer
        // keeps them alive.
        target.title = null;
        target.addr1 = null;
        target.addr2 = null;
        target.cityState = null;
        target.phone = null;
        target.distance = null;
    }
}
