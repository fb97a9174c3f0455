/*
 * Looks up the button and skip-link views by id in the given source and assigns them to the
 * target's mEnableLocationBtn and mSkipLink fields; a missing view makes findRequiredView fail
 * with a message naming the field. unbind nulls both fields again.
 */
package com.taldedex.exchange.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taldedex.exchange.R;

public class EnableNotificationActivity$$ViewBinder<T extends EnableNotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.enable_location_btn, "field 'mEnableLocationBtn'");
    target.mEnableLocationBtn = finder.castView(view, R.id.enable_location_btn, "field 'mEnableLocationBtn'");
    view = finder.findRequiredView(source, R.id.skip_link, "field 'mSkipLink'");
    target.mSkipLink = finder.castView(view, R.id.skip_link, "field 'mSkipLink'");
  }

  @Override public void unbind(T target) {
    target.mEnableLocationBtn = null;
    target.mSkipLink = null;
  }
}
