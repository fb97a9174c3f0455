/*
 * Shows geocoding results passed in by intent and returns the address the user confirms or picks.
 * onCreate unwraps the result and shows one of three panels: a confirm panel for a partial match
 * or a single result, an empty panel when there are no results, and otherwise a tappable list. The
 * Yes button and list taps both go through selectAddress, which adds the chosen address to the
 * launching intent and finishes with RESULT_OK. Cancel and Retry only finish, so the caller
 * receives the default cancelled result.
 */
package com.taldedex.exchange.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taldedex.exchange.R;
import com.taldedex.exchange.adapters.GeoCodingAdapter;
import com.taldedex.exchange.adapters.items.GeoCodingItem;
import com.taldedex.exchange.models.GeoCodingResult;

import org.parceler.Parcels;

public class GeoCodingActivity extends TrackableActivity implements AdapterView.OnItemClickListener {

  /**
   * onCreate reads a Parcels-wrapped GeoCodingResult from this extra, so the caller must supply
   * it.
   */
  public static final String EXTRA_GEOCODING_RESULT = "EXTRA_GEOCODING_RESULT";
  public static final String EXTRA_CONFIRMED_ADDRESS = "EXTRA_CONFIRMED_ADDRESS";

  @Bind(R.id.list_container)
  ViewGroup mListContainer;

  @Bind(R.id.list)
  ListView listView;

  @Bind(R.id.confirm_container)
  ViewGroup mConfirmContainer;

  @Bind(R.id.address)
  TextView mAddress;

  @Bind(R.id.yes_btn)
  Button mYesBtn;

  @Bind(R.id.cancel_link)
  TextView mCancelLink;

  @Bind(R.id.empty_view)
  ViewGroup mEmptyView;
  @Bind(R.id.retry_btn)
  Button mRetryBtn;

  /**
   * Created only in the list branch of onCreate, which is also the only branch that registers
   * onItemClick.
   */
  private GeoCodingAdapter mAdapter;

  private GeoCodingResult mResult;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_geocoding);
    ButterKnife.bind(this);

    mResult = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_GEOCODING_RESULT));

    // The partial-match test comes first, so a partial match with several results still offers
    // only the first address, not the list.
    if (mResult.isResultPartialMatch() || mResult.getResults().size() == 1) {
      mConfirmContainer.setVisibility(View.VISIBLE);
      mListContainer.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.GONE);

      final GeoCodingResult.Address address = mResult.getResults().get(0);
      mAddress.setText(address.getFormattedAddress());
      mYesBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          selectAddress(address);
        }
      });
      // Adds underlining to the existing paint flags so the cancel text reads as a link.
      mCancelLink.setPaintFlags(mCancelLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
      mCancelLink.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
    } else if (mResult.isResultEmpty()) {
      // No results: Retry finishes without a result, and the caller is expected to retry the
      // lookup.
      mConfirmContainer.setVisibility(View.GONE);
      mListContainer.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
      mRetryBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
    } else {
      // Several full matches: the adapter gets every address, and taps arrive at onItemClick.
      mConfirmContainer.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.GONE);
      mListContainer.setVisibility(View.VISIBLE);
      mAdapter = new GeoCodingAdapter(this);
      mAdapter.setData(mResult.getResults());
      listView.setAdapter(mAdapter);
      listView.setOnItemClickListener(this);
    }


  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The list position indexes straight into the adapter's items, which were built from
    // mResult.getResults().
    GeoCodingItem item = mAdapter.getItem(position);
    selectAddress(item.getAddress());
  }

  private void selectAddress(GeoCodingResult.Address address) {
    // The launching intent is reused, so its original extras, including the geocoding result, go
    // back to the caller together with the confirmed address.
    Intent i = getIntent();
    i.putExtra(EXTRA_CONFIRMED_ADDRESS, Parcels.wrap(address));
    setResult(RESULT_OK, i);
    finish();
  }
}
