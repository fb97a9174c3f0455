/*
 * Second onboarding step: asks whether to allow push notifications, turns push on or off through
 * the Urban Airship push manager, then opens the store prompt step for a result. A RESULT_OK from
 * that step is passed back with setResult and this screen finishes, which lets the location step
 * go on to the home screen. Both dialog answers and the skip link lead to the same next step, so
 * the flow only differs in the push setting and the tracked action.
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
import com.taldedex.exchange.utils.TrackingUtils;
import com.taldedex.exchange.utils.UIUtils;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class EnableNotificationActivity extends TrackableActivity {

    private static final int REQUEST_PROMPT_STORE = 1002;

    @Bind(R.id.enable_location_btn)
    Button mEnableLocationBtn;
    @Bind(R.id.skip_link)
    TextView mSkipLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_notification);
        getSupportActionBar().hide();
        ButterKnife.bind(this);

        //load UA pushMgr
        final PushManager pushMgr = UAirship.shared().getPushManager();
        // Despite its field name, this button opens the notification prompt on this screen.
        mEnableLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only collects the choice; the click event tracked after it is logged
                // as soon as the dialog is shown, before the user answers.
                UIUtils.showMessageWithTwoChoices(
                        EnableNotificationActivity.this,
                        getString(R.string.notification_prompt_title),
                        getString(R.string.notification_prompt_desc),
                        getString(R.string.ok),
                        getString(R.string.not_allow),
                        new UIUtils.AlertBtnCallback() {
                            @Override
                            public void onPositiveButtonClicked() {
                                pushMgr.setPushEnabled(true);
                                next();

                                //tracking
                                TrackingUtils.trackEvent(EnableNotificationActivity.this, EnableNotificationActivity.this.getString(R.string.screen_enable_notification),
                                        EnableNotificationActivity.this.getString(R.string.category_enable_notif),
                                        EnableNotificationActivity.this.getString(R.string.action_allow_notification),
                                        "", 0);
                            }

                            @Override
                            public void onNegativeButtonClicked() {
                                pushMgr.setPushEnabled(false);
                                next();

                                //tracking
                                TrackingUtils.trackEvent(EnableNotificationActivity.this, EnableNotificationActivity.this.getString(R.string.screen_enable_notification),
                                        EnableNotificationActivity.this.getString(R.string.category_enable_notif),
                                        EnableNotificationActivity.this.getString(R.string.action_deny_notification),
                                        "", 0);
                            }
                        });

                //tracking
                TrackingUtils.trackEvent(EnableNotificationActivity.this, EnableNotificationActivity.this.getString(R.string.screen_enable_notification),
                        EnableNotificationActivity.this.getString(R.string.category_enable_notif),
                        EnableNotificationActivity.this.getString(R.string.action_click_enable_notification),
                        "", 0);
            }
        });

        mSkipLink.setPaintFlags(mSkipLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSkipLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping turns push off explicitly, the same as denying in the dialog.
                pushMgr.setPushEnabled(false);
                next();

                //tracking
                TrackingUtils.trackEvent(EnableNotificationActivity.this, EnableNotificationActivity.this.getString(R.string.screen_enable_notification),
                        EnableNotificationActivity.this.getString(R.string.category_enable_notif),
                        EnableNotificationActivity.this.getString(R.string.action_click_skip_notification),
                        "", 0);
            }
        });

        TrackingUtils.trackPageView(this, getString(R.string.page_view_enable_notif));
    }

    /**
     * Started for a result so the outcome of the store prompt can be passed back to the location
     * step.
     */
    private void next() {
        Intent intent = new Intent(this, PromptStoreActivity.class);
        startActivityForResult(intent, REQUEST_PROMPT_STORE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PROMPT_STORE:
                if (resultCode == RESULT_OK) {
                    // Forwards success so EnableLocationActivity can open the home screen and mark
                    // the app configured.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                // Request codes this screen did not start are passed on to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
