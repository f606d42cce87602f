package com.galmeto.im;

import com.tencent.imsdk.TIMManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of IM users' display info (name, avatar, medal) by identifier, filled by the chat as it
 * loads profiles from the server. Entries are soft, so memory pressure drops them.
 */
public class TCUserInfoMgr {

    private static final TCUserInfoMgr instance = new TCUserInfoMgr();
    private final Map<String, SoftReference<UserinfoBean>> userCache = new HashMap<>();

    private TCUserInfoMgr() {
    }

    public static TCUserInfoMgr getInstance() {
        return instance;
    }

    public synchronized UserinfoBean getUserCacha(String uid) {
        SoftReference<UserinfoBean> reference = userCache.get(uid);
        return reference == null ? null : reference.get();
    }

    public synchronized void putUserCacha(String uid, SoftReference<UserinfoBean> bean) {
        userCache.put(uid, bean);
    }

    /**
     * After the user changed their nickname or avatar (null = unchanged), the cached info of the
     * logged-in IM user is updated to match. Nothing cached means the next lookup loads it anew.
     */
    public synchronized void modifySelfProfile(String nickName, String faceUrl) {
        String uid = TIMManager.getInstance().getLoginUser();
        UserinfoBean old = getUserCacha(uid);
        if (old != null) {
            UserinfoBean bean = new UserinfoBean(uid, faceUrl != null ? faceUrl : old.getFaceUrl(),
                    nickName != null ? nickName : old.getNickName(), old.getMedalsImg());
            userCache.put(uid, new SoftReference<>(bean));
        }
    }
}
