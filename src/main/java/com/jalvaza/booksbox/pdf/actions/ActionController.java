/*
 * Generic controller binding an Activity to a managed component, optionally under a parent
 * IActionController; it adds no methods beyond AbstractComponentController.
 */
package com.jalvaza.booksbox.pdf.actions;

import android.app.Activity;

/**
 * Controller for a ActionManagedComponent.
 */
public class ActionController<ManagedComponent> extends
        AbstractComponentController<ManagedComponent> {
    public ActionController(Activity base, ManagedComponent managedComponent) {
        // Delegates with a null parent, so this controller is created without one.
        this(base, null, managedComponent);
    }

    public ActionController(Activity base, IActionController<?> parent,
                            ManagedComponent managedComponent) {
        super(base, parent, managedComponent);
    }
}
