/*
 * Hands other modules the gift panel used outside a live room: as OutRoomGiftDialog, which reports
 * a sent gift through its positive listener, or as OutRoomGiftFragment, which reports it to the
 * given function.
 */
package com.galmeto.lib_giftview;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.base.bean.OutGiftWrap;
import com.galmeto.base.bridge.IOutGifProvider;
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Serves /giftview/outRoomGiftDialog: the gift panel outside a live room, as a dialog or as a fragment. */
@Route(path = "/giftview/outRoomGiftDialog")
public class OutGiftProviderImpl implements IOutGifProvider {

    /**
     * The provider holds no state, so there is nothing to set up.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public BasePNdialogFragment<OutGiftWrap, Object> newOutGiftDialog(String targetUid, String from_type, String authid) {
        return OutRoomGiftDialog.newInstance(targetUid, from_type, authid);
    }

    @Override
    public Fragment newOutRoomGiftFragment(String targetUid, String from_type, String authid, Function1<? super OutGiftWrap, Unit> call) {
        // A null call leaves the fragment silent until setCall is used.
        return OutRoomGiftFragment.newInstance(targetUid, from_type, authid, call);
    }
}
