/*
 * Callback with one method that receives a single untyped argument.
 */
package com.taldedex.exchange.utils;

public interface ICallback {
    public void call(Object param);
}
