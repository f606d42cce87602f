/*
 * Receives message batches from the IM SDK as its listener, turns each message into an IMMessage,
 * and hands it to registered listeners based on conversation type. Each message goes first through
 * the static set of registered parsers; init adds the built-in parser to that set, which reads the
 * first element's type. Only when isNeedDefault is true does the room parser then get a try. init
 * must run before messages arrive, because the parser set stays null until a parser is registered.
 * C2C messages go to link, extra or private listeners. Group and group-system messages go only to
 * listeners whose bound id list contains the message's group id.
 */
package com.galmeto.im;

import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.DefaultCustomMessage;
import com.galmeto.im.msg.FaceMessage;
import com.galmeto.im.msg.FileMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.PicMessage;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.im.msg.VoiceMessage;
import com.galmeto.im.parse.IMMessageParser;
import com.galmeto.im.parse.RoomMessageParser;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IM消息分发类，在这里会注册消息解析器
 */

public class MessageReceiver implements TIMMessageListener {

    /**
     * Eagerly created single instance. The private constructor leaves getInstance as the only way
     * to reach it.
     */
    private static MessageReceiver messageReceiver = new MessageReceiver();
    private MessageReceiver() {
    }

    public static MessageReceiver getInstance() {
        return messageReceiver;
    }

    /**
     * Used only by parseRoomMessage, and only while isNeedDefault is true.
     */
    static RoomMessageParser defaultMessageParser = new RoomMessageParser();

    /**
     * Chooses a message class from the type of the first element alone. Any other type, Custom
     * included, yields null, which leaves the message to other registered parsers or to the room
     * parser.
     */
    private static IMMessageParser internalMessageParser = new IMMessageParser() {
        @Override
        public IMMessage parse(TIMMessage message) {
            // Returning early on a null message or zero elements ensures getElement(0) is never
            // called on an empty message.
            if (message == null || message.getElementCount() <= 0) {
                return null;
            }
            TIMElem timElem = message.getElement(0);
            TIMElemType timElemType = timElem.getType();
            IMMessage imMessage = null;
            // Types with no case keep imMessage null.
            switch (timElemType) {
                case Text:{ // 文本类型
                    imMessage = new TextMessage(message).parseFrom();
                    break;
                }
                case File:{ // 文件类型
                    imMessage = new FileMessage(message).parseFrom();
                    break;
                }
                case Face:{ // 表情类型
                    imMessage = new FaceMessage(message).parseFrom();
                    break;
                }
                case Image:{ // 图片类型
                    imMessage = new PicMessage(message).parseFrom();
                    break;
                }
                case Sound:{ // 语音类型
                    imMessage = new VoiceMessage(message).parseFrom();
                    break;
                }
            }
            return imMessage;
        }
    };

    // 注册消息解析器
    void init() {
        // Registering before adding the listener means the parser set is already non-null when the
        // SDK first calls onNewMessages.
        registMessageParser(internalMessageParser);

        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Static and created lazily on first registration. As a HashSet it keeps an equal parser only
     * once, and its iteration order is not defined, so when two parsers both accept a message,
     * which one wins is not fixed.
     */
    private static Set<IMMessageParser> msgParserSet = null;
    /**
     * 注册消息解析器
     * 不覆盖已经注册的解析器
     */
    public static void registMessageParser(IMMessageParser msgParser) {
        if (msgParserSet == null)
            msgParserSet = new HashSet<>();
        msgParserSet.add(msgParser);
    }

    /**
     * Static switch for the room-parser fallback in parseRoomMessage. It is false by default, so
     * unparsed messages are dropped until it is set.
     */
    public static boolean isNeedDefault = false;

    public interface C2cExtraMsgLister {
        void receiveTextMsg(TextMessage imMessage);
        void receiveCustomMsg(BaseCustomMessage imMessage);
    }

    public interface C2CLinkListener {
        void receiveLinkMsg(TextMessage imMessage);
    }

    public interface C2CPrivateListener {
        void receivePrivateMsg(IMMessage imMessage);
    }

    public interface GroupMsgListener {
        void receiveGroupMsg(IMMessage imMessage, String groupId);
    }

    public interface GroupSystemMsgListener {
        void receiveGroupSystemMsg(IMMessage imMessage, String groupId);
    }

    /**
     * Listener sets keep each listener once. Each group map links a listener to the group ids it
     * listens to, and the add and remove methods keep every map in step with its matching set.
     */
    private HashSet<C2CLinkListener>  c2CLinkListenerHashSet = new HashSet<>();
    private HashSet<C2CPrivateListener> c2CPrivateListenerHashSet = new HashSet<>();
    private Map<GroupMsgListener, List<String>> groupIdBindListenerMap = new HashMap<>();
    private HashSet<GroupMsgListener> groupMsgListenerHashSet = new HashSet<>();
    private Map<GroupSystemMsgListener, List<String>> groupSystemListenerListHashMap = new HashMap<>();
    private HashSet<GroupSystemMsgListener> groupSystemListenerHashSet = new HashSet<>();
    /**
     * A list, unlike the sets, so the same listener added twice is called twice per message, and
     * each remove call drops one occurrence.
     */
    private List<C2cExtraMsgLister> c2cExtraMsgListers = new ArrayList<>();

    public void addC2cExtraMsgListers(C2cExtraMsgLister c2cExtraMsgListers) {
        this.c2cExtraMsgListers.add(c2cExtraMsgListers);
    }

    public void removeC2cExtraMsgListers(C2cExtraMsgLister c2cExtraMsgLister) {
        this.c2cExtraMsgListers.remove(c2cExtraMsgLister);
    }

    public void addC2CPrivateListener(C2CPrivateListener c2CPrivateListener) {
        this.c2CPrivateListenerHashSet.add(c2CPrivateListener);
    }

    public void removeC2CPrivateListener(C2CPrivateListener c2CPrivateListener) {
        this.c2CPrivateListenerHashSet.remove(c2CPrivateListener);
    }

    public void addC2CLinkListener(C2CLinkListener c2CLinkListener) {
        this.c2CLinkListenerHashSet.add(c2CLinkListener);
    }

    public void removeC2CLinkListener(C2CLinkListener c2CLinkListener) {
        this.c2CLinkListenerHashSet.remove(c2CLinkListener);
    }

    /**
     * The list is stored only when the listener is new. A second call with a different list keeps
     * the first one. The list is kept by reference, so later changes to the caller's list change
     * which groups match.
     */
    public void addGroupListener(GroupMsgListener groupMsgListener, List<String> bindGroupIdList) {
        if (this.groupMsgListenerHashSet.add(groupMsgListener)) {
            groupIdBindListenerMap.put(groupMsgListener, bindGroupIdList);
        }
    }

    /**
     * Removes from both the set and the map, so the listener stops being called and no stale bound
     * list remains.
     */
    public void removeGroupListener(GroupMsgListener groupMsgListener) {
        this.groupMsgListenerHashSet.remove(groupMsgListener);
        groupIdBindListenerMap.remove(groupMsgListener);
    }

    public void addGroupSystemListener(GroupSystemMsgListener groupSystemMsgListener, List<String> bindGroupIdList) {
        if (this.groupSystemListenerHashSet.add(groupSystemMsgListener)) {
            groupSystemListenerListHashMap.put(groupSystemMsgListener, bindGroupIdList);
        }
    }

    /**
     * Removes from both the set and the map, keeping them in step just as removeGroupListener
     * does.
     */
    public void removeGroupSystemListener(GroupSystemMsgListener groupSystemMsgListener) {
        this.groupSystemListenerHashSet.remove(groupSystemMsgListener);
        this.groupSystemListenerListHashMap.remove(groupSystemMsgListener);
    }

    /**
     * Always returns false, whatever was dispatched.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Walks the batch from last to first. A message no parser accepts, a non-private C2C text,
        // or a handled or default custom message goes no further, and the walk moves on to the next.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            // Registered parsers get the first try; the room parser is used only when none of them
            // accepts the message.
            IMMessage imMessage = parseTimMessage(msgs.get(i));
            if (imMessage == null) {
                imMessage = parseRoomMessage(msgs.get(i));

                if (imMessage == null)
                    continue;
            }
            switch (imMessage.getConvType()) {
                case C2C: {
                    // 聊天内容包含链接
                    if (imMessage.getMsgType() == TIMElemType.Text) {
                        TextMessage textMessage = (TextMessage) imMessage;
                        if (!textMessage.isPrivateMsg()) {
                            Iterator<C2CLinkListener> iterator = c2CLinkListenerHashSet.iterator();
                            while (iterator.hasNext()) {
                                C2CLinkListener listener = iterator.next();
                                listener.receiveLinkMsg(textMessage);
                            }
                            continue;
                        }
                    }
                    if (imMessage.getMsgType() == TIMElemType.Custom) {
                        BaseCustomMessage baseCustomMessage = (BaseCustomMessage) imMessage;
                        // 这些用户动作交给额外的监听处理，并标记为已读
                        if (baseCustomMessage.getUserAction() == 70
                                || baseCustomMessage.getUserAction() == 71
                                || baseCustomMessage.getUserAction() == 60006
                                || baseCustomMessage.getUserAction() == 60008) {
                            Iterator<C2cExtraMsgLister> iterator = c2cExtraMsgListers.iterator();
                            while (iterator.hasNext()) {
                                C2cExtraMsgLister listener = iterator.next();
                                listener.receiveCustomMsg(baseCustomMessage);
                            }
                            baseCustomMessage.setRead();
                            continue;
                        }
                        // Any other DefaultCustomMessage is dropped. Other custom message classes
                        // go on to the private listeners.
                        if (imMessage instanceof DefaultCustomMessage) {
                            continue;
                        }
                    }
                    Iterator<C2CPrivateListener> iterator = c2CPrivateListenerHashSet.iterator();
                    while (iterator.hasNext()) {
                        C2CPrivateListener listener = iterator.next();
                        listener.receivePrivateMsg(imMessage);
                    }
                    break;
                }

                case Group: {
                    // The group id comes from the conversation peer. A listener is called once for
                    // each matching entry in its bound list, so a list of ["a", "a"] and a message
                    // in group "a" give two calls.
                    String groupId = imMessage.getTimMessage().getConversation().getPeer();
                    Iterator<Map.Entry<GroupMsgListener, List<String>>> iterator = groupIdBindListenerMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<GroupMsgListener, List<String>> next = iterator.next();
                        GroupMsgListener groupMsgListener = next.getKey();
                        // HashSet and HashMap both accept a null key, so a null listener can be
                        // stored; it is skipped here.
                        if (groupMsgListener == null) {
                            continue;
                        }
                        for (String id : next.getValue()) {
                            if (groupId.equals(id)) {
                                groupMsgListener.receiveGroupMsg(imMessage, groupId);
                            }
                        }
                    }
                    break;
                }

                case System: {
                    // Only group system elements are dispatched, with the group id read from the
                    // element instead of the conversation; other system messages are ignored.
                    if (imMessage.getTimElem() instanceof TIMGroupSystemElem) {
                        String groupId = ((TIMGroupSystemElem) imMessage.getTimElem()).getGroupId();
                        Iterator<Map.Entry<GroupSystemMsgListener, List<String>>> iterator = groupSystemListenerListHashMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<GroupSystemMsgListener, List<String>> systemNext = iterator.next();
                            GroupSystemMsgListener groupSystemMsgListener = systemNext.getKey();
                            for (String id : systemNext.getValue()) {
                                if (groupId.equals(id)) {
                                    groupSystemMsgListener.receiveGroupSystemMsg(imMessage, groupId);
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Returns the first non-null result in the set's iteration order, or null when no parser
     * accepts the message. Needs at least one prior registration, since the set starts as null.
     */
    public static IMMessage parseTimMessage(TIMMessage timMessage) {
        IMMessage imMessage = null;
        Iterator<IMMessageParser> iterator = msgParserSet.iterator();
        while (iterator.hasNext()) {
            IMMessageParser msgParser = iterator.next();
            imMessage = msgParser.parse(timMessage);
            if (imMessage != null) {
                break;
            }
        }
        return imMessage;
    }

    /**
     * Returns null whenever isNeedDefault is false, without calling the room parser.
     */
    public static IMMessage parseRoomMessage(TIMMessage timMessage) {
        IMMessage imMessage = null;
        if (isNeedDefault)
            imMessage = defaultMessageParser.parse(timMessage);
        return imMessage;
    }

}
