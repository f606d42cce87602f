/*
 * Puts OutRoomGiftFragment in a bottom dialog: newInstance keeps the target, source and authid,
 * init adds the fragment to the dialog's container, and the fragment's callback turns each sent
 * gift into a positive result and closes the dialog.
 */
package com.galmeto.lib_giftview;

import com.galmeto.base.bean.OutGiftWrap;
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

import kotlin.Unit;

/** The out-of-room gift panel as a bottom dialog: a sent gift goes to the listener's positive click and closes it. */
public class OutRoomGiftDialog extends BasePNdialogFragment<OutGiftWrap, Object> {

    private String targetUid, fromType, authid;

    public static OutRoomGiftDialog newInstance(String targetUid, String from_type, String authid) {
        OutRoomGiftDialog dialog = new OutRoomGiftDialog();
        dialog.targetUid = targetUid;
        dialog.fromType = from_type;
        dialog.authid = authid;
        return dialog;
    }

    public OutRoomGiftDialog() {
        applyGravityStyle(GravityEnum.Bottom);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.gift_dialog_out_room;
    }

    @Override
    public void init() {
        // A restored dialog finds the fragment already there; the callback is not kept with it, so
        // it is set on the found or new fragment alike.
        OutRoomGiftFragment fragment = (OutRoomGiftFragment) getChildFragmentManager().findFragmentById(R.id.flOutGiftRoot);
        if (fragment == null) {
            fragment = OutRoomGiftFragment.newInstance(targetUid, fromType, authid, null);
            getChildFragmentManager().beginTransaction().replace(R.id.flOutGiftRoot, fragment).commitNow();
        }
        fragment.setCall(wrap -> {
            onPositive(wrap);
            // Allowing state loss lets the dialog close even after its state was saved.
            dismissAllowingStateLoss();
            return Unit.INSTANCE;
        });
    }
}
