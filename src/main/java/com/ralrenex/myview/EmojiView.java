/*
 * Builds an emoji picker from a ViewPager of fixed-size pages, a scrolling title of panel icons
 * and a dot pointer. initData turns the native emoji array into one panel. Unless onlyNomal is
 * set, it also turns each big-emoji group into a panel. Their pages are appended to pageList in
 * panel order, and panelIndexes records where each panel's pages begin. pageList feeds
 * EmojiPanelAdapter, and each panel gets one title icon, with an optional shop icon last. Swipes
 * and title clicks keep currentPanel, the pointer and the title selection in step, and the
 * adapter's emoji clicks go to the listener for their type.
 */
package com.ralrenex.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrenex.adapter.emoji.EmojiPage;
import com.ralrenex.adapter.emoji.EmojiPanel;
import com.ralrenex.adapter.emoji.EmojiPanelAdapter;
import com.ralrenex.data.emoji.BigEmojiGroup;
import com.ralrenex.data.emoji.BigEmojiLoader;
import com.ralrenex.lorvinex.AppResourceIds;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 表情面板控件，支持原生表情，大表情，以及商业表情的展示
 * 
 */
public class EmojiView extends RelativeLayout implements ViewPager.f,
		EmojiPanelAdapter.EmojiPanelAdapterListener,
		HorizontalScrollTitle.PanelSelectListener {
	
	/**当前选中的面板索引*/
	private int currentPanel = 0;

	private ViewPager viewPager;
	/* 指示点 */
	private PagerPointer pagerPointer;
	private HorizontalScrollTitle panelTitle;
	private ImageButton backspaceButton;

	private BigEmojiClickListener bigClickListener;
	private NomalEmojiClickListener nomalClickListener;
	NomalBackspaceListener backspaceListener;
	private ShoppingClickListener shoppingListener;

	private EmojiPanelAdapter panelAdapter;

	/* 页与面板对应表 */
	private ArrayList<EmojiPage> pageList = new ArrayList<EmojiPage>();
	/* 面板列表 */
	private ArrayList<EmojiPanel> panelList = new ArrayList<EmojiPanel>();
	/* 面板第一页页码索引 */
	private HashMap<String, Integer> panelIndexes = new HashMap<String, Integer>();

	/**
	 * Filled by getNomals and set back to null at the end of initData, so it only holds data while
	 * the panels are being built.
	 */
	private com.rockerhieu.emojicon.a.a_2[] nomalEmojis; // 原生表情
	private ArrayList<BigEmojiGroup> bigEmojiGroups; // 大表情
	private Context context;
	private LayoutInflater inflater;
	private com.g.a.b.d_2 imageLoader;
	private com.g.a.b.c_2 displayOptions;

	/**只显示原生表情*/
	private boolean onlyNomal;
	private boolean showShop;

	/**
	 * Native emoji per page: 50 emoji make 3 pages, and the last one holds 8.
	 */
	public static final int PAGE_SIZE = 21;
	public static final int BIG_PAGE_SIZE = 8;

	public static final int TYPE_NOMAL = 1;
	public static final int TYPE_BIG = 2;
	
	public static final String NOMAL_EMOJI_KEY = "nomal_emoji";

	private static final String TAG = "EmojiView";

	public EmojiView(Context context) {
		this(context, null);
	}

	/**
	 * Attributes are read first because initData branches on onlyNomal and showShop. initViews
	 * must run before initData, which fills the views it looks up.
	 */
	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = com.g.a.b.d_2.a();
		com.g.a.b.c_2.a_2 builder = new com.g.a.b.c_2.a_2();
		builder.b(true);
		this.displayOptions = builder.d();
		TypedArray array = context.obtainStyledAttributes(attrs,
				AppResourceIds.Styleable.EmojiView);
		int count = array.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = array.getIndex(i);
			// The value compared is the attribute's index within the EmojiView styleable: 0 sets
			// onlyNomal and 1 sets showShop, and both are false when absent.
			switch (attr) {
			case 0:
				onlyNomal = array.getBoolean(attr, false);
				break;
			case 1:
				showShop = array.getBoolean(attr, false);
				break;
			default:
				break;
			}
		}
		array.recycle();
		initViews();
		initData(context);
	}

	private void initViews() {
		View view = inflater.inflate(R.layout.emoji_view, this, true);
		this.panelTitle = (HorizontalScrollTitle) view
				.findViewById(R.id.horizontal_scroll_title);
		panelTitle.setPanelSelectListener(this);
		backspaceButton = (ImageButton) view.findViewById(R.id.btn_backspace);
		backspaceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (backspaceListener != null) {
					backspaceListener.onBackspaceClick();
				}
			}
		});
		pagerPointer = (PagerPointer) view.findViewById(R.id.pager_pointer);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		panelAdapter = new EmojiPanelAdapter(context);
		panelAdapter.setListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	private void initData(Context context) {
		panelIndexes.clear();
		// ===================================读取数据======================================//
		// 读取原生表情数据（始终显示）
		getNomals();
		// The native panel is added first, so it sits at panel index 0 and page index 0, which the
		// selection code below and onPanelClickedWithIndex assume.
		addNomalPanel();
		// 读取大表情数据并添加面板与分页
		if (!onlyNomal) {
			getBigs();
			addBigPanels();
		}
		// ===================================加载面板与View======================================//
		// 修改adapter数据，刷新显示
		panelAdapter.setPages(pageList);
		viewPager.setAdapter(panelAdapter);

		// Title icons are added in panelList order, so title index i matches panelList index i;
		// the shop icon comes after them and is therefore the last index.
		for (EmojiPanel panel : panelList) {
			View panelView = createPanelView(panel);
			panelTitle.appendPanel(panelView);
		}

		if (showShop) {
			View panelView = createShopView();
			panelTitle.addPanel(panelView);
		}

		pagerPointer.setPageNum(getNomalPageNum());
		pagerPointer.setCurrentPage(0);
		if (onlyNomal) {
			currentPanel = 0;
			panelTitle.setSelectPanel(0);
			viewPager.setCurrentItem(0);
		} else {
			// More than one panelIndexes entry means a big panel exists, so panel 1 is selected
			// and the pager opens right after the native pages: with 6 native pages that is item
			// 6.
			if (panelIndexes.size() > 1) {
				currentPanel = 1;
				panelTitle.setSelectPanel(1);
				viewPager.setCurrentItem(getNomalPageNum());
			} else {
				currentPanel = 0;
				panelTitle.setSelectPanel(0);
				viewPager.setCurrentItem(0);
			}
		}
		// 释放原材料
		nomalEmojis = null;
		// Dropping these references leaves the pages intact, since each page holds the slice that
		// Arrays.copyOfRange copied.
		bigEmojiGroups = null;
	}

	public void setBigEmojiClickListener(BigEmojiClickListener listener) {
		this.bigClickListener = listener;
	}

	public void setNomalEmojiClickListener(NomalEmojiClickListener listener) {
		this.nomalClickListener = listener;
	}

	public void setNomalEmojiBackspaceClickedListener(
			NomalBackspaceListener listener) {
		this.backspaceListener = listener;
	}

	public void setShoppingClickListener(ShoppingClickListener listener) {
		this.shoppingListener = listener;
	}
	
	/**
	 * Only true has an effect: the shop icon is appended to the title at once, and reset re-adds
	 * it while the flag stays true.
	 */
	public void setShowShop(boolean showShop) {
		this.showShop = showShop;
		if (this.showShop) {
			View panelView = createShopView();
			panelTitle.addPanel(panelView);
		}
	}
	
	/**
	 * Only stores the flag, which takes effect when initData runs again through reset.
	 */
	public void setIsOnlyNomal(boolean isOnlyNomal) {
		this.onlyNomal = isOnlyNomal;
	}

	/**
	 * 重新加载数据
	 */
	public void reset() {
		// initData clears panelIndexes but appends to pageList, panelList and the title, so these
		// are emptied first or every panel would appear twice.
		pageList.clear();
		panelList.clear();
		panelTitle.removeAllPanels();
		initData(context);
	}

	/**
	 * 原生表情被点击的回调接口
	 */
	public interface NomalEmojiClickListener {
		public void onNomalEmojiClick(com.rockerhieu.emojicon.a.a_2 emojicon);
	}
	
	/**
	 * 大表情图片被点击的回调接口
	 * 
	 */
	public interface BigEmojiClickListener
	{
		public void onBigEmojiClick(String groupName, String emojiConstName);
	}

	public interface NomalBackspaceListener {
		public void onBackspaceClick();
	}
	
	public interface ShoppingClickListener {
		public void onShoppingClick();
	}

	/**
	 * Insert the emoji given into the EditText in focus.
	 * 
	 * @param editText
	 *            EditText to insert emoji in
	 * @param emojicon
	 *            to get emoji specifications from
	 */
	public static void inputEmoji(EditText editText,
			com.rockerhieu.emojicon.a.a_2 emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// A negative selection start means there is no cursor, so the text goes to the end.
		if (start < 0) {
			editText.append(emojicon.c());
		} else {
			// Taking min and max handles a backwards selection: start 7 with end 3 replaces
			// characters 3 to 7 with the full text of emojicon.c().
			editText.getText().replace(Math.min(start, end),
					Math.max(start, end), emojicon.c(), 0,
					emojicon.c().length());
		}
	}

	/**
	 * Delete emoji
	 * 
	 * @param editText
	 */
	public static void deleteEmoji(EditText editText) {
		KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0,
				0, KeyEvent.KEYCODE_ENDCALL);
		editText.dispatchKeyEvent(event);
	}

	/**
	 * 读取原生表情
	 * 
	 */
	private void getNomals() {
		nomalEmojis = com.rockerhieu.emojicon.a.d_2.a;
	}

	/**
	 * 读取大表情
	 * 
	 */
	private void getBigs() {
		bigEmojiGroups = (ArrayList) new BigEmojiLoader(getContext()).loadGroups();
	}

	/**
	 * Does nothing when the array is null or empty. Each page copies PAGE_SIZE slots, and
	 * copyOfRange pads with null past the end: with 50 emoji, page 2 gets 8 emoji and 13 nulls.
	 */
	private void addNomalPanel() {
		if (nomalEmojis != null) {
			int pageNum = getNomalPageNum();
			if (pageNum > 0) {
				EmojiPanel panel = new EmojiPanel();
				panel.setType(TYPE_NOMAL);
				panel.setIconRes(R.drawable.exp_emoji);
				panel.setName(NOMAL_EMOJI_KEY);
				panel.setPageNum(pageNum);
				panelList.add(panel);
				panelIndexes.put(NOMAL_EMOJI_KEY, 0);

				for (int i = 0; i < pageNum; i++) {
					EmojiPage page = new EmojiPage();
					page.setType(TYPE_NOMAL);
					page.setPanelName(NOMAL_EMOJI_KEY);
					int offset = i * PAGE_SIZE;
					page.setEmojis(Arrays.copyOfRange(nomalEmojis, offset, offset
							+ PAGE_SIZE));
					page.setPageIndex(i);
					page.setPageCount(pageNum);
					page.setPanel(panel);
					pageList.add(page);
				}
			}
		}
	}

	private void addBigPanels() {
		if (bigEmojiGroups != null) {
			for (BigEmojiGroup group : bigEmojiGroups) {
				int pageNum = getBigPageNum(group);
				// Groups with no emoji get no panel, no pages and no panelIndexes entry.
				if (pageNum > 0) {
					EmojiPanel panel = new EmojiPanel();
					panel.setType(TYPE_BIG);
					panel.setCoverPath(group.getCoverPath());
					panel.setName(group.getName());
					panel.setPageNum(pageNum);
					panelList.add(panel);

					for (int i = 0; i < pageNum; i++) {
						EmojiPage page = new EmojiPage();
						page.setType(TYPE_BIG);
						page.setPanelName(group.getGroupKey());
						int offset = i * BIG_PAGE_SIZE;
						int end = offset + BIG_PAGE_SIZE;
						// 系统表情组按资源中给出的顺序排列
						page.setEmojis(group
								.getGroupKey()
								.equals("sys") ? Arrays
								.copyOfRange(group.getSortedEmojis(context.getResources()
										.getStringArray(R.array.sys_sort)),
										offset, end) : Arrays.copyOfRange(
								group.getEmojis(), offset, end));
						page.setPageIndex(i);
						page.setPageCount(pageNum);
						page.setPanel(panel);
						pageList.add(page);
						// Only each group's first page records its position in pageList, which is
						// where onPanelClickedWithIndex jumps for this panel.
						if (i == 0) {
							panelIndexes.put(group.getName(), pageList.indexOf(page));
						}
					}
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	private View createPanelView(EmojiPanel panel) {
		if (inflater == null) {
			inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = inflater.inflate(R.layout.item_panel, panelTitle, false);
		ImageView v = (ImageView) view.findViewById(R.id.iv_panel);
		switch (panel.getType()) {
		case TYPE_NOMAL:
			v.setImageResource(panel.getIconRes());
			break;
		case TYPE_BIG:
			String path = "file://" + panel.getCoverPath();
			imageLoader.a(path, v, displayOptions);
			break;
		default:
			break;
		}
		return view;
	}
	
	private View createShopView() {
		if (inflater == null) {
			inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = inflater.inflate(R.layout.item_panel, panelTitle, false);
		ImageView v = (ImageView) view.findViewById(R.id.iv_panel);
		v.setImageResource(R.drawable.emoji_shop_icon);
		return view;
	}

	/**
	 * 所有表情点击时触发此事件
	 * 
	 * @param type
	 *            1:原生表情,2:大表情
	 * @param nomal
	 *            原生表情
	 * @param groupName
	 *            大表情组名
	 * @param constName
	 *            大表情每个表情的常量名
	 */
	@Override
	public void onEmojiClick(int type, com.rockerhieu.emojicon.a.a_2 nomal,
			String groupName, String constName) {
		// Each listener receives only its own type, and both may be set at once; a native click
		// with a null emoji is dropped.
		if (nomalClickListener != null) {
			if (type == TYPE_NOMAL) {
				if (nomal != null) {
					nomalClickListener.onNomalEmojiClick(nomal);
				}
			}
		}
		if (bigClickListener != null) {
			if (type == TYPE_BIG) {
				bigClickListener.onBigEmojiClick(groupName, constName);
			}
		}
	}

	/**
	 * Ceiling division: 42 emoji give 42 / 21 = 2 pages and 43 give 2 + 1 = 3, while a null or
	 * empty array gives 0.
	 */
	private int getNomalPageNum() {
		if (nomalEmojis != null && nomalEmojis.length != 0) {
			return nomalEmojis.length % PAGE_SIZE == 0 ? nomalEmojis.length
					/ PAGE_SIZE : nomalEmojis.length / PAGE_SIZE + 1;
		} else {
			return 0;
		}
	}

	/**
	 * Same ceiling division with 8 per page: 16 emoji give 2 pages and 17 give 3, while a null
	 * group gives 0.
	 */
	private int getBigPageNum(BigEmojiGroup group) {
		if (group != null && group.getEmojis().length != 0) {
			return group.getEmojis().length % BIG_PAGE_SIZE == 0 ? group.getEmojis().length
					/ BIG_PAGE_SIZE : group.getEmojis().length / BIG_PAGE_SIZE + 1;
		} else {
			return 0;
		}
	}

	@Override
	public void b(int state) {
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {
	}

	/**
	 * 页面切换时同步指示点与面板选中状态
	 */
	@Override
	public void a(int position) {
		// When the page's panel name differs from the current panel's name, the pointer takes that
		// page's count and the title selects its panel by panelList index. Otherwise only the dot
		// moves.
		String pName = panelList.get(currentPanel).getName();
		EmojiPage page = pageList.get(position);
		if (!page.getPanelName().equals(pName)) {
			pagerPointer.setPageNum(page.getPageCount());
			pagerPointer.setCurrentPage(page.getPageIndex());
			int index = panelList.indexOf(page.getPanel());
			panelTitle.setSelectPanel(index);
			currentPanel = index;
		} else {
			pagerPointer.setCurrentPage(page.getPageIndex());
		}
	}

	/**
	 * Re-clicking the selected panel does nothing. With showShop, the last index only fires the
	 * shopping callback and leaves currentPanel and the pager as they are. Index 0 goes to the
	 * first native page; other indexes go to the page that panelIndexes holds for that panel's
	 * name, with the dot at 0.
	 */
	@Override
	public void onPanelClickedWithIndex(View view, int index) {
		if (currentPanel != index) {
			if (index == panelTitle.getPanelCount() - 1 && showShop) {
				if (shoppingListener != null) {
					shoppingListener.onShoppingClick();
				}
			} else {
				/* 原生表情*/
				if (index == 0) {
					pagerPointer.setPageNum(getNomalPageNum());
					viewPager.a(0, false);
				}
				/* 其它表情 */
				else {
					EmojiPanel panel = panelList.get(index);
					String pName = panel.getName();
					pagerPointer.setPageNum(panel.getPageNum());
					pagerPointer.setCurrentPage(0);
					viewPager.a(panelIndexes.get(pName), false);
				}
				currentPanel = index;
			}
		}
	}

	@Override
	public void onPanelClicked(View view) {
		if (shoppingListener != null) {
			shoppingListener.onShoppingClick();
		}
	}
}
