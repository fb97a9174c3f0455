package com.taldedex.exchange.urbanairship.actions;

import android.content.Intent;
import android.net.Uri;

import com.taldedex.exchange.activities.browsers.BrowserActivity;
import com.taldedex.exchange.app.CustomApp;
import com.urbanairship.actions.Action;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionResult;

/**
 * Opens the URL it is run with in the app's browser instead of an outside one.
 */
public class CustomUrlAction extends Action {

    @Override
    public boolean acceptsArguments(ActionArguments arguments) {
        Object value = arguments.getValue();
        return value instanceof String || value instanceof Uri;
    }

    @Override
    public ActionResult perform(ActionArguments arguments) {
        // Actions run outside any screen, so the browser starts in a new task.
        BrowserActivity.openUrl(CustomApp.getAppContext(), arguments.getValue().toString(), true,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        return ActionResult.newEmptyResult();
    }
}
