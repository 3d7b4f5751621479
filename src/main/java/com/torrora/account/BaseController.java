/*
 * Stores the view given at construction in a final field. getView and getCallback both return it,
 * and it never changes afterwards.
 */
package com.torrora.account;

/**
 * Base of the presenters: holds the view (a screen or a plain callback) that hears the results.
 */
public abstract class BaseController<V> {
    private final V view;

    public BaseController(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /** The same object as the view, for presenters whose view is a plain callback. */
    public V getCallback() {
        return view;
    }
}
