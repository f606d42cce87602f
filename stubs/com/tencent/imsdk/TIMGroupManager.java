/** Stand-in for the IM SDK v4 (TIM) TIMGroupManager (native, vendor-served): groups and their members, kept in memory. */
package com.tencent.imsdk;

import android.text.TextUtils;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, Group> groups = new HashMap<>();
    private long lastGroupId;

    private static class Group {
        String name = "";
        /** Null for a group first met through a join: those are made by the backend, which is not here. */
        String owner;
        final Set<String> members = new LinkedHashSet<>();
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /**
     * Makes the group with the caller as owner and member. A taken id fails with 10025 when the
     * caller owns it and 10021 otherwise; a group known only through joins is taken over.
     */
    public synchronized void createGroup(CreateGroupParam param, TIMValueCallBack<String> callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        int code = TIMManager.getInstance().sessionError();
        String id = TextUtils.isEmpty(param.groupId) ? "@TGS#" + (++lastGroupId) : param.groupId;
        Group group = groups.get(id);
        if (code == 0 && group != null && group.owner != null) {
            code = group.owner.equals(user) ? 10025 : 10021;
        }
        if (code == 0) {
            if (group == null) {
                group = new Group();
                groups.put(id, group);
            }
            group.owner = user;
            group.name = param.name == null ? "" : param.name;
            group.members.add(user);
        }
        TIMManager.done(callBack, code, id);
    }

    /** Joining is granted at once; a group id not seen before comes into being with the join. */
    public synchronized void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        int code = TIMManager.getInstance().sessionError();
        if (code == 0 && TextUtils.isEmpty(groupId)) {
            code = 6017;
        }
        if (code == 0) {
            Group group = groups.get(groupId);
            if (group == null) {
                group = new Group();
                groups.put(groupId, group);
            }
            group.members.add(TIMManager.getInstance().getLoginUser());
        }
        TIMManager.done(callBack, code);
    }

    public synchronized void quitGroup(String groupId, TIMCallBack callBack) {
        int code = TIMManager.getInstance().sessionError();
        Group group = groups.get(groupId);
        if (code == 0 && group == null) {
            code = 10010;
        } else if (code == 0 && !group.members.remove(TIMManager.getInstance().getLoginUser())) {
            code = 10007;
        }
        TIMManager.done(callBack, code);
    }

    public synchronized void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        int code = TIMManager.getInstance().sessionError();
        Group group = groups.get(groupId);
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        if (code == 0 && group == null) {
            code = 10010;
        } else if (code == 0) {
            for (String member : group.members) {
                list.add(new TIMGroupMemberInfo(member));
            }
        }
        TIMManager.done(callBack, code, list);
    }

    /** One result per id, in order; an unknown group gives an empty name and no members. */
    public synchronized void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        int code = TIMManager.getInstance().sessionError();
        List<TIMGroupDetailInfoResult> list = new ArrayList<>();
        for (String id : groupIds) {
            Group group = groups.get(id);
            list.add(group == null ? new TIMGroupDetailInfoResult("", 0) : new TIMGroupDetailInfoResult(group.name, group.members.size()));
        }
        TIMManager.done(callBack, code, list);
    }

    synchronized List<String> members(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? new ArrayList<>() : new ArrayList<>(group.members);
    }
}
