/*
 * Inflates view_progress into itself at construction, centred vertically. setMessage changes only
 * the text under the bar.
 */
package com.taldedex.exchange.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedex.exchange.R;

/**
 * A progress bar with a message under it, shown while a screen loads.
 */
public class ProgressView extends LinearLayout {

    private TextView mMessage;

    /**
     * Only the XML-inflation constructor exists.
     */
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_progress, this, true);
        mMessage = (TextView) findViewById(R.id.progress_message);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
