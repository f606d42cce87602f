/*
 * Carries the remove-from-guild confirmation. A positive click calls the activity's leaveGuild
 * with the member captured at construction. The negative button and dismissal do nothing, so the
 * member stays in the guild.
 */
package com.galmeto.module.member;

import androidx.fragment.app.DialogFragment;

import com.galmeto.base.bean.GuildMemberListModel;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;

class LeaveGuildListener implements BaseDialogFragment.BaseDialogListener {
    final GuildMembersMoreActivity activity;
    final GuildMemberListModel.MemeberBean bean;

    LeaveGuildListener(GuildMembersMoreActivity activity, GuildMemberListModel.MemeberBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, Object obj) {
        activity.leaveGuild(bean);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog, Object obj) {

    }

    @Override
    public void onDismiss(DialogFragment dialog, Object obj) {

    }
}
