/*
 * Stand-in for Urban Airship's action registry: actions registered under names, looked up by name
 * and run with an argument value (as the SDK does for an action named in a push).
 */
package com.urbanairship.actions;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {

    private final Map<String, Action> actions = new HashMap<String, Action>();

    public synchronized void registerAction(Action action, String... names) {
        for (String name : names) {
            actions.put(name, action);
        }
    }

    public synchronized Action getAction(String name) {
        return actions.get(name);
    }

    /** Runs the action registered under name with value; null when no action has that name. */
    public ActionResult runAction(String name, Object value) {
        Action action = getAction(name);
        return action == null ? null : action.run(new ActionArguments(value));
    }
}
