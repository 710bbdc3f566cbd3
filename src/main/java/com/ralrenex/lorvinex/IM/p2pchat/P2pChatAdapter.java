/*
 * Renders a list of messages as rows of a private chat by passing each row to a ViewProvider
 * registered for the message's base type. getItemViewType joins the message type with its owner
 * (self or others) into a row view type, so recycled rows keep the right sender-side layout; voice
 * calls are split this way too. getLorvinexView maps that view type back to its base type, and
 * getItemView asks that type's provider for the row, passing private-chat mode and whether the
 * time label shows. Providers have to be registered through addProvider before the list draws, or
 * getItemView throws. startPlayAudio and stopPlayAudio change the audio provider's playing
 * position and then redraw the list.
 */
package com.ralrenex.lorvinex.IM.p2pchat;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.conversation.YWMessage;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.lorvinex.IM.provider.AudioProvider;
import com.ralrenex.lorvinex.IM.provider.ViewProvider;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class P2pChatAdapter extends LorviNexAdapter {

    /**
     * Activity returned by getContext, kept as given to the constructor.
     */
    private LorvinexBaseActivity mActivity;
    /**
     * The caller's list is kept as is, so later changes to it appear after the next
     * notifyDataSetChanged; null means no rows in getCount.
     */
    private List<YWMessage> mMessages;

    /**
     * Providers keyed by their provider type; a later provider with the same type replaces the
     * earlier one.
     */
    private SparseArray<ViewProvider> mProviderMap;

    public P2pChatAdapter(LorvinexBaseActivity activity, List<YWMessage> messages) {
        mActivity = activity;
        mMessages = messages;
        mProviderMap = new SparseArray<ViewProvider>();
    }

    /**
     * Each base type a message can have, TYPE_VOIP_CALL included, needs a provider here before its
     * rows are drawn.
     */
    public void addProvider(ViewProvider provider) {
        mProviderMap.put(provider.getProviderType(), provider);
    }

    /**
     * The number of distinct row view types the list recycles separately; it has to cover every
     * split value getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return ViewProvider.TYPE_COUNT;
    }

    /**
     * Example: a voice-call message from OTHERS gives TYPE_VOIP_CALL_OTHERS, and an image message
     * from SELF gives TYPE_IMAGE_SELF. A type that isn't listed, or an owner that is neither SELF
     * nor OTHERS, falls through to IGNORE_ITEM_VIEW_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        YWMessage message = getItem(position);
        // 1000: 自己发的消息, 1001: 别人发的消息
        int owner = ViewProvider.getOwner(message.getAuthorUserId());
        int type = ViewProvider.getType(message);
        switch (type) {
            // Hint and no-function rows use one layout for both senders, so the owner is not
            // checked for them.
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
                // Reached only when the owner matches neither side; the switch is left and the
                // ignore type is returned.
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
            // Voice calls get their own pair of view types here and are routed to the
            // TYPE_VOIP_CALL provider in getLorvinexView.
            case ViewProvider.TYPE_VOIP_CALL:
                if(owner == ViewProvider.SELF) {
                    return ViewProvider.TYPE_VOIP_CALL_SELF;
                } else if(owner == ViewProvider.OTHERS) {
                    return ViewProvider.TYPE_VOIP_CALL_OTHERS;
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
            default:
                break;
        }
        // Fallback for unlisted types or owners; getLorvinexView has no case for it and hands back
        // the convert view unchanged.
        return LorviNexAdapter.IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getCount() {
        // A null list gives an empty chat rather than an exception.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public YWMessage getItem(int position) {
        // Unchecked: a null list or a position outside the list throws from the List call.
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids move when messages are inserted before a row.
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
            case ViewProvider.TYPE_VOIP_CALL_SELF:
            case ViewProvider.TYPE_VOIP_CALL_OTHERS:
                convertView = getItemView(ViewProvider.TYPE_VOIP_CALL, position, convertView, parent);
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
     * Looks up the provider for the base type, dismisses any popup it shows, then has it create or
     * rebind the row for the message at this position.
     */
    private View getItemView(int type, int position, View convertView, ViewGroup parent) {
        ViewProvider provider = mProviderMap.get(type);
        if (provider == null) {
            // The missing type number is appended to the message, so the base type that lacks a
            // provider can be read from the exception.
            throw new NullPointerException("没有提供此类型的Provider -- " + type);
        }
        provider.dismissPopupView();
        YWMessage message = getItem(position);
        // Passes the owner, resolved again from the author id, and private-chat mode to the
        // provider.
        View view = provider.getView(position, convertView, parent, message, isShowTime(position), ViewProvider.getOwner(message.getAuthorUserId()), ViewProvider.MODE_P2P);
        return view;
    }

    /**
     * 是否展示消息时间角标
     */
    private boolean isShowTime(int position) {
        // Example: previous time 5000 and current 5121 give a gap of 121, above 120, so the time
        // shows; 5120 gives 120 and hides it. Position 0 shows its time in every case.
        boolean needTime = false;
        // Both message times are narrowed to int before they are compared.
        int curChatTime = (int) getItem(position).getTime();
        int lastChatTime = 0;
        if (position > 0) {
            lastChatTime = (int) getItem(position - 1).getTime();
        }
        // When the current time is earlier than the previous one the gap is negative, and the time
        // stays hidden.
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
        // The cast assumes the TYPE_AUDIO provider is an AudioProvider, otherwise it throws; if
        // none is registered, nothing happens.
        AudioProvider provider = (AudioProvider) mProviderMap.get(ViewProvider.TYPE_AUDIO);
        if (provider != null) {
            provider.setPlayingPosition(position);
            // A full redraw so the audio rows reflect the new playing position.
            notifyDataSetChanged();
        }
    }

    /**
     * 停止播放语音
     */
    public void stopPlayAudio() {
        AudioProvider provider = (AudioProvider) mProviderMap.get(ViewProvider.TYPE_AUDIO);
        if (provider != null) {
            // -1 means no row is playing; the redraw then clears the playing state from every
            // audio row.
            provider.setPlayingPosition(-1);
            notifyDataSetChanged();
        }
    }

    @Override
    public LorvinexBaseActivity getContext() {
        // The activity passed to the constructor.
        return mActivity;
    }
}
