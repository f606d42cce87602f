/** Stand-in for the IM SDK v4 (TIM) TIMFriendshipManager (native, vendor-served): friend lists per user, kept in memory. */
package com.tencent.imsdk;

import android.text.TextUtils;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Friend lists reflect only the adds made in this process and vanish when it ends, whereas the SDK
 * reads them from its server.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, Set<String>> friends = new HashMap<>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public synchronized void getFriendList(TIMValueCallBack<List<TIMFriend>> callBack) {
        int code = TIMManager.getInstance().sessionError();
        List<TIMFriend> list = new ArrayList<>();
        if (code == 0) {
            for (String id : friendsOf(TIMManager.getInstance().getLoginUser())) {
                list.add(new TIMFriend(id));
            }
        }
        TIMManager.done(callBack, code, list);
    }

    /** Every user accepts anyone, so both become friends of each other at once. */
    public synchronized void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> callBack) {
        int code = TIMManager.getInstance().sessionError();
        if (code == 0 && TextUtils.isEmpty(request.getIdentifier())) {
            code = 6017;
        }
        if (code == 0) {
            String user = TIMManager.getInstance().getLoginUser();
            friendsOf(user).add(request.getIdentifier());
            friendsOf(request.getIdentifier()).add(user);
        }
        TIMManager.done(callBack, code, new TIMFriendResult());
    }

    private Set<String> friendsOf(String user) {
        Set<String> set = friends.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            friends.put(user, set);
        }
        return set;
    }
}
