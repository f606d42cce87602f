/*
 * Presents a bottom-anchored, cancelable action menu for a video with set-top, delete, share, add,
 * info and cancel entries. Callers register a callback for each action through the setters. Every
 * entry except cancel invokes its callback, if one is set, and then dismisses. The constructor's
 * type string decides which entries are hidden or shown when the view is set up. Any value other
 * than the three strings checked keeps the layout's own visibility.
 */
package com.galmeto.module.localvideo.dialog

import android.view.View
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.module.localvideo.R

class VideoCommonDialog(val type: String = "") : BaseDialogFragment(), View.OnClickListener {
    /**
     * Each action callback is optional, so a null one makes its entry just close the dialog.
     */
    private var top: (() -> Unit)? = null
    fun setTop(top: () -> Unit) { this.top = top }
    private var delete: (() -> Unit)? = null
    fun setDelete(delete: () -> Unit) { this.delete = delete }
    private var share: (() -> Unit)? = null
    fun setShare(share: () -> Unit) { this.share = share }
    private var add: (() -> Unit)? = null
    fun setAdd(add: () -> Unit) { this.add = add }
    private var info: (() -> Unit)? = null
    fun setInfo(info: () -> Unit) { this.info = info }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_common_video
    }
    init{
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }
    override fun init() {
        val tv_settop = view!!.findViewById<TextView>(R.id.tv_settop)
        // All six entries share this dialog as their listener, so onClick tells them apart by view
        // id.
        tv_settop.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_add).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_info).setOnClickListener(this)
        // "playlist" hides only add. "search" shows info and hides set-top along with view1.
        // "record" hides set-top, share, info and add, plus view1, view_share and view_info, which
        // leaves just delete and cancel.
        if (type.equals("playlist")) {
            view!!.findViewById<TextView>(R.id.tv_add).visibility=View.GONE
        }else if (type.equals("search")){
            view!!.findViewById<TextView>(R.id.tv_info).visibility=View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_settop).visibility=View.GONE
            view!!.findViewById<View>(R.id.view1).visibility =View.GONE
        }else if (type.equals("record")){
            view!!.findViewById<TextView>(R.id.tv_settop).visibility=View.GONE
            view!!.findViewById<View>(R.id.view1).visibility =View.GONE
            view!!.findViewById<TextView>(R.id.tv_share).visibility=View.GONE
            view!!.findViewById<View>(R.id.view_share).visibility =View.GONE
            view!!.findViewById<TextView>(R.id.tv_info).visibility=View.GONE
            view!!.findViewById<View>(R.id.view_info).visibility =View.GONE
            view!!.findViewById<TextView>(R.id.tv_add).visibility=View.GONE
        }
    }

    /**
     * Ids other than the six entries fall through the when and do nothing.
     */
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.tv_settop ->{
                top?.invoke()
                dismiss()
            }
            R.id.tv_delete ->{
                delete?.invoke()
                dismiss()
            }
            R.id.tv_share ->{
                share?.invoke()
                dismiss()
            }
            R.id.tv_add ->{
                add?.invoke()
                dismiss()
            }
            R.id.tv_cancel ->{
                dismiss()
            }
            R.id.tv_info ->{
                info?.invoke()
                dismiss()
            }
        }
    }

}
