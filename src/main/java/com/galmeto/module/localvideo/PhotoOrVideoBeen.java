/*
 * Holds one local photo or video entry (ids, file and cover paths, status, duration, upload
 * progress, caption, topics, address, size and flags) and exposes it through the player and
 * image-viewer interfaces it implements. getPlayUrl and getVideoCover turn the stored path strings
 * into Uri values, while several interface getters reuse plain fields under other names.
 * writeToParcel and the Parcel constructor carry the entry across Android Parcel boundaries, and
 * CREATOR ties them together. Both must handle the same fields in the same order.
 */
package com.galmeto.module.localvideo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.galmeto.base.bean.AlbumType;
import com.galmeto.base.bean.ImgWatchAble;
import com.galmeto.base.bean.IsmallVideoPlayAble;
import com.galmeto.base.bean.TopicBean;
import com.galmeto.base.bean.UploadStatus;

import java.util.ArrayList;
import java.util.List;

public class PhotoOrVideoBeen implements IsmallVideoPlayAble, ImgWatchAble {
    private String id;
    private String uid;
    private String path;
    private String init_time;
    private String cover_path;
    private String status;
    private int time;
    /**
     * uploadStatus is not written to the parcel, so an entry rebuilt through CREATOR has it null.
     */
    private UploadStatus uploadStatus;
    /**
     * Upload progress starts at 0 and travels through the parcel as a plain int.
     */
    public int upLoadProcess=0;
    public boolean isSyncDy=false;
    public String content="";
    /**
     * Starts as an empty mutable list so callers can add topics without a null check; a parcel
     * rebuild replaces it with a new list built by TopicBean.CREATOR.
     */
    public List<TopicBean> selectedTopic=new ArrayList<>();
    public String adress="";
    /**
     * albumType is also left out of the parcel, so it comes back null after createFromParcel and
     * must be set again by the receiver.
     */
    public AlbumType albumType;
    public String topic_id;
    public String topic_name;
    public String size="";
    public boolean isCompress=false;

    @Override
    public String toString() {
        // Includes the core fields plus upload state, progress, compression flag and album type;
        // content, topics, address, size and the topic id and name are not shown.
        return "PhotoOrVideoBeen{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", path='" + path + '\'' +
                ", init_time='" + init_time + '\'' +
                ", cover_path='" + cover_path + '\'' +
                ", status='" + status + '\'' +
                ", time=" + time +
                ", uploadStatus=" + uploadStatus +
                ", upLoadProcess=" + upLoadProcess +
                ", isCompress=" + isCompress +
                ", albumType=" + albumType +
                '}';
    }

    public AlbumType getAlbumType() {
        return albumType;
    }

    public void setAlbumType(AlbumType albumType) {
        this.albumType = albumType;
    }

    @Override
    public String getVideoId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getInit_time() {
        return init_time;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public Uri getPlayUrl() {
        // Parses the stored path string as-is, so a plain file path such as one starting with a
        // slash yields a Uri with no scheme.
        return Uri.parse(path);
    }

    @Override
    public Uri getVideoCover() {
        return Uri.parse(cover_path);
    }


    @Override
    public String getImgPath() {
        return path;
    }

    @Override
    public String getUserId() {
        return uid;
    }

    @Override
    public String getVideoAuthStatus() {
        return status;
    }

    /**
     * Returns topic_name, not any user field, as the nickname shown by the player.
     */
    @Override
    public String getUserNick() {
        return topic_name;
    }

    @Override
    public String getVideoTitte() {
        // The caption text in content doubles as the video title.
        return content;
    }


    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with the Parcel constructor: each value is read back by
        // position, so adding or moving a field here needs the same change there.
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.path);
        dest.writeString(this.init_time);
        dest.writeString(this.cover_path);
        dest.writeString(this.status);
        dest.writeInt(this.time);
        dest.writeInt(this.upLoadProcess);
        dest.writeString(this.topic_id);
        dest.writeString(this.topic_name);
        // Booleans go out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isSyncDy ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        // Written as a typed list so the reader can rebuild it with TopicBean.CREATOR without
        // storing class names.
        dest.writeTypedList(this.selectedTopic);
        dest.writeString(this.adress);
        dest.writeString(this.size);
        dest.writeByte(this.isCompress ? (byte) 1 : (byte) 0);
    }

    public PhotoOrVideoBeen() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch shifts every later
     * value, for example a string read where an int was written.
     */
    protected PhotoOrVideoBeen(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.path = in.readString();
        this.init_time = in.readString();
        this.cover_path = in.readString();
        this.status = in.readString();
        this.time = in.readInt();
        this.upLoadProcess = in.readInt();
        this.topic_id = in.readString();
        this.topic_name = in.readString();
        this.isSyncDy = in.readByte() != 0;
        this.content = in.readString();
        this.selectedTopic = in.createTypedArrayList(TopicBean.CREATOR);
        this.adress = in.readString();
        this.size = in.readString();
        this.isCompress = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PhotoOrVideoBeen> CREATOR = new Parcelable.Creator<PhotoOrVideoBeen>() {
        @Override
        public PhotoOrVideoBeen createFromParcel(Parcel source) {
            return new PhotoOrVideoBeen(source);
        }

        @Override
        public PhotoOrVideoBeen[] newArray(int size) {
            // Returns an array of nulls sized for the caller to fill.
            return new PhotoOrVideoBeen[size];
        }
    };
}
