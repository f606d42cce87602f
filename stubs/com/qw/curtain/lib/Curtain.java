/** Stand-in for Curtain 2.x (not served): one guide step, shown by CurtainFlow as a full-screen dialog holding a GuideView and the top view. */
package com.qw.curtain.lib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.qw.curtain.lib.shape.Shape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each target view once, with an optional shape; every show call builds a new GuideView,
 * inflates the top layout into it when its id is non-zero, and hosts it in a translucent Dialog.
 */
public class Curtain {
    private final FragmentActivity activity;
    private final List<View> targets = new ArrayList<>();
    private final Map<View, Shape> shapes = new HashMap<>();
    private int topLayoutId;
    private Dialog dialog;
    GuideView guideView;

    public Curtain(FragmentActivity activity) {
        this.activity = activity;
    }

    public Curtain with(View target) {
        if (!targets.contains(target)) {
            targets.add(target);
        }
        return this;
    }

    public Curtain withShape(View target, Shape shape) {
        with(target);
        shapes.put(target, shape);
        return this;
    }

    public Curtain setTopView(int layoutId) {
        this.topLayoutId = layoutId;
        return this;
    }

    void show(DialogInterface.OnCancelListener onCancel) {
        guideView = new GuideView(activity, targets, shapes);
        if (topLayoutId != 0) {
            LayoutInflater.from(activity).inflate(topLayoutId, guideView, true);
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(guideView);
        dialog.setOnCancelListener(onCancel);
        dialog.show();
    }

    void dismiss() {
        if (dialog != null) {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
