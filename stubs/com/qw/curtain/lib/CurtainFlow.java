/** Stand-in for Curtain 2.x (not served): shows its curtains one after another; back on a step finishes the flow. */
package com.qw.curtain.lib;

import android.view.View;

import com.qw.curtain.lib.flow.CurtainFlowInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Index and current hold the step: push dismisses the current curtain, advances, then reports the
 * new id to onProcess, or calls onFinish past the end; a cancel sets index to the size, so later
 * pushes do nothing.
 */
public class CurtainFlow implements CurtainFlowInterface {
    private final List<Integer> ids;
    private final List<Curtain> curtains;
    private int index = -1;
    private Curtain current;
    private CallBack callBack;

    private CurtainFlow(List<Integer> ids, List<Curtain> curtains) {
        this.ids = ids;
        this.curtains = curtains;
    }

    public void start(CallBack callBack) {
        this.callBack = callBack;
        index = -1;
        push();
    }

    @Override
    public void push() {
        if (index >= curtains.size()) {
            return;
        }
        if (current != null) {
            current.dismiss();
            current = null;
        }
        index++;
        if (index >= curtains.size()) {
            callBack.onFinish();
            return;
        }
        current = curtains.get(index);
        current.show(dialog -> {
            current = null;
            index = curtains.size();
            callBack.onFinish();
        });
        callBack.onProcess(ids.get(index), this);
    }

    @Override
    public View findTargetLightView() {
        return current != null ? current.guideView : null;
    }

    public static class Builder {
        private final List<Integer> ids = new ArrayList<>();
        private final List<Curtain> curtains = new ArrayList<>();

        public Builder with(int id, Curtain curtain) {
            ids.add(id);
            curtains.add(curtain);
            return this;
        }

        public CurtainFlow create() {
            return new CurtainFlow(ids, curtains);
        }
    }

    public interface CallBack {
        void onProcess(int currentId, CurtainFlowInterface curtainFlow);

        void onFinish();
    }
}
