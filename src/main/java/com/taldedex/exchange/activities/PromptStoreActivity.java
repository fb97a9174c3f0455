/*
 * Full-screen prompt that asks the user to pick a preferred store or skip. Select launches
 * StoreLocationActivity for a result. When that activity returns OK, the store is saved in Prefs,
 * a push tag for it is added, and this activity finishes. Skip finishes at once. Both outcomes
 * return RESULT_OK, so the caller cannot tell by the result code whether a store was chosen. Each
 * button tap and the page view are tracked.
 */
package com.taldedex.exchange.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taldedex.exchange.R;
import com.taldedex.exchange.models.Store;
import com.taldedex.exchange.utils.AppUtils;
import com.taldedex.exchange.utils.Constants;
import com.taldedex.exchange.utils.Prefs;
import com.taldedex.exchange.utils.TrackingUtils;

import org.parceler.Parcels;

public class PromptStoreActivity extends TrackableActivity {

  @Bind(R.id.select_store_btn)
  Button mSelectStoreBtn;
  @Bind(R.id.skip_link)
  TextView mSkipLink;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_prompt_store);

    // The prompt is shown without an action bar.
    getSupportActionBar().hide();
    ButterKnife.bind(this);
    mSelectStoreBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent i = new Intent(PromptStoreActivity.this, StoreLocationActivity.class);
        // The chosen store comes back in onActivityResult under REQUEST_STORE_LOCATE.
        startActivityForResult(i, Constants.REQUEST_STORE_LOCATE);
        TrackingUtils.trackEvent(PromptStoreActivity.this,
            getString(R.string.screen_select_store),
            getString(R.string.category_select_store),
            getString(R.string.action_click_select),
            "",
            0);
      }
    });
    mSkipLink.setPaintFlags(mSkipLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    mSkipLink.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Skipping reports RESULT_OK, the same as choosing a store. The tracking call after finish
        // still runs, because finish only schedules the activity to close.
        setResult(RESULT_OK);
        finish();
        TrackingUtils.trackEvent(PromptStoreActivity.this,
            getString(R.string.screen_select_store),
            getString(R.string.category_select_store),
            getString(R.string.action_click_skip_store),
            "",
            0);
      }
    });
    TrackingUtils.trackPageView(this, getString(R.string.page_view_select_store));
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case Constants.REQUEST_STORE_LOCATE:
        // If the store picker is cancelled, nothing is saved and the prompt stays open so the user
        // can choose again or skip.
        if (resultCode == RESULT_OK) {
          // StoreLocationActivity must return the store under StoreListActivity.SELECTED_STORE.
          // The push tag is built from its id; for example, id 123 gives "preferred_store_123".
          Store store = Parcels.unwrap(data.getParcelableExtra(StoreListActivity.SELECTED_STORE));
          Prefs.setPreferredStore(PromptStoreActivity.this, store);
          AppUtils.addPushTag(String.format(Constants.TAG_PREFERRED_STORE_ID, store.getStoreId()));
          setResult(RESULT_OK);
          finish();
        }
        break;
      // Other request codes are passed to the superclass unchanged.
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
