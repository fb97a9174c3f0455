/*
 * Stand-in for Urban Airship's action arguments: the value an action is run with.
 */
package com.urbanairship.actions;

public class ActionArguments {

    private final Object value;

    public ActionArguments(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
