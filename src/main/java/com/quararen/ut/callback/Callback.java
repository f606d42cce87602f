package com.quararen.ut.callback;

/** Told a value. */
public interface Callback<T> {
    void onCall(T t);
}
