package com.taldedex.exchange.events;

import com.taldedex.exchange.models.Store;

/**
 * Posted on EventBus when the user picks a new preferred store.
 */
public class PreferredStoreChangedEvent {

    private final Store store;

    public PreferredStoreChangedEvent(Store store) {
        this.store = store;
    }

    public Store getStore() {
        return store;
    }
}
