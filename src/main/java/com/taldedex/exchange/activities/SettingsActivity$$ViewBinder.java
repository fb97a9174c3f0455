/*
 * Copies views from a layout into the three widget fields of a SettingsActivity and clears them
 * again. bind looks each one up by id in source, casts it to the field's type and assigns it;
 * unbind sets the same fields to null.
 */
package com.taldedex.exchange.activities;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taldedex.exchange.R;

public class SettingsActivity$$ViewBinder<T extends com.taldedex.exchange.activities.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the field from its description string, when the id is absent,
   * so every listed view must exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.receive_notif_chbx, "field 'mReceiveNotifChbx'");
    target.mReceiveNotifChbx = finder.castView(view, R.id.receive_notif_chbx, "field 'mReceiveNotifChbx'");
    view = finder.findRequiredView(source, R.id.enable_location_chbx, "field 'mEnableLocationChbx'");
    target.mEnableLocationChbx = finder.castView(view, R.id.enable_location_chbx, "field 'mEnableLocationChbx'");
    view = finder.findRequiredView(source, R.id.preferred_store, "field 'mPreferredStore'");
    target.mPreferredStore = finder.castView(view, R.id.preferred_store, "field 'mPreferredStore'");
  }

  @Override public void unbind(T target) {
    target.mReceiveNotifChbx = null;
    target.mEnableLocationChbx = null;
    target.mPreferredStore = null;
  }
}
