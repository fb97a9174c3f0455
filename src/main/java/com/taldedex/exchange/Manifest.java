/*
 * Holds this app's own permission name strings as constants in a nested permission class, so code
 * can refer to them without repeating the literal text.
 */
package com.taldedex.exchange;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.taldedex.exchange.permission.C2D_MESSAGE";
        public static final java.lang.String RECEIVE_ADM_MESSAGE="com.taldedex.exchange.permission.RECEIVE_ADM_MESSAGE";
        public static final java.lang.String UA_DATA="com.taldedex.exchange.permission.UA_DATA";
    }
}
