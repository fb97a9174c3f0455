/*
 * Stand-in for Urban Airship's action result: the value an action returns (null when none).
 */
package com.urbanairship.actions;

public class ActionResult {

    private final Object value;

    private ActionResult(Object value) {
        this.value = value;
    }

    public static ActionResult newEmptyResult() {
        return new ActionResult(null);
    }

    public static ActionResult newResult(Object value) {
        return new ActionResult(value);
    }

    public Object getValue() {
        return value;
    }
}
