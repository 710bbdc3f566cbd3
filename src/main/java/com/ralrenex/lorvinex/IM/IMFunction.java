/*
 * Operations that the single and group chat screens provide to message rows. A row calls them with
 * the YWMessage it shows to open profiles, resend, roll back, delete, forward, collect emoji, open
 * pictures, red packets, maps and groups, play speech or start downloads.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;
import com.ralrenex.entity.UserInfo;

/**
 * 聊天界面（单聊、群聊）提供给消息行（provider）的操作。
 */
public interface IMFunction {

    /**
     * Lets a row ask whether every action is currently available.
     */
    boolean isEnableAllFunction();

    void viewUserData(String userId);

    void longClickHead(View view, UserInfo userInfo);

    void reSendChat(YWMessage message);

    void rollBackChat(YWMessage message);

    void collectEmoji(YWMessage message);

    void transpond(YWMessage message);

    void delete(YWMessage message);

    void viewPictures(YWMessage message);

    void viewRedpack(YWMessage message);

    void redpackDetail(int redpackId);

    void viewZero(YWMessage message);

    void viewTreasure(YWMessage message);

    void viewService(YWMessage message);

    void viewGroup(YWMessage message);

    void viewMap(YWMessage message);

    void playSpeech(YWMessage message);

    void startDownloadEmoji(YWMessage message);

    void startDownloadPic(YWMessage message);
}
