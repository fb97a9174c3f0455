/*
 * Stand-in for Urban Airship's action base class: run() performs the action when it accepts the
 * arguments, and returns an empty result otherwise.
 */
package com.urbanairship.actions;

public abstract class Action {

    public boolean acceptsArguments(ActionArguments arguments) {
        return true;
    }

    public abstract ActionResult perform(ActionArguments arguments);

    public final ActionResult run(ActionArguments arguments) {
        if (!acceptsArguments(arguments)) {
            return ActionResult.newEmptyResult();
        }
        return perform(arguments);
    }
}
