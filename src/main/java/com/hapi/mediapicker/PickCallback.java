package com.hapi.mediapicker;

import java.util.List;

/**
 * Result of picking media: the local paths picked, or why nothing was.
 */
public interface PickCallback {
    void onSuccess(List<String> result);

    default void onCancel() {
    }

    /** The permission the picker was refused. */
    default void onPermissonNotGet(String permission) {
    }
}
