/*
 * Lets the user write a post with up to nine images and submits it as one JSON suggest record,
 * from a bottom-anchored dialog. The image grid reads the dates list: the picked images, then an
 * add placeholder while fewer than nine images are present. Removing an image, picking images and
 * a failed upload all keep that layout. Tapping the placeholder runs the permission check, then
 * the storage request, then the media picker. Publishing needs text and an image, strips the
 * placeholder, comma-joins the paths and posts while a loading dialog shows; the upload-listener
 * callbacks close both dialogs.
 */
package com.quararen.moment.dynamic.community

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.PermissionChecker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.hapi.addiction.NoMenuEditText
import com.hapi.mediapicker.PickCallback
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.moment.R
import com.quararen.moment.dynamic.UploadBlindHelper
import com.quararen.moment.dynamic.adapter.WrapGridLayoutManager
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.LoadDialog
import com.galmeto.base.bean.PublishPicBean
import com.galmeto.base.bean.SuggestBean
import com.galmeto.base.config.Util
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.service.sub_http.HttpReposity
import java.util.ArrayList
import java.util.EnumSet
import java.util.Locale

/**
 * Also acts as an upload listener, so upload success and failure are handled by this dialog.
 */
class PushDynamicDialog : BaseDialogFragment(),UploadBlindHelper.UploadListenerWrap{

    private val pushAdapter by lazy { NewPushPicAdapter() }
    val layoutManagerPhoto: GridLayoutManager = GridLayoutManager(getContext(), 3)
    private val loadingDialog by lazy { LoadDialog(context) }
    /**
     * Image beans followed by a trailing isAdd placeholder; the pick limit keeps it at nine
     * entries at most, and every change below is followed by an adapter notify so the grid
     * redraws.
     */
    private var dates = ArrayList<PublishPicBean>()
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_push_dynamic
    }

    override fun init() {
        val rcvPicture = view?.findViewById<RecyclerView>(R.id.rcvPicture)
        // Four columns; the !! requires the layout to contain rcvPicture and the view to exist
        // when init runs.
        val mGridlayoutManager = WrapGridLayoutManager(rcvPicture!!.context, 4)
        mGridlayoutManager.orientation = RecyclerView.VERTICAL
        rcvPicture.layoutManager = mGridlayoutManager
        rcvPicture.addItemDecoration(ReItemDecoration())
        rcvPicture.adapter = pushAdapter
        pushAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivClose) {
                // Nine entries with a real image last means the grid is full and has no
                // placeholder, so removing one frees a slot: 9 images, remove index 2, giving 8
                // images plus a placeholder, and the whole list is refreshed.
                if (dates.size == 9 && !dates[8].isAdd) {
                    dates.removeAt(position)
                    val publishPicBean = PublishPicBean()
                    publishPicBean.isAdd = true
                    dates.add(publishPicBean)
                    pushAdapter.notifyDataSetChanged()
                } else {
                    // A placeholder already exists here, so only the removed row is animated out.
                    dates.removeAt(position)
                    pushAdapter.notifyItemRemoved(position)
                }
            } else if (view.id == R.id.ivAdd) {
                checkPermission()
            }
        }

        // Starts with only the placeholder, so dates.size == 1 means no image has been picked yet.
        val publishPicBean = PublishPicBean()
        publishPicBean.isAdd = true
        dates.add(publishPicBean)
        pushAdapter.setNewData(dates)

        view?.findViewById<TextView>(R.id.tvPulishDynamic)?.setOnClickListener {
            if (!isInputContent()){
                "请输入您要发送的动态".asToast()
                return@setOnClickListener
            }
            val stringBuilder = StringBuilder()
            // The placeholder is removed before the paths are joined, so it is not sent as an
            // empty path.
            if (dates[dates.size - 1].isAdd){
                dates.removeAt(dates.size - 1)
            }
            // Joins with no trailing comma: paths a.jpg and b.jpg become "a.jpg,b.jpg".
            for (i in dates.indices){
                if (i != dates.size - 1){
                    stringBuilder.append(dates[i].picPath +",")
                }else{
                    stringBuilder.append(dates[i].picPath )
                }
            }

            loadingDialog.showOnce("上传中")

            // Fields in order: the typed text, the app name with a fixed suffix, the version name,
            // the device brand, model, OS release and language, and the joined image paths.
            val suggest = SuggestBean(
                view?.findViewById<NoMenuEditText>(R.id.etContent)?.text.toString(),
                getString(R.string.app_name) + "_动态发布", Util.getAppVersionName(
                    AppCache.getContext()
                ),
                Build.BRAND + "_" + Build.MODEL + " " + Build.VERSION.RELEASE + " - " + Locale.getDefault().language,
                stringBuilder.toString()
            )

            // On success both dialogs close and a toast confirms the upload; on failure only the
            // loading dialog closes.
            ReposityManager.get().getRepo(HttpReposity::class.java).addDataItem("YOUR_DATA_APP_KEY",
                "suggest_data", JSON.toJSONString(suggest)
            ).subscribe({
                loadingDialog.dismiss()
                dismiss()
                ToastUtil.show(AppCache.getContext(), "上传成功，请等待审核")
            },{
                loadingDialog.dismiss()
                it.printStackTrace()
                // Keep the dialog open and bring back the add slot so the user can retry.
                if (dates.size < 9) {
                    val addBean = PublishPicBean()
                    addBean.isAdd = true
                    dates.add(addBean)
                    pushAdapter.notifyDataSetChanged()
                }
                ToastUtil.show(AppCache.getContext(), "上传失败")
            })



        }
    }

    private fun isInputContent():Boolean{
        // Text must be non-empty, and the list must hold more than the placeholder alone, which
        // means at least one image.
        return getContentSize() > 0 && dates.size != 1
    }

    private fun getContentSize():Int{
        return view?.findViewById<NoMenuEditText>(R.id.etContent)?.text.toString().length
    }

    /**
     * 检测权限
     */
    private fun checkPermission() {
        // Only the write permission is checked here; if it is missing, an explanation dialog comes
        // first and its confirm button starts the real request.
        if (PermissionChecker.checkSelfPermission(AppCache.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
            CommonTipDialog.newInstance("", "图片选择需要获取您手机的文件夹读取权限", true, "确定")
                .setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
                    override fun onDialogPositiveClick(
                        dialog: DialogFragment,
                        any: Any
                    ) {
                        super.onDialogPositiveClick(dialog, any)

                        getSystemAlbum()
                    }
                }).show(requireActivity().supportFragmentManager)
        } else {
            getSystemAlbum()
        }
    }


    private fun getSystemAlbum() {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )


        PermissionHelper(requireActivity()).request(permissions.iterator(), object : PermissionCallback {
            override fun onGranted() {

                // The pick limit keeps the total at nine: placeholder only gives 9; with 3 images
                // plus the placeholder, dates.size is 4, giving 10 - 4 = 6.
                if (dates.size == 1) {
                    showPhotoPickDialog(9)
                } else {
                    showPhotoPickDialog(10 - dates.size)
                }
            }

            override fun onDenied(permission: String?, tips: String?) {
                LogUtil.d("$permission--$tips")

                // A tip starting with the settings-path text opens a dialog that leads to this
                // app's system settings; any other denial shows only a toast.
                if (tips!!.startsWith("需要权限，请在「设置」-「系统设置」")) {
                    CommonTipDialog.newInstance("", tips, true, "去授权")
                        .setDefaultListener(object : BaseDialogFragment.SimpleDialogListener() {
                            override fun onDialogPositiveClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {
                                gotoPermission()
                            }
                        }).show(activity!!.supportFragmentManager)

                } else {
                    Toast.makeText(activity, "开启存储权限", Toast.LENGTH_SHORT)
                        .show()
                }

            }
        })
    }

    internal fun gotoPermission() {
        // The app details page for this package, where storage permission can be granted by hand.
        val mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        mIntent.data = Uri.fromParts("package", requireActivity().applicationContext.packageName, null)
        startActivity(mIntent)
    }

    private fun showPhotoPickDialog(maxImage: Int) {
        // Nothing opens unless the dialog's context is a FragmentActivity.
        if (context is FragmentActivity) {
            KdMatisse(requireActivity())
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP), true)
                .theme(R.style.Matisse_Zhihu)
                .maxSelectable(maxImage)
                .showSingleMediaType(true)
                .thumbnailScale(0.85f)
                .execute(object : PickCallback {
                    override fun onSuccess(picPath: MutableList<String>?) {
                        // The picker is reached only from the add tile, so the last entry here is
                        // the placeholder.
                        dates.removeAt(dates.size - 1)
                        picPath?.forEach {
                            val publishPicBean = PublishPicBean()
                            publishPicBean.picPath = it
                            publishPicBean.isVideo = false
                            dates.add(publishPicBean)
                        }

                        // The placeholder comes back unless the picks filled all nine slots: 3
                        // images plus 6 picked gives 9, with no placeholder.
                        if (dates.size != 9) {
                            val publishPicBean = PublishPicBean()
                            publishPicBean.isAdd = true
                            dates.add(publishPicBean)
                        }

                        pushAdapter.notifyDataSetChanged()

                    }

                    override fun onCancel() {

                    }

                    override fun onPermissonNotGet(permission: String?) {
                    }
                })
        }
    }

    /**
     * Closes any loading dialog, shows the confirmation dialog on the parent manager, then closes
     * this one.
     */
    override fun onSuccess() {
        if (loadingDialog.isShowing){
            loadingDialog.dismiss()
        }
        PushDynamicToastDialog().show(parentFragmentManager)
        dismiss()
    }

    override fun onProgress(progress: Long, total: Long, done: Boolean, url: String) {
        super.onProgress(progress, total, done, url)
    }

    override fun onError(code: Int, reason: String) {
        super.onError(code, reason)
        if (loadingDialog.isShowing){
            loadingDialog.dismiss()
        }
        // Code 400 shows the reason the server returns; other codes show a general failure
        // message, and the dialog closes either way.
        if (code == 400){
            reason.asToast()
        }else{
            "上传失败".asToast()
        }


        dismiss()
    }

}
