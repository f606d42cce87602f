/*
 * Threads a service method's result can be observed on.
 */
package com.quararen.renovace2.thread;

public enum ThreadStrategy {
    MAIN, IO, NEW_THREAD
}
