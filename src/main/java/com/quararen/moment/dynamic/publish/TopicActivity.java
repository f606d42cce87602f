/*
 * Lets the user pick topic tags and returns them to the caller as JSON. setViewData injects the
 * selectedTopic extra and parses it into selectTopicList, attaches TopicAdapter over dates, then
 * asks the view model for topics. When they arrive, observeLiveData copies them into dates and
 * marks those whose content matches an earlier choice. Taps toggle each item's select flag, and
 * Complete rebuilds selectTopicList from the flagged items and returns it with RESULT_OK.
 */
package com.quararen.moment.dynamic.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbevia.live.publish.PublishViewModel;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.quararen.json.JsonUtil;
import com.quararen.moment.R;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题标签选择
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/Moment/TopicActivity")
public class TopicActivity extends BaseActivity<PublishViewModel> implements View.OnClickListener {

    ImageView ivBack;
    TextView tvComplete;
    RecyclerView rcvTopic;

    TopicAdapter topicAdapter;

    /**
     * JSON array of TopicBean passed in by the caller; stays empty when no extra is given.
     */
    @Autowired(name = "selectedTopic")
    String selectedTopic = "";

    /**
     * Backing list shared with topicAdapter, so it is changed in place rather than replaced.
     */
    List<TopicBean> dates = new ArrayList<>();
    /**
     * Topics chosen before: parsed from selectedTopic on entry, then rebuilt from dates on
     * Complete.
     */
    List<TopicBean> selectTopicList = new ArrayList<>();

    @Override
    protected void observeLiveData() {
        viewModel.getTopicLiveData().observe(this, new Observer<List<TopicBean>>() {
            @Override
            public void onChanged(@Nullable List<TopicBean> topicBeans) {
                if (null != topicBeans) {
                    dates.clear();
                    dates.addAll(topicBeans);

                    // Matching is by content text only; for example an earlier choice "travel"
                    // marks the first "travel" in the new list, and the break stops it from
                    // marking later duplicates.
                    for (TopicBean temp1 : selectTopicList) {
                        for (TopicBean temp2 : dates) {
                            if (temp2.getContent().equals(temp1.getContent())) {
                                temp2.setSelect(true);
                                break;
                            }
                        }
                    }
                    topicAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_topic;
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    protected boolean isSupportDark() {
        return true;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Injection must run before the isEmpty check below, otherwise selectedTopic is still its
        // empty default and nothing is preselected.
        ARouter.getInstance().inject(this);

        if (!TextUtils.isEmpty(selectedTopic)) {
            selectTopicList = JsonUtil.fromJson(selectedTopic, new TypeToken<List<TopicBean>>() {
            }.getType());
        }

        ivBack = findViewById(R.id.ivBack);
        tvComplete = findViewById(R.id.tvComplete);
        rcvTopic = findViewById(R.id.rcvTopic);
        tvComplete.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcvTopic.setLayoutManager(linearLayoutManager);
        // topicAdapter must exist before topic data arrives, since the observer calls
        // notifyDataSetChanged on it.
        topicAdapter = new TopicAdapter(R.layout.item_list_topic, dates);
        rcvTopic.setAdapter(topicAdapter);

        //话题列表
        viewModel.topicList();

        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the flag changes here; selectTopicList is not touched until Complete reads
                // the flags.
                dates.get(position).setSelect(!dates.get(position).isSelect());
                topicAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == ivBack) {
            finish();
        } else if (view == tvComplete) {//完成
            Intent intent = new Intent();
            selectTopicList.clear();
            for (TopicBean bean : dates) {
                if (bean.isSelect()) {
                    selectTopicList.add(bean);
                }
            }
            intent.putExtra("selectTopicList", JsonUtil.toJson(selectTopicList));
            // The JSON list goes under "selectTopicList" and may be empty. Back finishes with no
            // result set.
            setResult(RESULT_OK, intent);
            finish();
        }

    }

}
