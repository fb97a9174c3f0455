/*
 * Binds the views of a GeoCodingActivity to its fields for ButterKnife. bind looks up each
 * required view by id in the source, casts it to the field's declared type and stores it on the
 * target. unbind sets the same eight fields back to null so the activity no longer holds the
 * views. The quoted field names label the error reported when a required view is absent from the
 * layout.
 */
package com.taldedex.exchange.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.taldedex.exchange.R;

public class GeoCodingActivity$$ViewBinder<T extends GeoCodingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup and cast uses the same id, so a layout change to any of these ids must keep the
    // view type matching the field.
    view = finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mListContainer = finder.castView(view, R.id.list_container, "field 'mListContainer'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.confirm_container, "field 'mConfirmContainer'");
    target.mConfirmContainer = finder.castView(view, R.id.confirm_container, "field 'mConfirmContainer'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.yes_btn, "field 'mYesBtn'");
    target.mYesBtn = finder.castView(view, R.id.yes_btn, "field 'mYesBtn'");
    view = finder.findRequiredView(source, R.id.cancel_link, "field 'mCancelLink'");
    target.mCancelLink = finder.castView(view, R.id.cancel_link, "field 'mCancelLink'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.retry_btn, "field 'mRetryBtn'");
    target.mRetryBtn = finder.castView(view, R.id.retry_btn, "field 'mRetryBtn'");
  }

  /**
   * Clears exactly the fields that bind assigned, so the two methods must be kept in step when a
   * field is added or removed.
   */
  @Override public void unbind(T target) {
    target.mListContainer = null;
    target.listView = null;
    target.mConfirmContainer = null;
    target.mAddress = null;
    target.mYesBtn = null;
    target.mCancelLink = null;
    target.mEmptyView = null;
    target.mRetryBtn = null;
  }
}
