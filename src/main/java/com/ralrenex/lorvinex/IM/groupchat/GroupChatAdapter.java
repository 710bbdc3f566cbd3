/*
 * Renders a list of chat messages as rows of a group chat by handing each row to a ViewProvider
 * registered for that message's base type. getItemViewType combines the message type with its
 * owner (self or others) into a row view type, so recycled rows keep the right sender-side layout.
 * getLorvinexView folds that view type back into the base type, and getItemView asks the matching
 * provider for the row, passing group mode and whether the time label should show. Every base type
 * that can appear needs a provider registered through addProvider before the list draws. Voice
 * playback state lives in the audio provider, which startPlayAudio and stopPlayAudio change before
 * refreshing the list.
 */
package com.ralrenex.lorvinex.IM.groupchat;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.conversation.YWMessage;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.lorvinex.IM.provider.AudioProvider;
import com.ralrenex.lorvinex.IM.provider.ViewProvider;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

/**
 * 群聊天的Adapter
 */
public class GroupChatAdapter extends LorviNexAdapter {

    /**
     * Activity handed out by getContext; it is kept as passed in.
     */
    private LorvinexBaseActivity mActivity;
    /**
     * The caller's list is used as is, so changes to it show after the next notifyDataSetChanged;
     * a null list counts as zero rows in getCount.
     */
    private List<YWMessage> mMessages;

    /**
     * Providers keyed by their own provider type; registering a second provider with the same type
     * replaces the first.
     */
    private SparseArray<ViewProvider> mProviderMap;

    public GroupChatAdapter(LorvinexBaseActivity activity, List<YWMessage> messages) {
        mActivity = activity;
        mMessages = messages;
        mProviderMap = new SparseArray<ViewProvider>();
    }

    /**
     * Has to run for each base type before rows of that type are drawn, because getItemView throws
     * when no provider matches.
     */
    public void addProvider(ViewProvider provider) {
        mProviderMap.put(provider.getProviderType(), provider);
    }

    /**
     * The number of row view types the list may recycle separately; the split values returned by
     * getItemViewType rely on this count covering them.
     */
    @Override
    public int getViewTypeCount() {
        return ViewProvider.TYPE_COUNT;
    }

    /**
     * Example: a text message whose author resolves to SELF gives TYPE_TEXT_SELF, and one from
     * OTHERS gives TYPE_TEXT_OTHERS. A message type not listed here, such as TYPE_VOIP_CALL, or an
     * owner that is neither SELF nor OTHERS, ends at IGNORE_ITEM_VIEW_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        YWMessage message = getItem(position);
        // 1000: 自己发的消息, 1001: 别人发的消息
        int owner = ViewProvider.getOwner(message.getAuthorUserId());
        int type = ViewProvider.getType(message);
        switch (type) {
            // Hint and no-function rows keep one layout whoever sent them, so they are not split
            // by owner.
            case ViewProvider.TYPE_CHATING_HINT:
                return ViewProvider.TYPE_CHATING_HINT;
            case ViewProvider.TYPE_NO_FUNCTION:
                return ViewProvider.TYPE_NO_FUNCTION;
            case ViewProvider.TYPE_IMAGE:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_IMAGE_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_IMAGE_OTHERS;
                }
                // Reached only when the owner matches neither side; control then leaves the switch
                // and returns the ignore type below.
                break;
            case ViewProvider.TYPE_TEXT:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_TEXT_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_TEXT_OTHERS;
                }
                break;
            case ViewProvider.TYPE_AUDIO:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_AUDIO_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_AUDIO_OTHERS;
                }
                break;
            case ViewProvider.TYPE_ADDR:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_ADDR_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_ADDR_OTHERS;
                }
                break;
            case ViewProvider.TYPE_EMOJI:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_EMOJI_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_EMOJI_OTHERS;
                }
                break;
            case ViewProvider.TYPE_GROUP_SHARE:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_GROUP_SHARE_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_GROUP_SHARE_OTHERS;
                }
                break;
            case ViewProvider.TYPE_REDPACK:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_REDPACK_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_REDPACK_OTHERS;
                }
                break;
            case ViewProvider.TYPE_CUSTOM_EMOJI:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_CUSTOM_EMOJI_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_CUSTOM_EMOJI_OTHERS;
                }
                break;
            case ViewProvider.TYPE_USER_CARD:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_USER_CARD_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_USER_CARD_OTHER;
                }
                break;
            case ViewProvider.TYPE_SERVICE_SHARE:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_SERVICE_SHARE_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_SERVICE_SHARE_OTHER;
                }
                break;
            case ViewProvider.TYPE_ZERO_SHARE:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_ZERO_SHARE_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_ZERO_SHARE_OTHER;
                }
                break;
            case ViewProvider.TYPE_TREASURE_SHARE:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_TREASURE_SHARE_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_TREASURE_SHARE_OTHER;
                }
                break;
            // Types without a case here get no provider lookup at all, because getLorvinexView has
            // no case for the ignore type either.
            default:
                break;
        }
        // Fallback for any type or owner not handled above; getLorvinexView then returns the
        // convert view unchanged.
        return LorviNexAdapter.IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty chat instead of failing.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public YWMessage getItem(int position) {
        // No bounds or null check: an out-of-range position or a null list throws from the List
        // call.
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever messages are inserted above.
        return position;
    }

    @Override
    public View getLorvinexView(int position, View convertView, ViewGroup parent) {
        // 视图类型映射回对应的消息类型
        int idx = getItemViewType(position);
        switch (idx) {
            case ViewProvider.TYPE_IMAGE_SELF:
            case ViewProvider.TYPE_IMAGE_OTHERS:
                convertView = getItemView(ViewProvider.TYPE_IMAGE, position, convertView, parent);
                break;
            case ViewProvider.TYPE_TEXT_SELF:
            case ViewProvider.TYPE_TEXT_OTHERS:
                convertView = getItemView(ViewProvider.TYPE_TEXT, position, convertView, parent);
                break;
            case ViewProvider.TYPE_AUDIO_SELF:
            case ViewProvider.TYPE_AUDIO_OTHERS:
                convertView = getItemView(ViewProvider.TYPE_AUDIO, position, convertView, parent);
                break;
            case ViewProvider.TYPE_ADDR_SELF:
            case ViewProvider.TYPE_ADDR_OTHERS:
                convertView = getItemView(ViewProvider.TYPE_ADDR, position, convertView, parent);
                break;
            case ViewProvider.TYPE_EMOJI_SELF:
            case ViewProvider.TYPE_EMOJI_OTHERS:
                convertView = getItemView(ViewProvider.TYPE_EMOJI, position, convertView, parent);
                break;
            case ViewProvider.TYPE_GROUP_SHARE_SELF:
            case ViewProvider.TYPE_GROUP_SHARE_OTHERS:
                convertView = getItemView(ViewProvider.TYPE_GROUP_SHARE, position, convertView, parent);
                break;
            case ViewProvider.TYPE_REDPACK_SELF:
            case ViewProvider.TYPE_REDPACK_OTHERS:
                convertView = getItemView(ViewProvider.TYPE_REDPACK, position, convertView, parent);
                break;
            case ViewProvider.TYPE_CHATING_HINT:
                convertView = getItemView(ViewProvider.TYPE_CHATING_HINT, position, convertView, parent);
                break;
            case ViewProvider.TYPE_NO_FUNCTION:
                convertView = getItemView(ViewProvider.TYPE_NO_FUNCTION, position, convertView, parent);
                break;
            case ViewProvider.TYPE_CUSTOM_EMOJI_SELF:
            case ViewProvider.TYPE_CUSTOM_EMOJI_OTHERS:
                convertView = getItemView(ViewProvider.TYPE_CUSTOM_EMOJI, position, convertView, parent);
                break;
            case ViewProvider.TYPE_USER_CARD_SELF:
            case ViewProvider.TYPE_USER_CARD_OTHER:
                convertView = getItemView(ViewProvider.TYPE_USER_CARD, position, convertView, parent);
                break;
            case ViewProvider.TYPE_SERVICE_SHARE_SELF:
            case ViewProvider.TYPE_SERVICE_SHARE_OTHER:
                convertView = getItemView(ViewProvider.TYPE_SERVICE_SHARE, position, convertView, parent);
                break;
            case ViewProvider.TYPE_ZERO_SHARE_SELF:
            case ViewProvider.TYPE_ZERO_SHARE_OTHER:
                convertView = getItemView(ViewProvider.TYPE_ZERO_SHARE, position, convertView, parent);
                break;
            case ViewProvider.TYPE_TREASURE_SHARE_SELF:
            case ViewProvider.TYPE_TREASURE_SHARE_OTHER:
                convertView = getItemView(ViewProvider.TYPE_TREASURE_SHARE, position, convertView, parent);
                break;
        }
        return convertView;
    }

    /**
     * Shared path for every row: find the provider, close any popup it has open, then let it build
     * or rebind the row for this message.
     */
    private View getItemView(int type, int position, View convertView, ViewGroup parent) {
        ViewProvider provider = mProviderMap.get(type);
        if (provider == null) {
            // Thrown when the base type has no provider registered through addProvider.
            throw new NullPointerException("没有提供此类型的Provider");
        }
        provider.dismissPopupView();
        YWMessage message = getItem(position);
        // The owner is resolved again from the author id so the provider can pick the sender side;
        // group mode is passed as a constant.
        View view = provider.getView(position, convertView, parent, message, isShowTime(position), ViewProvider.getOwner(message.getAuthorUserId()), ViewProvider.MODE_GROUP);
        return view;
    }

    /**
     * 是否展示消息时间角标
     */
    private boolean isShowTime(int position) {
        // Example: previous message time 1000 and current 1121 give a gap of 121, above 120, so
        // the time shows; a current time of 1120 gives 120 and hides it. The first row always
        // shows its time.
        boolean needTime = false;
        // Both times are narrowed to int before the subtraction.
        int curChatTime = (int) getItem(position).getTime();
        int lastChatTime = 0;
        if (position > 0) {
            lastChatTime = (int) getItem(position - 1).getTime();
        }
        // A current time earlier than the previous one gives a negative gap, so no time is shown
        // for that row.
        int dTime = curChatTime - lastChatTime;
        if (position == 0 || dTime > 120) {
            needTime = true;
        }
        return needTime;
    }

    /**
     * 开始播放语音
     */
    public void startPlayAudio(int position) {
        // The cast expects whatever is registered under TYPE_AUDIO to be an AudioProvider, or it
        // throws; with no audio provider the call does nothing.
        AudioProvider provider = (AudioProvider) mProviderMap.get(ViewProvider.TYPE_AUDIO);
        if (provider != null) {
            provider.setPlayingPosition(position);
            // Redraws every row so the audio rows can show which position is playing now.
            notifyDataSetChanged();
        }
    }

    public void stopPlayAudio() {
        AudioProvider provider = (AudioProvider) mProviderMap.get(ViewProvider.TYPE_AUDIO);
        if (provider != null) {
            // -1 marks that no row is playing, and the refresh clears the playing state from the
            // rows.
            provider.setPlayingPosition(-1);
            notifyDataSetChanged();
        }
    }

    @Override
    public LorvinexBaseActivity getContext() {
        // Returns the activity given to the constructor.
        return mActivity;
    }
}
