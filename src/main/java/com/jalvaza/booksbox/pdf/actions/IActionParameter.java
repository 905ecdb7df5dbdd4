package com.jalvaza.booksbox.pdf.actions;

/**
 * Interface notifying that a given class uses a parameter when handling an action.
 */
public interface IActionParameter {
    /**
     * The name identifies the parameter; the value is untyped, so handlers cast it.
     */
    String getName();

    Object getValue();
}
