/*
 * Fills the six view fields of a StoreListActivity from a layout and clears them again. bind finds
 * each view by id in source, casts it to the type of its field, including the ProgressView and
 * ErrorView classes, and assigns it; unbind sets all six fields back to null so the activity keeps
 * no views after unbinding.
 */
package com.taldedex.exchange.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.taldedex.exchange.R;
import com.taldedex.exchange.views.ErrorView;
import com.taldedex.exchange.views.ProgressView;

public class StoreListActivity$$ViewBinder<T extends com.taldedex.exchange.activities.StoreListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: a missing id stops binding with an error that names the field from
   * its description string, so layout ids and fields have to stay in step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_container, "field 'mMainContainer'");
    target.mMainContainer = finder.castView(view, R.id.main_container, "field 'mMainContainer'");
    view = finder.findRequiredView(source, R.id.store_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.store_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.progress_container, "field 'mProgressView'");
    target.mProgressView = finder.castView(view, R.id.progress_container, "field 'mProgressView'");
    view = finder.findRequiredView(source, R.id.error_container, "field 'mErrorView'");
    target.mErrorView = finder.castView(view, R.id.error_container, "field 'mErrorView'");
    view = finder.findRequiredView(source, R.id.retry_btn, "field 'mRetryBtn'");
    target.mRetryBtn = finder.castView(view, R.id.retry_btn, "field 'mRetryBtn'");
  }

  @Override public void unbind(T target) {
    target.mMainContainer = null;
    target.mListView = null;
    target.mEmptyView = null;
    target.mProgressView = null;
    target.mErrorView = null;
    target.mRetryBtn = null;
  }
}
