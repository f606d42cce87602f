/*
 * Shows one ImgWatchWrap in a zoomable PhotoView, with one button that loads the high-quality
 * image and one that saves the image to the gallery. newInstance puts the wrap into the arguments,
 * initData reads it into img, and initView and setViewData then read img. Saving first handles the
 * storage permission. A tip dialog leads either to the app's settings page, if a denial was stored
 * earlier in SpUtil, or to a runtime request through checkStorageSavePic. The image is then loaded
 * again as a bitmap and written into MediaStore as a JPEG.
 */
package com.galmeto.imglist

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Button

import androidx.core.content.PermissionChecker
import androidx.fragment.app.DialogFragment

import com.github.chrisbanes.photoview.PhotoView
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.permission.tbruyelle.rxpermissions2.RxPermissions
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class PhotoFragment : SimpleBaseFragment() {

    override fun requestLayoutId() = R.layout.item_photo_list

    /**
     * Stays null if the arguments hold no parcelable under KEY_URL. initView expects it to be set.
     */
    var img: ImgWatchWrap? = null

    override fun initData(argments: Bundle?) {
        arguments?.let {
            val bundle: ImgWatchWrap? = it.getParcelable(KEY_URL)
            bundle?.let {
                img = it
            }
        }
    }

    override fun initView(rootView: View) {
        // Shown only when a high-quality URL exists, so a click always has something to load.
        requireView().findViewById<Button>(R.id.btSeeBigImg).visibility = if (img != null && !TextUtils.isEmpty(img!!.highQuality)) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btSeeBigImg).setOnClickListener {
            ImageLoader.with(context)
                    .url(img?.highQuality)
                    .asBitmap(object : ImageLoadListener {
                        override fun onSuccess(bitmap: Bitmap?) {
                            // The thumbnail loaded in setViewData is replaced in the same view.
                            requireView().findViewById<PhotoView>(R.id.picture_view).setImageBitmap(bitmap)
                        }

                        override fun onFailed(e: Throwable) {
                            // The button is shown again on failure so the user can retry. The line
                            // after asBitmap hides it as soon as loading starts.
                            ToastUtil.show(context, "查看大图失败")
                            it.visibility = View.VISIBLE
                        }
                    })
            it.visibility = View.GONE
        }
        // This needs img to be non-null, because it is dereferenced without a check.
        requireView().findViewById<Button>(R.id.btnSaveImg).visibility = if (!img!!.isNeedShowButton()) View.GONE else View.VISIBLE
        requireView().findViewById<Button>(R.id.btnSaveImg).setOnClickListener {
            // The check uses the application context, so it does not depend on this fragment being
            // attached.
            if (PermissionChecker.checkSelfPermission(AppCache.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //没有权限,申请权限
                CommonTipDialog.newInstance("", AppCache.getContext().resources.getString(R.string.save_pic_storage),
                        true, "确定")
                        .setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                super.onDialogPositiveClick(dialog, any)
                                // A true value means an earlier runtime request was denied (it is
                                // written in checkStorageSavePic). In that case the user is sent
                                // to the settings page instead of being asked again.
                                if (SpUtil.get(PhotoFragment::class.java.simpleName).readBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                                    CommonTipDialog.newInstance("", mContext.getString(R.string.need_permissiion_tip),
                                            true, "去授权")
                                            .setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
                                                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                    // A "package" URI with this app's name opens this
                                                    // app's own details screen.
                                                    intent.data = Uri.fromParts("package", activity!!.applicationContext.packageName, null)
                                                    startActivity(intent)
                                                }
                                            }).show(childFragmentManager)
                                } else {
                                    checkStorageSavePic()
                                }
                            }
                        })
                        .show(childFragmentManager)
            } else {
                checkStorageSavePic()
            }
        }
    }

    /**
     * 动态权限申请
     */
    @SuppressLint("CheckResult")
    fun checkStorageSavePic() {
        // The Observable returned by subscribe is not kept, which is why the CheckResult lint is
        // suppressed.
        RxPermissions(requireActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    when {
                        granted -> {
                            // highQuality is used when non-empty and thumbnail otherwise.
                            ImageLoader.with(context)
                                    .url(img?.highQuality?.takeIf { it.isNotEmpty() } ?: img?.thumbnail)
                                    .asBitmap(object : ImageLoadListener {
                                        override fun onSuccess(bitmap: Bitmap?) {
                                            // A null bitmap is dropped with no message.
                                            bitmap?.let { saveBitMapToLocal(it) }
                                        }

                                        override fun onFailed(e: Throwable) {
                                            ToastUtil.show(context, "保存图片失败")
                                        }
                                    })
                        }
                        else -> {
                            // This records the denial so that the next save click goes straight to
                            // the settings dialog.
                            SpUtil.get(PhotoFragment::class.java.simpleName)
                                    .saveData(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
                            CommonTipDialog.newInstance("", mContext.getString(R.string.need_permissiion_tip),
                                    true, "去授权")
                                    .setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
                                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                            intent.data = Uri.fromParts("package", activity!!.applicationContext.packageName, null)
                                            startActivity(intent)
                                        }
                                    })
                                    .show(childFragmentManager)
                        }
                    }
                }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Only the thumbnail loads when the view is shown. The high-quality image waits for the
        // button.
        ImageLoader.with(context)
                .url(img?.thumbnail)
                .asBitmap(object : ImageLoadListener {
                    override fun onSuccess(bitmap: Bitmap?) {
                        requireView().findViewById<PhotoView>(R.id.picture_view).setImageBitmap(bitmap)
                    }

                    override fun onFailed(e: Throwable) {
                        ToastUtil.show(context, "查看图失败")
                    }
                })
    }


    /**
     * Files are named by the current time in milliseconds, and the row is inserted into the shared
     * external images collection. If insert or openOutputStream returns null, nothing is written
     * and no toast is shown.
     */
    fun saveBitMapToLocal(bitmap: Bitmap) {
        val resolver = AppCache.getContext().contentResolver
        val values = ContentValues()
        val name = System.currentTimeMillis().toString()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

        val insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        insertUri?.let { uri ->
            // 输出到文件
            resolver.openOutputStream(uri)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                ToastUtil.show(context, "已保存到相册")
            }
        }

    }

    companion object {
        /**
         * This is the bundle key shared by newInstance and initData.
         */
        const val KEY_URL: String = "string"

        fun newInstance(img: ImgWatchWrap): PhotoFragment {
            val fragment = PhotoFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_URL, img)
            fragment.arguments = bundle
            return fragment
        }
    }
}
