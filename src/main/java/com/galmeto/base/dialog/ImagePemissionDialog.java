/*
 * Shows a full-height dialog with one row for camera permission and one for external storage write
 * permission, and lets the user request whichever is missing. `refresh()` runs on every resume. It
 * reads each grant state, restyles the matching row and sets the `isCamera` and `isImage` flags
 * that the row click handlers read. Tapping a row that is not granted first checks a preference
 * store named after this class. If an earlier denial was recorded there, the dialog shows guidance
 * instead of requesting again. Otherwise it asks through `PermissionHelper`, and on denial it
 * records the flag and shows the same kind of guidance built from the returned message. The
 * guidance is a tip dialog whose confirm button opens this app's system settings page, or a toast
 * when the message lacks the fixed prefix the code checks for.
 */
package com.galmeto.base.dialog;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.quararen.logger.LogUtil;
import com.quararen.permission.PermissionCallback;
import com.quararen.permission.PermissionHelper;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.galmeto.base.R;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;

import java.util.ArrayList;
import java.util.List;

public class ImagePemissionDialog extends BaseDialogFragment {

    /**
     * Needed for `PermissionHelper` and for the fragment manager that hosts the tip dialogs; it is
     * null after a re-creation until `init()` fills it.
     */
    private FragmentActivity activity;

    /**
     * One-element lists, because `PermissionHelper.request` takes an iterator over permission
     * names.
     */
    List<String> permissionListsCamera = new ArrayList();
    List<String> permissionListsFile = new ArrayList();

    private ImageView ivClose;
    private RelativeLayout rlCamera;
    private RelativeLayout rlImage;
    private TextView tvCameraState;
    private TextView tvImageState;
    private TextView tvCamera;
    private ImageView ivCameraState;
    private TextView tvImage;
    private ImageView ivImageState;
    private TextView tvMsg;

    /** Made again by the fragment manager after a rotation; init() then takes the host activity. */
    public ImagePemissionDialog() {
        this(null);
    }

    public ImagePemissionDialog(FragmentActivity activity) {
        // Cancelable, and laid out at full height rather than centered.
        this.applyGravityStyle(GravityEnum.HeightFullScreen);
        this.applyCancelable(true);
        this.activity = activity;
        permissionListsCamera.add(Manifest.permission.CAMERA);
        permissionListsFile.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_image_permission;
    }


    @Override
    public void init() {
        // `init()` reads views through `getView()`, so it needs the layout already inflated.
        if (activity == null) activity = requireActivity();
        ivClose = getView().findViewById(R.id.ivClose);
        rlCamera = getView().findViewById(R.id.rlCamera);
        rlImage = getView().findViewById(R.id.rlImage);
        tvCameraState = getView().findViewById(R.id.tvCameraState);
        tvImageState = getView().findViewById(R.id.tvImageState);
        tvCamera = getView().findViewById(R.id.tvCamera);
        ivCameraState = getView().findViewById(R.id.ivCameraState);
        tvImage = getView().findViewById(R.id.tvImage);
        ivImageState = getView().findViewById(R.id.ivImageState);
        tvMsg = getView().findViewById(R.id.tvMsg);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rlCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the flag set by the last `refresh()`; a tap on a row that is already
                // granted does nothing.
                if (!isCamera) {
                    // The `Camera` key is written only in `onDenied` below, and nothing in this
                    // class resets it. So after one denial, every later tap skips the request and
                    // goes straight to the guidance.
                    if (SpUtil.get(ImagePemissionDialog.class.getSimpleName())
                            .readBoolean("Camera", false)) {
                        String msg = getString(R.string.need_permissiion_tip);
                        if (msg.startsWith("需要权限，请在「设置」-「系统设置」")) {
                            // The tip dialog is shown only when the resource text starts with the
                            // fixed prefix; any other text is toasted instead.
                            CommonTipDialog.Companion.newInstance("", msg, true, "去授权")
                                    .setDefaultListener(new SimpleDialogListener() {
                                        @Override
                                        public void onDialogPositiveClick(DialogFragment fragment, Object data) {
                                            gotoPermission();
                                        }
                                    })
                                    .show(activity.getSupportFragmentManager());
                        } else {
                            ToastUtil.show(AppCache.getContext(), msg);
                        }
                        return;
                    }
                    // `onGranted` is empty because the row is restyled by `refresh()` on the next
                    // resume, not here.
                    new PermissionHelper(activity).request(permissionListsCamera.iterator(), new PermissionCallback() {
                        @Override
                        public void onGranted() {

                        }

                        @Override
                        public void onDenied(String permission, String message) {
                            LogUtil.d(permission + "--" + message);
                            // The denial is recorded before the guidance appears, so even a
                            // dismissed tip still blocks future direct requests.
                            SpUtil.get(ImagePemissionDialog.class.getSimpleName()).saveData("Camera", true);
                            // Here the branch depends on the message returned by the helper, not
                            // on the string resource used above.
                            if (message.startsWith("需要权限，请在「设置」-「系统设置」")) {
                                CommonTipDialog.Companion.newInstance("", message, true, "去授权")
                                        .setDefaultListener(new SimpleDialogListener() {
                                            @Override
                                            public void onDialogPositiveClick(DialogFragment fragment, Object data) {
                                                gotoPermission();
                                            }
                                        })
                                        .show(activity.getSupportFragmentManager());
                            } else {
                                ToastUtil.show(AppCache.getContext(), message);
                            }
                        }

                    });
                }
            }
        });

        rlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the camera handler, using the storage permission list and the `Image`
                // preference key.
                if (!isImage) {
                    if (SpUtil.get(ImagePemissionDialog.class.getSimpleName())
                            .readBoolean("Image", false)) {
                        String msg = getString(R.string.need_permissiion_tip);
                        if (msg.startsWith("需要权限，请在「设置」-「系统设置」")) {
                            CommonTipDialog.Companion.newInstance("", msg, true, "去授权")
                                    .setDefaultListener(new SimpleDialogListener() {
                                        @Override
                                        public void onDialogPositiveClick(DialogFragment fragment, Object data) {
                                            gotoPermission();
                                        }
                                    })
                                    .show(activity.getSupportFragmentManager());
                        } else {
                            ToastUtil.show(AppCache.getContext(), msg);
                        }
                        return;
                    }
                    new PermissionHelper(activity).request(permissionListsFile.iterator(), new PermissionCallback() {
                        @Override
                        public void onGranted() {

                        }

                        @Override
                        public void onDenied(String permission, String message) {
                            LogUtil.d(permission + "--" + message);
                            // Marks storage as denied so that later taps show guidance instead of
                            // requesting again.
                            SpUtil.get(ImagePemissionDialog.class.getSimpleName()).saveData("Image", true);
                            if (message.startsWith("需要权限，请在「设置」-「系统设置」")) {
                                CommonTipDialog.Companion.newInstance("", message, true, "去授权")
                                        .setDefaultListener(new SimpleDialogListener() {
                                            @Override
                                            public void onDialogPositiveClick(DialogFragment fragment, Object data) {
                                                gotoPermission();
                                            }
                                        })
                                        .show(activity.getSupportFragmentManager());
                            } else {
                                ToastUtil.show(AppCache.getContext(), message);
                            }
                        }

                    });
                }
            }
        });
    }

    /**
     * Opens the system application-details screen for this app's package through a `package:` URI.
     * It uses the fragment's `startActivity`, so it must run while the fragment is attached.
     */
    private void gotoPermission() {
        //引导用户到设置中去进行设置
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made in system settings or in the permission
        // prompt, once the user returns.
        refresh();
    }

    /**
     * Touches views bound in `init()` and uses `getContext()`, so it may only run after the view
     * exists and while the fragment is attached.
     */
    public void refresh() {
        // A granted permission gets the muted row style and the "opened" icon, and sets
        // `isCamera`, which turns that row's click into a no-op.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
            rlCamera.setBackgroundResource(R.drawable.permission_back_n);
            tvCamera.setTextColor(getResources().getColor(R.color.color_ff5b5b5b));


            tvCameraState.setText("已开启");
            tvCameraState.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            ivCameraState.setImageResource(R.drawable.permission_icon_opened);
            isCamera = true;
        } else {
            rlCamera.setBackgroundResource(R.drawable.permission_back);
            tvCamera.setTextColor(getResources().getColor(R.color.white));

            tvCameraState.setText("点击开启");
            tvCameraState.setTextColor(getResources().getColor(R.color.color_60_white));
            ivCameraState.setImageResource(R.drawable.permission_icon_camera);
            isCamera = false;
        }

        // The storage row follows the same pattern, driving `isImage`.
        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            rlImage.setBackgroundResource(R.drawable.permission_back_n);
            tvImage.setTextColor(getResources().getColor(R.color.color_ff5b5b5b));

            tvImageState.setText("已开启");
            tvImageState.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            ivImageState.setImageResource(R.drawable.permission_icon_opened);
            isImage = true;
        } else {
            rlImage.setBackgroundResource(R.drawable.permission_back);
            tvImage.setTextColor(getResources().getColor(R.color.white));

            tvImageState.setText("点击开启");
            tvImageState.setTextColor(getResources().getColor(R.color.color_60_white));
            ivImageState.setImageResource(R.drawable.permission_icon_mic);
            isImage = false;
        }

        // The summary line switches only when both permissions are granted; one missing permission
        // keeps the prompt text.
        if (isCamera && isImage) {
            tvMsg.setText("所有权限已开启");
        } else {
            tvMsg.setText("您需要开启以下权限");
        }
    }

    /**
     * Both start false, so until the first `refresh()` a tap is treated as not granted.
     */
    boolean isCamera;
    boolean isImage;
}
