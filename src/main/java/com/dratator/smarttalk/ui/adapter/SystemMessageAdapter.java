/*
 * Backs a chat list view for system messages: it keeps one flat list in which Integer time labels
 * sit between message entities, and turns each entry into a time bubble, image, GIF, audio,
 * emoticon or system-text row. Messages enter through addItem, which appends, or loadHistoryList,
 * which sorts and prepends. Mixed messages are unpacked into their parts, so each row always maps
 * to one stored object. getItemViewType picks a RenderType for each entry, and getView sends the
 * entry to the matching render method, which reuses the recycled view of that same type. Long
 * presses and error buttons open a MessageOperatePopup whose OperateItemClickListener copies,
 * resends or toggles audio mode, writing back into the same list.
 */
package com.dratator.smarttalk.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratator.smarttalk.DB.entity.MessageEntity;
import com.dratator.smarttalk.DB.entity.UserEntity;
import com.dratator.smarttalk.imservice.entity.AudioMessage;
import com.dratator.smarttalk.imservice.entity.ImageMessage;
import com.dratator.smarttalk.imservice.entity.MixMessage;
import com.dratator.smarttalk.imservice.entity.SystemMessage;
import com.dratator.smarttalk.imservice.entity.TextMessage;
import com.dratator.smarttalk.imservice.service.IMService;
import com.dratator.smarttalk.ui.activity.PreviewGifActivity;
import com.dratator.smarttalk.ui.activity.PreviewMessageImagesActivity;
import com.dratator.smarttalk.ui.helper.AudioPlayerHandler;
import com.dratator.smarttalk.ui.helper.Emoparser;
import com.dratator.smarttalk.ui.widget.message.AudioRenderView;
import com.dratator.smarttalk.ui.widget.message.EmojiRenderView;
import com.dratator.smarttalk.ui.widget.message.GifImageRenderView;
import com.dratator.smarttalk.ui.widget.message.ImageRenderView;
import com.dratator.smarttalk.ui.widget.message.MessageOperatePopup;
import com.dratator.smarttalk.ui.widget.message.RenderType;
import com.dratator.smarttalk.ui.widget.message.TimeRenderView;
import com.dratator.smarttalk.utils.CommonUtil;
import com.dratator.smarttalk.utils.DateUtil;
import com.dratator.smarttalk.utils.FileUtil;
import com.dratator.smarttalk.utils.Logger;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.attendance.CheckRecordMapDetailActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.task.TaskDetailActivity;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class SystemMessageAdapter extends MessageAdapter {
    private Logger logger = Logger.getLogger(SystemMessageAdapter.class);

    /**
     * Supplies the contact lookup, the database and the message manager; setImService must run
     * before the first getView, since every render method reads it without a null check.
     */
    private IMService imService;
    /**
     * The getPeerId of this user is compared with each message's sender id to choose the "mine" or
     * "other" layout.
     */
    private UserEntity loginUser;

    /**
     * Holds the popup most recently built by getPopMenu, so that hidePopup can dismiss it from
     * outside.
     */
    private MessageOperatePopup currentPop;

    private Context ctx;
    /**
     * Mixes Integer time labels and MessageEntity objects in display order; a row's position is
     * its index here, and getItemViewType tells the two kinds apart with instanceof.
     */
    private ArrayList<Object> msgObjectList;

    /**
     * The Context is also cast to Activity for toasts, startActivityForResult and transition
     * animations, so it must be an Activity.
     */
    public SystemMessageAdapter(Context ctx) {
        super(ctx);
        msgObjectList = new ArrayList<Object>();
        this.ctx = ctx;
    }

    /**
     * Only stores both references; nothing is re-rendered until the next notifyDataSetChanged.
     */
    @Override
    public void setImService(IMService imService,UserEntity loginUserInfo){
        this.imService = imService;
        this.loginUser = loginUserInfo;
    }

    /**
     * Appends one message at the bottom, adding a time label first when needed, then refreshes the
     * list.
     */
    @Override
    public void addItem(MessageEntity msgInfo) {
        // Only text messages (display type 1) get the GIF-emoticon flag; getItemViewType later
        // reads it to choose between the text and emoticon layouts.
        if (msgInfo.getDisplayType() == 1) {
            boolean isIfGifEmo = isMsgGif(msgInfo);
            if (isIfGifEmo) {
                msgInfo.setGIfEmo(true);
            } else {
                msgInfo.setGIfEmo(false);
            }
        }

        // An empty list always gets a time label before its first message; otherwise the label
        // depends on the gap to the last entry.
        int cur_msgCreateTime = msgInfo.getCreated();
        if (getCount() > 0) {
            Object object = msgObjectList.get(getCount() - 1);
            // The label check only runs when the last entry is a message; if the last entry is
            // already a time label, no second label is added.
            if(object instanceof MessageEntity){
                MessageEntity preMsgInfo = (MessageEntity)object;
                int pre_msgCreateTime = preMsgInfo.getCreated();
                // For example, with the list [label, A] and a new B,
                // DateUtil.needDisplayTime(A.created, B.created) alone decides whether a label
                // goes between A and B.
                if (DateUtil.needDisplayTime(pre_msgCreateTime,
                        cur_msgCreateTime)) {
                    Integer time = cur_msgCreateTime;
                    msgObjectList.add(time);
                }
            }

        } else {
            Integer time = msgInfo.getCreated();
            msgObjectList.add(time);
        }

        //用于区分混合消息和单独的消息
        if(msgInfo.getDisplayType() == 4){
            // A display type of 4 is cast to MixMessage, and its parts are added as separate rows;
            // getItemViewType logs an error if a type-4 entry ever reaches a row.
            MixMessage mixMessage = (MixMessage)msgInfo;
            msgObjectList.addAll(mixMessage.getMsgList());
        }else {
            msgObjectList.add(msgInfo);
        }

        // Registers the image in ImageMessage's static list, which getImageList also fills from
        // history.
        if(msgInfo instanceof ImageMessage){
            ImageMessage.addToImageMessageList((ImageMessage)msgInfo);
        }
        logger.d("#messageAdapter#addItem");
        notifyDataSetChanged();
    }

    /**
     * Only content that starts with '[' and ends with ']' is passed to Emoparser; empty or null
     * content, or content such as "hi", gives false with no lookup.
     */
    private boolean isMsgGif(MessageEntity msg) {
        String msgContent = msg.getContent();
        if (TextUtils.isEmpty(msgContent)) {
            return false;
        } else if (msgContent.startsWith("[") && msgContent.endsWith("]")) {
            return Emoparser.getInstance(ctx).isMessageGif(msg.getContent());
        }
        return false;
    }

    /**
     * Skips leading time labels and returns the first message entity, or null when the list has
     * none.
     */
    @Override
    public MessageEntity getTopMsgEntity(){
        if(msgObjectList.size() <= 0 ){return  null;}

        for(Object object:msgObjectList){
            if(object instanceof MessageEntity){
                return (MessageEntity)object;
            }
        }
        return null;
    }

    /**
     * 消息列表整理：按时间顺序排序，并在需要处插入时间标签
     */
    @Override
    public void loadHistoryList(List<MessageEntity> historyMsgList){
        // Prepends a batch of older messages. The time labels are computed inside the batch only,
        // with no comparison against the entries already shown.
        logger.d("#messageAdapter#loadHistoryList");
        // An empty or null batch returns before sorting, so no refresh happens.
        if (historyMsgList == null || historyMsgList.size() <= 0) {
            return;
        }

        // Sorts the caller's list in place by creation time and then by msgId, so the labels below
        // see the messages in ascending order.
        Collections.sort(historyMsgList,new MessageTimeComparator());

        ArrayList<Object> historyWithTimeMsgList = new ArrayList<Object>();
        // Starts at zero, so the first message of the batch is checked against time 0 by
        // DateUtil.needDisplayTime.
        int pre_msgCreateTime = 0;
        for(MessageEntity messageEntity:historyMsgList){
            boolean isIfGifEmo = false;
            //判断信息是否为gif表情
            if (messageEntity.getDisplayType() == 1) {
                isIfGifEmo = isMsgGif(messageEntity);
                if (isIfGifEmo) {
                    messageEntity.setGIfEmo(true);
                } else {
                    messageEntity.setGIfEmo(false);
                }
            }

            int cur_msgCreateTime = messageEntity.getCreated();

            if (DateUtil.needDisplayTime(pre_msgCreateTime,
                    cur_msgCreateTime)) {
                historyWithTimeMsgList.add(cur_msgCreateTime);
            }
            // Mixed messages are flattened into their parts here, as in addItem, while their
            // creation time still drives the labels.
            if(messageEntity.getDisplayType() == 4){
                MixMessage mixMessage = (MixMessage)messageEntity;
                historyWithTimeMsgList.addAll(mixMessage.getMsgList());
            }else {
                historyWithTimeMsgList.add(messageEntity);
            }

            // Each message becomes the reference for the next label decision, so two messages
            // separated by a label-worthy gap get a label between them.
            pre_msgCreateTime  = cur_msgCreateTime;
        }

        // Inserted at index 0, so the history rows appear above the existing rows in one step.
        msgObjectList.addAll(0,historyWithTimeMsgList);
        // Walks the whole list, old rows included, and registers every ImageMessage in
        // ImageMessage's static list.
        getImageList();

        logger.d("#messageAdapter#addItem");
        notifyDataSetChanged();
    }

    /**
     * Scans from the last index to index 0, passing each ImageMessage to
     * ImageMessage.addToImageMessageList.
     */
    private void getImageList(){
        for(int index = msgObjectList.size() - 1;index >= 0;index--){
            Object object = msgObjectList.get(index);
            if(object instanceof ImageMessage){
                ImageMessage.addToImageMessageList((ImageMessage)object);
            }
        }
    }

    /**
     * Does nothing when no popup has been built yet.
     */
    @Override
    public void hidePopup(){
        if (currentPop != null) currentPop.hidePopup();
    }

    /**
     * Empties the row list without calling notifyDataSetChanged, so the view changes on the next
     * notification.
     */
    @Override
    public void clearItem() {
        msgObjectList.clear();
    }



    /**
     * Writes the entity to the database through imService, then redraws; the row list itself is
     * not changed, because it already holds this object.
     */
    @Override
    public void updateItemState(int msgId, MessageEntity messageEntity) {
        imService.getDbInterface().insertOrUpdateMessage(messageEntity);
        notifyDataSetChanged();
    }

    /**
     * Replaces the matching row with the given entity, so a row for an updated copy of a message
     * shows the new load state.
     */
    @Override
    public void updateItemState(MessageEntity messageEntity) {
        LogUtils.log("imageMsgRender", "updateItemState");
        long id = messageEntity.getId();
        int msgId = messageEntity.getMsgId();
        // Scans from the newest row backward and stops at the first entry whose id and msgId both
        // match; ImageMessages passed on the way are re-registered in the static image list.
        for (int index = msgObjectList.size()-1; index > 0;index--) {
            Object listEntity =  msgObjectList.get(index);
            if(listEntity instanceof MessageEntity){
                MessageEntity curMsgEntity = (MessageEntity)listEntity;
                if (listEntity instanceof ImageMessage) {
                    ImageMessage.addToImageMessageList((ImageMessage) listEntity);
                }
                long curId = curMsgEntity.getId();
                int curMsgId = curMsgEntity.getMsgId();
                if (curId == id && curMsgId == msgId) {
                    msgObjectList.set(index,messageEntity);
                    break;
                }
            }
        }

        notifyDataSetChanged();
        LogUtils.log("imageMsgRender", "notifyDataSetChanged");
    }

    /**
     * Returns 0 while the list is null.
     */
    @Override
    public int getCount() {
        if (msgObjectList == null) {
            return 0;
        }
        return msgObjectList.size();
    }

    /**
     * One view type for each RenderType constant, so each ordinal returned by getItemViewType is a
     * valid type id.
     */
    @Override
    public int getViewTypeCount() {
        return RenderType.values().length;
    }

    /**
     * Maps a row to a RenderType ordinal: Integers become time titles, and messages are split by
     * display type and by whether the sender is the logged-in user.
     */
    @Override
    public int getItemViewType(int position) {

        try {
            RenderType type = RenderType.MESSAGE_TYPE_INVALID;

            Object object = msgObjectList.get(position);
            if ((object instanceof Integer)) {
                return RenderType.MESSAGE_TYPE_TIME_TITLE.ordinal();
            }
            if(object instanceof MessageEntity){
                //是Me还是Other
                MessageEntity msg = (MessageEntity)object;
                // Needs loginUser; any exception in this method, a missing user included, yields
                // MESSAGE_TYPE_INVALID through the catch below.
                boolean isMine = (msg.getFromId() == loginUser.getPeerId());

                int msgType = msg.getDisplayType();
                switch (msgType) {
                    // Text messages use the flag set in addItem or loadHistoryList: flagged ones
                    // go to the emoticon layout, the rest to the system-text layout.
                    case 1: {
                        if (msg.isGIfEmo()) {
                            type = isMine ? RenderType.MESSAGE_TYPE_MINE_GIF : RenderType.MESSAGE_TYPE_OTHER_GIF;
                        } else {
                            type = isMine ? RenderType.MESSAGE_TYPE_MINE_TETX : RenderType.MESSAGE_TYPE_OTHER_TEXT;
                        }
                    }
                    break;
                    // Image messages are sorted by their URL: a URL that CommonUtil.gifCheck
                    // accepts uses the animated-image layout, any other the still-image layout.
                    case 2: {
                        ImageMessage imageMessage = (ImageMessage) msg;
                        /**
                         * 需要解析当前的消息类型
                         */
                        if (CommonUtil.gifCheck(imageMessage.getUrl())) {
                            type = isMine ? RenderType.MESSAGE_TYPE_MINE_GIF_IMAGE : RenderType.MESSAGE_TYPE_OTHER_GIF_IMAGE;
                            break;
                        }
                        type = isMine ? RenderType.MESSAGE_TYPE_MINE_IMAGE : RenderType.MESSAGE_TYPE_OTHER_IMAGE;
                    }
                    break;
                    case 3:
                        type = isMine ? RenderType.MESSAGE_TYPE_MINE_AUDIO : RenderType.MESSAGE_TYPE_OTHER_AUDIO;
                        break;
                    // Type-4 entries should never be rows, because both loaders flatten them; if
                    // one appears it stays MESSAGE_TYPE_INVALID.
                    case 4:{ //混合消息不作为单独条目显示
                        logger.e("混合的消息类型%s", object);
                    }
                    break;
                    default:
                        break;
                }
            }
            return type.ordinal();
        } catch (Exception e) {
            // Failed type resolution falls back to the invalid type, which getView logs without
            // rendering.
            logger.e(e.getMessage());
            return RenderType.MESSAGE_TYPE_INVALID.ordinal();
        }
    }

    /**
     * Out-of-range positions, negatives included, return null instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        if (position >= getCount() || position < 0) {
            return null;
        }
        return msgObjectList.get(position);
    }

    /**
     * The label row stores the creation value as an Integer, and TimeRenderView formats it.
     */
    private View timeBubbleRender(int position,View convertView, ViewGroup parent) {
        Integer timeMillis = (Integer)msgObjectList.get(position);
        TimeRenderView timeRenderView = null;
        // Reuse by cast is possible because ListView only passes a convertView built for the same
        // view type.
        if (convertView == null) {
            timeRenderView = TimeRenderView.inflater(ctx, parent);
        } else {
            timeRenderView = (TimeRenderView) convertView;
        }
        timeRenderView.setTime(timeMillis);
        return timeRenderView;
    }

    /**
     * Binds an image row. All listeners are set again on each call, because a recycled view still
     * holds listeners for the message it showed before.
     */
    private View imageMsgRender(final int position, View convertView, final ViewGroup parent, final boolean isMine) {

        final ImageMessage imageMessage = (ImageMessage) msgObjectList.get(position);
        UserEntity userEntity = imService.getContactManager().findContact(imageMessage.getFromId());

        imageMessage.getPath();
        imageMessage.getUrl();

        ImageRenderView renderView = null;
        if (convertView == null) {
            renderView = ImageRenderView.inflater(ctx, parent, isMine);
        } else {
            renderView = (ImageRenderView) convertView;
        }
        ImageView ivMessageSource = renderView.getMessageImage();

        final int msgId = imageMessage.getMsgId();

        LogUtils.log("imageMsgRender", "setBtnImageListener");
        // The image-button callbacks act on the captured imageMessage, not on whatever the row
        // shows later.
        renderView.setBtnImageListener(new ImageRenderView.BtnImageListener() {
            @Override
            public void onMsgFailure() {
                LogUtils.log("imageMsgRender", "onMsgFailure");
                //重发
                if (FileUtil.isSdCardAvailuable(ctx)) {
                    // A retry happens only when FileUtil reports the SD card available; the status
                    // is set to 1, the message is resent when the service exists, and it is
                    // persisted and redrawn through updateItemState.
                    imageMessage.setStatus(1);
                    if(imService != null){
                        imService.getMessageManager().resendMessage(imageMessage);
                    }
                    updateItemState(msgId, imageMessage);
                } else {
                    // A 1500 ms toast using the sdcard_unavaluable string shows when storage is
                    // unavailable, and nothing is resent.
                    CustomToast.makeText((Activity)ctx, ctx.getString(R.string.sdcard_unavaluable), 1500).show();
                }
            }

            @Override
            public void onMsgSuccess() {
                LogUtils.log("imageMsgRender", "onMsgSuccess");
                //进入预览图片页面
                Intent intent = new Intent(ctx, PreviewMessageImagesActivity.class);
                Bundle data = new Bundle();
                data.putSerializable("CUR_MESSAGE", imageMessage);
                intent.putExtras(data);
                ctx.startActivity(intent);
                ((Activity) ctx).overridePendingTransition(R.anim.tt_image_enter, R.anim.tt_stay);
            }
        });

        // Load results are stored in the message (load status 3 on complete, 4 on failure) and
        // pushed into the row list through updateItemState.
        renderView.setImageLoadListener(new ImageRenderView.ImageLoadListener() {
            @Override
            public void onLoadComplete(String path) {
                LogUtils.log("imageMsgRender", "onLoadComplete");
                logger.d("chat#pic#save image ok");
                logger.d("pic#setsavepath:%s", path);
                imageMessage.setLoadStatus(3);
                updateItemState(imageMessage);
            }

            @Override
            public void onLoadFailed() {
                LogUtils.log("imageMsgRender", "onLoadFailed");
                logger.d("chat#pic#onBitmapFailed");
                imageMessage.setLoadStatus(4);
                updateItemState(imageMessage);
                logger.d("download failed");
            }
        });

        final View messageLayout = renderView.getMessageLayout();

        //长按操作气泡
        ivMessageSource.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageOperatePopup menu = getPopMenu(parent, new OperateItemClickListener(imageMessage, position));
                boolean isMsgFailure = false;
                // The popup gets the failure flag when the send status is 2 or the load status is
                // 1; otherwise it opens without it.
                if (imageMessage.getStatus() == 2) {
                    isMsgFailure = true;
                }else if(imageMessage.getLoadStatus() == 1){
                    isMsgFailure = true;
                }
                menu.show(messageLayout, 2, isMsgFailure, isMine);
                return true;
            }
        });

        /**
         * 消息出错按钮弹出操作菜单
         */
        renderView.getMessageFailed().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error button always opens the menu with the failure flag set, for menu kind
                // 2, which is used for images.
                MessageOperatePopup menu = getPopMenu(parent, new OperateItemClickListener(imageMessage, position));
                menu.show(messageLayout, 2, true, isMine);
            }
        });

        renderView.render(imageMessage, userEntity, ctx);

        return renderView;
    }

    /**
     * Binds an image whose URL passed the GIF check; a tap opens PreviewGifActivity with that URL
     * as the "content" extra.
     */
    private View GifImageMsgRender(final int position, View convertView, final ViewGroup parent,
                                   boolean isMine) {
        final ImageMessage gifMessage = (ImageMessage) msgObjectList.get(position);
        UserEntity userEntity = imService.getContactManager().findContact(gifMessage.getFromId());

        GifImageRenderView renderView = null;
        if (convertView == null) {
            renderView = GifImageRenderView.inflater(ctx, parent, isMine);
        } else {
            renderView = (GifImageRenderView) convertView;
        }

        renderView.getMessageContent()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = gifMessage.getUrl();
                        Intent intent = new Intent(ctx,
                                PreviewGifActivity.class);
                        intent.putExtra("content", content);
                        ctx.startActivity(intent);
                        ((Activity) ctx).overridePendingTransition(
                                R.anim.tt_image_enter, R.anim.tt_stay);
                    }
                });

        renderView.render(gifMessage, userEntity, ctx);
        return renderView;
    }

    /**
     * Binds an audio row, with long-press and error-button menus of kind 3 and a read-state
     * callback.
     */
    private View audioMsgRender(final int position, View convertView, final ViewGroup parent, final boolean isMine) {

        final AudioMessage audioMessage = (AudioMessage) msgObjectList.get(position);
        UserEntity userEntity = imService.getContactManager().findContact(audioMessage.getFromId());
        AudioRenderView renderView = null;
        if (convertView == null) {
            renderView = AudioRenderView.inflater(ctx, parent, isMine);
        } else {
            renderView = (AudioRenderView) convertView;
        }
        String audiopath = audioMessage.getAudioPath();
        final View messageLayout = renderView.getMessageLayout();
        // The long-press menu is attached only when the message has a local audio path; with an
        // empty path no long-press listener is set in this call.
        if (!TextUtils.isEmpty(audiopath)) {
            /**
             * 长按处理
             *
             */
            messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final MessageOperatePopup menu = getPopMenu(parent, new OperateItemClickListener(audioMessage, position));
                    boolean isMsgFailure = false;
                    // Only send status 2 marks the audio message as failed; the load status is not
                    // checked here, unlike images.
                    if (audioMessage.getStatus() == 2) {
                        isMsgFailure = true;
                    }
                    menu.show(messageLayout, 3, isMsgFailure, isMine);
                    return true;
                }
            });
        }

        /**
         * 消息出错处理
         */
        renderView.getMessageFailed().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error button always opens the menu with the failure flag set, for menu kind
                // 3.
                MessageOperatePopup menu = getPopMenu(parent, new OperateItemClickListener(audioMessage, position));
                menu.show(messageLayout, 3, true, isMine);
            }
        });

        /**
         * 设置按钮动作
         */
        renderView.setBtnImageListener(new AudioRenderView.BtnImageListener() {
            @Override
            public void onClickUnread() {
                //设置已读状态
                logger.d("chat#audio#set audio meessage read status");
                // A first tap on an unread clip sets read status 2 and saves it through the
                // database interface; onClickReaded does nothing.
                audioMessage.setReadStatus(2);
                //设置新的状态
                imService.getDbInterface().insertOrUpdateMessage(audioMessage);
            }

            @Override
            public void onClickReaded() {
            }
        });

        renderView.render(audioMessage, userEntity, ctx);

        return renderView;
    }

    /**
     * Binds a system-message row. The text content is parsed as a JSON SystemMessage, whose type
     * decides the text shown and whether the detail link is shown.
     */
    private View textMsgRender(final int position, View convertView, final ViewGroup viewGroup,boolean isMine) {
        final TextMessage textMessage = (TextMessage)msgObjectList.get(position);

        imService.getContactManager().findContact(textMessage.getFromId());

        SystemMsgViewHolder systemMsgViewHolder = null;

        View view = convertView;
        // The holder caches the three child views in the view's tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.tt_system_text_message_item, null);

            systemMsgViewHolder = new SystemMsgViewHolder();
            systemMsgViewHolder.contentTv = (TextView)view.findViewById(R.id.message_content);
            systemMsgViewHolder.showDetailTv = (TextView)view.findViewById(R.id.show_detail_tv);
            systemMsgViewHolder.showDetailContainer = (LinearLayout)view.findViewById(R.id.show_detail_container);
            view.setTag(systemMsgViewHolder);
        }else {
            systemMsgViewHolder = (SystemMsgViewHolder)convertView.getTag();
        }

        // Reset to visible on every bind, because a recycled row may have been hidden by an
        // earlier message type; the branches below hide it again where needed.
        systemMsgViewHolder.showDetailContainer.setVisibility(View.VISIBLE);
        systemMsgViewHolder.showDetailTv.setText("查看详情");


        // A tap on the detail container parses the message again and opens the screen for its
        // type; any parse error, missing key or null param1 lands in the catch and nothing opens.
        systemMsgViewHolder.showDetailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the message from the row list at click time instead of using the captured
                // one.
                TextMessage textMessage = (TextMessage)msgObjectList.get(position);
                String content = textMessage.getContent();
                if(!StringUtils.isStrEmpty(content)){
                    SystemMessage systemMessage = null;
                    Gson gson = new Gson();
                    Type type = new TypeToken<SystemMessage>(){}.getType();
                    try{
                        systemMessage = gson.fromJson(content,type);
                        if(systemMessage != null){
                            int msgType = systemMessage.getType();

                            systemMessage.getContent();
                            String url = systemMessage.getUrl();
                            String paramStr = systemMessage.getParam1();
                            // param1 must itself be a JSON object string; every branch below reads
                            // its keys or copies its fields.
                            JSONObject paramObj = new JSONObject(paramStr);

                            // Registration messages open a confirmation activity for result with
                            // request code 6, passing the "tel" value from param1 for the caller's
                            // onActivityResult.
                            if(msgType == SystemMessage.IM_REG){
                                //拨打电话
                                String tel = paramObj.getString("tel");
                                Intent intent = new Intent();
                                intent.putExtra("title", "消息");
                                intent.putExtra("message", "是否拨打"+tel+"?");
                                intent.putExtra("positive","确定");
                                intent.putExtra("negative","取消");
                                intent.putExtra("tel",tel);
                                intent.setClass(ctx, CustomAlertActivity.class);
                                ((Activity)ctx).startActivityForResult(intent, 6);
                            }else if(msgType == SystemMessage.IM_Reminder_CheckReason ||
                                    msgType == SystemMessage.IM_Reminder_CheckReasonApprove){
                                //签到原因
                                int id = paramObj.getInt("id");
                                // Check-in reason messages open the map detail with the "id" from
                                // param1 as CheckId; IsSelfRecord is true only for the approval
                                // type.
                                Intent intent = new Intent();
                                intent.putExtra("LeftText", "系统消息");
                                intent.setClass(ctx, CheckRecordMapDetailActivity.class);

                                if(msgType == SystemMessage.IM_Reminder_CheckReasonApprove){
                                    intent.putExtra("IsSelfRecord", true);
                                }else{
                                    intent.putExtra("IsSelfRecord", false);
                                }

                                intent.putExtra("CheckId", id);
                                intent.putExtra("isFromMsg", true);

                                ctx.startActivity(intent);
                            }else if(msgType == SystemMessage.IM_Reminder_AddTask ||
                                    msgType == SystemMessage.IM_Reminder_TaskAllocation ||
                                    msgType == SystemMessage.IM_Reminder_TaskComplete){
                                // The three task types open TaskDetailActivity with the "id" from
                                // param1; only the allocation type also sets IsFromUnfinish.
                                int id = paramObj.getInt("id");

                                Intent intent = new Intent();
                                intent.putExtra("LeftText", "系统消息");
                                intent.setClass(ctx, TaskDetailActivity.class);
                                intent.putExtra("ID", id);
                                intent.putExtra("isFromMsg", true);

                                if(msgType == SystemMessage.IM_Reminder_TaskAllocation){
                                    intent.putExtra("IsFromUnfinish", true);
                                }

                                ctx.startActivity(intent);
                            }else if(msgType == SystemMessage.IM_Reminder_Daily ||
                                    msgType == SystemMessage.IM_Reminder_DailyApprove ||
                                    msgType == SystemMessage.IM_Reminder_DailyRemark){//日报
                                // Daily-report messages from a company whose token matches the
                                // fixed value open a fixed page path; all other companies use the
                                // message URL instead.
                                if(GlobalConfig.USERBEAN_INFO != null && "SZJJSP".equalsIgnoreCase(GlobalConfig.USERBEAN_INFO.getCompanyToken())){
                                    // The web screen depends on the stored XWalkInitCompleted
                                    // flag: true picks the CrossWalk activity, and false or
                                    // missing picks the plain WebView activity.
                                    boolean isXWalkInitCompleted = TrayPreferencesUtil.getInstance(ctx).getBoolean("XWalkInitCompleted",false);
                                    Intent intent = new Intent();
                                    if(isXWalkInitCompleted){
                                        intent.setClass(ctx, CrossWalkWebActivity.class);
                                    }else{
                                        intent.setClass(ctx, WebViewActivity.class);
                                    }
                                    intent.putExtra("Url", "/SuperVisit/DiaryDetailWithVisitation.html");

                                    // Builds the page config by stripping every brace from param1
                                    // and putting a backStr field in front; for example, {"id":5}
                                    // becomes {"backStr": <label>,"id":5}, so nested objects in
                                    // param1 lose their braces too.
                                    String configStr = "{\"backStr\": \"系统消息\"," + paramStr.replace("{", "").replace("}", "") + "}";
                                    intent.putExtra("ConfigInfoStr", configStr);
                                    ctx.startActivity(intent);
                                }else{
                                    boolean isXWalkInitCompleted = TrayPreferencesUtil.getInstance(ctx).getBoolean("XWalkInitCompleted",false);
                                    Intent intent = new Intent();
                                    if(isXWalkInitCompleted){
                                        intent.setClass(ctx, CrossWalkWebActivity.class);
                                    }else{
                                        intent.setClass(ctx, WebViewActivity.class);
                                    }
                                    // Every occurrence of "Web" is removed from the URL before it
                                    // is passed as the Url extra.
                                    String presentUrl = url.replace("Web", "");
                                    intent.putExtra("Url", presentUrl);

                                    String configStr = "{\"backStr\": \"系统消息\"," + paramStr.replace("{", "").replace("}", "") + "}";
                                    intent.putExtra("ConfigInfoStr", configStr);
                                    ctx.startActivity(intent);
                                }
                            } else{
                                // Any type not matched above opens the same web screen with the
                                // cleaned URL and config string.
                                boolean isXWalkInitCompleted = TrayPreferencesUtil.getInstance(ctx).getBoolean("XWalkInitCompleted",false);
                                Intent intent = new Intent();
                                if(isXWalkInitCompleted){
                                    intent.setClass(ctx, CrossWalkWebActivity.class);
                                }else{
                                    intent.setClass(ctx, WebViewActivity.class);
                                }
                                String presentUrl = url.replace("Web", "");
                                intent.putExtra("Url", presentUrl);

                                String configStr = "{\"backStr\": \"系统消息\"," + paramStr.replace("{", "").replace("}", "") + "}";
                                intent.putExtra("ConfigInfoStr", configStr);
                                ctx.startActivity(intent);
                            }
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                }
            }
        });

        final View contentView = systemMsgViewHolder.contentTv;
        // A long press shows the copy/resend menu (kind 1) only for parsed types below 100; for
        // other types, for unparseable content or on any exception it returns false, so the event
        // is not consumed.
        systemMsgViewHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try{
                    String content = textMessage.getContent();

                    if(!StringUtils.isStrEmpty(content)){
                        SystemMessage systemMessage = null;
                        Gson gson = new Gson();
                        Type type = new TypeToken<SystemMessage>(){}.getType();
                        systemMessage = gson.fromJson(content, type);
                        if(systemMessage != null){
                            int msgType = systemMessage.getType();
                            if(msgType < 100){
                                MessageOperatePopup menu = getPopMenu(viewGroup, new OperateItemClickListener(textMessage, position));

                                boolean isMsgFailure = false;
                                if (textMessage.getStatus() == 2) {
                                    isMsgFailure = true;
                                }

                                menu.show(contentView, 1, isMsgFailure, isMine);
                                return true;
                            }
                        }
                    }
                }catch(Exception ex){

                }
                return false;
            }
        });

        // Builds the text shown: the inner content when parsing succeeds, the raw string when
        // parsing throws, and empty text when the content is empty.
        String content = textMessage.getContent();
        StringBuffer stringBuffer= new StringBuffer();

        if(!StringUtils.isStrEmpty(content)){

            SystemMessage systemMessage = null;
            Gson gson = new Gson();
            Type type = new TypeToken<SystemMessage>(){}.getType();

            // A Gson syntax error means plain text; the raw content is shown, and the detail link
            // is hidden because nothing can be opened.
            try{
                systemMessage = gson.fromJson(content, type);
            }catch(Exception ex){
                stringBuffer.append(content);
                systemMsgViewHolder.showDetailContainer.setVisibility(View.GONE);
                ex.printStackTrace();
            }

            // If Gson returns null with no exception, the text stays empty while the detail link
            // stays visible.
            if(systemMessage != null){

                int msgType = systemMessage.getType();
                String msgContent = systemMessage.getContent();
                systemMessage.getUrl();
                systemMessage.getParam1();

                // The groups below differ only in detail visibility: registration, check-in
                // reason, task, daily-report and unmatched types keep the link, and the types in
                // the other groups hide it.
                if(msgType == SystemMessage.IM_TEST){
                    stringBuffer.append(msgContent);
                    systemMsgViewHolder.showDetailContainer.setVisibility(View.GONE);
                }else if(msgType == SystemMessage.IM_REG){
                    stringBuffer.append(msgContent);
                }else if (msgType == SystemMessage.IM_SOFTWARECHANGE||
                        msgType == SystemMessage.IM_AUTHORITY_CHANGE ||
                        msgType == SystemMessage.IM_Reminder_CompanySetChange ||
                        msgType == SystemMessage.IM_Reminder_Recharge) {
                    stringBuffer.append(msgContent);
                    systemMsgViewHolder.showDetailContainer.setVisibility(View.GONE);
                }else if (msgType == SystemMessage.IM_Reminder_CheckReason ||
                        msgType == SystemMessage.IM_Reminder_CheckReasonApprove) { //签到原因
                    stringBuffer.append(msgContent);
                }else if (msgType == SystemMessage.IM_Reminder_CheckConfigChange ||
                        msgType == SystemMessage.IM_Reminder_LocationConfigChange ||
                        msgType == SystemMessage.IM_Reminder_ShareClient) { //客户端分享
                    stringBuffer.append(msgContent);
                    systemMsgViewHolder.showDetailContainer.setVisibility(View.GONE);
                }else if (msgType == SystemMessage.IM_Reminder_AddTask ||
                        msgType == SystemMessage.IM_Reminder_TaskAllocation ||
                        msgType == SystemMessage.IM_Reminder_TaskComplete) {
                    stringBuffer.append(msgContent);
                }else if (msgType == SystemMessage.IM_Reminder_IncreaseDoc ||
                        msgType == SystemMessage.IM_Reminder_IncreaseDocApprove ||
                        msgType == SystemMessage.IM_Reminder_ReduceDoc ||
                        msgType == SystemMessage.IM_Reminder_ReduceDocApprove ||
                        msgType == SystemMessage.IM_Reminder_PurchaseRefundDoc ||
                        msgType == SystemMessage.IM_Reminder_PurchaseRefundDocApprove ||
                        msgType == SystemMessage.IM_Reminder_PaymentDoc ||
                        msgType == SystemMessage.IM_Reminder_PaymentDocApprove ||
                        msgType == SystemMessage.IM_Reminder_OtherReceiptDoc ||
                        msgType == SystemMessage.IM_Reminder_OtherReceiptDocApprove ||
                        msgType == SystemMessage.IM_Reminder_OtherPaymentDoc ||
                        msgType == SystemMessage.IM_Reminder_OtherPaymentDocApprove ||
                        msgType == SystemMessage.IM_Reminder_AccountTransfer ||
                        msgType == SystemMessage.IM_Reminder_AccountTransferApprove ||
                        msgType == SystemMessage.IM_Workflow_ApproveTask ||
                        msgType == SystemMessage.IM_Reminder_ApplyVisitPlan ||
                        msgType == SystemMessage.IM_Reminder_UserActiveRange)   {
                    stringBuffer.append(msgContent);
                    systemMsgViewHolder.showDetailContainer.setVisibility(View.GONE);
                }else if (msgType == SystemMessage.IM_Reminder_Daily ||
                        msgType == SystemMessage.IM_Reminder_DailyApprove ||
                        msgType == SystemMessage.IM_Reminder_DailyRemark)   {
                    stringBuffer.append(msgContent);
                }else if (msgType == SystemMessage.IM_Reminder_SaleTargetSettingUser ||
                        msgType == SystemMessage.IM_Reminder_SaleTargetSettingUserApprove ||
                        msgType == SystemMessage.IM_Reminder_SaleTargetSettingDep ||
                        msgType == SystemMessage.IM_Reminder_SaleTargetSettingDepApprove)   {
                    stringBuffer.append(msgContent);
                    systemMsgViewHolder.showDetailContainer.setVisibility(View.GONE);
                }else{
                    stringBuffer.append(msgContent);
                }
            }
        }else{
            systemMsgViewHolder.showDetailContainer.setVisibility(View.GONE);
        }

        // Always sets the text, so a recycled row never keeps the previous message's text.
        systemMsgViewHolder.contentTv.setText(stringBuffer.toString());

        return view;
    }


    /**
     * Binds an emoticon row for a text message flagged as a GIF emoticon, using menu kind 5.
     */
    private View gifMsgRender(final int position, View convertView, final ViewGroup viewGroup,boolean isMine) {
        final TextMessage gifMessage = (TextMessage)msgObjectList.get(position);


        UserEntity userEntity = imService.getContactManager().findContact(gifMessage.getFromId());

        EmojiRenderView renderView = null;
        if(convertView == null){
            renderView = EmojiRenderView.inflater(ctx,viewGroup,isMine);
        }else{
            renderView = (EmojiRenderView)convertView;
        }
        // The emoticon image is the anchor for both menus and also the tap target for the preview.
        final ImageView contentView = renderView.getMessageContent();

        renderView.getMessageFailed().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageOperatePopup menu = getPopMenu(viewGroup, new OperateItemClickListener(gifMessage, position));
                menu.show(contentView, 5, true, isMine);
            }
        });

        /**
         * 长按处理
         *
         */
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageOperatePopup menu = getPopMenu(viewGroup, new OperateItemClickListener(gifMessage, position));

                boolean isMsgFailure = false;
                if (gifMessage.getStatus() == 2) {
                    isMsgFailure = true;
                }

                menu.show(contentView, 5, isMsgFailure, isMine);
                return true;
            }
        });

        // A tap opens PreviewGifActivity with the raw emoticon content as the "content" extra and
        // plays the image transition on the host Activity.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = gifMessage.getContent();
                Intent intent = new Intent(ctx,
                        PreviewGifActivity.class);
                intent.putExtra("content", content);
                ctx.startActivity(intent);
                ((Activity) ctx).overridePendingTransition(
                        R.anim.tt_image_enter, R.anim.tt_stay);
            }
        });

        renderView.render(gifMessage,userEntity,ctx);
        return renderView;
    }


    /**
     * Sends the row to its render method by RenderType. An invalid type returns the incoming
     * convertView unchanged, and any exception returns null.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View curView = convertView;
        try {
            // The ordinal is turned back into a RenderType, so RenderType's constant order must
            // match the ordinals that getItemViewType returns.
            int typeTag = getItemViewType(position);
            RenderType type = RenderType.values()[typeTag];

            switch (type) {
                case MESSAGE_TYPE_INVALID:
                    logger.e("[fatal erro] render type:MESSAGE_TYPE_INVALID");
                    break;
                case MESSAGE_TYPE_TIME_TITLE:
                    curView = timeBubbleRender(position, convertView, viewGroup);
                    break;
                case MESSAGE_TYPE_MINE_AUDIO:
                    curView = audioMsgRender(position, convertView, viewGroup, true);
                    break;
                case MESSAGE_TYPE_OTHER_AUDIO:
                    curView = audioMsgRender(position, convertView, viewGroup, false);
                    break;
                case MESSAGE_TYPE_MINE_GIF_IMAGE:
                    curView = GifImageMsgRender(position, convertView, viewGroup, true);
                    break;
                case MESSAGE_TYPE_OTHER_GIF_IMAGE:
                    curView = GifImageMsgRender(position, convertView, viewGroup, false);
                    break;
                case MESSAGE_TYPE_MINE_IMAGE:
                    LogUtils.log("MessageAdapter", "getView MESSAGE_TYPE_MINE_IMAGE");
                    curView = imageMsgRender(position, convertView, viewGroup, true);
                    break;
                case MESSAGE_TYPE_OTHER_IMAGE:
                    LogUtils.log("MessageAdapter", "getView MESSAGE_TYPE_OTHER_IMAGE");
                    curView = imageMsgRender(position, convertView, viewGroup, false);
                    break;
                case MESSAGE_TYPE_MINE_TETX:
                    curView = textMsgRender(position, convertView, viewGroup, true);
                    break;
                case MESSAGE_TYPE_OTHER_TEXT:
                    curView = textMsgRender(position, convertView, viewGroup, false);
                    break;
                case MESSAGE_TYPE_MINE_GIF:
                    curView = gifMsgRender(position, convertView, viewGroup, true);
                    break;
                case MESSAGE_TYPE_OTHER_GIF:
                    curView = gifMsgRender(position, convertView, viewGroup, false);
                    break;

            }
        } catch (Exception e) {
            logger.e("chat#%s", e);
            return null;
        }

        return curView;
    }

    /**
     * Builds a new popup each call and stores it in currentPop, so hidePopup always targets the
     * menu opened most recently.
     */
    private MessageOperatePopup getPopMenu(ViewGroup parent, MessageOperatePopup.OnItemClickListener clickListener) {
        MessageOperatePopup menu = MessageOperatePopup.instance(ctx, parent);
        currentPop = menu;
        menu.setOnItemClickListener(clickListener);
        return menu;
    }

    /**
     * Row ids are just positions; they change whenever rows are inserted above, so they are not
     * stable ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Carries the message and the row position captured when the menu was built; the actions below
     * use those two values, not the current list state.
     */
    private class OperateItemClickListener implements MessageOperatePopup.OnItemClickListener {
        private MessageEntity mMsgInfo;
        private int mType;
        private int mPosition;

        /**
         * The display type is copied once here, and onResendClick branches on it.
         */
        public OperateItemClickListener(MessageEntity msgInfo, int position) {
            mMsgInfo = msgInfo;
            mType = mMsgInfo.getDisplayType();
            mPosition = position;
        }

        /**
         * Copies the inner content of a JSON system message, or the raw content if it does not
         * parse; empty content copies an empty string.
         */
        @Override
        public void onCopyClick() {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                logger.d("menu#onCopyClick content:%s", mMsgInfo.getContent());

                SystemMessage systemMessage = null;
                StringBuffer stringBuffer = new StringBuffer();

                // Parse failures are caught locally, so plain text falls through to the
                // raw-content branch.
                if(!StringUtils.isStrEmpty(mMsgInfo.getContent())){
                    Gson gson = new Gson();
                    Type type = new TypeToken<SystemMessage>(){}.getType();
                    try{
                        systemMessage = (SystemMessage)gson.fromJson(mMsgInfo.getContent(), type);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                    if(systemMessage != null){
                        int msgType = systemMessage.getType();
                        if(msgType == SystemMessage.IM_TEST){
                            stringBuffer.append(systemMessage.getContent());
                        }else {
                            stringBuffer.append(systemMessage.getContent());
                        }
                    }else{
                        stringBuffer.append(mMsgInfo.getContent());
                    }
                }

                // API level 11 and above use ClipData; older versions use the legacy setText call,
                // and any clipboard failure is only logged.
                if (Build.VERSION.SDK_INT >= 11) {
                    ClipData clipData = ClipData.newPlainText("data", stringBuffer.toString());
                    clipboardManager.setPrimaryClip(clipData);
                } else
                    clipboardManager.setText(stringBuffer.toString());
            } catch (Exception e) {
                logger.e(e.getMessage());
            }
        }

        /**
         * Removes the message's old row, appends it again at the bottom and hands it to the
         * message manager for resending.
         */
        @Override
        public void onResendClick() {
            try {
                if(mType == 3 ||mType == 1){
                    // An audio message whose send content is shorter than 4 bytes is not resent;
                    // text messages pass through the same branch with no check.
                    if (mMsgInfo.getDisplayType() == 3 && mMsgInfo.getSendContent().length < 4) {
                        return;
                    }
                }
                else if(mType == 2){
                    logger.d("pic#resend");
                    // An image message with no local path shows the image_path_unavaluable toast
                    // and is not resent.
                    if(TextUtils.isEmpty(((ImageMessage)mMsgInfo).getPath())){
                        CustomToast.makeText((Activity)ctx, ctx.getString(R.string.image_path_unavaluable), 1500).show();
                        return;
                    }
                }
                /**
                 重发的时候移除老的消息，然后重发并插入新消息
                 */
                mMsgInfo.setStatus(1);

                // Removes by the position captured when the menu was built, so that index must
                // still hold this message; any insert or remove since then would drop a different
                // row.
                msgObjectList.remove(mPosition);
                // Goes through addItem, so the message lands at the end, possibly after a new time
                // label, and the list refreshes.
                addItem(mMsgInfo);
                if(imService != null){
                    imService.getMessageManager().resendMessage(mMsgInfo);
                }
            } catch (Exception e) {
                logger.e("chat#exception:" + e.toString());
            }
        }

        /**
         * Switches the audio player between mode 0 and mode 3 and shows the toast for the newly
         * selected mode.
         */
        @Override
        public void onSpeakerClick() {
            AudioPlayerHandler audioPlayerHandler = AudioPlayerHandler.getInstance();
            LogUtils.log("audio mode:" + audioPlayerHandler.getAudioMode(ctx));
            if (audioPlayerHandler.getAudioMode(ctx) == 0) {
                audioPlayerHandler.setAudioMode(3, ctx);
                CustomToast.makeText((Activity)ctx, ctx.getText(R.string.audio_in_call), 1500).show();
            } else {
                audioPlayerHandler.setAudioMode(0, ctx);
                CustomToast.makeText((Activity)ctx, ctx.getText(R.string.audio_in_speeker), 1500).show();
            }
        }
    }

    /**
     * Cached child views of a system-text row, stored as the row view's tag.
     */
    private class SystemMsgViewHolder{
        private TextView contentTv;//消息内容
        private TextView showDetailTv;//显示详情
        private LinearLayout showDetailContainer;//显示详情容器
    }

    /**
     * Orders messages by creation time, and by msgId when the times are equal; for example, times
     * 90 and 100 give -10, and equal times with msgIds 7 and 5 give 2, so msgId 5 sorts first.
     */
    public static class MessageTimeComparator implements Comparator<MessageEntity> {

        @Override
        public int compare(MessageEntity lhs, MessageEntity rhs) {
            int lCreated = 0;
            int rCreated = 0;
            if(lhs.getCreated() == rhs.getCreated()){
                lCreated = lhs.getMsgId();
                rCreated = rhs.getMsgId();
            }else{
                lCreated = lhs.getCreated();
                rCreated = rhs.getCreated();
            }

            // A negative result puts lhs first, zero keeps the two as equal, and a positive result
            // puts rhs first.
            return lCreated - rCreated;
        }
    }
}
