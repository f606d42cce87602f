package com.galmeto.lib_giftview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/** Tells a user who is not in the anchor's fan group that this gift is for fans only. */
public class FanRemindDialog extends DialogFragment {

    private String imgHeadUrl;

    public void setImgHeadUrl(String imgHeadUrl) {
        this.imgHeadUrl = imgHeadUrl;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage("加入主播的粉丝团后才能赠送该礼物")
                .setPositiveButton("知道了", null)
                .create();
    }
}
