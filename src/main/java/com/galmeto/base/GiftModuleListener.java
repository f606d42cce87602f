package com.galmeto.base;

import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.GrabValueBean;

import java.util.List;

/** What the in-room gift panel asks of its room: sending the chosen gift, the combo report and closing. */
public interface GiftModuleListener {
    /** Sends num of the gift to the receiver (or the chosen members); true when the send went out. */
    boolean sendGiftSelected(String receiveId, GrabValueBean gift, int num, int giftCount, String receiveNickName, List<GiftMemberBean> members);

    void onShowDoubleClick(GrabValueBean gift, int num, String receiveNickName, String receiveId, int giftCount, List<GiftMemberBean> members);

    void onCloseGiftView();
}
