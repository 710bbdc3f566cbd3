/*
 * Builds a bottom menu with two optional sections, a row of share targets and a column of text
 * messages, plus a cancel button. getView inflates the layout and caches its child views. Every
 * public setter reads those cached views, so it must run after getView has. setShareItems and
 * setMessages each rebuild their container from an array and tag every generated view with its
 * array index. A shared click handler reports that index to the caller's listener and then
 * dismisses the menu. The share section starts hidden and is shown only once a non-empty item
 * array reaches setShareItems.
 */
package com.ralrenex.until.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.until.BottomBaseMenu;
import com.ralrenex.lorvinex.R;

/**
 * 分享通用菜单：主要模块分为两块：<br/>
 * 1、分享模块<br/>
 * 2、个性化消息模块<br/>
 * <br/>
 * 以上模块均可被调用，而对应的数据必须传递进来，包括分享事件监听，文字消息监听 
 * 
 */
public class BottomShareMenu extends BottomBaseMenu {
	// 默认的
	public static final String ITEM_XL_BLOG = "新浪微博";
	public static final String ITEM_FRIEND_CIRCLE = "微信朋友圈";
	public static final String ITEM_QQSPACE = "QQ好友";
	public static final String ITEM_WX_FRIEND = "微信好友";
	public static final String ITEM_XY_QQ = "相约圈圈";
	public static final String ITEM_XY_FRIEND = "相约好友";

	/**
	 * Default order of share targets: five of the six labels, leaving out ITEM_XY_FRIEND. When
	 * this array is passed to setShareItems, each position becomes the index reported on click, so
	 * ITEM_WX_FRIEND at position 2 reports 2.
	 */
	public static String[] DEFAULT_ITEMS = { ITEM_XY_QQ, ITEM_FRIEND_CIRCLE,
			ITEM_WX_FRIEND, ITEM_XL_BLOG, ITEM_QQSPACE };

	private Context zContext;
	// 窗口布局容器
	private LayoutInflater zInflater;
	private ViewGroup zContentView;

	// 分享项目容器
	private LinearLayout zShareGroup;
	private TextView zShareTitle;
	private LinearLayout zShareItemContainer;

	// 消息文字容器
	private LinearLayout zMessagesContainer;
	private TextView zCancelTextView;// 取消按钮布局
	
	// 是否可以显示取消
	private boolean isCancleEnable;
	// 分享模块是否可以显示
	private boolean isShareEnable;

	/**
	 * 分享点击事件回调
	 */
	public interface OnShareItemClickListener {
		/**
		 * <p>
		 * 当点击分享项时，回调此方法<br/>
		 * 回调的index为该分享项在传入数组中的位置
		 */
		public void onItemClick(int index);
	}

	/**
	 * 文字消息点击事件的接口回调
	 */
	public interface OnMessagesClickListener {
		/**
		 * <p>
		 * 当点击文字消息时，回调此方法<br/>
		 * 目前回调的index将会直接从0顺次增加,
		 */
		public void onMessageClick(int messageIndex);
	}

	/**
	 * Replaced by each setShareItems call that gets a non-empty array. While it is null, taps on
	 * share items do nothing and the menu stays open.
	 */
	public OnShareItemClickListener zItemClickListener;
	/**
	 * Replaced by each setMessages call that gets a non-empty array. While it is null, taps on
	 * messages are ignored.
	 */
	public OnMessagesClickListener zOnMessagesClickListener;

	public BottomShareMenu(Context context) {
		super(context);
		zContext = context;
	}

	@Override
	protected View getView() {
		zInflater = LayoutInflater.from(zContext);
		// Inflated with a null parent, so the root gets no layout params from the layout file; the
		// explicit full-width, wrap-height params below supply them.
		zContentView = (ViewGroup) zInflater.inflate(
				R.layout.view_bottom_share_menu, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		zContentView.setLayoutParams(params);
		zShareGroup = (LinearLayout) zContentView.findViewById(R.id.group_share);
		zShareTitle = (TextView) zContentView.findViewById(R.id.tv_share_title);
		zMessagesContainer = (LinearLayout) zContentView
				.findViewById(R.id.group_messsage_container);
		zShareItemContainer = (LinearLayout) zContentView
				.findViewById(R.id.share_item_container);
		zCancelTextView = (TextView) zContentView.findViewById(R.id.menu_cancel);
		// 默认显示取消，隐藏分享模块
		setCancleEnable(true);
		setShareEnable(false);
		zCancelTextView.setOnClickListener(zCancleClickListener);
		return zContentView;
	}

	/**
	 * 设置是否显示取消按钮，默认显示
	 * 
	 * @param isEnable
	 */
	public void setCancleEnable(boolean isEnable) {
		// Needs getView to have run, since zCancelTextView is assigned there. GONE rather than
		// INVISIBLE, so the hidden button gives up its space.
		isCancleEnable = isEnable;
		if (isEnable) {// 显示
			zCancelTextView.setVisibility(View.VISIBLE);
		} else {
			zCancelTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置分享模块的标题
	 * 
	 * @param titleText
	 */
	public void setShareTitle(String titleText) {
		zShareTitle.setText(titleText);
	}

	/**
	 * 设置是否显示分享项目
	 * 
	 * @param isShareEnable
	 */
	private void setShareEnable(boolean isShareEnable) {
		this.isShareEnable = isShareEnable;

		if (isShareEnable) {// 可见
			zShareGroup.setVisibility(View.VISIBLE);
		} else {
			zShareGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * @return 分享模块当前的可见性状态
	 */
	public boolean getShareEnable() {
		// Stays false until a non-empty array reaches setShareItems, because getView hides the
		// section and nothing else toggles it.
		return isShareEnable;
	}

	/**
	 * 配置分享模块<br/>
	 * 
	 * @param shareItems
	 *            需要分享的目标
	 * @param listener
	 *            点击的回调事件
	 */
	public void setShareItems(String[] shareItems,
			OnShareItemClickListener listener) {
		// A null or empty array returns before anything changes, leaving earlier items, listener
		// and visibility as they were.
		if (shareItems == null || shareItems.length == 0) {
			return;
		}

		// Clearing first means repeated calls replace the items rather than appending to them.
		zShareItemContainer.removeAllViews();
		setShareEnable(true);// 设置分享模块可见
		zItemClickListener = listener;
		for (int i = 0; i < shareItems.length; i++) {
			View view = makeShateItemAddMenu(shareItems[i]);
			// The tag is the position in shareItems; the shared click handler unboxes it and
			// passes it to the listener.
			view.setTag(i);
			view.setOnClickListener(zShareItemClickListener);
		}

	}

	// 分享item项的监听
	private View.OnClickListener zShareItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The callback runs before dismiss; with no listener the tap is ignored and the menu
			// stays open.
			if (zItemClickListener != null) {
				zItemClickListener.onItemClick((Integer) view.getTag());
				dismiss();
			}
		}
	};

	// 消息item项的监听
	private View.OnClickListener zMessagesItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (zOnMessagesClickListener != null) {
				zOnMessagesClickListener.onMessageClick((Integer) view.getTag());
				dismiss();
			}
		}
	};

	// 生成分享项
	private View makeShateItemAddMenu(String shareString) {
		// Inflated against the container with attachToRoot false, so the item gets the container's
		// layout params without being attached yet; it is added at the end of this method.
		View view = zInflater.inflate(R.layout.view_menu_share_item,
				zShareItemContainer, false);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_menu_icon);
		TextView text = (TextView) view.findViewById(R.id.tv_menu_text);

		// A null entry makes this String switch throw NullPointerException. A string matching none
		// of the labels still adds an item, keeping whatever icon and text the layout defines.
		switch (shareString) {
		case ITEM_XL_BLOG:
			icon.setImageResource(R.drawable.share_to_xl_blog);
			text.setText("新浪微博");
			break;
		case ITEM_FRIEND_CIRCLE:
			icon.setImageResource(R.drawable.share_to_friend_circle);
			text.setText("微信朋友圈");
			break;
		case ITEM_QQSPACE:
			icon.setImageResource(R.drawable.share_to_qqspace);
			text.setText("QQ好友");
			break;
		case ITEM_WX_FRIEND:
			icon.setImageResource(R.drawable.share_to_wx_friend);
			text.setText("微信好友");
			break;
		case ITEM_XY_QQ:
			icon.setImageResource(R.drawable.share_to_xy_qq);
			text.setText("相约圈圈");
			break;
		case ITEM_XY_FRIEND:
			icon.setImageResource(R.drawable.share_to_xy_friend);
			text.setText("相约好友");
			break;
		}
		zShareItemContainer.addView(view);
		return view;
	}

	/**
	 * 设置文字消息传递到此菜单中
	 * 
	 * @param messages
	 *            文字消息列表
	 * @param listener
	 *            消息点击的回调
	 */
	public void setMessages(String[] messages,
			OnMessagesClickListener listener) {

		if (messages == null || messages.length == 0) {
			return;
		}
		// Only the message views are replaced; unlike setShareItems, this never changes the
		// visibility of the message section.
		zMessagesContainer.removeAllViews();
		zOnMessagesClickListener = listener;
		for (int i = 0; i < messages.length; i++) {
			View view = makeMessageViewAddMenu(messages[i], i);
			// Tagged with the message index, not the child position. With three messages the
			// container holds five children (message, divider, message, divider, message), but
			// taps report 0, 1 and 2.
			view.setTag(i);
			view.setOnClickListener(zMessagesItemClickListener);
		}
	}

	// 生成文字消息Item
	private View makeMessageViewAddMenu(String title, int messageIndex) {
		// Row height is a dimension resource in pixels, while setTextSize(14) below is in scaled
		// pixels.
		int h = zContext.getResources().getDimensionPixelSize(
				R.dimen.user_menu_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, h);
		TextView view = new TextView(zContext);
		view.setBackgroundResource(R.drawable.list_selector);
		view.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		view.setTextColor(zContext.getResources().getColor(
				R.color.text_deep_content));
		view.setTextSize(14);
		view.setLayoutParams(params);
		view.setText(title);
		// A divider goes before every item except the first, so dividers appear only between
		// messages.
		if (messageIndex > 0) {// 需要绘制分割线

			// 1、绘制分割线
			View devButton = new View(zContext);
			devButton.setBackgroundColor(zContext.getResources().getColor(
					R.color.divider));
			LinearLayout.LayoutParams dParems = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			zMessagesContainer.addView(devButton, dParems);

			// 2、添加Item
			zMessagesContainer.addView(view);
		} else {
			zMessagesContainer.addView(view);
		}

		return view;
	}

	@Override
	protected int getInAnimation() {
		return R.anim.roll_out;
	}

	@Override
	protected int getOutAnimation() {
		return R.anim.top_out;
	}

	private View.OnClickListener zCancleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
