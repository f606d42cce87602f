package com.galmeto.base;

import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.PackbackPropModel;

import java.util.List;

/** Told by the gift panel's backpack page when a backpack gift has been sent. */
public interface BackpackListener {
    void onBackpackGiftSent(PackbackPropModel prop, int num, String receiveId, List<GiftMemberBean> members);
}
