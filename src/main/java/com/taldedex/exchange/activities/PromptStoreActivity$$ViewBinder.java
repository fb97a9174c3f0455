/*
 * Binds PromptStoreActivity's select button and skip link by id for ButterKnife, and unbind sets
 * both fields back to null.
 */
package com.taldedex.exchange.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.taldedex.exchange.R;

public class PromptStoreActivity$$ViewBinder<T extends PromptStoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_store_btn, "field 'mSelectStoreBtn'");
    target.mSelectStoreBtn = finder.castView(view, R.id.select_store_btn, "field 'mSelectStoreBtn'");
    view = finder.findRequiredView(source, R.id.skip_link, "field 'mSkipLink'");
    target.mSkipLink = finder.castView(view, R.id.skip_link, "field 'mSkipLink'");
  }

  @Override public void unbind(T target) {
    target.mSelectStoreBtn = null;
    target.mSkipLink = null;
  }
}
