/** Stand-in for the IM SDK v4 (TIM) TIMManager (native, vendor-served): init, login and an in-memory store of conversations per user, delivering sent messages in-process. */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A message reaches only other identifiers that log in on this same process, unlike the SDK, which
 * relays through its server. Stored conversations outlast unInit as well as logout, but all of
 * them are lost when the process ends.
 */
public class TIMManager {
    public static final int TIM_STATUS_LOGINED = 1;
    public static final int TIM_STATUS_LOGOUT = 3;

    private static final TIMManager instance = new TIMManager();

    private volatile boolean inited;
    private volatile String loginUser = "";
    private TIMUserConfig userConfig;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /** user -> "type/peer" -> that user's conversation; kept over logout, like the SDK's local database. */
    private final Map<String, Map<String, Conv>> stores = new HashMap<>();
    private long lastSeq;

    private static class Conv {
        final TIMConversation conversation;
        /** Oldest first. */
        final List<TIMMessage> messages = new ArrayList<>();
        TIMMessageDraft draft;
        /** Set by deleteConversation: left out of the list until the next message. */
        boolean hidden;

        Conv(TIMConversation conversation) {
            this.conversation = conversation;
        }
    }

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * Only null arguments fail here. The config's app id and log settings are never read, whereas
     * the SDK uses them to set up its connection and logging.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null) {
            return false;
        }
        inited = true;
        return true;
    }

    public boolean unInit() {
        loginUser = "";
        inited = false;
        return true;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * The config is only kept for getUserConfig. Nothing here ever calls the listeners it carries,
     * while the SDK reports connection and login-state changes through them.
     */
    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    /** Any non-empty identifier logs in; the signature is not checked, as there is no server. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        int code = !inited ? 6013 : TextUtils.isEmpty(identifier) ? 6017 : 0;
        if (code == 0) {
            loginUser = identifier;
        }
        done(callBack, code);
    }

    public void logout(TIMCallBack callBack) {
        loginUser = "";
        done(callBack, 0);
    }

    /** "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * The SDK's in-progress login state is never reported, because login here completes at once.
     */
    public int getLoginStatus() {
        return loginUser.isEmpty() ? TIM_STATUS_LOGOUT : TIM_STATUS_LOGINED;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /** A stored message never changes afterwards (sending fills in everything at once), so no update is ever reported. */
    public void addMessageUpdateListener(TIMMessageUpdateListener listener) {
    }

    public void removeMessageUpdateListener(TIMMessageUpdateListener listener) {
    }

    /** A handle: what it reads and writes is the conversation of whoever is logged in at that time. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The logged-in user's conversations holding messages, latest message first. */
    public synchronized List<TIMConversation> getConversationList() {
        List<Conv> shown = new ArrayList<>();
        Map<String, Conv> store = stores.get(loginUser);
        if (store != null) {
            for (Conv conv : store.values()) {
                if (!conv.hidden && !conv.messages.isEmpty()) {
                    shown.add(conv);
                }
            }
        }
        Collections.sort(shown, (a, b) -> Long.compare(lastSeq(b), lastSeq(a)));
        List<TIMConversation> list = new ArrayList<>();
        for (Conv conv : shown) {
            list.add(conv.conversation);
        }
        return list;
    }

    /** Takes the conversation out of the list; its messages stay. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return delete(type, peer, false);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return delete(type, peer, true);
    }

    private synchronized boolean delete(TIMConversationType type, String peer, boolean withMessages) {
        Conv conv = conv(loginUser, new TIMConversation(type, peer), false);
        if (conv == null) {
            return false;
        }
        if (withMessages) {
            stores.get(loginUser).remove(key(conv.conversation));
        } else {
            conv.hidden = true;
        }
        return true;
    }

    /** 0, or the SDK's code for "not initialised" (6013) or "not logged in" (6014). */
    int sessionError() {
        return !inited ? 6013 : loginUser.isEmpty() ? 6014 : 0;
    }

    /**
     * Stores a sent message in the sender's conversation and a copy in each receiver's: the C2C
     * peer, or every other member of the group. Groups whose members the backend keeps are not
     * known here, so sending to a group needs no membership.
     */
    synchronized int send(TIMConversation conversation, TIMMessage msg) {
        int code = sessionError();
        if (code == 0 && (msg == null || msg.getElementCount() == 0 || TextUtils.isEmpty(conversation.getPeer())
                || conversation.getType() == TIMConversationType.System)) {
            code = 6017;
        }
        if (code != 0 || msg.owner != null) {
            if (msg != null && msg.owner == null) {
                msg.status = TIMMessageStatus.SendFail;
            }
            return code;
        }
        String user = loginUser;
        String peer = conversation.getPeer();
        msg.seq = ++lastSeq;
        msg.msgId = Long.toString(msg.seq);
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.sender = user;
        msg.conversation = conversation;
        msg.status = TIMMessageStatus.SendSucc;
        for (TIMElem elem : msg.elems) {
            if (elem instanceof TIMImageElem) {
                ((TIMImageElem) elem).store();
            }
        }
        store(user, msg);
        if (conversation.getType() == TIMConversationType.C2C) {
            if (!peer.equals(user)) {
                msg.peerCopy = store(peer, new TIMMessage(msg, peer, new TIMConversation(TIMConversationType.C2C, user)));
            }
        } else {
            for (String member : TIMGroupManager.getInstance().members(peer)) {
                if (!member.equals(user)) {
                    store(member, new TIMMessage(msg, member, conversation));
                }
            }
        }
        return 0;
    }

    /** Adds the message to its owner's store, and hands it to the listeners if the owner is logged in when it arrives. */
    private TIMMessage store(String owner, TIMMessage msg) {
        msg.owner = owner;
        Conv conv = conv(owner, msg.conversation, true);
        conv.messages.add(msg);
        conv.hidden = false;
        if (!msg.self) {
            List<TIMMessage> msgs = Collections.singletonList(msg);
            post(() -> {
                if (!owner.equals(loginUser)) {
                    return;
                }
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(msgs)) {
                        break;
                    }
                }
            });
        }
        return msg;
    }

    /** What the vendor's server does for a group's custom notice (TIM_GROUP_SYSTEM_CUSTOM_INFO): whoever is logged in gets it. */
    public void sendGroupNotice(String groupId, byte[] userData) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, groupId, "admin", userData));
        msg.sender = "admin";
        msg.self = false;
        msg.conversation = new TIMConversation(TIMConversationType.System, groupId);
        msg.status = TIMMessageStatus.SendSucc;
        List<TIMMessage> msgs = Collections.singletonList(msg);
        post(() -> {
            for (TIMMessageListener listener : messageListeners) {
                if (!loginUser.isEmpty() && listener.onNewMessages(msgs)) {
                    break;
                }
            }
        });
    }

    synchronized List<TIMMessage> history(TIMConversation conversation, int count, TIMMessage lastMsg) {
        List<TIMMessage> list = new ArrayList<>();
        Conv conv = conv(loginUser, conversation, false);
        if (conv != null) {
            int end = lastMsg == null ? conv.messages.size() : conv.messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && list.size() < count; i--) {
                list.add(conv.messages.get(i));
            }
        }
        return list;
    }

    synchronized void markRead(TIMConversation conversation, TIMMessage lastRead) {
        Conv conv = conv(loginUser, conversation, false);
        if (conv != null) {
            int end = lastRead == null ? conv.messages.size() : conv.messages.indexOf(lastRead) + 1;
            for (int i = 0; i < end; i++) {
                conv.messages.get(i).read = true;
            }
        }
    }

    synchronized long unread(TIMConversation conversation) {
        long count = 0;
        Conv conv = conv(loginUser, conversation, false);
        if (conv != null) {
            for (TIMMessage msg : conv.messages) {
                if (!msg.read) {
                    count++;
                }
            }
        }
        return count;
    }

    synchronized TIMMessageDraft draft(TIMConversation conversation) {
        Conv conv = conv(loginUser, conversation, false);
        return conv == null ? null : conv.draft;
    }

    synchronized void setDraft(TIMConversation conversation, TIMMessageDraft draft) {
        Conv conv = loginUser.isEmpty() ? null : conv(loginUser, conversation, draft != null);
        if (conv != null) {
            conv.draft = draft;
        }
    }

    synchronized boolean remove(TIMMessage msg) {
        Conv conv = msg.owner == null ? null : conv(msg.owner, msg.conversation, false);
        return conv != null && conv.messages.remove(msg);
    }

    private Conv conv(String user, TIMConversation conversation, boolean create) {
        Map<String, Conv> store = stores.get(user);
        if (store == null) {
            if (!create) {
                return null;
            }
            store = new LinkedHashMap<>();
            stores.put(user, store);
        }
        Conv conv = store.get(key(conversation));
        if (conv == null && create) {
            conv = new Conv(conversation);
            store.put(key(conversation), conv);
        }
        return conv;
    }

    private static String key(TIMConversation conversation) {
        return conversation.getType() + "/" + conversation.getPeer();
    }

    private static long lastSeq(Conv conv) {
        return conv.messages.get(conv.messages.size() - 1).seq;
    }

    /** Callbacks and listeners run on the main thread, as the SDK's do. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void done(TIMCallBack callBack, int code) {
        if (callBack != null) {
            post(() -> {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, describe(code));
                }
            });
        }
    }

    static <T> void done(TIMValueCallBack<T> callBack, int code, T value) {
        if (callBack != null) {
            post(() -> {
                if (code == 0) {
                    callBack.onSuccess(value);
                } else {
                    callBack.onError(code, describe(code));
                }
            });
        }
    }

    private static String describe(int code) {
        switch (code) {
            case 6013:
                return "sdk not initialized";
            case 6014:
                return "not logged in";
            case 6017:
                return "invalid parameters";
            case 10007:
                return "not a member of the group";
            case 10010:
                return "group does not exist";
            case 10021:
                return "group id is used by another user";
            case 10025:
                return "group id is used by yourself";
            default:
                return "";
        }
    }
}
