package com.galmeto.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quararen.ut.callback.Callback;

/**
 * A callback tied to a lifecycle owner: values passed to onNext reach it until the owner is destroyed
 * or the caller ends it with onFinish or onDestroy.
 */
public class LifeCircleCall<T> implements LifecycleEventObserver {
    private LifecycleOwner owner;
    private Callback<T> call;

    public LifeCircleCall(LifecycleOwner owner, Callback<T> call) {
        this.owner = owner;
        this.call = call;
        owner.getLifecycle().addObserver(this);
    }

    public void onNext(T t) {
        if (call != null) call.onCall(t);
    }

    public void onFinish() {
        onDestroy();
    }

    public void onDestroy() {
        if (owner != null) owner.getLifecycle().removeObserver(this);
        owner = null;
        call = null;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) onDestroy();
    }
}
