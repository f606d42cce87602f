package com.galmeto.lib_giftview.view;

import android.content.Context;
import android.graphics.Point;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

/** The "+1" that rises from a point and removes itself from its parent when done. */
public class MaotaiOneAnimView extends AppCompatTextView {

    public MaotaiOneAnimView(Context context) {
        super(context);
        setText("+1");
        setAlpha(0f);
    }

    public void starAnim(Point at, RelativeLayout parent) {
        setX(at.x);
        setY(at.y);
        setAlpha(1f);
        animate().translationYBy(-100f).alpha(0f).setDuration(800)
                .withEndAction(() -> parent.removeView(this)).start();
    }
}
