/*
 * Shows one post with its header details and a paged comment list, and lets the user comment,
 * reply, praise, delete or report it. onCreate either takes a QQ.QQInfo from the intent or fetches
 * one by id through the inner QQDataLoader, whose callback then fills the header through
 * loadContent and requests comment page 1. Each comment page is appended to the shared comments
 * list, which CommentListAdapter shows below the detail header view. page holds the last requested
 * page, or NO_MORE_PAGES once an empty page arrives. The input bar switches between soft keyboard,
 * emoji panel and nothing through setPanelState, and finish returns the possibly updated qqInfo to
 * the caller.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.adapter.CommentListAdapter;
import com.ralrenex.adapter.OptionListAdapter;
import com.ralrenex.adapter.PicGridAdapter;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.QQ;
import com.ralrenex.entity.QQComment;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.EmojiView;
import com.ralrenex.myview.GridViewForScrollView;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.util.ActionSheet;
import com.ralrenex.util.ActionSheet.OnActionSheetItemClickListener;
import com.ralrenex.util.DateUtil;
import com.ralrenex.util.LocationHelper;
import com.ralrenex.util.NameFormatter;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;
import com.lorvinex.config.QQConfig;
import com.lorvinex.config.VipConfig;
import com.lorvinex.config.LorvinexConfig;

import java.util.ArrayList;
import java.util.List;

//QQ详情页面
@SuppressLint("ClickableViewAccessibility") 
public class QQContentActivity extends BaseActivity implements OnItemClickListener,OnItemLongClickListener,RefreshListView.RefreshListener{
	/**传递QQ对象的key*/
	public static final String QQ_INFO_KEY="qqInfo";
	/**传递位置的key*/
	public static final String POSITION_KEY="position";
	/**
	 * Extra under which a caller passes a serialized QQ.QQInfo; QQ_INFO_KEY and POSITION_KEY are
	 * the keys finish writes into the result.
	 */
	public static final String QQ_KEY = "QQ";
	/**qqid的key*/
	public static final String QQ_ID_KEY="qqid";
	/**
	 * Result code finish sets whenever qqInfo is non-null, whether or not anything changed.
	 */
	public static final int RESULT_QQ_CHANGED=273;
	/**
	 * Input panel modes: panelState holds the current one, and setPanelState compares it with the
	 * requested one to choose which hide or show steps to run.
	 */
	private static final int MODE_NONE=3;
	/**
	 * Stored in page once a comment request returns an empty list; onLoadMore and the comment
	 * error callbacks test for it, so no later page is requested and page is not decremented.
	 */
	private static final int NO_MORE_PAGES = Integer.MAX_VALUE;
	private static final int MODE_EMOJI=2;
	private static final int MODE_COMMENT=1;
	/**
	 * Starts as MODE_COMMENT, so the first move to MODE_NONE or MODE_EMOJI hides the soft
	 * keyboard.
	 */
	private int panelState =MODE_COMMENT ;//初始 默认
	/**
	 * Static fields shared by every instance; onDeleteSuccess sets them, and nothing in this class
	 * clears them, so they keep their values after this activity finishes.
	 */
	public static boolean qqDeleted=false;
	public static  int  deletedQqid=0;
	private GridViewForScrollView picGrid;
	private ImageView emojiButton;
	EditText messageInput;//输入框
	private Button sendButton;//发送评论按钮
	private ActionSheet operationMenu;
	private LinearLayout praiseLayout; 
	TextView praiseText;//点赞按钮的文字
	private TextView vipText;
	Button praiseInfoButton;
	private RelativeLayout linkLayout;
	private ImageView linkImage;
	ImageView praiseIcon;
	private ImageView addrIcon;
	private TextView linkTitle;
	private TextView linkDesc;
	
	private View emptyView;
	private View loadingView;
	private EmojiView emojiView;//表情视图
	QQ.QQInfo qqInfo;//圈圈信息
	CommentListAdapter adapter;
	LinearLayout praiseUsersLayout;
	private InputMethodManager inputMethodManager;
	/**
	 * Last requested comment page, starting at 0; every request pre-increments it, so the first
	 * request asks for page 1.
	 */
	int page ;//当前页
	QQContentActivity.QQDataLoader dataLoader;
	QQConfig config;
	/**
	 * Kept so that onCommentSent can build the local entry from it and the send error callbacks
	 * can put the text back into the input.
	 */
	private String pendingComment;//发送的评论内容
	/**
	 * Set by a tap or long press on a comment; it is the reply target when isCommentMode is false.
	 */
	QQComment.QQCommentInfo replyTarget;//回复的目标
	private RefreshListView listView;//评论列表
	//详情头部的内容
	private View detailView;
	private ImageView headImage;//头像
	private ImageView vIcon;//V图标
	private ImageView sexIcon;//性别
	private ImageView carAuthIcon;//车认证
	private TextView nameText;
	private TextView timeText;//发布时间
	private TextView ageText;//年龄
	TextView contentText;//内容
	private TextView addrText;//地址
	private TextView distanceText;
	TextView commText;//评论
	TextView contentTitleText;
	/**
	 * Shared with the adapter through setComments; list position p shows comments.get(p-1), so
	 * position 1 is the first comment.
	 */
	ArrayList<QQComment.QQCommentInfo> comments = new ArrayList<QQComment.QQCommentInfo>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_qq_content;
	}

	@Override
	protected void initialize() {
		// loadContent makes its own local QQConfig rather than using this field.
		config = new QQConfig();
		dataLoader = new QQDataLoader();
		inputMethodManager= (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
	}
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	protected void initView() {
		//获取布局并拿到各个组件
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			emptyView = inflater.inflate(R.layout.item_empty, null);
			loadingView=inflater.inflate(R.layout.item_loading, null);
			// detailView is not part of the activity layout; it is handed to CommentListAdapter,
			// which shows it in the list.
			detailView = inflater.inflate(R.layout.item_qq_details, null);
			headImage = (ImageView) detailView.findViewById(R.id.iv_head);
			vIcon = (ImageView) detailView.findViewById(R.id.iv_V);
			sexIcon= (ImageView) detailView.findViewById(R.id.iv_sex_icon);
			carAuthIcon= (ImageView) detailView.findViewById(R.id.iv_car_auth);
			nameText = (TextView) detailView.findViewById(R.id.tv_name);
			timeText= (TextView) detailView.findViewById(R.id.tv_time);
			ageText= (TextView) detailView.findViewById(R.id.tv_age_text);
			contentText= (TextView) detailView.findViewById(R.id.tv_qq_content);
			contentTitleText=(TextView) detailView.findViewById(R.id.tv_qq_content_tiel);
			addrText= (TextView) detailView.findViewById(R.id.tv_addr);
			distanceText= (TextView) detailView.findViewById(R.id.tv_distance);
			commText= (TextView) detailView.findViewById(R.id.tv_comm);
			picGrid= (GridViewForScrollView) detailView.findViewById(R.id.gv_pics);
			
			praiseLayout=(LinearLayout) detailView.findViewById(R.id.priaseLayout);
			praiseText=(TextView) detailView.findViewById(R.id.priaseText);
			praiseInfoButton=(Button) detailView.findViewById(R.id.priaseInfoText);
			
			linkLayout=(RelativeLayout) detailView.findViewById(R.id.qqLinkLayout);
			linkImage=(ImageView) detailView.findViewById(R.id.qqLinkImage);
			linkTitle=(TextView) detailView.findViewById(R.id.qqLinkTitle);
			praiseIcon=(ImageView) detailView.findViewById(R.id.praiseIcon);
			//点赞的人数布局
			praiseUsersLayout=(LinearLayout) detailView.findViewById(R.id.qqPraiseLayout);
			vipText=(TextView) detailView.findViewById(R.id.qqVipText);
			//地址图标
			addrIcon=(ImageView) detailView.findViewById(R.id.iv_addr);
			linkDesc=(TextView) detailView.findViewById(R.id.qqLinkDes);
			
			ButtonClickListener buttonClickListener = new ButtonClickListener();
			emojiView = (EmojiView) findViewById(R.id.group_emoji_container);
			emojiButton = (ImageView) findViewById(R.id.iv_emoji);
			messageInput = (EditText) findViewById(R.id.et_message);
			messageInput.requestFocus();
			sendButton = (Button) findViewById(R.id.btn_send);
			emojiButton.setOnClickListener(buttonClickListener);
			messageInput.setOnClickListener(buttonClickListener);
			sendButton.setOnClickListener(buttonClickListener);
			
			// The listener removes itself on the first layout pass and does nothing else.
			contentText.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					android.view.ViewTreeObserver obs = contentText.getViewTreeObserver(); 
					obs.removeGlobalOnLayoutListener(this);
				}
			});
			//设置系统默认的表情
			emojiView.setNomalEmojiClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each emoji cell carries its text in its view tag; the text is appended at
					// the end and the caret is moved to the end, whatever the cursor position was.
					String emojiText =(String) view.getTag();
					messageInput.append(emojiText);  
					messageInput.setSelection(messageInput.getText().length());
				}
			});
			
			emojiView.setNomalEmojiBackspaceClickedListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//模拟删除键
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);  
					messageInput.onKeyDown(KeyEvent.KEYCODE_DEL, event); 
				}
			});
			listView = (RefreshListView) findViewById(R.id.lv_content);
			listView.setonRefreshListener(this);
			adapter = new CommentListAdapter(this,detailView);
			adapter.setEmptyView(emptyView);
			adapter.setLoadingView(loadingView);
			listView.setAdapter(adapter);
			listView.initLoadMore();
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read. A positive id wins even if a QQInfo was also passed, and the
		// network callback then does the remaining setup.
		qqInfo=(QQ.QQInfo) getIntent().getSerializableExtra(QQ_KEY);
		int qqid=getIntent().getIntExtra(QQ_ID_KEY, 0);
		if(qqid>0){//缺失qqInfo对象的情况
			dataLoader.loadQQInfo(qqid);
		}else{
			if(qqInfo!=null){//拿到详情页的qqinfo
				// qqDetailLoaded must be set before loadContent, because loadContent only
				// refetches the full praise list when it is true; ++page turns 0 into 1.
				qqDetailLoaded=true;
				loadContent();
				adapter.setComments(comments);//评论
				dataLoader.loadComments(qqInfo.getQqid(), ++page);//请求第一页
			}
			// With neither an id nor a QQInfo, the screen shows an error and closes at once.
			if(qqid==0&&qqInfo==null){
				showMsg("ID错误");
				finish();
			}
			
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	@Override
	public void finish(){
		// The result is set only once qqInfo exists; POSITION_KEY echoes back whatever position
		// the caller passed, defaulting to 0.
		if(qqInfo!=null){
			Intent data = new Intent();
			data.putExtra(QQ_INFO_KEY, qqInfo);
			data.putExtra(POSITION_KEY, getIntent().getIntExtra(POSITION_KEY, 0));
			setResult(RESULT_QQ_CHANGED,data);
		}
		super.finish();
	}
	/**
	 * Gives the text a background drawable and, on long press, copies its full current text to the
	 * clipboard; returning true consumes the long press.
	 */
	private void bindCommentLongClick(final TextView text){
		text.setBackgroundResource(R.drawable.qq_comment_text_bg);
		text.setOnLongClickListener(new OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View v) {
				//长按复制内容
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(text.getText().toString());
				return true;
			}
		});
	}
	/**
	 * 内容加载
	 */
	final void loadContent(){
		// Fills every header view from qqInfo; it is called either from onCreate or from
		// qqDetailCallback after a successful fetch.
		if(qqInfo!=null){
			com.g.a.b.d_2 imageLoader=com.g.a.b.d_2.a();
			imageLoader.a(qqInfo.getAvatar(), headImage, application.getImageOptions());//加载图像
			headImage.setOnTouchListener(touchListener);
			//名字及VIP
			String realName=NameFormatter.getDisplayName(qqInfo.getUid(), qqInfo.getNickname());
			// An empty display name leaves nameText unchanged and is only logged.
			if(!TextUtils.isEmpty(realName)){
				nameText.setText(realName);
			}else{
				debugError("名字为空");
			}
			//VIP标识
			VipConfig.initVip(this,vipText,nameText,qqInfo.getIsSvip());
			setGenderIcon(qqInfo.getSex());
			// Age is shown only for a positive birth year; otherwise ageText keeps its layout
			// text.
			if(qqInfo.getBorn_year()>0){
				ageText.setText(""+DateUtil.getAge(qqInfo.getBorn_year()));
			}else{
				debugError("年龄错误 ： "+qqInfo.getBorn_year());
			}
			// Index 0 of the flags drives the V icon and index 2 the car badge; index 1 is not
			// used here.
			boolean[] auth = LorvinexConfig.getAuth(qqInfo.getAuth_flag());
			if(auth[0]){
				vIcon.setVisibility(View.VISIBLE);
			}else{
				vIcon.setVisibility(View.GONE);
			}
			if(auth[2]){
				carAuthIcon.setVisibility(View.VISIBLE);
			}else{
				carAuthIcon.setVisibility(View.GONE);
			}
			String time = DateUtil.formatTime(qqInfo.getTime());
			timeText.setText(time);
			// The long-press copy is bound only when there is a description.
			if(!TextUtils.isEmpty(qqInfo.getDescription())){
				bindCommentLongClick(contentText);
				contentText.setText(qqInfo.getDescription());
			}else{
				debugError("圈圈内容为空");
			}
			if(qqInfo==null){
				picGrid.setVisibility(View.GONE);
			}else{
				PicGridAdapter at = new PicGridAdapter(this,R.layout.item_content_pic,qqInfo.getPics(),false);
				picGrid.setAdapter(at);
			}
			//是否显示位置
			if(qqInfo.getIs_show_loc()==1){
				if(!TextUtils.isEmpty(qqInfo.getLocation())){
					addrText.setText(qqInfo.getLocation());
				}else{
					debugError("地址为空");
				}
				LocationHelper helper = LocationHelper.getInstance();
				int distance = LocationHelper.getDistance(helper.getLatitude(), helper.getLongitude(), qqInfo.getLat(), qqInfo.getLon());
				distanceText.setText(LocationHelper.formatDistance(distance));
			}else{
				distanceText.setVisibility(View.GONE);
				addrText.setVisibility(View.GONE);
				addrIcon.setVisibility(View.GONE);
			}
			// A zero or negative count shows the word "评论" instead of a number; for example, a
			// count of 3 shows "3".
			commText.setText(qqInfo.getComm_num()<=0?"评论":qqInfo.getComm_num()+"");
			// This local config shadows the field and is the instance the praise callback below
			// reuses.
			final QQConfig config =new QQConfig();
			// Zero praises hides the praiser row; any other count is shown as text next to the
			// praise icon.
			if(qqInfo.getPraise()!=null){
				if(qqInfo.getPraise().getNum()==0){
					praiseUsersLayout.setVisibility(View.GONE);
					praiseText.setText("赞");
				}else{
						config.MSpannble(praiseInfoButton, qqInfo,20,this);//设置点赞头像
						praiseText.setText(qqInfo.getPraise().getNum()+"");
				}
			}
			praiseLayout.setOnClickListener(new PraiseClickListener(this));

			// ispic 2 is an outside link opened through ACTION_VIEW on the share URL. Its share
			// description replaces the post description in contentText, which is hidden if that
			// description is empty.
			if(qqInfo.getIspic()==2){//是连接的情况
				linkLayout.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(qqInfo.getShare().getIcon())){
					imageLoader.a(qqInfo.getShare().getIcon(), linkImage);
				}
				linkTitle.setText(qqInfo.getShare().getTitle());
				linkLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent util = new Intent(Intent.ACTION_VIEW,
								Uri.parse(qqInfo.getShare().getUrl()));
						startActivity(util);
					}
				});
				if(TextUtils.isEmpty(qqInfo.getShare().getDesc())){
					contentText.setVisibility(View.GONE);
				}else{
					contentText.setText(qqInfo.getShare().getDesc());
				}
			}else if(qqInfo.getIspic()==3){
				linkLayout.setVisibility(View.VISIBLE);
				imageLoader.a(qqInfo.getShare().getPic(), linkImage);
				linkTitle.setText(qqInfo.getShare().getName());
				if(TextUtils.isEmpty(qqInfo.getShare().getDesc())){
					contentText.setVisibility(View.GONE);
				}else{
					contentText.setText(qqInfo.getShare().getDesc());
				}
				//显示描述
				linkDesc.setVisibility(View.VISIBLE);
				linkDesc.setText(qqInfo.getShare().getGdesc());
				
				linkLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent util = new Intent(QQContentActivity.this,QQContentActivity.class);
						util.putExtra(QQ_ID_KEY, qqInfo.getShare().getId());
						startActivity(util);
					}
				});
			}
			if(qqInfo.getIs_praised()==1){//已点赞
				praiseIcon.setImageResource(R.drawable.priase_true);
			}else{
				praiseIcon.setImageResource(R.drawable.priase_false);
			}
			// For more than five praisers, the "praise" field is refetched and the praiser row
			// redrawn, and failures are ignored; for example, a count of 6 triggers the request
			// and a count of 5 does not.
			if(qqDetailLoaded&&qqInfo.getPraise()!=null&&qqInfo.getPraise().getNum()>5){//点赞人数
				ApiClient.getInstance().getQQInfo(qqInfo.getQqid(), "praise", new ResponseCallback2() {
					@Override
					public void onSucces(Object obj) {
						QQ resp = (QQ) obj;
						if(resp.getS()==1&&resp.getD()!=null&&resp.getD().getPraise()!=null){
							qqInfo.setPraise(resp.getD().getPraise());
							config.MSpannble(praiseInfoButton, qqInfo,20,QQContentActivity.this);
						}
					}
					@Override
					public void onNetDisconnect() {}
					@Override
					public void onError(String message) {}
				});
			}
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 1 and 2 set the icon and the background of the icon's parent; any other value leaves both as
	 * they were and is only logged.
	 */
	private void setGenderIcon(int sex){
		switch(sex){
		case 1:
			sexIcon.setImageResource(R.drawable.boy);
			((ViewGroup)sexIcon.getParent()).setBackgroundResource(R.drawable.boy_age_bg);
			break;
		case 2:
			sexIcon.setImageResource(R.drawable.girl);
			((ViewGroup)sexIcon.getParent()).setBackgroundResource(R.drawable.girl_age_bg);
			break;
		default :
			debugError("性别错误 : "+sex);
			break;
		}
	}
	//创建菜单 删除
	private ActionSheet createDeleteMenu(){
		// The sheet is built once into operationMenu, which createReportMenu shares, so later
		// calls to either builder return the first sheet that was built.
		if(operationMenu==null){
			OptionListAdapter menuAdapter = new OptionListAdapter(QQContentActivity.this, new String[]{"删除"}, true);
			operationMenu = new ActionSheet(this);
			operationMenu.setAdapter(menuAdapter);
			operationMenu.setTitle("操作");
			operationMenu.build();
			operationMenu.setOnItemClickListener(new OnActionSheetItemClickListener() {
				@Override
				public void onClick(int position) {
					switch(position){
					case 0:
						deleteContent();
						break;
					}
				}
			});
		}
		return operationMenu;
	}
	private ActionSheet createReportMenu(){
		if(operationMenu==null){
			OptionListAdapter menuAdapter = new OptionListAdapter(QQContentActivity.this,new String[]{"举报"}, true);
			operationMenu = new ActionSheet(this);
			operationMenu.setAdapter(menuAdapter);
			operationMenu.setTitle("操作");
			operationMenu.build();
			operationMenu.setOnItemClickListener(new OnActionSheetItemClickListener() {
				@Override
				public void onClick(int position) {
					switch(position){
					case 0:
						reportContent();
						break;
					}
				}
			});
		}
		return operationMenu;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// While the emoji panel is open, Back only closes the panel and is consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK&&panelState==MODE_EMOJI){
			setPanelState(MODE_NONE);
			ret=true;
		}else{
			ret= super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	public void onLoadMore() {//请求下一页的评论
		// Pre-increments; the comment error callbacks undo it, so the next load-more retries the
		// same page.
		if(page!=NO_MORE_PAGES)
			dataLoader.loadComments(qqInfo.getQqid(), ++page);
	}
	public void onClickGoBack(View view){
		setPanelState(MODE_NONE);
		hideInputMethod();
		finish();
	}
	public void onClickMenu(View view){
		setPanelState(MODE_NONE);
		// The post's owner gets the delete sheet; every other user gets the report sheet.
		if(qqInfo.getUid()==LorvinexConfig.getUserId()){
			createDeleteMenu().show();
		}else{
			createReportMenu().show();
		}
	}
	/**
	 * Dropped silently if a send or delete request is already outstanding in the loader.
	 */
	final void deleteContent(){
		dataLoader.deleteQQ(qqInfo.getQqid());
	}
	final void reportContent(){
		Intent util=new Intent(this,ReportActvity.class);
		util.putExtra("ID", qqInfo.getQqid());
		util.putExtra("TYPE",2);
		startActivity(util);
		overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange);
	}
	/**
	 * The keyboard is hidden first in either direction, then the panel is toggled.
	 */
	private void toggleEmojiPanel(){
		hideInputMethod();
		if(panelState==MODE_EMOJI){
			setPanelState(MODE_NONE);
		}else 
			setPanelState(MODE_EMOJI);
	}
	//显示评论输入
	private boolean isCommentMode=true;
	private void showCommentInput(){
		isCommentMode =true;
		messageInput.setHint("评论几句");
		setPanelState(MODE_COMMENT);
	}
	/**
	 * Input is trimmed and ignored when blank; otherwise the field is cleared before the request
	 * returns, and the send error callbacks restore pendingComment on failure.
	 */
	private void sendComment(){
		String text=messageInput.getText().toString().trim();
		if(!TextUtils.isEmpty(text)){
			messageInput.setText("");
			pendingComment=text;
			if(isCommentMode){
				dataLoader.sendComment(qqInfo.getQqid(), pendingComment, 0);
			}else{
				if(replyTarget!=null){
					dataLoader.sendComment(qqInfo.getQqid(), pendingComment, replyTarget.getUid());
				}
			}
		}
	}
	//点击回复评论
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id){
		// The header position and positions past the list are ignored; for example, with 3
		// comments, positions 1 to 3 map to indices 0 to 2.
		if(position<1||position>comments.size()) return;
		replyTarget = comments.get(position-1);
		// Tapping your own comment opens the delete sheet instead of starting a reply.
		if(replyTarget.getUid()==LorvinexConfig.getUserId()){
			showCommentMenu(position,false);
		}else{
			isCommentMode=false;
			messageInput.setHint("回复 "+replyTarget.getNickname());
			setPanelState(MODE_COMMENT);
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,long id) {
		if(pos<1||pos>comments.size()) return true;
		replyTarget = comments.get(pos-1);
		// Only the post's owner or the comment's author gets the delete sheet; for anyone else the
		// long press is still consumed.
		if(qqInfo.getUid()==LorvinexConfig.getUserId()||replyTarget.getUid()==LorvinexConfig.getUserId()){
			showCommentMenu(pos,true);
		}
		return true;
	}
	/**
	 * A new sheet is built on every call; the list position goes to CommentDeleteListener and
	 * isLongClick to OptionListLister.
	 */
	public void showCommentMenu(int position,boolean isLongClick){
		ActionSheet sheet = new ActionSheet(this);
		OptionListAdapter menuAdapter = new OptionListAdapter(QQContentActivity.this, new String[]{"删除"}, true);
		sheet.setAdapter(menuAdapter);
		CommentDeleteListener deleteListener = new CommentDeleteListener(this, position);
		sheet.setOnItemClickListener(new OptionListLister(this, isLongClick, deleteListener));
		sheet.build();
		sheet.show();
	}
	//评论加载完成
	private void onCommentsLoaded(List<QQComment.QQCommentInfo> list){
		// The load-more footer is reset first; a null or empty page sets NO_MORE_PAGES, so later
		// scrolls request nothing.
		listView.completeLoadMore();
		if(list!=null&&list.size()!=0){
			comments.addAll(list);
			adapter.notifyDataSetChanged();
		}else{
			page=NO_MORE_PAGES;
			listView.showNoMore();
		}
	}
	private void onCommentSent(NoticeRespone.NoticeResponeD d){
		// Builds the new comment locally from the current user and pendingComment instead of
		// reloading, with the time in Unix seconds and commid only when the server returned data.
		QQComment.QQCommentInfo info = new QQComment.QQCommentInfo();
		UserInfo userInfo = LorvinexConfig.getUserInfo();
		info.setUid(userInfo.getId());
		info.setAvatar(userInfo.getAvatar());
		info.setNickname(userInfo.getNickname());
		info.setAuth_flag(userInfo.getAuth_flag());
		info.setMsg(pendingComment);
		if(d!=null) info.setCommid(d.getCommid());
		info.setIsvip(userInfo.getIsSvip());
		info.setSex(userInfo.getSex());
		info.setBorn_year(userInfo.getBorn_year());
		info.setTime((int)(System.currentTimeMillis()/1000));
		// replyTarget is read only in reply mode, the same mode in which sendComment required it
		// to be non-null.
		if(!isCommentMode){
			info.setTouid(replyTarget.getUid());
			info.setTonickname(replyTarget.getNickname());
		}
		// Inserted at the front of both qqInfo's comments and the list, so finish returns the new
		// count and comment; position 1 is the first comment below the header.
		qqInfo.setComm_num(qqInfo.getComm_num()+1);
		qqInfo.getComments().add(0, info);
		commText.setText(qqInfo.getComm_num()+"");//顶部文本更新
		comments.add(0, info);
		adapter.notifyDataSetChanged();
		listView.smoothScrollToPosition(1);
		setPanelState(MODE_NONE);
	}
	private void onDeleteSuccess(){
		showMsg("圈圈已删除");
		// The deleted id is stored in the static fields before closing; finish still returns
		// qqInfo as the result.
		qqDeleted=true;
		deletedQqid=qqInfo.getQqid();
		finish();
	}
	/**
	 * Transition table from panelState to state. Going from the keyboard to emoji hides the
	 * keyboard and expands the panel 50 ms later. Pairs not listed, such as emoji to emoji, run
	 * nothing but still store the new state.
	 */
	private void setPanelState(int state){
		switch(state){
		case MODE_COMMENT :
			switch(panelState){
			case MODE_COMMENT:
				showKeyboard();
				break;
			case MODE_NONE:
				showKeyboard();
				break;
			case MODE_EMOJI:
				collapseEmojiPanel();
				showKeyboard();
				break;
			}
		break;
		case MODE_EMOJI:
			switch(panelState){
			case MODE_COMMENT:
				hideInputMethod();
				postDelayed2(new Runnable() {
					@Override
					public void run() {
						expandEmojiPanel();
					}
				}, 50);
				break;
			case MODE_NONE:
				expandEmojiPanel();
				break;
			}
			break;
		case MODE_NONE:
			switch(panelState){
			case MODE_COMMENT:
				hideInputMethod();
				break;
			case MODE_EMOJI:
				collapseEmojiPanel();
				break;
			}
			break;
		}
		panelState=state;
	}
	private void postDelayed2(Runnable runnable,long delayMillis){
		// new Handler() binds to the calling thread's looper; the callers here run on the main
		// thread from click handlers.
		new Handler().postDelayed(runnable, delayMillis);
	}
	private void showKeyboard(){
		messageInput.requestFocus();
		inputMethodManager.showSoftInput(messageInput, 0);
	}
	@Override
	public void hideInputMethod(){
		inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(),0);
	}
	/**
	 * The emoji panel is shown and hidden only through its height, set to the dimension resource
	 * or to 0; its visibility is never changed.
	 */
	final void  expandEmojiPanel(){
		ViewGroup.LayoutParams param = emojiView.getLayoutParams();
		param.height=getResources().getDimensionPixelOffset(R.dimen.emoji_container_height);
		emojiView.setLayoutParams(param);
	}
	private void collapseEmojiPanel(){
		ViewGroup.LayoutParams param = emojiView.getLayoutParams();
		param.height=0;
		emojiView.setLayoutParams(param);
	}
	private void showSystemError(){
		showMsg("系统错误");
	}
	/**
	 * Codes -1 to -4 get a message; any other negative code shows nothing.
	 */
	private void showCommentListError(int errorCode){
		switch(errorCode){
		case -1:
			showMsg("没有登录");
			break;
		case -2:
			showMsg("sesskey过期 ");
			break;
		case -3:
			showMsg("圈圈id有误");
			break;
		case -4:
			showMsg("fields字段有误");
			break;
		}
	}
	/**
	 * size comes from the response data and is 0 when that data is absent; -3 also calls
	 * intentLockUser, and -4 closes the screen.
	 */
	private void showCommentSendError(int errorCode,int size){
		switch (errorCode) {
		case -1:
			showMsg("没有登录");
			break;
		case -2:
			showMsg("sesskey过期");
			break;
		case -3:
			showMsg("当前用户被锁定");
			intentLockUser();
			break;
		case -4:
			showMsg("圈圈不存在");
			finish();
			break;
		case -5:
			showMsg("touid错误");
			break;
		case -6:
			showMsg("评论长度过少，不能少于："+size);
			break;
		case -7:
			showMsg("超过限制，不能超过："+size);
			break;
		case -8:
			showMsg("评论内容存在屏蔽关键词");
			break;
		}
	}
	private void showDeleteError(int errorCode){
		switch (errorCode) {
		case -1:
			showMsg("没有登录");
			break;
		case -2:
			showMsg("sesskey过期");
			break;
		case -3:
			showMsg("圈圈id错误");
			break;
		}
	}
	@Override
	public void onRefresh() {}
	/**
	 * Wraps ApiClient calls and maps their results back onto the activity. canRequest lets only
	 * one send or delete run at a time, and every callback path of those two requests sets it back
	 * to true. Comment-page and detail loads are not gated.
	 */
	class QQDataLoader{
		private boolean canRequest=true;
		/**
		 * Any status other than 1, any error and a lost connection all close the screen; every
		 * branch dismisses the dialog shown by loadQQInfo.
		 */
		private ResponseCallback2 qqDetailCallback=new ResponseCallback2() {
			@Override
			public void onSucces(Object obj) {
				QQ n = (QQ) obj;
				if(n!=null&&n.getS()==1){
					qqInfo=n.getD();
					qqDetailLoaded=true;
					loadContent();
					adapter.setComments(comments);
					// Mirrors the QQInfo path in onCreate: flag, header, adapter data, then page
					// 1.
					loadComments(qqInfo.getQqid(), ++page);
				}else{
					finish();
					showMsg("此内容可能被删除，或Id错误");
				}
				progressDialog.dismiss();
			}
			@Override
			public void onError(String message) {
				progressDialog.dismiss();
				finish();
				showMsg("获取状态失败");
			}
			@Override
			public void onNetDisconnect() {
				progressDialog.dismiss();
				finish();
				showMsg("没有网络连接");
			}
		};
		private ApiClient api;
		public QQDataLoader(){
			api=ApiClient.getInstance();
		}
		public void loadComments(int qqid,int page){
			api.getComments(qqid, page,new CommentListCallback());
		}
		//评论
		public void sendComment(int qqid, String comment,int touid) {
			if(canRequest){
				canRequest=false;
				api.sendComment(qqid, comment, touid, new CommentSendCallback());
			}
		}
		public void deleteQQ(int qqid){
			if(canRequest){
				canRequest=false;
				api.deleteQQ(qqid,new DeleteQQCallback());
			}
		}
		public void loadQQInfo(int qqid){
			// The dialog stays up until qqDetailCallback dismisses it.
			progressDialog.show().setMessage("请稍后");
			api.getQQInfo(qqid, "+isvip,is_show_loc",qqDetailCallback);
		}
		private class CommentListCallback implements ResponseCallback2{
			@Override
			public void onSucces(Object obj) {
				QQComment resp = (QQComment) obj;
				// Status 1 delivers the page, 0 is a system error, negative codes get specific
				// messages, and other positive codes are ignored.
				switch(resp.getS()){
				case 1:
					if(resp.getD()==null){
						onCommentsLoaded(null);
					}else
						onCommentsLoaded(resp.getD().getData());
					break;
				case 0:
					showSystemError();
					break;
				default:
					if(resp.getS()<0){
						showCommentListError(resp.getS());
					}
					break;
				}
			}
			@Override public void onError(String message) {
				// Ends the loading footer and undoes the pre-increment from onLoadMore, so the
				// next load-more asks for the same page again.
				listView.completeLoadMore();
				if(page!=NO_MORE_PAGES) page--;
				showSystemError();
			}
			@Override public void onNetDisconnect() {
				listView.completeLoadMore();
				if(page!=NO_MORE_PAGES) page--;
				showMsg("没有网络连接");
			}
		}
		private class CommentSendCallback implements ResponseCallback2{
			@Override
			public void onSucces(Object obj) {
				canRequest=true;
				NoticeRespone resp=(NoticeRespone) obj;
				switch(resp.getS()){
				case 1:
					if(resp.getD()==null){
						onCommentSent(null);
					}else{
						onCommentSent(resp.getD());
					}
					break;
				case 0:
					showSystemError();
					break;
				default:
					if(resp.getS()<0){
						// Server-supplied length limit used in the -6 and -7 messages.
						int size= resp.getD()!=null?resp.getD().getSize():0;
						showCommentSendError(resp.getS(),size);
					}
					break;
				}
			}
			@Override 
			public void onError(String message) {
				canRequest=true;
				// Restores the cleared input so the user can resend.
				messageInput.setText(pendingComment);
				showSystemError();
			}
			@Override
			public void onNetDisconnect() {
				canRequest=true;
				messageInput.setText(pendingComment);
				showMsg("没有网络连接");
			}
		}
		private class DeleteQQCallback implements ResponseCallback2{
			@Override
			public void onSucces(Object obj) {
				canRequest=true;
				BaseEntity resp=(BaseEntity) obj;
				switch(resp.getS()){
				case 1:
					onDeleteSuccess();
					break;
				case 0:
					showSystemError();
					break;
				default:
					if(resp.getS()<0){
						showDeleteError(resp.getS());
					}
					break;
				}
			}
			@Override 
			public void onError(String message) {
				// A failed delete only re-enables requests and shows no message.
				canRequest=true;
			}
			@Override
			public void onNetDisconnect() {
				canRequest=true;
			}
		}
	}
	/**
	 * One listener serves the emoji button, the send button and the input field, dispatching by
	 * view id.
	 */
	private class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.iv_emoji:
				toggleEmojiPanel();
				break;
			case R.id.btn_send:
				sendComment();
				break;
			case R.id.et_message:
				showCommentInput();
				break;
			}
		}
	}
	/**
	 * Set on the avatar. While gv_pics is visible, each event goes to a GestureDetector built for
	 * that event, whose double tap returns true; otherwise the event is consumed outright.
	 */
	private OnTouchListener touchListener=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			View gv = findViewById(R.id.gv_pics);
			if(gv!=null&&gv.getVisibility()==View.VISIBLE){
				GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						return true;
					}
				});
				return gestureDetector.onTouchEvent(event);
			}
			return true;
		}
	};
	/**
	 * Set to true by onCreate or qqDetailCallback before loadContent runs; it gates the praise
	 * refetch in loadContent.
	 */
	private boolean qqDetailLoaded=false;
}
