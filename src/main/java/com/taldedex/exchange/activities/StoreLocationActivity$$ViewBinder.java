/*
 * Connects the seven view fields of StoreLocationActivity to the views in an inflated layout, and
 * clears them again. bind looks up each view by resource id and casts it to its field's type.
 * unbind sets the same seven fields back to null.
 */
package com.taldedex.exchange.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.taldedex.exchange.R;

// Generated code from Butter Knife. Do not modify!
public class StoreLocationActivity$$ViewBinder<T extends com.taldedex.exchange.activities.StoreLocationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view by id in source and then casts it to the field's
   * declared type. Butter Knife's findRequiredView throws if the id is missing, and the quoted
   * field name then appears in the error message. So bind has to run after the layout holding all
   * seven ids is in place.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_container, "field 'mContentContainer'");
    target.mContentContainer = finder.castView(view, R.id.content_container, "field 'mContentContainer'");
    view = finder.findRequiredView(source, R.id.progress_container, "field 'mProgressView'");
    target.mProgressView = finder.castView(view, R.id.progress_container, "field 'mProgressView'");
    view = finder.findRequiredView(source, R.id.see_store_btn, "field 'mSeeStoreBtn'");
    target.mSeeStoreBtn = finder.castView(view, R.id.see_store_btn, "field 'mSeeStoreBtn'");
    view = finder.findRequiredView(source, R.id.current_location_container, "field 'mCurrentLocationContainer'");
    target.mCurrentLocationContainer = finder.castView(view, R.id.current_location_container, "field 'mCurrentLocationContainer'");
    view = finder.findRequiredView(source, R.id.current_location, "field 'mCurrentLocationText'");
    target.mCurrentLocationText = finder.castView(view, R.id.current_location, "field 'mCurrentLocationText'");
    view = finder.findRequiredView(source, R.id.city_state, "field 'mCityStateEdit'");
    target.mCityStateEdit = finder.castView(view, R.id.city_state, "field 'mCityStateEdit'");
    view = finder.findRequiredView(source, R.id.error_msg, "field 'mErrorMsg'");
    target.mErrorMsg = finder.castView(view, R.id.error_msg, "field 'mErrorMsg'");
  }

  /**
   * Drops every view reference that bind set, so the target no longer holds views. Any use of
   * these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.mContentContainer = null;
    target.mProgressView = null;
    target.mSeeStoreBtn = null;
    target.mCurrentLocationContainer = null;
    target.mCurrentLocationText = null;
    target.mCityStateEdit = null;
    target.mErrorMsg = null;
  }
}
