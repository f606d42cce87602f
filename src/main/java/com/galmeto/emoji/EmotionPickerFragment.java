/*
 * Hosts the pager for one emoji kind. newInstance stores the kind in the fragment's arguments;
 * onActivityCreated reads it back, finds the pager and dot views, and builds an EmoticonView from
 * the face list EmotionHelper returns for that kind. setInputEt can be called before or after the
 * view exists, because it applies the edit text at once and also keeps a runnable that re-applies
 * it each time the view is built.
 */
package com.galmeto.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hapi.addiction.NoMenuEditText;

public class EmotionPickerFragment extends Fragment {
    private ViewPager currentEmojiPage;
    private LinearLayout pageNumberLayout;

    private String emotionKind;
    private EmoticonView gifView;

    private Runnable runnable;

    private boolean loaded = false;

    public EmotionPickerFragment() {
    }

    public static EmotionPickerFragment newInstance(String picked) {
        EmotionPickerFragment fragment = new EmotionPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("emotion_kind", picked);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_emotion_viewpager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emotionKind = this.getArguments().getString("emotion_kind");
        currentEmojiPage = getView().findViewById(R.id.viewPage);
        pageNumberLayout = getView().findViewById(R.id.layout_face_image);

        // The EmoticonView is built only once per fragment view.
        if (gifView == null) {
            gifView = new EmoticonView(getContext(), EmotionHelper.getInstance().getFaceModelList(emotionKind), currentEmojiPage, pageNumberLayout);
        }
        // Replays the last setInputEt call, which connects a newly built EmoticonView to the edit
        // text after the fragment's view is recreated.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing it here lets the next onActivityCreated build a new EmoticonView bound to the
        // new pager view.
        gifView = null;
    }

    public void setInputEt(final NoMenuEditText inputEt) {
        if (gifView != null) {
            gifView.setInputEditText(inputEt);
            gifView.showEmojis();
        }
        // The runnable is stored even when the edit text was applied just above, so the binding
        // survives a view recreation.
        runnable = new Runnable() {
            @Override
            public void run() {
                // gifView在onActivityCreated里初始化
                if (gifView != null) {
                    gifView.setInputEditText(inputEt);
                    gifView.showEmojis();
                }
            }
        };
    }
}
