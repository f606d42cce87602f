/*
 * Shows a centered, cancelable first-recharge offer that takes its images and pay parameters from
 * a server config and closes itself once the user has recharged. The view model fetches the
 * config, and its live data sets `uid` and `cash`. It also loads the background and button images
 * through Glide, falling back to bundled drawables when a URL is empty or no config arrives.
 * Tapping the join image opens a web dialog whose URL depends on `cash`. Each resume while shown
 * asks the config repository whether the current user has recharged. If so, the dialog stores the
 * answer in a shared static flag, notifies the charge callback and dismisses itself, and any
 * dismissal then reaches the dismiss callback.
 */
package com.galmeto.base.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.R;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.config.FirstChargeNewConfig;
import com.galmeto.base.comvm.FirstChangeVM;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.config.ConfigReposity;

import web.WebDialogFragment;

public class FirstChargeDialog extends BaseDialogFragment {

    private ImageButton ibClose;
    private ImageView ibJoin;
    private ImageView imgBtn;
    /**
     * Hold their defaults (`""` and 0) until a config arrives; a `cash` of 0 makes the join tap
     * use the plain pay URL instead of the parameterised one.
     */
    private String uid = "";
    private int cash = 0;
    /**
     * Obtained from a provider scoped to this fragment, so the view model and its live data belong
     * to this dialog alone.
     */
    private FirstChangeVM mainViewModel;

    /**
     * 充值回调
     */
    public interface ChargeCallback {
        void hasCharge();
    }

    /**
     * 对话框消失回调
     */
    public interface DismissCallback {
        /**
         * 真的消失了
         */
        void realDismiss();
    }

    /**
     * Optional; when null, a detected recharge still dismisses the dialog but nobody is notified.
     */
    private ChargeCallback callback;

    /**
     * 隐藏的回调
     */
    private DismissCallback dismissCallback;

    public FirstChargeDialog() {
        // Style is applied in the constructor, so an instance the fragment manager re-creates
        // through this no-argument constructor is also centered and cancelable.
        this.applyGravityStyle(GravityEnum.Center);
        this.applyCancelable(true);
    }

    public void setCallback(ChargeCallback callback) {
        this.callback = callback;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The recharge check runs on every resume while the dialog is shown, so a recharge
        // completed in the meantime closes it.
        if (isVisible()) {
            isRecharge();
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_first_charge;
    }


    @Override
    public void createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData();

        mainViewModel = ViewModelProviders.of(this).get(FirstChangeVM.class);

        // Only starts the fetch; the result comes back through the live data observed below, and
        // the observer is tied to this fragment's lifecycle.
        mainViewModel.getFirstChargeConfigNew();

        mainViewModel.getFirstChargeNewConfigLiveData().observe(this, new Observer<FirstChargeNewConfig>() {
            @Override
            public void onChanged(FirstChargeNewConfig firstChargeNewConfig) {
                // A null config leaves `uid` and `cash` untouched and shows both bundled images.
                if (firstChargeNewConfig != null) {
                    uid = firstChargeNewConfig.getId();
                    cash = firstChargeNewConfig.getCash();

                    if (!TextUtils.isEmpty(firstChargeNewConfig.getImg_url())) {
                        Glide.with(requireContext())
                                .asBitmap()
                                .load(firstChargeNewConfig.getImg_url())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // The downloaded background is forced to 354 by 354 dp
                                        // before display, whatever its own size.
                                        imgBtn.setImageBitmap(setBitmap(354, 354, resource));
                                    }
                                });
                    } else {
                        imgBtn.setImageResource(R.drawable.first_charge_bomb_background);
                    }

                    if (!TextUtils.isEmpty(firstChargeNewConfig.getButton_img())) {
                        Glide.with(requireContext())
                                .asBitmap()
                                .load(firstChargeNewConfig.getButton_img())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // The button image is forced to 180 by 68 dp.
                                        ibJoin.setImageBitmap(setBitmap(180, 68, resource));
                                    }
                                });
                    } else {
                        ibJoin.setImageResource(R.drawable.immediate_participation);
                    }

                } else {

                    imgBtn.setImageResource(R.drawable.first_charge_bomb_background);

                    ibJoin.setImageResource(R.drawable.immediate_participation);
                }


            }
        });

    }

    @Override
    public void init() {

        this.ibClose = getView().findViewById(R.id.ibClose);

        this.ibJoin = getView().findViewById(R.id.ibJoin);

        this.imgBtn = getView().findViewById(R.id.img_bg);

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ibJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebTransportModel webTransportModel = new WebTransportModel();

                if (cash != 0) {
                    // With `uid` "a1" and `cash` 6 the URL becomes the new pay page followed by
                    // "?cid=a1&cash=6".
                    webTransportModel.url = WebUrlConfig.INSTANCE.getPAY_SMALL_NEW() + "?cid=" + uid + "&cash=" + cash;
                } else {
                    webTransportModel.url = WebUrlConfig.INSTANCE.getPAY_SMALL();
                }

                WebDialogFragment webDialogFragment = new WebDialogFragment();
                webDialogFragment.setData(webTransportModel);
                // Shown through the child fragment manager, so the web dialog is owned by this
                // dialog rather than by the activity.
                webDialogFragment.show(getChildFragmentManager());

            }
        });


    }


    private void isRecharge() {
        ReposityManager.get().getRepo(ConfigReposity.class).isRecharge(UserInfoManager.INSTANCE.getUserId())
                .subscribe(isRechargeModel -> {
                    // The shared flag is overwritten on every successful answer, including a false
                    // one.
                    ConstantCacha.isReCharge = isRechargeModel.isRecharge();
                    if (ConstantCacha.isReCharge) {
                        if (null != callback) {
                            callback.hasCharge();
                        }
                        // Guards against dismissing a fragment that is no longer attached when the
                        // answer arrives.
                        if (isAdded()) {
                            dismiss();
                        }
                    }
                }, throwable -> {
                    // The status is checked again on the next resume.
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener hears about every dismissal, whether from the close button, a cancel, or a
        // detected recharge, before the superclass handles it.
        if (null != dismissCallback) {
            dismissCallback.realDismiss();
        }
        super.onDismiss(dialog);
    }

    /**
     * Scales width and height by separate ratios, so the result is exactly the target dp size in
     * pixels and the aspect ratio is not kept. For example, at density 2 a 180 dp target is 360
     * px, so a 720 px wide bitmap gets a rate of 0.5. A 68 dp target is 136 px, so a 200 px tall
     * bitmap gets 0.68. The final argument turns on filtering for smoother scaling.
     */
    private Bitmap setBitmap(float targetWidth, float targetHeight, Bitmap userBitmap) {
        Matrix matrix = new Matrix();

        float cutWidthRate = (float) ViewUtil.dip2px(targetWidth) / userBitmap.getWidth();
        float cutHeightRate = (float) ViewUtil.dip2px(targetHeight) / userBitmap.getHeight();

        matrix.setScale(cutWidthRate, cutHeightRate);

        return Bitmap.createBitmap(userBitmap, 0, 0, userBitmap.getWidth(), userBitmap.getHeight(), matrix, true);
    }

}
