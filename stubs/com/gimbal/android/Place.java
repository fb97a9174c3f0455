/*
 * Stand-in for Gimbal's Place (Gimbal is not served here): a place set up on Gimbal's side,
 * known by its identifier and name.
 */
package com.gimbal.android;

public class Place {

    private final String identifier;
    private final String name;

    public Place(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}
