/*
 * Plays gift chat messages one at a time through a PlayGiftView, either from a queue or directly.
 * In queue mode the head of chatQueue is the gift on screen: playNext starts it, and each
 * onGiftEnd callback from the view removes the head and renders the next entry until the queue is
 * empty. showGift plays a single chat outside the queue. Both paths report shown, started, done
 * and failed events to the optional GiftPlayerListener, tagged with STATE_QUEUE or STATE_DIRECT.
 */
package com.ralrenex.myview.giftplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.Chat;
import com.ralrenex.entity.ChatGiftMsg;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;

public class GiftPlayer extends RelativeLayout implements PlayGiftView.PlayGiftListener {
  
  public static final int STATE_DIRECT = 1;
  public static final int STATE_QUEUE = 2;
  private static final String TAG = "GiftPlayer";
  
  /**
   * The head entry is the gift currently shown in queue mode; it is removed only when that gift
   * ends.
   */
  private ArrayList<Chat> chatQueue = new ArrayList<Chat>();
  private Chat currentChat;
  private int currentState;
  
  PlayGiftView giftView;
  private TextView nameView, countView;
  private Button nextButton;
  private View controllerGroup;
  
  /**
   * Set by playNext and cleared when the queue runs out, when finalPending stops it, or after a
   * direct gift ends; playNext does nothing while it is set.
   */
  private boolean playing;
  /**
   * When set, the next queue-mode onGiftEnd stops playback at once and reports the last queue
   * entry instead of advancing.
   */
  boolean finalPending;
  
  GiftPlayerListener playerListener;
  
  public static interface GiftPlayerListener{
    
    public void onGiftShown(int state, Chat chat);
    public void onGiftDone(int state, Chat chat);
    public void onQueueEmpty();
    public void onGiftFailed(int state, Chat chat);
    public void onGiftStarted(Chat chat);
  }
  
  public boolean isPlaying(){
    return playing;
  }
  
  public boolean hasQueuedGifts(){
    return chatQueue.size() != 0;
  }
  
  public GiftPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.view_gift_player, this, true);
    
    //礼物播放视图
    giftView = (PlayGiftView) findViewById(R.id.play_gift_view);
    giftView.setPlayListener(this);
    
    nameView = (TextView) findViewById(R.id.tv_gift_name);
    countView = (TextView) findViewById(R.id.tv_surplus_num);
    nextButton = (Button) findViewById(R.id.btn_next);
    controllerGroup = findViewById(R.id.group_controller);
    controllerGroup.setVisibility(View.GONE);
    
    nextButton.setOnClickListener(new NextGiftClickListener(this));
    giftView.setOnClickListener(new GiftViewClickListener(this));
  }
  
  public GiftPlayer(Context context){
    this(context, null);
  }

  public void setPlayerListener(GiftPlayerListener playListener) {
    this.playerListener = playListener;
  }

  public void setChats(ArrayList<Chat> datas, boolean playNow) {
    if(datas != null){
      // Keeps the caller's list itself rather than a copy, so later changes to either are seen by
      // both; a null list leaves the queue unchanged.
      chatQueue = datas;
      if(playNow)
        playNext();
    }
  }

  /**
   * 将礼物消息插入队列头部
   * @param data
   * @param playNow
   */
  public void addChat(Chat data, boolean playNow){
    if(data != null) {
      // Inserted at the head, or just behind a queued gift that is playing, so it plays before
      // older entries.
      boolean headPlaying = playing && currentState == STATE_QUEUE && chatQueue.size() > 0;
      chatQueue.add(headPlaying ? 1 : 0, data);
      if(playNow){
        playNext();
      }
    }
  }

  //播放下一个
  public void playNext() {
    // Starts only when idle and while this view is VISIBLE; a hidden player never starts the
    // queue here.
    if(!playing && getVisibility() == View.VISIBLE){
      // getCurrentItem also refreshes the remaining-count label and the next button for the queue
      // as it is now.
      Chat chat = getCurrentItem();
      if(chat != null) {
        currentState = STATE_QUEUE;
        currentChat = chat;
        playing = true;
        if( playerListener != null){
          playerListener.onGiftShown(currentState, currentChat);
        }
        controllerGroup.setVisibility(View.VISIBLE);
        renderGift((ChatGiftMsg) chat.getChatMsg(), PlayGiftView.AnimationDirection.TOP_TO_BOTTOM);
      }
    }
  }
  
  /**
   * Does not read or change the queue and does not check playing; the queue controls are hidden
   * for a direct gift.
   */
  public void showGift(Chat chat, PlayGiftView.AnimationDirection direction){
    if( chat != null ) {
      currentChat = chat;
      currentState = STATE_DIRECT;
      if(playerListener != null){
        playerListener.onGiftShown(currentState, currentChat);
      }
      controllerGroup.setVisibility(View.GONE);
      renderGift((ChatGiftMsg)chat.getChatMsg(), direction);
    }
  }
  
  private void renderGift(ChatGiftMsg giftItem, PlayGiftView.AnimationDirection direction) {
    // Example: a gift named Rose with num 3 shows as "Rose  *3".
    nameView.setText(giftItem.getGift_name() + "  *" + giftItem.getNum());
    giftView.showGiftImage(giftItem, direction);
  }

  private void removeHead(){
    if(chatQueue.size() > 0)
      chatQueue.remove(0);
  }
  
  private Chat getCurrentItem(){
    updateCountLabel();
    updateNextButton();
    return chatQueue.size() == 0 ? null : chatQueue.get(0);
  }
  
  private void updateCountLabel(){
    // The head is the gift on screen, so only the rest are counted: a queue of 3 shows 2, while a
    // queue of 1 or 0 hides the label.
    int leftCount = chatQueue.size() - 1;
    if(leftCount > 0) {
      countView.setVisibility(View.VISIBLE);
      countView.setText("" + leftCount);
    } else {
      countView.setVisibility(View.GONE);
    }
  }
  
  private void updateNextButton(){
    if(chatQueue.size() <= 1) {
      nextButton.setVisibility(View.GONE);
    } else {
      nextButton.setVisibility(View.VISIBLE);
    }
  }
  
  public boolean isReady(){
    return true;
  }

  @Override
  public void onGiftStart() {
    // Only queued gifts report a start; direct gifts are reported only when shown and when done.
    if(currentState == STATE_QUEUE && playerListener != null){
      playerListener.onGiftStarted(currentChat);
    }
  }

  private Chat getFinalEntry(){
    int size = chatQueue.size();
    return size > 0 ? chatQueue.get(size - 1) : null;
  }
  @Override
  public void onGiftEnd() {
    if(currentState == STATE_QUEUE){
      if(finalPending){
        finalPending = false;
        playing = false;
        currentChat = getFinalEntry();
        
        if(playerListener != null){
          playerListener.onGiftDone(currentState, currentChat);
        }
      } else {
        // Example: with [A, B] and A ending, A is dropped and B is rendered; when B ends the queue
        // is empty, so playing clears and onGiftDone reports B.
        removeHead();
        Chat chat = getCurrentItem();
        if(chat != null) {
          currentChat = chat;
          renderGift((ChatGiftMsg) chat.getChatMsg(), PlayGiftView.AnimationDirection.TOP_TO_BOTTOM);
        } else {
          playing = false;
          if(playerListener != null){
            playerListener.onGiftDone(currentState, currentChat);
          }
        }
      }
    } else if(currentState == STATE_DIRECT){
      playing = false;
      if(playerListener != null){
        playerListener.onGiftDone(currentState, currentChat);
      }
    }
  }
  @Override
  public void onGiftError() {
    // Only reports the failure; the end of the gift comes separately, since PlayGiftView calls
    // skipAnimation after a failed load.
    if(playerListener != null){
      playerListener.onGiftFailed(currentState, currentChat);
    }
  }

}
