/*
 * Formats feed-post UI text and runs the like toggle for one post. addonclick flips a post between
 * collapsed and full text, and keeps the current state in the QQInfo flag. MSpannble and qqPraise
 * share the post's PriaseInfo: qqPraise changes the like count and user list once the server
 * accepts, and MSpannble turns that list into tappable names. Each tappable name is an onclikspan
 * that opens the user's profile screen. The file also colors comment speaker and reply target
 * names, and builds a darkened 3x3 blur of a bitmap.
 */
package com.lorvinex.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.PriaseInfo;
import com.ralrenex.entity.QQ.QQInfo;
import com.ralrenex.entity.QQComment;
import com.ralrenex.util.NameFormatter;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.OthersDataActivity;
import com.ralrenex.lorvinex.R;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback;

public class QQConfig {
	/**
	 * The expanded state is read from and written to infob, not the TextView, so tvlook2's line
	 * limit and tv's label always follow the post's flag.
	 */
	public void addonclick(final TextView tv ,final TextView tvlook2, final QQInfo infob, final  BaseActivity2 activity){
		tv.setOnClickListener(new OnClickListener() {//点击展开或收起全文
			
			@Override
			public void onClick(View v) {
				if(!infob.isIsdevelop()){
					// Turning single-line mode off also lifts the line limit, so the full text
					// shows; collapsing sets an 8-line cap instead.
					tvlook2.setSingleLine(false);
					tv.setText(addcolcor("收起", activity));
					infob.setIsdevelop(true);
				}else{
					tvlook2.setMaxLines(8);
					tv.setText(addcolcor("全文", activity));
					infob.setIsdevelop(false);
				}
				
			}
		});
	}
	/**
	 * Lists at most maxPraiseNum liker names, each one tappable, and adds a "等N人" total when the
	 * like count is higher than maxPraiseNum.
	 */
	public void MSpannble(Button praise,final QQInfo info,final int maxPraiseNum, final BaseActivity2 context){
		SpannableStringBuilder builder = new SpannableStringBuilder();  
		  
		PriaseInfo praiseu=info.getPraise();
		// A no-op passed to every span, which calls it after it starts the profile screen.
		final View.OnClickListener listener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		};
		for (int i = 0; i < maxPraiseNum; i++) {
			// When there are fewer users than maxPraiseNum, the extra indexes are skipped and no
			// name is added.
			if(i<praiseu.getUsers().size()){
				String name =NameFormatter.formatName(praiseu.getUsers().get(i).getId(),
						praiseu.getUsers().get(i).getNickname());
				// A separator follows every name except the last user in the list, whether or not
				// that user is shown. With 3 users and a max of 2 you get "A,  B,  ".
				SpannableString cString = new SpannableString(name+(praiseu.getUsers().size()-1>i?",  ":""));
				// Only the name itself is clickable, not the separator after it.
				cString.setSpan(new  onclikspan(listener, praiseu.getUsers().get(i).getId(),  context), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(cString);
				
			}
		}
		
		// The total comes from getNum(), not the list size, so the server count can be higher than
		// the number of names listed.
		if(praiseu.getNum()>maxPraiseNum){
			SpannableString cString = new SpannableString("等"+praiseu.getNum()+"人");
			cString.setSpan(new ForegroundColorSpan(Color.BLACK),
	                0,
	                cString.length(),
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(cString);
		}
		
		
		praise.setText(builder);
		// A ClickableSpan only gets taps when the view has a LinkMovementMethod.
		praise.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * 给某个信息点赞
	 * @param info 要点赞的信息
	 * @param listener 监听器
	 */
	public static void qqPraise(final QQInfo info,final OnQQPraiseListener listener){//点赞
		// The server call toggles the like. Local state changes only after a success status, so
		// the post's count and list mirror what the server accepted.
		ApiClient.getInstance().praise(info.getQqid(), new ResponseCallback() {

			@Override
			public void onSucces(Object mConver) {
				NoticeRespone res = (NoticeRespone)mConver;
				// Any status other than 1 shows the message mapped to that status and leaves info
				// as it was.
				if(res.getS()!=1){
					LorvinexConfig.showMsg(ErrorMessages.getMessages().get(res.getS()));
					return;
				}
				// Already liked: the count drops by one and the current user's entries, matched by
				// id, are removed from the list.
				if(info.getIs_praised()!=0){
					info.getPraise().setNum(info.getPraise().getNum()-1);
					for(int i=0;i<info.getPraise().getUsers().size();i++){
						if(info.getPraise().getUsers().get(i).getId() == LorvinexConfig.getUserInfo().getId()){
							info.getPraise().getUsers().remove(i);
						}
					}
					info.setIs_praised(0);

					
				}else{
					info.setIs_praised(1);
					info.getPraise().setNum(info.getPraise().getNum()+1);
					// A new like puts the current user at the front, so MSpannble lists them
					// first.
					info.getPraise().getUsers().add(0, LorvinexConfig.getUserInfo());
					LorvinexConfig.showhemsg("+1");

				}
				// The listener is optional and gets the new state: 1 if liked, 0 if not.
				if(listener!=null){
					listener.onPraise(info.getIs_praised());
				}
			}
		});
	}
	
	/**
	 * 格式化评论内容
	 * @param info 评论
	 * @return 格式化之后的评论
	 */
	public static SpannableString formatCommentContent(QQComment.QQCommentInfo info,Context context) {
		int color = context.getResources().getColor(R.color.praise_text_color);
		String content = "";
		String touser = "";
		// A nonzero touid means a reply, so the text is "speaker回复target：msg". Otherwise it is
		// "speaker：msg".
		if(info.getTouid()!=0){
			content = NameFormatter.formatName(info.getUid(), info.getNickname())+"回复";
			touser = NameFormatter.formatName(info.getTouid(), info.getTonickname());
		}else{
			touser = NameFormatter.formatName(info.getUid(), info.getNickname());
		}
		String text = content+touser+"："+info.getMsg();
		SpannableString ss =  new SpannableString(text);
		if(!TextUtils.isEmpty(content)){
			// content ends with the two characters "回复", so this span colors only the speaker
			// name. For "Ann回复" (length 5) the span is 0..3.
			ss.setSpan(new ForegroundColorSpan(color),0, content.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// This starts right after "回复" and covers the target name plus the "：" after it. For
			// target "Bob" that is 5..9.
			ss.setSpan(new ForegroundColorSpan(color),content.length(), content.length()+1+NameFormatter.formatName(info.getTouid(), info.getTonickname()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			// This colors the speaker name and the colon after it.
			ss.setSpan(new ForegroundColorSpan(color),0, NameFormatter.formatName(info.getUid(), info.getNickname()).length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
	
	public interface OnQQPraiseListener{
		public void onPraise(int praised);
	}
	/**
	 * 另一种模糊效果（使用纯java）
	 * @param bmp 原图
	 * @return 模糊后的图片
	 */

	public static Bitmap blurImageAmeliorate(Bitmap bmp) {
	    // The start and end timestamps are taken, but nothing is done with them.
	    long start = System.currentTimeMillis();
	    // 高斯矩阵  
	    int[] gauss = new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 };
	 
	    int width = bmp.getWidth();
	    int height = bmp.getHeight();
	    // The output is RGB_565, so the alpha of the source is dropped.
	    Bitmap bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
	 
	    int pixR = 0;
	    int pixG = 0;
	    int pixB = 0;
	 
	    int pixColor = 0;
	 
	    int newR = 0;
	    int newG = 0;
	    int newB = 0;
	 
	    // The kernel weights add up to 16, so dividing by 20 scales each channel to about 16/20 =
	    // 0.8, which darkens the image.
	    int delta = 20; // 值越小图片会越亮，越大则越暗  

	 
	    int idx = 0;
	    int[] pixels = new int[width * height];      
	    bmp.getPixels(pixels, 0, width, 0, 0, width, height);      
	    // The loops skip the outermost row and column, so border pixels keep their source colors.
	    for (int i = 1, length = height - 1; i < length; i++) {  
	            for (int k = 1, len = width - 1; k < len; k++) {  
	                    idx = 0;  
	                    for (int m = -1; m <= 1; m++) {  
	                            for (int n = -1; n <= 1; n++) {  
	                                    // Results are written back into the same pixels array, so
	                                    // neighbours above and to the left are read after they
	                                    // have already been blurred.
	                                    pixColor = pixels[(i + m) * width + k + n];  
	                                    pixR = Color.red(pixColor); 
	                                    pixG = Color.green(pixColor);  
	                                    pixB = Color.blue(pixColor);  
	                                       
	                                    newR = newR + (int) (pixR * gauss[idx]);  
	                                    newG = newG + (int) (pixG * gauss[idx]);  
	                                    newB = newB + (int) (pixB * gauss[idx]);  
	                                    idx++;  
	                            }  
	                    }  
	                       
	                    newR /= delta;  
	                    newG /= delta;  
	                    newB /= delta;  
	 
	                    // Clamping keeps each channel within 0..255 before it is packed.
	                    newR = Math.min(255, Math.max(0, newR));
	                    newG = Math.min(255, Math.max(0, newG));
	                    newB = Math.min(255, Math.max(0, newB));
	                    
	                    pixels[i * width + k] = Color.argb(255,newR, newG, newB);  
	                       
	                    // The accumulators are reset for the next pixel.
	                    newR = 0;  
	                    newG = 0;  
	                    newB = 0;  
              
	            }  
	    }  
              
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        
        long end = System.currentTimeMillis();

        return bitmap;
    }
	/**
	 * Wraps the whole string in the praise text color. It is used for the "收起" and "全文" labels.
	 */
	public SpannableString addcolcor(String s,BaseActivity2 activity){
		SpannableString sm=new SpannableString(s);
		sm.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.praise_text_color)), 0,s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sm;	
	}
	
	/**
	 * A clickable name span that carries a user id. On a tap it opens that user's profile screen
	 * with a slide-in animation.
	 */
	class onclikspan extends ClickableSpan implements  OnClickListener {
	
		private int uid;
	
		private final View.OnClickListener mListener;
		 private  BaseActivity2 baseActivity;
		public onclikspan(View.OnClickListener l,int uid,BaseActivity2 baseActivity) {
			super();
			this.mListener = l;
			this.uid=uid;
			this.baseActivity=baseActivity;
		}
	
	
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(baseActivity, OthersDataActivity.class);
			intent.putExtra("UID", uid);
			baseActivity.startActivity(intent);
			baseActivity.overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
			// The extra listener runs after the navigation has started.
			mListener.onClick(v);
		}
		
		
		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the link in the praise color with no underline, in place of the default link
			// style.
			ds.setColor(baseActivity.getResources().getColor(R.color.praise_text_color));
			// 去掉下划线
				ds.setUnderlineText(false);
		
		}
	}
}
