/*
 * Common base for list rows: each subclass builds or reuses its own row view.
 */
package com.taldedex.exchange.adapters.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseItem {

    public abstract View getView(Context context, View convertView, ViewGroup parent);
}
