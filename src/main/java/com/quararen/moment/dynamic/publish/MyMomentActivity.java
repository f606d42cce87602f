/*
 * Shows the user's own moments by inflating activity_my_moment and picking up the
 * MyDynamicFragment it declares; the base toolbar is turned off and no LiveData is observed.
 */
package com.quararen.moment.dynamic.publish;

import android.os.Bundle;

import com.talbevia.live.publish.PublishViewModel;
import com.quararen.moment.R;
import com.quararen.moment.dynamic.MyDynamicFragment;
import com.galmeto.base.BaseActivity;

/**
 * 我的动态
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/Moment/MyMomentActivity")
public class MyMomentActivity extends BaseActivity<PublishViewModel> {

    MyDynamicFragment myDynamicFragment;

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_my_moment;
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Looks up the fragment the layout places under myMoment; the cast requires that slot to
        // hold a MyDynamicFragment.
        myDynamicFragment = (MyDynamicFragment) getSupportFragmentManager().findFragmentById(R.id.myMoment);
    }

    @Override
    protected void observeLiveData() {

    }

}
