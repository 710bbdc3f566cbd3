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
     * The activity is kept only so getContext can return it.
     */
    private LorvinexBaseActivity mActivity;
    /**
     * This list is held by reference, not copied. Changes made to it by the caller show up on the
     * next notifyDataSetChanged. A null list gives a count of 0.
     */
    private List<YWMessage> mMessages;

    /**
     * Providers are keyed by the message type they render (100..112, 14, 15), not by the view type
     * returned from getItemViewType.
     */
    private SparseArray<ViewProvider> mProviderMap;

    public GroupChatAdapter(LorvinexBaseActivity activity, List<YWMessage> messages) {
        mActivity = activity;
        mMessages = messages;
        mProviderMap = new SparseArray<ViewProvider>();
    }

    /**
     * Registering a second provider with the same provider type replaces the first one.
     */
    public void addProvider(ViewProvider provider) {
        mProviderMap.put(provider.getProviderType(), provider);
    }

    /**
     * This must be greater than the largest view type returned, which is 27. The values 16 and 17
     * are never produced here, because type 107 has no case in this adapter.
     */
    @Override
    public int getViewTypeCount() {
        return 28;
    }

    /**
     * Each paired message type maps to two view types, so a recycled row is never reused across
     * senders. The owner value 1000 gives the even number and 1001 the odd one. For example, type
     * 103 from self gives 6, and from someone else gives 7. Types 14 and 15 keep their own number
     * whatever the owner. An unknown type, or an owner other than 1000/1001, falls through to
     * IGNORE_ITEM_VIEW_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        YWMessage message = getItem(position);
        // 1000: 自己发的消息, 1001: 别人发的消息
        int owner = ViewProvider.getOwner(message.getAuthorUserId());
        int type = ViewProvider.getType(message);
        switch (type) {
            case 14:
                return 14;
            case 15:
                return 15;
            case 100:
                if(owner == 1000) {
                    return 0;
                } else if(owner == 1001) {
                    return 1;
                }
                break;
            case 101:
                if(owner == 1000) {
                    return 2;
                } else if(owner == 1001) {
                    return 3;
                }
                break;
            case 102:
                if(owner == 1000) {
                    return 4;
                } else if(owner == 1001) {
                    return 5;
                }
                break;
            case 103:
                if(owner == 1000) {
                    return 6;
                } else if(owner == 1001) {
                    return 7;
                }
                break;
            case 104:
                if(owner == 1000) {
                    return 8;
                } else if(owner == 1001) {
                    return 9;
                }
                break;
            case 105:
                if(owner == 1000) {
                    return 10;
                } else if(owner == 1001) {
                    return 11;
                }
                break;
            case 106:
                if(owner == 1000) {
                    return 12;
                } else if(owner == 1001) {
                    return 13;
                }
                break;
            case 108:
                if(owner == 1000) {
                    return 18;
                } else if(owner == 1001) {
                    return 19;
                }
                break;
            case 109:
                if(owner == 1000) {
                    return 20;
                } else if(owner == 1001) {
                    return 21;
                }
                break;
            case 110:
                if(owner == 1000) {
                    return 22;
                } else if(owner == 1001) {
                    return 23;
                }
                break;
            case 111:
                if(owner == 1000) {
                    return 24;
                } else if(owner == 1001) {
                    return 25;
                }
                break;
            case 112:
                if(owner == 1000) {
                    return 26;
                } else if(owner == 1001) {
                    return 27;
                }
                break;
            default:
                break;
        }
        return LorviNexAdapter.IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getCount() {
        // The null check is here only; getItem still reads the list directly.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public YWMessage getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change whenever messages are inserted above a row.
        return position;
    }

    /**
     * This is the inverse of getItemViewType. Both view types of a pair go to the same provider,
     * which gets the owner separately. A view type with no case here returns the incoming
     * convertView unchanged.
     */
    @Override
    public View getLorvinexView(int position, View convertView, ViewGroup parent) {
        // 视图类型映射回对应的消息类型
        int idx = getItemViewType(position);
        switch (idx) {
            case 0:
            case 1:
                convertView = getItemView(100, position, convertView, parent);
                break;
            case 2:
            case 3:
                convertView = getItemView(101, position, convertView, parent);
                break;
            case 4:
            case 5:
                convertView = getItemView(102, position, convertView, parent);
                break;
            case 6:
            case 7:
                convertView = getItemView(103, position, convertView, parent);
                break;
            case 8:
            case 9:
                convertView = getItemView(104, position, convertView, parent);
                break;
            case 10:
            case 11:
                convertView = getItemView(105, position, convertView, parent);
                break;
            case 12:
            case 13:
                convertView = getItemView(106, position, convertView, parent);
                break;
            case 14:
                convertView = getItemView(14, position, convertView, parent);
                break;
            case 15:
                convertView = getItemView(15, position, convertView, parent);
                break;
            case 18:
            case 19:
                convertView = getItemView(108, position, convertView, parent);
                break;
            case 20:
            case 21:
                convertView = getItemView(109, position, convertView, parent);
                break;
            case 22:
            case 23:
                convertView = getItemView(110, position, convertView, parent);
                break;
            case 24:
            case 25:
                convertView = getItemView(111, position, convertView, parent);
                break;
            case 26:
            case 27:
                convertView = getItemView(112, position, convertView, parent);
                break;
        }
        return convertView;
    }

    /**
     * Throws if no provider was registered for the message type, so every type that
     * getItemViewType can return needs addProvider first. Any open popup on the provider is
     * dismissed before its view is built. The last argument, 2001, is passed on every call from
     * this group adapter.
     */
    private View getItemView(int type, int position, View convertView, ViewGroup parent) {
        ViewProvider provider = mProviderMap.get(type);
        if (provider == null) {
            throw new NullPointerException("没有提供此类型的Provider");
        }
        provider.dismissPopupView();
        YWMessage message = getItem(position);
        View view = provider.getView(position, convertView, parent, message, isShowTime(position), ViewProvider.getOwner(message.getAuthorUserId()), ViewProvider.MODE_GROUP);
        return view;
    }

    /**
     * 是否展示消息时间角标
     */
    private boolean isShowTime(int position) {
        boolean needTime = false;
        int curChatTime = (int) getItem(position).getTime();
        int lastChatTime = 0;
        if (position > 0) {
            lastChatTime = (int) getItem(position - 1).getTime();
        }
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
        AudioProvider provider = (AudioProvider) mProviderMap.get(102);
        if (provider != null) {
            provider.setPlayingPosition(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Position -1 clears the playing mark. As in startPlayAudio, this needs an AudioProvider under
     * 102 and redraws the whole list.
     */
    public void stopPlayAudio() {
        AudioProvider provider = (AudioProvider) mProviderMap.get(102);
        if (provider != null) {
            provider.setPlayingPosition(-1);
            notifyDataSetChanged();
        }
    }

    @Override
    public LorvinexBaseActivity getContext() {
        return mActivity;
    }
}
