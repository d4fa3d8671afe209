/*
 * Runs a Runnable, such as a ResponseRunnable, in whatever way the implementation chooses.
 */
package com.ralsario.lib.web;

public interface Executor {
    public void execute(Runnable run);
}
