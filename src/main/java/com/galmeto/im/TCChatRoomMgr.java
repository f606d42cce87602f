/*
 * Wraps the Tencent IM SDK for one live-room group at a time: it creates or joins the group, keeps
 * the room's TIMConversation in roomConversation, and turns incoming group and group-system
 * messages into calls on a single TCChatRoomListener. setRoomMsgListener must register the
 * listener and group id with MessageReceiver before createGroup or joinGroup, because SDK results
 * are reported only while that listener is non-null. Custom and text messages are parsed as JSON
 * whose integer userAction decides which payload string is forwarded. createErrorCount is shared
 * state: group creation retries update it, and group-deletion notices read it.
 */
package com.galmeto.im;

import android.text.TextUtils;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.TextMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance serves as both the normal and the system message listener for the room, so both
 * message kinds reach the same TCChatRoomListener.
 */
public class TCChatRoomMgr implements MessageReceiver.GroupMsgListener, MessageReceiver.GroupSystemMsgListener {
    private static final String TAG = TCChatRoomMgr.class.getSimpleName();
    private TIMManager timManager;
    /**
     * Set by createGroup before creation finishes and by applyJoinGroup on success, cleared by
     * clear(); callers must expect null.
     */
    TIMConversation roomConversation;
    /**
     * Eagerly built, so the constructor and its TIMManager calls run when the class is first
     * loaded.
     */
    private static TCChatRoomMgr instance = new TCChatRoomMgr();
    /**
     * Only one listener is held at a time; every SDK callback checks it for null and drops or only
     * logs the result when it is unset.
     */
    private TCChatRoomListener mTCChatRoomListener;

    public TIMConversation getRoomConversation() {
        return roomConversation;
    }

    /**
     * Counts consecutive create failures with codes 6013 and 10021; reset to 0 on success and when
     * the limit of 3 is hit.
     */
    private int createErrorCount = 0;
    /**
     * Text messages whose userAction is one of these codes forward only their "param" field
     * instead of the whole JSON text.
     */
    private final int[] pkLists = {90008, 90009, 90010, 90011, 90006, 90018, 90019}; //pk娱乐频道的消息

    public static TCChatRoomMgr getInstance() {
        return instance;
    }

    /**
     * 清除当前房间会话的引用
     */
    public void clear() {
        // Only drops the reference; it neither quits the group nor unregisters listeners.
        roomConversation = null;
    }

    private TCChatRoomMgr() {
        timManager = TIMManager.getInstance();
        // The config object returned by getUserConfig is passed straight back to setUserConfig
        // unchanged.
        TIMUserConfig userConfig = TIMManager.getInstance().getUserConfig();
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    /**
     * 创建房间群和获取会话
     *
     * @param chatRoomId
     * @param identifier
     * @return
     */
    public TIMConversation createGroup(final String chatRoomId, final String identifier) {
        LogUtil.d("im log -->" + "createGroup" + chatRoomId);
        // chatRoomId is given as the second constructor argument, while identifier becomes the
        // group id through setGroupId.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", chatRoomId);
        param.setGroupId(identifier);

        // The conversation is looked up by chatRoomId before the asynchronous create completes, so
        // it is stored and returned even if creation later fails.
        roomConversation = timManager.getConversation(TIMConversationType.Group, chatRoomId);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d("im log -->" + "createGroup onSuccess" + s);
                // Success clears the retry count and reports code 0 with the string the SDK
                // returns.
                createErrorCount = 0;
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onCreateGroup(0, s);
                } else {
                    LogUtil.e("mTCChatRoomListener ==null");
                }
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.d("im log -->" + "createGroup onError" + i + s);

                if (mTCChatRoomListener != null) {
                    // Code 6013 is retried silently: each failure re-initialises IMManager and
                    // calls createGroup again, and only the third in a row is reported. Trace:
                    // count 0→1 retry, 1→2 retry, 2→3 report and reset to 0. No retry happens
                    // while the listener is null.
                    if (i == 6013) {
                        createErrorCount += 1;
                        if (createErrorCount >= 3) {
                            createErrorCount = 0;
                            mTCChatRoomListener.onCreateGroup(i, s);
                        } else {
                            IMManager.getInstance().init(AppCache.getContext());
                            createGroup(chatRoomId, identifier);
                        }
                    }
                    // Code 10021 is reported on every failure and the count is incremented
                    // afterwards. Trace: count 0 reports and becomes 1; at 3 it resets to 0,
                    // reports, then becomes 1. So the count stays non-zero after any 10021, which
                    // changes the opUser later sent to onGroupDelete.
                    if (i == 10021) {
                        if (createErrorCount >= 3) {
                            createErrorCount = 0;
                            mTCChatRoomListener.onCreateGroup(i, s);
                        } else {
                            mTCChatRoomListener.onCreateGroup(i, s);
                            LogUtil.e("createGroup onError code == 10021");
                        }
                        createErrorCount += 1;
                    } else if (i == 10025) {
                        mTCChatRoomListener.onCreateGroup(i, s);
                        LogUtil.e("createGroup onError code == 10025");
                    } else if (i != 6013) {
                        mTCChatRoomListener.onCreateGroup(i, s);
                        LogUtil.e("createGroup onError ");
                    }
                } else {
                    LogUtil.e("mTCChatRoomListener ==null");
                }
            }
        });
        // Returns synchronously; the outcome of the create arrives later through onCreateGroup.
        return roomConversation;
    }

    /**
     * 退出群组
     *
     * @param roomId
     */
    public void quitGroup(final String roomId) {
        // Both outcomes are only logged; no listener call is made and roomConversation is left as
        // is.
        TIMGroupManager.getInstance().quitGroup(roomId, new TIMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.e("quitGroup------>onSuccess " + roomId);
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.e("quitGroup------>" + i + "====>" + s);
            }
        });
    }

    /**
     * 清空会话
     *
     * @param groupId
     */
    public void deleteConversation(String groupId) {
        // Removes the local group conversation by id without quitting the group.
        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
    }

    /**
     * 先判断是否登陆过IM
     */
    public void joinGroup(final String groupId) {

        // Joins at once when the SDK reports a logged-in user; otherwise logs in first when both
        // uid and sign are available; when either is empty nothing happens and no callback fires.
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            applyJoinGroup(groupId);
        } else if (!TextUtils.isEmpty(IMManager.userinfoProvider.getUid()) && !TextUtils.isEmpty(IMManager.userinfoProvider.getSign())) {
            // One-shot login callback: on success it unregisters itself and then joins; on error
            // nothing is done, so the join is never tried.
            TIMCallBack timCallBack = new TIMCallBack() {
                @Override
                public void onSuccess() {
                    IMManager.getInstance().registTCLoginCallback(this, false);
                    applyJoinGroup(groupId);
                }

                @Override
                public void onError(int i, String s) {

                }
            };

            // Registered before imLogin starts so that a quick login success is not missed.
            IMManager.getInstance().registTCLoginCallback(timCallBack, true);
            IMManager.getInstance().imLogin(IMManager.userinfoProvider.getUid(), IMManager.userinfoProvider.getSign());

            // Sent right away while login runs, so a listener may receive this 1265 error and
            // later still get onJoinGroupSuccess for the same group.
            if (mTCChatRoomListener != null) {
                mTCChatRoomListener.onJoinGroupError(1265, "房间群未登陆，正尝试重新登录", groupId);
            }
        }
    }

    /**
     * 加入聊天室
     *
     * @param groupId
     */
    private void applyJoinGroup(final String groupId) {

        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e("applyJoinGroup onError " + groupId + " " + s);
                if (mTCChatRoomListener != null) {
                    // Only codes 10010 and 6013 get a fixed local message; other codes pass the
                    // SDK's text through.
                    if (i == 10010) {
                        s = "房间群组不存在";
                    } else if (i == 6013) {
                        s = "群组通讯未初始化";
                    }
                    mTCChatRoomListener.onJoinGroupError(i, s, groupId);
                } else {
                    LogUtil.e("IM--》mTCChatRoomListener==null mTCChatRoomListener not init");
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.e("applyJoinGroup join room onSuccess " + groupId);

                // Replaces any earlier conversation with the one for the joined group; the
                // listener receives this same object.
                roomConversation = timManager.getConversation(TIMConversationType.Group, groupId);
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onJoinGroupSuccess(roomConversation, groupId);
                } else {
                    LogUtil.e("tim sdk tag custom---》mTCChatRoomListener==null");
                }
            }
        });
    }

    /**
     * 初始化聊天室监听
     *
     * @param mTCChatRoomListener
     */
    public void setRoomMsgListener(TCChatRoomListener mTCChatRoomListener, String groupId) {
        // Unregisters first so that at most one group subscription exists; a null listener or
        // empty groupId leaves the listener null and unsubscribed, which silences every callback.
        MessageReceiver.getInstance().removeGroupSystemListener(this);
        MessageReceiver.getInstance().removeGroupListener(this);
        this.mTCChatRoomListener = null;
        if (mTCChatRoomListener != null && !TextUtils.isEmpty(groupId)) {
            this.mTCChatRoomListener = mTCChatRoomListener;
            List<String> list = new ArrayList<>();
            list.add(groupId);
            MessageReceiver.getInstance().addGroupSystemListener(this, list);
            MessageReceiver.getInstance().addGroupListener(this, list);
        }
    }


    /**
     * 获取群成员
     */
    public void getGroupMembers(final String roomId) {
        // The member list is only logged by size and errors are ignored; nothing reaches the
        // caller or the listener.
        TIMGroupManager.getInstance().getGroupMembers(roomId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                LogUtil.d("timGroupMemberInfos--> " + roomId + " --- " + timGroupMemberInfos.size());
            }
        });
    }


    /**
     * 接收聊天室消息
     *
     * @param imMessage
     * @param groupId
     */
    @Override
    public void receiveGroupMsg(final IMMessage imMessage, final String groupId) {
        // Skips messages sent by the current user; equals is called on the sender, so the sender
        // must be non-null.
        if (imMessage.getSender().equals(IMManager.userinfoProvider.getUid())) {
            return;
        }
        // All handling waits for the sender profile; if fetching it fails, the message is dropped
        // without notice.
        imMessage.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onSuccess(final TIMUserProfile timUserProfile) {

                if (imMessage.getMsgType() == TIMElemType.Custom) {
                    // The custom payload is decoded as UTF-8 and parsed; if the top-level JSON
                    // value is not an object, the ClassCastException is caught and the message
                    // dropped. Nothing is parsed while the listener is null.
                    final TIMCustomElem timCustomElem = (TIMCustomElem) imMessage.getTimElem();

                    String string;
                    try {
                        if (mTCChatRoomListener != null) {
                            try {
                                //获取自定义消息内容
                                string = new String(timCustomElem.getData(), "UTF-8");
                                LogUtil.d("receiveGroupMsg-->" + string);

                                JSONTokener jsonTokener = new JSONTokener(string);
                                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                                // optInt gives 0 when userAction is missing or not numeric.
                                int userAction = jsonObject.optInt("userAction");
                                // The listed talk codes take their payload from "talkParam", 5401
                                // and 5402 from "luckParam", and every other code from
                                // "actionParam"; optString yields an empty string when the field
                                // is absent.
                                String actionParam;
                                //判断字段
                                if (userAction == 5100
                                        || userAction == 5101
                                        || userAction == 5108
                                        || userAction == 5106
                                        || userAction == 5107
                                        || userAction == 5103
                                        || userAction == 5109
                                        || userAction == 5300
                                        || userAction == 5311
                                        || userAction == 5306
                                        || userAction == 5309
                                        || userAction == 5303
                                        || userAction == 5312
                                        || userAction == 5301
                                        || userAction == 5111
                                        || userAction == 5313

                                ) {//底部留言
                                    actionParam = jsonObject.optString("talkParam");
                                } else if (userAction == 5401 || userAction == 5402) {
                                    actionParam = jsonObject.optString("luckParam");
                                } else {
                                    actionParam = jsonObject.optString("actionParam");
                                }


                                //判断userAction 是否等258
                                if (userAction == 258) {
                                    // For 258 the payload is rebuilt: userId and nickName come
                                    // from the sender profile, headPic from the payload or else
                                    // the profile face URL, and vipLevel only when it is
                                    // non-empty. Example: {"msg":"hi"} yields headPic from the
                                    // profile, level "", isFans false and redPackType 0.
                                    JSONObject param2 = new JSONObject();
                                    try {
                                        // If actionParam is not valid JSON this throws before any
                                        // put, so param2 stays empty; an empty actionParam is
                                        // forwarded as "{}".
                                        JSONObject jsonObject3 = new JSONObject(actionParam);
                                        param2.put("userId", timUserProfile.getIdentifier());
                                        param2.put("nickName", timUserProfile.getNickName());
                                        if (TextUtils.isEmpty(jsonObject3.optString("headPic"))) {
                                            param2.put("headPic", timUserProfile.getFaceUrl());
                                        } else {
                                            param2.put("headPic", jsonObject3.optString("headPic"));
                                        }
                                        if (!TextUtils.isEmpty(jsonObject3.optString("vipLevel"))) {
                                            param2.put("vipLevel", jsonObject3.optString("vipLevel"));
                                        }
                                        param2.put("msg", jsonObject3.optString("msg"));
                                        param2.put("level", jsonObject3.optString("level"));
                                        param2.put("location", jsonObject3.optString("location"));
                                        param2.put("isFans", jsonObject3.optBoolean("isFans"));
                                        param2.put("fansTalk", jsonObject3.optBoolean("fansTalk"));
                                        param2.put("fansTalkSkin", jsonObject3.optInt("fansTalkSkin"));
                                        param2.put("redPackType", jsonObject3.optInt("redPackType"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    actionParam = param2.toString();

                                }

                                mTCChatRoomListener.onReceiveRoomGroupMsg(userAction, actionParam, timUserProfile, groupId);

                            } catch (ClassCastException | JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (imMessage.getMsgType() == TIMElemType.Text) {//文本类型信息（需要判断userAction）
                    try {

                        // Text messages are expected to be TextMessage instances whose text is
                        // JSON; empty text is dropped.
                        String string = ((TextMessage) imMessage).getText();
                        if (TextUtils.isEmpty(string)) {
                            return;
                        }

                        LogUtil.d("消息2-->" + string);
                        JSONTokener jsonTokener = new JSONTokener(string);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        // A missing userAction throws JSONException, and a non-Integer value fails
                        // the cast with ClassCastException; both are caught and the message is
                        // dropped.
                        int userAction = (int) jsonObject.get("userAction");
                        boolean isPk = false;

                        for (int code : pkLists) {
                            if (code == userAction) {
                                isPk = true;
                                break;
                            }
                        }

                        if (isPk) {//pk过滤
                            // For these codes only the "param" text is forwarded. Example:
                            // {"userAction":90008,"param":"x"} forwards "x"; without "param" it
                            // forwards "". Other codes forward the whole JSON text.
                            jsonObject = (JSONObject) new JSONTokener(string).nextValue();
                            string = jsonObject.optString("param");
                        }

                        // Unlike the custom branch, the listener is checked only after parsing.
                        if (mTCChatRoomListener != null) {
                            mTCChatRoomListener.onReceiveRoomGroupMsg(userAction, string, timUserProfile, groupId);
                        }

                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * 接收聊天室系统消息
     *
     * @param imMessage
     * @param groupId
     */
    @Override
    public void receiveGroupSystemMsg(IMMessage imMessage, final String groupId) {
        // Only group-system elements are handled, and only the delete and custom-info subtypes;
        // all others are ignored.
        if (imMessage.getMsgType() == TIMElemType.GroupSystem) {
            TIMGroupSystemElem timGroupSystemElem = (TIMGroupSystemElem) imMessage.getTimElem();
            if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == timGroupSystemElem.getSubtype()) {

                //删除聊天室
                if (mTCChatRoomListener != null) {
                    String opUser = "";
                    // The SDK operator is reported only while createErrorCount is 0; any pending
                    // create failure count makes opUser the literal "error".
                    if (createErrorCount == 0) {
                        opUser = timGroupSystemElem.getOpUser();
                    } else {
                        opUser = "error";
                    }
                    mTCChatRoomListener.onGroupDelete(groupId, opUser);
                }

            } else if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == timGroupSystemElem.getSubtype()) {//聊天室自定义消息

                try {
                    // The custom system payload is decoded as UTF-8 and forwarded unparsed.
                    String msg = new String(timGroupSystemElem.getUserData(), "UTF-8");
                    if (mTCChatRoomListener != null) {
                        mTCChatRoomListener.onReceiveRoomSystemMsg(msg, groupId);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 聊天室监听
     */
    public interface TCChatRoomListener {
        /**
         * code is 0 on success, otherwise the SDK error code from the create attempt.
         */
        void onCreateGroup(int code, String msg);

        /**
         * code is either an SDK join error or 1265 while joinGroup is logging in first.
         */
        void onJoinGroupError(int code, String msg, String roomId);

        void onJoinGroupSuccess(TIMConversation conversation, String roomId);

        /**
         * 聊天室消息
         *
         * @param userAction
         * @param param
         * @param timUserProfile
         * @param groupId
         */
        void onReceiveRoomGroupMsg(int userAction, String param, TIMUserProfile timUserProfile, String groupId);

        /**
         * 聊天室系统消息
         *
         * @param msg
         * @param groupId
         */
        void onReceiveRoomSystemMsg(String msg, String groupId);

        /**
         * opUser is the SDK operator, or "error" when a create failure count is pending.
         */
        void onGroupDelete(String groupId, String opUser);

        void onSendMsgCallback(int result, TIMMessage timMessage);
    }


}
