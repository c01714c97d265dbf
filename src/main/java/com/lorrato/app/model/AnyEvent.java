/*
 * Immutable event that carries only the description string it was built with.
 */
package com.lorrato.app.model;

/**
 * EventBus事件，discribe说明事件的用途，如"refreshMsg"
 */
public class AnyEvent {

    private String discribe;

    public AnyEvent(String discribe) {
        this.discribe = discribe;
    }

    public String getDiscribe() {
        return discribe;
    }
}
