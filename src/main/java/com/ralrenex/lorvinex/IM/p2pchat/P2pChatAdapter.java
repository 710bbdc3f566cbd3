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

/**
 * This adapter matches GroupChatAdapter except for two things: it maps message type 107 (view
 * types 16 and 17), and it passes 2000 instead of 2001 to the providers.
 */
public class P2pChatAdapter extends LorviNexAdapter {

    private LorvinexBaseActivity mActivity;
    /**
     * This list is held by reference. Changes made by the caller appear after
     * notifyDataSetChanged, and a null list gives a count of 0.
     */
    private List<YWMessage> mMessages;

    /**
     * Providers are keyed by message type (100..112, 14, 15), not by view type.
     */
    private SparseArray<ViewProvider> mProviderMap;

    public P2pChatAdapter(LorvinexBaseActivity activity, List<YWMessage> messages) {
        mActivity = activity;
        mMessages = messages;
        mProviderMap = new SparseArray<ViewProvider>();
    }

    /**
     * A later provider with the same provider type replaces the earlier one.
     */
    public void addProvider(ViewProvider provider) {
        mProviderMap.put(provider.getProviderType(), provider);
    }

    /**
     * This covers view types 0..27. The value 16..17 is used here, unlike in the group adapter.
     */
    @Override
    public int getViewTypeCount() {
        return 28;
    }

    /**
     * Self (1000) maps to the even view type and others (1001) to the odd one, so recycled rows
     * never cross senders. For example, 107 from self gives 16, and from others gives 17. Types 14
     * and 15 ignore the owner. Anything unmatched returns IGNORE_ITEM_VIEW_TYPE.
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
            case 107:
                if(owner == 1000) {
                    return 16;
                } else if(owner == 1001) {
                    return 17;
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
        // Only the count checks for a null list.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public YWMessage getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions are used as ids, so they are not stable across insertions.
        return position;
    }

    /**
     * Maps each view-type pair back to its message type so the provider lookup matches
     * addProvider. A view type with no case returns convertView as it came in.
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
            case 16:
            case 17:
                convertView = getItemView(107, position, convertView, parent);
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
     * The exception message includes the message type that has no registered provider. Any open
     * popup on the provider is dismissed before the row is built. The value 2000 is passed on
     * every call from this adapter.
     */
    private View getItemView(int type, int position, View convertView, ViewGroup parent) {
        ViewProvider provider = mProviderMap.get(type);
        if (provider == null) {
            throw new NullPointerException("没有提供此类型的Provider -- " + type);
        }
        provider.dismissPopupView();
        YWMessage message = getItem(position);
        View view = provider.getView(position, convertView, parent, message, isShowTime(position), ViewProvider.getOwner(message.getAuthorUserId()), ViewProvider.MODE_P2P);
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
     * 停止播放语音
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
