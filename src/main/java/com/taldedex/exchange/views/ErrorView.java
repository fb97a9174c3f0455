/*
 * Inflates view_error into itself in the constructor and keeps references to the title, message
 * and button. showError fills all three and sets the button's click listener, replacing any
 * earlier one. Showing and hiding the view is left to the caller.
 */
package com.taldedex.exchange.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedex.exchange.R;

/**
 * A title, a message and one button (for example Retry), shown when a screen fails to load.
 */
public class ErrorView extends LinearLayout {

    private TextView mTitle;
    private TextView mMessage;
    private Button mButton;

    /**
     * Only this constructor exists, so the view can be inflated from XML but not built from a
     * Context alone.
     */
    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_error, this, true);
        mTitle = (TextView) findViewById(R.id.error_title);
        mMessage = (TextView) findViewById(R.id.error_message);
        mButton = (Button) findViewById(R.id.error_button);
    }

    public void showError(String title, String message, String buttonLabel, View.OnClickListener listener) {
        mTitle.setText(title);
        mMessage.setText(message);
        mButton.setText(buttonLabel);
        // Each call replaces the previous listener; passing null leaves the button with no action.
        mButton.setOnClickListener(listener);
    }
}
