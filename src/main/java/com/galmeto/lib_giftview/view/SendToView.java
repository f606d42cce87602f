/*
 * Builds one TextView per member and keeps the chosen members in a list that each tap toggles; the
 * view's selected state mirrors membership for styling. setData rebuilds the row and empties the
 * choice. getSelectMember returns that live list, so callers also see taps made later.
 */
package com.galmeto.lib_giftview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.bean.GiftMemberBean;

import java.util.ArrayList;
import java.util.List;

/** The receivers to choose from when gifting people on the mic: one name each, tapped to (un)select. */
public class SendToView extends LinearLayout {

    private final List<GiftMemberBean> selected = new ArrayList<>();

    public SendToView(Context context) {
        this(context, null);
    }

    public SendToView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<GiftMemberBean> members, int roomType) {
        removeAllViews();
        selected.clear();
        for (GiftMemberBean member : members) {
            TextView name = new TextView(getContext());
            name.setText(member.getNickname());
            name.setPadding(12, 6, 12, 6);
            name.setTextColor(Color.WHITE);
            name.setOnClickListener(v -> {
                // remove reports whether the member was in the list, and that picks the branch. It
                // matches by equals, so a member equal to one already chosen counts as chosen.
                if (selected.remove(member)) {
                    v.setSelected(false);
                } else {
                    selected.add(member);
                    v.setSelected(true);
                }
            });
            addView(name);
        }
    }

    public List<GiftMemberBean> getSelectMember() {
        return selected;
    }
}
