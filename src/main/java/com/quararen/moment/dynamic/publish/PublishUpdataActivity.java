/*
 * Composes a moment post from text, up to nine images or a single video, selected topics, an
 * address and, for some accounts, a pin toggle. Content size is the text length plus each selected
 * topic's name length, capped at 140 unless isOfficial is true. refreshContentSize and
 * refreshPublishState rerun after each edit to update the counter and the publish button. Selected
 * topics are kept in three places that must stay in step: the selectedTopic list, the select flags
 * in allTopic (which drive the llTopic chips) and the flTag chips rebuilt from
 * selectedTopicLiverData. The first topic list restores a per-user JSON draft from preferences;
 * leaving the screen either clears or saves that draft, and publishing sends joined strings to
 * UploadMomentHelper and clears it.
 */
package com.quararen.moment.dynamic.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbevia.live.publish.PublishViewModel;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.hapi.mediapicker.PickCallback;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.matisse.KdMatisse;
import com.quararen.matisse.MimeType;
import com.quararen.moment.R;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.SpUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.UploadMomentHelper;
import com.galmeto.base.bean.AddressBean;
import com.galmeto.base.bean.ComPlayAble;
import com.galmeto.base.bean.ImgWatchWrap;
import com.galmeto.base.bean.MomentDraftBean;
import com.galmeto.base.bean.PublishPicBean;
import com.galmeto.base.bean.TopicBean;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.widget.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/Moment/PublishUpdataActivity")
public class PublishUpdataActivity extends BaseActivity<PublishViewModel> implements View.OnClickListener {
    /**
     * Request code for the topic picker screen; onActivityResult reads the returned topic list
     * only for this code.
     */
    public static final int TOPIC_REQUEST=10002;
    /**
     * Chosen media, shared with publishPicAdapter, so every change must be followed by
     * notifyDataSetChanged. Images and a video never mix, so the isVideo flag of index 0 stands
     * for the whole list.
     */
    List<PublishPicBean> dates=new ArrayList<>();
    PublishPicAdapter publishPicAdapter;

    TextView tvRule;
    LinearLayout llTopic;
    RecyclerView rcvPicture;
    TextView tvAddTopic;
    ImageView imgSetTop;
    ImageView ivPicture;
    TextView tvContentSize;
    ImageView ivVideo;
    ImageView ivBack;
    TextView tvPublish;
    ImageView ivPublish;
    LinearLayout llPublish;
    EditText etContent;
    TextView tvAddress;
    FlowLayout flTag;

    /**
     * Each setValue rebuilds the flTag chips of the selected topics.
     */
    public MutableLiveData<List<TopicBean>> selectedTopicLiverData=new MutableLiveData<>();
    List<TopicBean> selectedTopic=new ArrayList<>();
    /**
     * Replaced only while it is empty, so later topic deliveries redraw this same list and keep
     * its select flags.
     */
    List<TopicBean> allTopic=new ArrayList<>();
    MomentDraftBean momentDraftBean=new MomentDraftBean();
    /**
     * Default address text, kept when the address lookup returns an empty address.
     */
    String address="来自火星";
    final int MAX_CONTENT_SIZE=140;
    /**
     * Content size seen by the last refreshContentSize. The over-limit tip only appears when the
     * size has grown past this value, so setting it to 0 makes the next over-limit refresh show
     * the tip.
     */
    int lastLength;//记录上一次输入内容的长度
    /**
     * Last text accepted by the text watcher; an edit that pushes a non-official post over the
     * limit is rolled back to it.
     */
    String tempContent;
    /**
     * Passed unchanged to publish: 1 by default and 0 while the pin toggle is selected.
     */
    int publishDynamicIsTop = 1;
    /**
     * Ensures the draft is restored only on the first topic list delivery.
     */
    boolean isFirst=true;

    @Override
    protected void observeLiveData() {
        // Rebuilds every selected-topic chip from scratch on each change. Each chip's close button
        // undoes its selection in all three places that track topics.
        selectedTopicLiverData.observe(this, new Observer<List<TopicBean>>() {
            @Override
            public void onChanged(List<TopicBean> topicBeans) {
                flTag.removeAllViews();
                for (TopicBean topicBean : topicBeans) {
                    LinearLayout view=(LinearLayout) mInflater.inflate(R.layout.topic_view,flTag,false);
                    TextView tv =view.findViewById(R.id.tvMsg);
                    ImageView imageView=view.findViewById(R.id.ivClose);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Matches by displayed text; both chip sets show names in the same
                            // "#name#" form.
                            for (int i = 0; i < llTopic.getChildCount(); i++) {
                                RelativeLayout relativeLayout=(RelativeLayout)llTopic.getChildAt(i);
                                TextView  textView=relativeLayout.findViewById(R.id.tvMsg);
                                if (textView.getText().toString().equals(tv.getText().toString()))
                                {
                                    textView.setSelected(false);
                                    break;
                                }
                            }
                            // Breaks right after the remove, because continuing a for-each loop
                            // after removing from an ArrayList would throw
                            // ConcurrentModificationException.
                            for (TopicBean topicBean1 : selectedTopic) {
                                if (topicBean1.getContent().equals(topicBean.getContent()))
                                {
                                    selectedTopic.remove(topicBean1);
                                    break;

                                }
                            }
                            // No break here, so every entry in allTopic with the same name is
                            // cleared.
                            for (TopicBean topicBean2 : allTopic) {
                                if (topicBean2.getContent().equals(topicBean.getContent()))
                                    topicBean2.setSelect(false);
                            }
                            // Only this chip view is removed; no new value is posted, so the other
                            // chips are not rebuilt.
                            flTag.removeView(view);
                            refreshContentSize();
                            refreshPublishState();
                        }
                    });
                    String content="#"+topicBean.getContent()+"#";
                    tv.setText(content);
                    flTag.addView(view);
                    // Runs once per chip, so an empty list leaves the publish state as it was.
                    refreshPublishState();
                }
            }
        });

        // Redraws the full topic chip row on every delivery; a null list is ignored and keeps the
        // current chips.
        viewModel.getTopicLiveData().observe(this, new Observer<List<TopicBean>>() {
            @Override
            public void onChanged(List<TopicBean> topicBeanList) {
                if (topicBeanList==null)
                    return;
                llTopic.removeAllViews();
                if (allTopic.isEmpty())
                    allTopic=topicBeanList;
                // The draft is applied here, after allTopic is filled, so resetTopic can mark the
                // draft's topics in allTopic before the loop below draws the chips.
                if (isFirst)
                {
                    isFirst=false;
                    //首次打开恢复草稿
                    String draft = SpUtil.get(SPConstant.User.INSTANCE.getMOMENT_DRAFT()).readString(UserInfoManager.INSTANCE.getUserInfo().getUid());
                    if (!TextUtils.isEmpty(draft)) {
                        momentDraftBean = JsonUtil.fromJson(draft,MomentDraftBean.class);
                        recoveryDraft(momentDraftBean);
                    }
                }
                for (TopicBean e : allTopic) {
                    View view = LayoutInflater.from(PublishUpdataActivity.this).inflate(R.layout.item_topic,null);
                    TextView tvMsg = view.findViewById(R.id.tvMsg);
                    tvMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View c) {
                            // For non-official users, a new topic cannot be selected once the size
                            // is already at or above 140, while deselecting is always allowed.
                            // Example: 130 chars of text plus a selected 10-char topic gives 140,
                            // so any further selection is refused.
                            if (! isOfficial&&!e.isSelect()&&getContentSize()>=MAX_CONTENT_SIZE)
                            {
                                lastLength = 0;
                                CommonTipDialog commonTipDialog = CommonTipDialog.Companion.newInstance("", "已超过字数上限", false, "取消", "");
                                commonTipDialog.show(getSupportFragmentManager());
                                return;
                            }
                            // Flips the flag stored on the shared bean, so the next redraw of
                            // llTopic shows the same state.
                            e.setSelect(!e.isSelect());
                            tvMsg.setSelected(e.isSelect());
                            if (!e.isSelect())
                            {
                                // Finds the entry by name and breaks right after removing it,
                                // which avoids a ConcurrentModificationException.
                                for (TopicBean topicBean : selectedTopic) {
                                    if (topicBean.getContent().equals(e.getContent()))
                                    {
                                        selectedTopic.remove(topicBean);
                                        break;
                                    }
                                }
                            }
                            else
                                selectedTopic.add(e);
                            // Posting the same list instance again is enough to rebuild the flTag
                            // chips.
                            selectedTopicLiverData.setValue(selectedTopic);
                            refreshContentSize();
                        }
                    });
                    // Views are inflated fresh on each delivery, so the highlight is restored from
                    // the bean's flag.
                    if (e.isSelect())
                        tvMsg.setSelected(true);
                    String content="#"+e.getContent()+"#";
                    tvMsg.setText(content);
                    llTopic.addView(view);
                }
                refreshPublishState();
            }
        });
        viewModel.getAddressLiveData().observe(this, new Observer<AddressBean>() {
            @Override
            public void onChanged(AddressBean addressBean) {
                // Reset first so an empty address from a later lookup shows the default text
                // rather than an older value.
                address = "来自火星";
                if (!TextUtils.isEmpty(addressBean.getAddress())) {
                    address = addressBean.getAddress();
                }
                tvAddress.setText(address);
            }
        });
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_publish_updata;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        tvRule=findViewById(R.id.tvRule);
        llTopic=findViewById(R.id.llTopic);
        rcvPicture=findViewById(R.id.rcvPicture);
        tvAddTopic=findViewById(R.id.tvAddTopic);
        imgSetTop=findViewById(R.id.imgSetTop);
        ivPicture=findViewById(R.id.ivPicture);
        tvContentSize=findViewById(R.id.tvContentSize);
        ivVideo=findViewById(R.id.ivVideo);
        ivBack=findViewById(R.id.ivBack);
        tvPublish=findViewById(R.id.tvPublish);
        ivPublish=findViewById(R.id.ivPublish);
        llPublish=findViewById(R.id.llPublish);
        etContent=findViewById(R.id.etContent);
        tvAddress=findViewById(R.id.tvAddress);
        flTag = findViewById(R.id.flTag);
        // Visibility of the pin toggle comes from the user's getIsOfficial string equal to "1",
        // not from the user-id based isOfficial field.
        if (Objects.requireNonNull(UserInfoManager.INSTANCE.getUserInfo()).getIsOfficial().equals("1"))
            imgSetTop.setVisibility(View.VISIBLE);
        else
            imgSetTop.setVisibility(View.GONE);
        // isOfficial accounts have no length limit, so the counter is hidden.
        if (isOfficial)
            tvContentSize.setVisibility(View.GONE);
        // The photo grid uses three columns and the video grid two; the grid in use switches with
        // the kind of media in dates.
        layoutManagerPhoto.setOrientation(RecyclerView.VERTICAL);
        layoutManagerVideo.setOrientation(RecyclerView.VERTICAL);
        rcvPicture.setLayoutManager(layoutManagerPhoto);
        publishPicAdapter=new PublishPicAdapter(R.layout.item_publish_pic,dates);
        rcvPicture.setAdapter(publishPicAdapter);
        publishPicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId()==R.id.ivClose)
                {
                    // Removing the last item leaves dates empty, which lets the next pick be
                    // either images or a video.
                    dates.remove(position);
                    publishPicAdapter.notifyDataSetChanged();
                    refreshPublishState();
                }
            }
        });
        publishPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Video lists hold one item, because the video picker clears dates and allows one
                // selection, so the first entry's path is the one played.
                if (dates.get(position).isVideo())
                {
                    ComPlayAble comPlayAble = new ComPlayAble();
                    comPlayAble.setCover("");
                    comPlayAble.setPath(dates.get(0).getPicPath());
                    ArrayList<ComPlayAble> comPlayAbles = new ArrayList<>(1);
                    comPlayAbles.add(comPlayAble);
                    Postcard postcard = ARouter.getInstance().build("/VideoWatch/VideoList").withParcelableArrayList(
                            "video_lists", comPlayAbles);
                    PRouter.openUrl(PublishUpdataActivity.this,postcard);
                }
                else
                {
                    // Images open as the whole list in the viewer, not only the tapped one.
                    ArrayList<ImgWatchWrap> imgList = new ArrayList<>();
                    for (PublishPicBean date : dates) {
                        ImgWatchWrap imgWatchWrap = new ImgWatchWrap();
                        imgWatchWrap.setThumbnail(date.getPicPath());
                        imgWatchWrap.setNeedShowButton(false);
                        imgList.add(imgWatchWrap);
                    }
                    Postcard postcard = ARouter.getInstance().build("/ImgList/photoList").withParcelableArrayList("img_lists",imgList);
                    PRouter.openUrl(PublishUpdataActivity.this,postcard);
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d("addTextChangedListener---beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d("addTextChangedListener---onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d("addTextChangedListener---afterTextChanged");
                // isOfficial users have no limit, so each edit is accepted as is.
                if (isOfficial)
                    tempContent = s.toString();
                else if (getContentSize()> MAX_CONTENT_SIZE)
                {
                    // Returns early when the watcher fires again for the rollback text set below.
                    if (s.toString().equals(tempContent))
                        return;
                    // Rolls back only when the size grew since the last refresh; deleting while
                    // still over the limit keeps the edit without updating tempContent. Example:
                    // 135 chars plus 10 pasted gives 145, which is above both 140 and 135, so the
                    // text goes back to the 135-char version with the cursor at its end.
                    if (getContentSize()>lastLength) {
                        etContent.setText(tempContent);
                        etContent.setSelection(tempContent.length());
                    }
                }
                else
                    tempContent = s.toString();
                refreshContentSize();
                refreshPublishState();
            }
        });
        ivPicture.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llPublish.setOnClickListener(this);
        tvAddTopic.setOnClickListener(this);
        imgSetTop.setOnClickListener(this);

        // Rule notice rendered from HTML so its last sentence shows in the red font colour.
        tvRule.setText(Html.fromHtml("尊敬的用户，您发布的内容必须遵守相关法律法规和平台规则，" +
                " 请严格遵守相关规定，以免违规。<font color='#F3455B'>发布的内容需要平台审核通过后，才能查看。</font>"));
        // Both calls return through the topic and address observers set up in observeLiveData.
        viewModel.topicList();
        viewModel.getAddress();
    }

    /**
     * 恢复草稿
     * @param momentDraftBean
     */
    private void recoveryDraft(MomentDraftBean momentDraftBean) {
        // Setting the text fires the text watcher, which updates tempContent and the counter.
        if (momentDraftBean!=null)
        {
            String content = momentDraftBean.getContent();
            List<TopicBean> topicBeanList = momentDraftBean.getTopicBeanList();
            List<PublishPicBean> paths = momentDraftBean.getPaths();
            if (!TextUtils.isEmpty(content)) {
                etContent.setText(content);
            }
            if (topicBeanList != null && topicBeanList.size() > 0)
            {
                resetTopic(topicBeanList);
            }
            if (paths != null && paths.size() > 0)
            {
                // Draft paths are appended, then entries whose file no longer exists are dropped
                // through iterator.remove, which avoids a ConcurrentModificationException.
                dates.addAll(paths);
                //判断目录下文件是否存在
                Iterator<PublishPicBean> iterator = dates.iterator();
                while (iterator.hasNext()) {
                    PublishPicBean publishPicBean = iterator.next();
                    File file = new File(publishPicBean.getPicPath());
                    if (!file.exists())
                    {
                        iterator.remove();
                    }
                }

                // Picks the grid from the first entry that survived the file check.
                if (!dates.isEmpty() && dates.get(0).isVideo())
                    rcvPicture.setLayoutManager(layoutManagerVideo);
                else
                    rcvPicture.setLayoutManager(layoutManagerPhoto);
                publishPicAdapter.notifyDataSetChanged();
                refreshPublishState();
            }
        }
    }

    /**
     * Enabled when there is any text, topic or media and, for non-official users, the size is at
     * most 140. Example: no text or media but one selected topic "abc" gives size 3, so publishing
     * is enabled.
     */
    private void refreshPublishState() {
        //限制字数
        if (isInputContent()&&(isOfficial||getContentSize()<=MAX_CONTENT_SIZE))
        {
            ivPublish.setImageResource(R.drawable.moments_nav_icon_release);
            tvPublish.setTextColor(getResources().getColor(R.color.color_f3455b));
            llPublish.setEnabled(true);
        }
        else
        {
            ivPublish.setImageResource(R.drawable.moments_nav_icon_release_n);
            tvPublish.setTextColor(getResources().getColor(R.color.color_cacaca));
            llPublish.setEnabled(false);
        }

    }

    /**
     * Shows "n/140", turning red above 130. The tip dialog shows only when the size is above 140
     * and larger than lastLength, and lastLength is updated last. Example: going from 139 to 142
     * shows the tip, and then dropping to 141 does not.
     */
    private void refreshContentSize() {
        if (isOfficial) {
            tvContentSize.setVisibility(View.GONE);
            return;
        }
        int contentSize = getContentSize();
        tvContentSize.setText(contentSize+"/140");
        if (contentSize > 130)
            tvContentSize.setTextColor(getResources().getColor(R.color.font_red));
        else
            tvContentSize.setTextColor(getResources().getColor(R.color.color_acacac));
        if (contentSize > MAX_CONTENT_SIZE && contentSize > lastLength) {
            CommonTipDialog commonTipDialog = CommonTipDialog.Companion.newInstance("", "已超过字数上限", false, "取消", "");
            commonTipDialog.show(getSupportFragmentManager());
        }
        lastLength = contentSize;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its selection as a JSON list under "selectTopicList", which replaces
        // the current selection.
        if (resultCode==RESULT_OK&&requestCode==TOPIC_REQUEST)
        {
            List<TopicBean> localTopic = JsonUtil.fromJson(data.getStringExtra("selectTopicList"), new TypeToken<List<TopicBean>>() {
            }.getType());
            resetTopic(localTopic);
        }
    }

    /**
     * 重新设置选中话题
     * @param localTopic
     */
    private void resetTopic(List<TopicBean> localTopic) {
        // Keeps the same selectedTopic instance and refills it, then posts it so the flTag chips
        // are rebuilt.
        selectedTopic.clear();
        selectedTopic.addAll(localTopic);
        selectedTopicLiverData.setValue(selectedTopic);
        if (allTopic!=null)
        {
            // Clears every flag first so topics left out of localTopic end up unselected; matching
            // is by name.
            for (TopicBean topicBean1 : allTopic) {
                topicBean1.setSelect(false);
            }
            for (TopicBean topicBean : localTopic) {
                for (TopicBean topicBean1 : allTopic) {
                    if (topicBean.getContent().equals(topicBean1.getContent()))
                    {
                        topicBean1.setSelect(true);
                        break;
                    }
                }
            }
            // Posting allTopic back runs the topic observer again, which redraws llTopic with the
            // new flags.
            viewModel.getTopicLiveData().setValue(allTopic);
        }
        refreshContentSize();
    }

    /**
     * Both grids are created at construction and reused whenever the media kind switches.
     */
    private final GridLayoutManager layoutManagerPhoto = new GridLayoutManager(this, 3);
    private final GridLayoutManager layoutManagerVideo = new GridLayoutManager(this, 2);
    /**
     * 弹出添加视频选项
     */
    private void showVideoPickDialog() {
        // Only MP4 files and a single selection are allowed. A success replaces anything already
        // in dates with the video and switches to the two-column grid. Cancel and permission
        // failures leave the screen unchanged.
        new KdMatisse(this)
                .choose(EnumSet.of(MimeType.MP4), true)
                .theme(R.style.Matisse_Zhihu)
                .thumbnailScale(0.85f)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .execute(new PickCallback() {
                    @Override
                    public void onSuccess(List<String> result) {
                        rcvPicture.setLayoutManager(layoutManagerVideo);
                        dates.clear();
                        for (String path : result) {
                            PublishPicBean picBean=new PublishPicBean();
                            picBean.setVideo(true);
                            picBean.setPicPath(path);
                            dates.add(picBean);
                        }
                        refreshPublishState();
                        publishPicAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onPermissonNotGet(String s) {

                    }
                });
    }

    /**
     * count is the number of free image slots; new picks are appended to dates and the grid
     * switches to three columns.
     */
    private void showPhotoPickDialog(int count) {
        new KdMatisse(this)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP), true)
                .theme(R.style.Matisse_Zhihu)
                .maxSelectable(count)
                .showSingleMediaType(true)
                .thumbnailScale(0.85f)
                .execute(new PickCallback() {
                    @Override
                    public void onSuccess(List<String> result) {
                        rcvPicture.setLayoutManager(layoutManagerPhoto);
                        for (String path : result) {
                            PublishPicBean picBean=new PublishPicBean();
                            picBean.setPicPath(path);
                            picBean.setVideo(false);
                            dates.add(picBean);
                        }
                        refreshPublishState();
                        publishPicAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onPermissonNotGet(String s) {

                    }
                });
    }

    /**
     * Topics count towards the size, so a post with only topics counts as having content.
     */
    private boolean isInputContent() {
        if (getContentSize()>0)
            return true;
        return !dates.isEmpty();
    }
    /**
     * Counts the text's UTF-16 chars plus each topic name without its "#" marks. Example: "hello"
     * with topics "ab" and "cde" gives 5+2+3 = 10.
     */
    private int getContentSize() {
        int contentSize = etContent.getText().toString().length();
        for (TopicBean topicBean : selectedTopic) {
            contentSize+=topicBean.getContent().length();
        }
        return contentSize;
    }

    /**
     * Set once at construction from the user id: true only when that id equals 10000, which lifts
     * the 140 limit and hides the counter.
     */
    private boolean isOfficial = UserInfoManager.INSTANCE.getUserId() ==10000;

    @Override
    public void onClick(View v) {
        if (v == ivPicture) {
            // An empty list may hold up to nine images. Otherwise only the remaining slots can be
            // picked. Example: 4 images already chosen allows 5 more.
            if (dates.isEmpty()) {
                showPhotoPickDialog(9);
            }
            else
            {
                if (dates.size()>=9)
                    ToastUtil.show(this,"您最多可选择9张图片");
                else
                {
                    if (dates.get(0).isVideo())
                        ToastUtil.show(this,"视频不可与图片同时选择");
                    else
                        showPhotoPickDialog(9 - dates.size());
                }
            }

        } else if (v == ivVideo) {
            // Picking a video again replaces the existing one, because the success callback clears
            // dates.
            if (dates.isEmpty())
                showVideoPickDialog();
            else if (!dates.get(0).isVideo())
                ToastUtil.show(this,"视频不可与图片同时选择");
            else
                showVideoPickDialog();

        } else if (v == ivBack) {
            doQuit();
        }
        else if (v == imgSetTop) {
            // Selecting the toggle sets 0 and deselecting it sets 1.
            if(v.isSelected()){
                v.setSelected(false);
                publishDynamicIsTop = 1;
            }else{
                v.setSelected(true);
                publishDynamicIsTop = 0;
            }

        }
        else if (v==tvAddTopic)
        {
            // Non-official users at or above 140 cannot open the topic page. lastLength is set to
            // 0 so the refresh shows the tip, but only when the size is strictly above 140; at
            // exactly 140 only the counter is refreshed.
            if (! isOfficial&&getContentSize()>=MAX_CONTENT_SIZE)
            {
                lastLength = 0;
                refreshContentSize();
                return;
            }
            PRouter.openUrl(this, ARouter.getInstance().build("/Moment/TopicActivity")
                    .withString("selectedTopic",JsonUtil.toJson(selectedTopic))
                    , TOPIC_REQUEST);

        }
        else if (v==llPublish)
        {
            // The publish button can be tapped while disabled, so the same checks as
            // refreshPublishState are run again here.
            if (!isInputContent())
            {
                ToastUtil.show(this,"请输入您要发送的动态");
                return;
            }
            //判断是否超过最大字数
            if (! isOfficial&&getContentSize()>MAX_CONTENT_SIZE)
            {
                refreshContentSize();
                return;
            }
            // Joins every media path with commas and no trailing comma, for images and for a video
            // alike.
            StringBuilder sb = new StringBuilder();
            //不管是照片还是视频，都用这个resource存起来
            for (int i = 0; i < dates.size(); i++) {
               if (i==dates.size()-1)
                   sb.append(dates.get(i).getPicPath());
               else
                   sb.append(dates.get(i).getPicPath()+",");
            }
            // Type codes: 0 for text only, 1 for images and 2 for a video.
            int type;
            if (dates.isEmpty())
                type=0;
            else if (dates.get(0).isVideo())
            {
                //不为空，且是视频
                File file = new File(dates.get(0).getPicPath());
                long length=file.length();
                com.hapi.player.utils.LogUtil.d("文件大小："+length);
                // Videos larger than 50 MB (52,428,800 bytes) are refused before publishing.
                if (length>MB*50)
                {
                    ToastUtil.show(this,"上传视频请小于50M");
                    return;
                }
                type=2;
            }
            else type=1;
            // Builds comma-joined topic ids and names plus a "#a##b#" string that is appended to
            // the text. Example: text "hi" with topics a (id 3) and b (id 7) sends "hi#a##b#", ids
            // "3,7" and topics "a,b".
            StringBuilder selectTopicId = new StringBuilder();//话题id
            StringBuilder topicForDisplay = new StringBuilder();//生成一个要显示的话题
            StringBuilder topic = new StringBuilder();
            if (!selectedTopic.isEmpty())
            {
                for (int i = 0; i < selectedTopic.size(); i++) {
                    topicForDisplay.append("#"+selectedTopic.get(i).getContent()+"#");
                    if (i==selectedTopic.size()-1)
                    {
                        selectTopicId.append(selectedTopic.get(i).getId());
                        topic.append(selectedTopic.get(i).getContent());
                    }
                    else
                    {
                        selectTopicId.append(selectedTopic.get(i).getId()+",");
                        topic.append(selectedTopic.get(i).getContent()+",");
                    }
                }
            }
            UploadMomentHelper.INSTANCE.publish(etContent.getText().toString()+topicForDisplay,sb.toString(),
                    selectTopicId.toString(),type,address,topic.toString(),publishDynamicIsTop);
            //发表完毕之后，删除草稿内容
            SpUtil.get(SPConstant.User.INSTANCE.getMOMENT_DRAFT()).saveData(UserInfoManager.INSTANCE.getUserInfo().getUid(),"");
            PRouter.openUrl(this,"/Moment/MyMomentActivity");
            finish();
        }
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    public void onBackPressed() {
        doQuit();
    }
    /**
     * With nothing entered, the draft is cleared and the screen closes. Otherwise a dialog asks
     * whether to keep the edit: the positive button saves text, selected topics and media as JSON
     * under the user's uid, and the negative button clears the draft. Both then finish.
     */
    private void doQuit() {
        if (!isInputContent()) {
            SpUtil.get(SPConstant.User.INSTANCE.getMOMENT_DRAFT()).saveData(UserInfoManager.INSTANCE.getUserInfo().getUid(),"");
            finish();
            return;
        }
        CommonTipDialog commonTipDialog = CommonTipDialog.Companion.newInstance("", "将此次编辑保留", true, "保留", "不保留");
        commonTipDialog.setDefaultListener(new BaseDialogFragment.SimpleDialogListener() {
            @Override
            public void onDialogNegativeClick(DialogFragment dialogFragment, Object result) {
                SpUtil.get(SPConstant.User.INSTANCE.getMOMENT_DRAFT()).saveData(UserInfoManager.INSTANCE.getUserInfo().getUid(),"");
                finish();
            }

            @Override
            public void onDialogPositiveClick(DialogFragment dialogFragment, Object result) {
                momentDraftBean.setContent(etContent.getText().toString());
                momentDraftBean.setTopicBeanList(selectedTopic);
                momentDraftBean.setPaths(dates);
                SpUtil.get(SPConstant.User.INSTANCE.getMOMENT_DRAFT()).saveData(UserInfoManager.INSTANCE.getUserInfo().getUid(),JsonUtil.toJson(momentDraftBean));
                ToastUtil.show(PublishUpdataActivity.this,"草稿已保留");
                finish();
            }
        });
        commonTipDialog.show(getSupportFragmentManager());
    }
    /**
     * Bytes in one megabyte, used for the video size limit.
     */
    private static final int MB = 1024*1024;

}
