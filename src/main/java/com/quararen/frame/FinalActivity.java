package com.quararen.frame;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

/**
 * Base page: onActivityCreateStart(), the layout of requestLayoutId() under an optional tool bar, initView(root),
 * then setViewData(savedInstanceState).
 */
public abstract class FinalActivity extends AppCompatActivity implements IActivityHandler {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected Toolbar mToolbar;
    protected FragmentManager supportFM;
    private TextView centerTitle;
    private ProgressDialog loadDialog;

    protected abstract int requestLayoutId();

    protected abstract void setViewData(Bundle savedInstanceState);

    public void initView(View contentView) {
    }

    public boolean isToolBarEnable() {
        return true;
    }

    public boolean isTitleCenter() {
        return false;
    }

    protected boolean isSupportDark() {
        return false;
    }

    public void onActivityCreateStart() {
    }

    /** Runs between the content view and initView: where a view model is made and observed. */
    protected void onContentReady(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onActivityCreateStart();
        super.onCreate(savedInstanceState);
        mContext = this;
        mInflater = LayoutInflater.from(this);
        supportFM = getSupportFragmentManager();
        View content = mInflater.inflate(requestLayoutId(), null, false);
        if (isToolBarEnable()) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            mToolbar = new Toolbar(this);
            mToolbar.setId(android.R.id.title);
            root.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * getResources().getDisplayMetrics().density)));
            if (isTitleCenter()) {
                centerTitle = new TextView(this);
                centerTitle.setTextSize(17);
                mToolbar.addView(centerTitle, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                        Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(!isTitleCenter());
            }
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            setContentView(root);
        } else {
            setContentView(content);
        }
        onContentReady(savedInstanceState);
        initView(content);
        setViewData(savedInstanceState);
    }

    public void setTitle(String title) {
        if (centerTitle != null) centerTitle.setText(title);
        else super.setTitle(title);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void hideToolbar() {
        if (mToolbar != null) mToolbar.setVisibility(View.GONE);
    }

    public FragmentManager getSupportFM() {
        return supportFM;
    }

    @Override
    public android.app.Activity getActivityContext() {
        return this;
    }

    public void showLoadDialog(String msg) {
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(this);
            loadDialog.setCancelable(false);
        }
        loadDialog.setMessage(msg);
        if (!isFinishing()) loadDialog.show();
    }

    public void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) loadDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        hideLoadDialog();
        super.onDestroy();
    }
}
