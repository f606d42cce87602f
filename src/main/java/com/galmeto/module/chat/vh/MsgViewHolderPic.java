/*
 * Shows an image chat message as a rounded-corner picture whose size and source depend on the send
 * state. While the message is sending or has failed, it loads the local file into a fixed square.
 * Once the message is sent, it uses the server's thumbnail size and URL. If the server has
 * returned neither image yet, it falls back to the local file's decoded bounds. Each path installs
 * a click listener that passes one URL to showBigPic, which routes to the image viewer.
 */
package com.galmeto.module.chat.vh;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.prouter.PRouter;
import com.quararen.ut.ViewUtil;
import com.quararen.widget.GlideImageView;
import com.galmeto.base.bean.ImgWatchWrap;
import com.galmeto.im.msg.PicMessage;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageType;

import java.util.ArrayList;

public class MsgViewHolderPic extends MsgViewHolderBase<PicMessage> {
    /**
     * Corner radius for RoundedCorners; defaultSize below is the side of the square used while
     * sending and the minimum width once sent. Both pass through ViewUtil.dip2px once, at class
     * load.
     */
    private static int picCorner = ViewUtil.dip2px(6);
    private static int defaultSize = ViewUtil.dip2px(150);
    protected GlideImageView picImageView;

    public MsgViewHolderPic(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.chat_message_item_pic;
    }

    @Override
    protected void fillContentView() {
        picImageView = (GlideImageView) findViewById(R.id.message_item_pic_body);
    }

    @Override
    protected void bindContentView() {
        ViewGroup.LayoutParams params = picImageView.getLayoutParams();
        // Any state other than the three handled cases leaves the view's size, image and click
        // listener exactly as the previous bind left them.
        switch (getSendStatus()) {
            case Sending:
            case SendFail:
                //发送过程中和失败时，取getPath的路径显示图片(getPath只能获取本地路径)
                params.width = defaultSize;
                params.height = defaultSize;
                picImageView.setLayoutParams(params);
                // thumbnail(0.2f) first shows a copy decoded at a fifth of the size while the full
                // file loads, then RoundedCorners clips the result.
                Glide.with(mContext).load(message.getPath()).thumbnail(0.2f).apply(new RequestOptions().transform(new RoundedCorners(picCorner))).into(picImageView);
                picImageView.setScaleType(ImageView.ScaleType.FIT_END);
                picImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBigPic(message.getPath(), message.getPath());
                    }
                });
                break;
            case SendSucc:
                // Either image may still be null. The three blocks below run in order, so when
                // both images exist, the original's listener, set last, is the one kept.
                TIMImage thumbImage = message.getTIMImage(TIMImageType.Thumb);
                TIMImage oriImage = message.getTIMImage(TIMImageType.Original);
                if (oriImage == null && thumbImage == null) {
                    //图片等待服务器回调，取本地地址
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
                    // allocating pixels. An unreadable file leaves both non-positive, which
                    // selects the default square.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(message.getPath(), options);
                    int heightTemp = 0;
                    int widthTemp = 0;
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        widthTemp = options.outWidth;
                        heightTemp = options.outHeight;
                    } else {
                        heightTemp = defaultSize;
                        widthTemp = defaultSize;
                    }
                    if (heightTemp == 0) {
                        heightTemp = defaultSize;
                    }
                    if (widthTemp == 0) {
                        widthTemp = defaultSize;
                    }
                    // Narrow images are widened to defaultSize with the aspect ratio kept; wider
                    // images keep their own pixel size. For example, with defaultSize at 450, a
                    // 300 by 600 file scales by 1.5 to 450 by 900.
                    if (widthTemp < defaultSize) {
                        float scale = defaultSize * 1.0f / widthTemp;
                        heightTemp = (int) (scale * heightTemp);
                        widthTemp = defaultSize;
                    }
                    params.width = widthTemp;
                    params.height = heightTemp;
                    picImageView.setLayoutParams(params);
                    // override loads the file at exactly the computed size, matching the layout
                    // params set just above.
                    picImageView.loadUrl(message.getPath(), new RequestOptions().override(widthTemp, heightTemp).transform(new RoundedCorners(picCorner)));
                    picImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showBigPic(message.getPath(), message.getPath());
                        }
                    });
                }
                //获取消息中的图片缩略图
                if (thumbImage != null) {
                    // Sizes come from the thumbnail reported by the server, and a zero side falls
                    // back to defaultSize before widening. With defaultSize at 450, a 120 by 90
                    // thumbnail scales by 3.75 to 450 by 337 after int truncation.
                    int widthTemp =(int) thumbImage.getWidth();
                    int heightTemp =(int) thumbImage.getHeight();
                    if (heightTemp == 0) {
                        heightTemp = defaultSize;
                    }
                    if (widthTemp == 0) {
                        widthTemp = defaultSize;
                    }
                    if (widthTemp < defaultSize) {
                        float scale =  defaultSize * 1.0f / widthTemp;
                        heightTemp = (int) (scale * heightTemp);
                        widthTemp = defaultSize;
                    }
                    params.width = widthTemp;
                    params.height = heightTemp;
                    picImageView.loadUrl(thumbImage.getUrl(), new RequestOptions().override(widthTemp, heightTemp).transform(new RoundedCorners(picCorner)));
                    picImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the original URL when the server has one, otherwise the
                            // thumbnail URL.
                            showBigPic(thumbImage.getUrl(), oriImage != null ? oriImage.getUrl() : thumbImage.getUrl());
                        }
                    });
                }
                //获取消息中的图片大图
                if (oriImage != null) {
                    // Replaces the listener set by either block above, so a tap now opens the
                    // original URL.
                    picImageView.setOnClickListener(null);
                    picImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showBigPic(thumbImage != null ? thumbImage.getUrl() : oriImage.getUrl(), oriImage.getUrl());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the second argument as the thumbnail of a single ImgWatchWrap, then opens the image
     * list route with a one-item list under the key img_lists.
     */
    private void showBigPic(String orign, String ori) {
        ImgWatchWrap img = new ImgWatchWrap();
        img.setThumbnail(ori);
        ArrayList<ImgWatchWrap> list = new ArrayList<>(1);
        list.add(img);
        Postcard postcard = ARouter.getInstance().build("/ImgList/photoList").withParcelableArrayList("img_lists", list);
        PRouter.openUrl(mContext, postcard);
    }

    /**
     * Returns 0 for both directions, so the base gets no background resource for picture bubbles.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
