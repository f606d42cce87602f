/*
 * Shows the user's guild managers as a row of round avatars with a count, and links to the
 * guild-edit and add-manager screens. setViewData runs initView to read the organize id and bind
 * views. Each onResume calls getData, which has the ViewModel load the managers list. The observer
 * copies that list into managersList, and setData rebuilds the avatar row from it. Tapping an
 * avatar opens that user's home page. Any RESULT_OK activity result closes the screen.
 */
package com.galmeto.module.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildMemberListModel;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.module.R;

import java.util.ArrayList;
import java.util.List;

public class GuildManageActivity extends BaseActivity<ManageViewModel> implements View.OnClickListener {

    LinearLayout llEditGuild;
    ImageView addManagersImg;
    LinearLayout llManageMembers;
    TextView tvManagersNum;

    private List<GuildMemberListModel.MemeberBean> managersList = new ArrayList<>();

    String organize_id = "";
    String guildLevel = "";


    @Override
    protected int requestLayoutId() {
        return R.layout.activity_manage_guild;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void observeLiveData() {
        // The list is replaced wholesale on each emission; an empty list leaves a count of 0 and
        // no avatars.
        viewModel.getManagersListLiveData().observe(this, beans -> {
            managersList.clear();
            managersList.addAll(beans);
            setData();
        });
    }


    void initView() {
        ARouter.getInstance().inject(this);
        // Nothing injects the guild's id: it is the user's own guild.
        organize_id = GuildInfoManager.INSTANCE.getOrganizeId();
        llEditGuild = findViewById(R.id.ll_edit_guild);
        addManagersImg = findViewById(R.id.iv_add_manage);
        llManageMembers = findViewById(R.id.ll_manage_members);
        tvManagersNum = findViewById(R.id.tv_managers_num);

        llEditGuild.setOnClickListener(this);
        addManagersImg.setOnClickListener(this);

        // The add-manager button is hidden for users GuildInfoManager reports as guild managers
        // and shown for everyone else.
        if (GuildInfoManager.INSTANCE.isGuildManager()) {
            //管理员
            addManagersImg.setVisibility(View.GONE);
        } else {
            addManagersImg.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the edit or
        // add-manager screens.
        getData();
    }


    void getData() {
        viewModel.organizeManagersList();
    }


    void setData() {
        // Clearing first keeps each refresh from appending a second copy of the avatars.
        llManageMembers.removeAllViews();

        // For three managers this reads "管理员（3人)".
        tvManagersNum.setText("管理员（" + managersList.size() + "人)");

        for (int i = 0; i < managersList.size(); i++) {
            GuildMemberListModel.MemeberBean bean = managersList.get(i);
            ImageView imageView = new ImageView(this);

            ImageLoader.with(this)
                    .url(bean.getAvatar())
                    .error(R.drawable.defult_cover)
                    .transform(new CircleCrop())
                    .into(imageView);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each avatar is a 46dp square, converted to pixels, with a 10dp left margin, so n
            // avatars take n×56dp of row width.
            int padding = ScreenUtils.dip2px(this, 46);
            lp.width = padding;
            lp.height = padding;
            lp.leftMargin = ScreenUtils.dip2px(this, 10);
            llManageMembers.addView(imageView, lp);

            // The lambda captures this row's bean, so each avatar opens its own user's page.
            imageView.setOnClickListener(v -> {
                PRouter.openUrl(GuildManageActivity.this, ARouter.getInstance()
                        .build("/userCenter/userHome")
                        .withInt("uid", Integer.valueOf(bean.getUid())));
            });
        }
    }


    @Override
    protected boolean isSupportDark() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The edit screen gets the guild id and from="modify"; the add-manager screen gets
        // guildLevel.
        if (v.getId() == R.id.ll_edit_guild) {
            PRouter.openUrl(GuildManageActivity.this, ARouter.getInstance()
                    .build("/guild/CreateOrEditGuild")
                    .withString("organize_id", organize_id)
                    .withString("from", "modify"));
        } else if (v.getId() == R.id.iv_add_manage) {
            PRouter.openUrl(GuildManageActivity.this, ARouter.getInstance()
                    .build("/guild/GuildManagersList")
                    .withString("guildLevel", guildLevel));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this screen, whatever the request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
