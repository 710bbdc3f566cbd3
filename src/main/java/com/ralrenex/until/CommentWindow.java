/*
 * Shows a full-screen popup for writing a comment or reply on an item identified by qqid, sends it
 * through QQHttpManage, and passes the new comment to a callback. Unsent text is kept per item and
 * recipient in a static map. Callers set the target with setCommentInfo and must call create()
 * before show() or dismiss(), since those use the views and popup it builds. Closing plays an
 * out-animation on menuLayout, and the handler closes the popup when it ends. The dismiss listener
 * then saves the field's text as the draft.
 */
package com.ralrenex.until;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.emojicon.emoji.Emojicon;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.QQComment.QQCommentInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.emoji.EmojiView;
import com.ralrenex.myview.emoji.EmojiView.NomalEmojiBackspaceClickedListener;
import com.ralrenex.myview.emoji.EmojiView.NomalEmojiOnClickListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.HashMap;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class CommentWindow {
	
	private OnCommentCallBack mOnCommentCallBack;
	// Drafts are keyed by the decimal qqid followed directly by the decimal toUid, so qqid 12 and
	// toUid 3 give "123". The map is static, so drafts outlive each window and are shared by all
	// of them.
	public static HashMap<String,String> textMap = new HashMap<String,String>();
	public static void clear(){
		textMap.clear();
	}
	public static void remove(int qqid,int toUid){
		textMap.remove(""+qqid+toUid);
	}
	public static String getText(int qqid,int toUid){
		return textMap.get(""+qqid+toUid);
	}
	public static void putText(int qqid,int toUid,String text){
		textMap.put(""+qqid+toUid, text);
	}
	
	public interface OnCommentCallBack{
		public void onComment(QQCommentInfo info);
	}
	
	public void setOnCommentCallBack(OnCommentCallBack callback){
		mOnCommentCallBack = callback;
	}
	
	// The hint naming the recipient is set only if the field exists and the recipient is not the
	// current user. The current user as recipient is stored as 0, so replying to one's own comment
	// uses the same key and target as a plain comment. A saved draft is put into the field with
	// the cursor at its end.
	public void setCommentInfo(int qqid,int toUid,String toNickName){
		if(!TextUtils.isEmpty(toNickName)){
			if(commentEditText!=null && toUid!=LorvinexConfig.getUserId()){
				commentEditText.setHint("回复："+toNickName);
			}
		}
		if(toUid==LorvinexConfig.getUserId()){
			toUid = 0;
		}
		if(textMap.get(""+qqid+toUid)!=null){
			System.out.println(""+qqid+toUid);
			commentEditText.setText(textMap.get(""+qqid+toUid));
			commentEditText.setSelection(textMap.get(""+qqid+toUid).length());
		}
		this.qqid=qqid;
		this.toUid = toUid;
		this.toNickName=toNickName;
	}
	
	private int qqid;
	private int toUid;
	private String toNickName;
	private String commentMsg;
	private View mView;
	private RelativeLayout menuLayout;
	private PopupWindow mPopupWindow;
	private EditText commentEditText;
	private Button commentSendBtn;
	private ImageView qqCommentImageBtn;
	private EmojiView mEmojiView;
	private LorvinexBaseActivity context;
	private boolean isDissmis = false;
	public CommentWindow(LorvinexBaseActivity context){
		this.context=context;
	}
	
	public void create(){
		mView = LayoutInflater.from(context).inflate(R.layout.comment_window_layout, null);
		menuLayout = (RelativeLayout) mView.findViewById(R.id.menuLayout);
		menuLayout.setVisibility(View.GONE);
		commentEditText = (EditText) mView.findViewById(R.id.commentEditText);
		commentSendBtn = (Button) mView.findViewById(R.id.commentSendBtn);
		qqCommentImageBtn = (ImageView) mView.findViewById(R.id.qqCommentImageBtn);
		mEmojiView = (EmojiView) mView.findViewById(R.id.group_emoji_container);
		
		// Covers the case where setCommentInfo ran before create, when the field did not exist
		// yet.
		if(!TextUtils.isEmpty(toNickName)){
			commentEditText.setHint("回复："+toNickName);
		}
		
		mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setAnimationStyle(R.style.popupwindowStyle);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Runs on every close, including after a successful send, and saves the field's current
		// text under the current key.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("onDismiss");
				String text = commentEditText.getText().toString();
				textMap.put(""+qqid+toUid, text);
			}
		});
		
		// A tap on the root view outside the controls closes the window with its out-animation and
		// hides the keyboard and the emoji panel. isDissmis flips on each such tap and is also set
		// by the field and the emoji button.
		mView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				hideInputMethod();
				if (isDissmis) {
				}
				if(isDissmis){
					dismiss();
					isDissmis=false;
				}else{
					isDissmis=true;
				}
				hideInputMethod();
				if (mEmojiView.getVisibility() == View.VISIBLE) {
					mEmojiView.setVisibility(View.GONE);
				}
			}
		});
		
		
		mEmojiView.setNomalEmojiClickListener(new NomalEmojiOnClickListener() {
			
			@Override
			public void onNomalEmojiClick(Emojicon emojicon) {
				EmojiView.input(commentEditText, emojicon);
			}
		});

		mEmojiView.setNomalEmojiBackspaceClickedListener(new NomalEmojiBackspaceClickedListener() {

			@Override
			public void onNomalEmojiBackspaceClicked() {
				EmojiView.backspace(commentEditText);
			}
		});
		
		
		commentEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmojiView.setVisibility(View.GONE);
				isDissmis = false;
			}
		});
		
		// Toggles the emoji panel in place of the keyboard, hiding the keyboard first in both
		// cases.
		qqCommentImageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMethod();
				if (mEmojiView.getVisibility() == View.VISIBLE) {
					mEmojiView.setVisibility(View.GONE);
					isDissmis=true;
				} else {
					mEmojiView.setVisibility(View.VISIBLE);
					isDissmis=false;
				}
			}
		});
		
		commentSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is both what is checked and what goes into the callback info,
				// so whitespace-only input sends nothing.
				commentMsg = commentEditText.getText().toString().trim();
				if(!TextUtils.isEmpty(commentMsg) && !isReturn){
					isReturn = true;
					QQHttpManage.getInstance().addQQComment(qqid, commentMsg, toUid, mOnHttpResponseListener);
				}
			}
		});
	}
	
	// True from the moment a request is sent until onSucces, onError or onNetDisconnect resets it,
	// so repeated taps on send make only one request.
	private boolean isReturn = false;
	private OnHttpResponseListener mOnHttpResponseListener = new OnHttpResponseListener() {
		@Override
		public void onSucces(Object response, boolean isCache) {
			isReturn = false;
			NoticeRespone qqComment = (NoticeRespone)response;
			// The server reports success with s equal to 1. Any other value shows its error string
			// and leaves the window and text as they are.
			if(qqComment.getS()!=1){
				context.showMsg(qqComment.getErr_str());
			}else{
				// The new comment is built locally from the current user, the commid returned by
				// the server, the recipient and the sent text.
				QQCommentInfo commentInfo = new QQCommentInfo();
				UserInfo userInfo = LorvinexConfig.getUserInfo();
				commentInfo.setUid(userInfo.getId());
				commentInfo.setNickname(userInfo.getNickname());
				commentInfo.setCommid(qqComment.getD().getCommid());
				if(!TextUtils.isEmpty(toNickName)){
					commentInfo.setTonickname(toNickName);
				}
				commentInfo.setTouid(toUid);
				commentInfo.setMsg(commentMsg);
				if(mOnCommentCallBack!=null){
					mOnCommentCallBack.onComment(commentInfo);
				}
				// The field is cleared before dismiss, so the dismiss listener later stores an
				// empty string for this key instead of the sent text.
				commentEditText.setText("");
				textMap.remove(""+qqid+toUid);
				dismiss();
			}
		}
		
		@Override
		public void onError(String error) {
			isReturn = false;
		}
		
		@Override
		public void onNetDisconnect() {
			isReturn = false;
		}
	};
	
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and the field exists, so
		// calls made before create() do nothing here.
		boolean isOpen = imm.isActive();
		if (isOpen && commentEditText != null) {
			imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
		}
	}
	
	private void showInputMethod(){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so if the keyboard is already open, this hides
		// it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	// Requires create() first. Anchors the popup at the bottom of the activity's decor view and
	// plays the in-animation on menuLayout.
	public void show(){
		showInputMethod();
		mPopupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		menuLayout.setVisibility(View.VISIBLE);
		if (getInAnimation() != 0) {
			menuLayout.setAnimation(AnimationUtils.loadAnimation(context, getInAnimation()));
		} 
	}
	
	// With a non-zero out-animation, the popup stays open while menuLayout animates out, the root
	// and send button are disabled, and the handler closes the popup at the end. An override
	// returning 0 closes it at once.
	public void dismiss(){
		hideInputMethod();
		menuLayout.setVisibility(View.GONE);
		if (getOutAnimation() != 0) {
			Animation animation = AnimationUtils.loadAnimation(context, getOutAnimation());
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mView.setEnabled(false);
					commentSendBtn.setEnabled(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mView.setEnabled(true);
					handler.sendEmptyMessage(1);
				}
			});
			menuLayout.setAnimation(animation);
		} else {
			mPopupWindow.dismiss();
		}
	}
	
	// Subclasses may override these; returning 0 makes show skip the in-animation and makes
	// dismiss close without animating.
	protected int getInAnimation() {
		return R.anim.roll_out;
	}
	
	protected int getOutAnimation() {
		return R.anim.top_out;
	}
	
	// Closes the popup once the out-animation has finished
	Handler handler = new Handler(){
		// Message 1 comes only from the end of the out-animation. Closing here fires the dismiss
		// listener and re-enables the send button that was disabled when the animation started.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mPopupWindow.dismiss();
				commentSendBtn.setEnabled(true);
			}
		}
	};
}
