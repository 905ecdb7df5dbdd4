package com.jalvaza.booksbox.pdf.actions;

/**
 * The Action invokation type.
 * Several invokation types are managed.
 */
public enum InvokationType {
    AsyncUI,            // Invokation will occur asynchronously on the UI thread.
    SeparatedThread,    // Invokation will occur on a Thread to avoid UI thread freezing.
    /**
     * Direct runs synchronously, so the invoker blocks until the action returns.
     */
    Direct              // Invokation will directly occur in the invoker thread.
}
