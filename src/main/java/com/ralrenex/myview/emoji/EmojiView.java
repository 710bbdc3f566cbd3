/*
 * Builds an emoji picker: a ViewPager of emoji grid pages, a scrollable row of title panels and a
 * page pointer. The constructor reads two styleable flags, inflates the layout, then initialize
 * turns the normal emoji table, the saved custom emojis and the big emoticon packages into one
 * flat list of PagerData pages plus one Panel per package, recording each package's first page in
 * mPackageMap. Tapping a title jumps to that package's first page, and swiping updates the title
 * and pointer through onPageSelected. Emoji taps come back from EmojiViewAdapter through
 * onClickEmoji and go to the listener for that type.
 */
package com.ralrenex.myview.emoji;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.emojicon.emoji.Emojicon;
import com.ralrenex.emojicon.emoji.People;
import com.ralrenex.file.emo.EmoticonFiles;
import com.ralrenex.file.emo.EmoticonPackage;
import com.ralrenex.lorvinex.IM.EditCollectEmojiActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.myview.HorizontalScrollTitle;
import com.ralrenex.myview.PagerPointer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** 表情选择板 */
public class EmojiView extends RelativeLayout implements HorizontalScrollTitle.PanelSelectListener,
        ViewPager.OnPageChangeListener, EmojiViewAdapter.EmojiOnClickListener {

    private static final String TAG = EmojiView.class.getSimpleName();

    private Context mContext;

    private ViewPager mViewPager;

    /**
     * Created in initView with no data; initialize hands it mPagerDatas before it is set on the
     * pager.
     */
    private EmojiViewAdapter mAdapter;

    /**
     * Built once in the constructor with memory caching on, and used for every big package
     * thumbnail in makePanelView.
     */
    private DisplayImageOptions mOptions;
    private ImageLoader mLoader;

    private LayoutInflater mInflater;

    private HorizontalScrollTitle mHorizontalScrollTitle;
    private ImageButton mBackspaceBtn;

    /**
     * Source data read at the start of initialize; set to null once the pages are built, because
     * each page holds its own copied slice.
     */
    private Emojicon[] mNomalEmojis;
    private ArrayList<EmoticonPackage> mBigEmojiPackages;
    // 每一页的数据
    private ArrayList<PagerData> mPagerDatas = new ArrayList<PagerData>();
    // 用于标记对应标识的页面所在位置
    private HashMap<String, Integer> mPackageMap = new HashMap<String, Integer>();
    // 每一个标题
    private ArrayList<Panel> mPanels = new ArrayList<Panel>();
    // 用于绘制滚动指示器
    private PagerPointer mPagerPointer;

    // 普通表情每行有7列，每3行为1页，共21个表情一页
    public static final int NOMAL_EMOJI_UNIT = 7 * 3;
    // 大表情每行4个，每两行为1页，共8个表情一页
    public static final int BIG_EMOJI_UNIT = 4 * 2;

    // 普通表情
    public static final int TYPE_NOMAL = 1;
    // 大表情
    public static final int TYPE_BIG = 2;
    // 自定义表情
    public static final int TYPE_CUSTOM = 3;

    // 普通表情包名
    public static final String NOMAL_EMOJI_PACKAGE_NAME = "nomal_emoji";
    // 自定义表情包名
    public static final String CUSTOM_EMOJI_PACKAGE_NAME = "custom_emoji";

    /**
     * Always put at index 0 of the custom list, ahead of every saved custom emoji path, so the
     * first custom page starts with it.
     */
    public static final String FLAG_ADD_CUSTOM_EMOJI = "add_emoji";

    /**
     * Custom emoji paths from getCustom, with FLAG_ADD_CUSTOM_EMOJI first.
     */
    private ArrayList<String> mCustomEmojis;

    // 表情属性，是否只显示普通表情
    private boolean isOnlyNomal = false;
    // 是否显示表情商店按钮
    private boolean isShopShow = false;

    /**
     * Each listener may be null; every call site checks before calling.
     */
    private CustomEmojiOnClickListener mCustomEmojiOnClickListener;

    private BigEmojiOnClickListener mBigEmojiOnClickListener;

    private NomalEmojiOnClickListener mNomalEmojiOnClickListener;

    private NomalEmojiBackspaceClickedListener mNomalEmojiBackspaceClickedListener;

    private EmojiShopClickedListener mEmojiShopClickedListener;

    /**
     * Number of title panels that own pages. The shop button is not in mPanels, so it is not
     * counted; valid package indices run from 0 to mEmojiPackCount - 1.
     */
    private int mEmojiPackCount;

    /**
     * Index into mPanels of the highlighted title; setSelectEmojiByIndex and onPageSelected keep
     * it in step with the pager.
     */
    private int mCurrentIndex;

    public EmojiView(Context context) {
        this(context, null);
    }

    /**
     * 从布局文件或单参构造方法调用
     * 
     * @param context
     * @param attrs
     */
    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        mOptions = builder.build();

        // Attributes are matched by their index in the EmojiView styleable: index 0 feeds
        // isOnlyNomal and index 1 feeds isShopShow. Attributes left out of the XML are not
        // returned by getIndex, so those fields keep their false defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.EmojiView);

        final int attributeCount = typedArray.getIndexCount();

        for (int i = 0; i < attributeCount; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
            // 是否只显示普通表情
            case 0:
                isOnlyNomal = typedArray.getBoolean(attr, true);
                break;

            // 是否显示表情商店按钮
            case 1:
                isShopShow = typedArray.getBoolean(attr, true);
                break;

            default:
                break;
            }
        }
        // The TypedArray is returned to the system here and must not be read after this.
        typedArray.recycle();

        // initView must run first, because initialize fills the title row, adapter and pager that
        // it creates.
        initView();
        initialize(context);

    }

    private void initView() {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // RelativeLayout; the ids below are then looked up through the returned view.
        View emojiView = mInflater.inflate(R.layout.emoji_view, this, true);

        mHorizontalScrollTitle = (HorizontalScrollTitle) emojiView
                .findViewById(R.id.horizontal_scroll_title);
        mHorizontalScrollTitle.setPanelSelectListener(this);

        mBackspaceBtn = (ImageButton) emojiView
                .findViewById(R.id.btn_backspace);
        mBackspaceBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNomalEmojiBackspaceClickedListener != null)
                    mNomalEmojiBackspaceClickedListener.onNomalEmojiBackspaceClicked();
            }
        });

        mPagerPointer = (PagerPointer) emojiView
                .findViewById(R.id.pager_pointer);
        mViewPager = (ViewPager) emojiView.findViewById(R.id.view_pager);

        mAdapter = new EmojiViewAdapter(mContext);
        mAdapter.setEmojiOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Only appends to mPagerDatas, mPanels, mPackageMap and the title row, so any call after the
     * constructor must clear them first, as reset does. Pages are added normal first, then custom,
     * then big, so page order matches panel order and the normal package starts at page 0.
     */
    private void initialize(Context context) {
        // 数据层的数据
        getNomals();
        // PagerAdapter中的数据
        initNomalPagerDatasAndPanels();

        // 自定义和大表情统一配置
        if (!isOnlyNomal) {
            // Custom goes before big so the custom panel is index 1, which the default selection
            // below relies on.
            getCustom();
            initCustomPagerDatasAndPanels();

            getBigs();
            initBigPagerDatasAndPanels();
        }

        // 传入PagerAdapter中的数据
        mAdapter.setDatas(mPagerDatas);

        mViewPager.setAdapter(mAdapter);

        // 添加表情选择栏
        for (Panel panel : mPanels) {
            // Titles are appended in mPanels order, so a title position equals an mPanels index.
            View v = makePanelView(panel);
            mHorizontalScrollTitle.appendPanel(v);
        }

        // 表情商店按钮
        if (isShopShow) {
            // The shop button is never put in mPanels; onPanelClickedWithIndex treats the last
            // title position as the shop while isShopShow is set.
            View shopPanel = makeShopBtn();
            mHorizontalScrollTitle.addPanel(shopPanel);
        }

        // 不要取全部大小，要考虑到表情商店的影响
        mEmojiPackCount = mPanels.size();

        // 设置默认进入
        if (isOnlyNomal) {
            // 只显示普通表情，就默认普通表情
            setSelectEmojiByIndex(0);
        } else {
            // 有大表情包，就默认进入第一个大表情包
            if (mPackageMap.size() > 2) {
                // When isOnlyNomal is false the map always holds the normal and custom entries,
                // since the custom list always has the add entry; a size above 2 therefore means
                // at least one big package has pages, and index 2 is the first of them.
                setSelectEmojiByIndex(2);
            }
            // 没有大表情包，就默认进入自定义区
            else {
                // Index 1 is the custom panel.
                setSelectEmojiByIndex(1);
            }
        }

        // 初始化完毕
        // 释放无用数据
        mNomalEmojis = null;
        // The sources can go because copyOfRange and subList().toArray gave every page its own
        // array; reset reloads them through initialize.
        mBigEmojiPackages = null;
        mCustomEmojis = null;
    }

    public void setCustomEmojiClickListener(
            CustomEmojiOnClickListener listener) {
        mCustomEmojiOnClickListener = listener;
    }

    public void setBigEmojiClickListener(BigEmojiOnClickListener listener) {
        mBigEmojiOnClickListener = listener;
    }

    public void setNomalEmojiClickListener(NomalEmojiOnClickListener listener) {
        mNomalEmojiOnClickListener = listener;
    }

    public void setNomalEmojiBackspaceClickedListener(
            NomalEmojiBackspaceClickedListener listener) {
        mNomalEmojiBackspaceClickedListener = listener;
    }

    public void setShoppingClickListener(EmojiShopClickedListener listener) {
        mEmojiShopClickedListener = listener;
    }

    /**
     * True adds a shop button to the title row; false only changes the flag, which decides whether
     * a tap on the last title position counts as the shop.
     */
    public void setShowShop(boolean show) {
        isShopShow = show;
        if (isShopShow) {
            View shopPanel = makeShopBtn();
            mHorizontalScrollTitle.addPanel(shopPanel);
        }
    }

    /**
     * Takes effect only on the next initialize, that is, after reset().
     */
    public void setIsOnlyNomal(boolean isOnly) {
        isOnlyNomal = isOnly;
    }

    /**
     * Clearing comes first because initialize only appends; without it every page, panel and title
     * would appear twice.
     */
    public void reset() {
        mPackageMap.clear();
        mPagerDatas.clear();
        mPanels.clear();
        mHorizontalScrollTitle.removeAllPanels();
        initialize(mContext);
    }

    public int getCurrentSelectEmojiIndex() {
        return mCurrentIndex;
    }

    /**
     * Clamps into 0..mEmojiPackCount-1; with 4 packages, index 9 selects 3 and -2 selects 0.
     */
    public void setCurrentSelectEmojiIndex(int index) {
        if (index < 0) {
            index = 0;
        }
        setSelectEmojiByIndex(index < mEmojiPackCount ? index
                : (mEmojiPackCount - 1));
    }

    public int getEmojiPackCount() {
        return mEmojiPackCount;
    }

    /**
     * Input Emojicon to EditText.
     * 
     * @param editText
     * @param emojicon
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }

        // A negative start means there is no cursor, so the emoji is appended. Otherwise the
        // selection is replaced, or the emoji is inserted when start equals end; min and max order
        // the range, so a right-to-left selection with start 5 and end 2 replaces 2..5.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end),
                    Math.max(start, end), emojicon.getEmoji(), 0,
                    emojicon.getEmoji().length());
        }
    }

    /**
     * Delete emoji.
     * 
     * @param editText
     */
    public static void backspace(EditText editText) {
        // Sends a DEL key-down flagged as coming from a soft keyboard, so the EditText's own key
        // handling performs the deletion instead of this code editing the text.
        KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

    // 获取数据层数据
    private void getNomals() {
        // Normal pages are cut from this table in groups of NOMAL_EMOJI_UNIT.
        mNomalEmojis = People.DATA;
    }

    private void getBigs() {
        // Each package with emoticons later becomes one title panel and its own run of pages.
        EmoticonFiles emoticonFiles = new EmoticonFiles(getContext());
        mBigEmojiPackages = (ArrayList<EmoticonPackage>) emoticonFiles
                .getEmoticonPkgs();
    }

    private void getCustom() {
        // Only the mUrl path of each saved custom emoji is kept.
        ArrayList<EditCollectEmojiActivity.CustomEmojiInfo> emos = EditCollectEmojiActivity.getTotleCustomEmoji(mContext);

        mCustomEmojis = new ArrayList<String>();
        mCustomEmojis.add(0, FLAG_ADD_CUSTOM_EMOJI);

        for (EditCollectEmojiActivity.CustomEmojiInfo info : emos) {
            String path = info.mUrl;
            mCustomEmojis.add(path);
        }
    }

    // 初始化PagerAdapter中的数据
    private void initNomalPagerDatasAndPanels() {
        if (mNomalEmojis != null) {
            // 填入Adapter的数据
            int nomalPageNum = getNomalPageNum();

            if (nomalPageNum > 0) {
                // 为标题栏赋数据
                Panel nomalPanel = new Panel();
                nomalPanel.setEmojiType(TYPE_NOMAL);
                nomalPanel.setNomalIcon(R.drawable.exp_emoji);
                nomalPanel.setPackageName(NOMAL_EMOJI_PACKAGE_NAME);
                nomalPanel.setPagerNum(nomalPageNum);
                mPanels.add(nomalPanel);

                // 存放普通表情包在PagerAdapter中的位置
                mPackageMap.put(NOMAL_EMOJI_PACKAGE_NAME, 0);

                for (int i = 0; i < nomalPageNum; i++) {
                    PagerData pagerData = new PagerData();
                    pagerData.setEmojiType(TYPE_NOMAL);
                    pagerData.setPackageName(NOMAL_EMOJI_PACKAGE_NAME);
                    int start = i * NOMAL_EMOJI_UNIT;
                    int end = start + NOMAL_EMOJI_UNIT;
                    // copyOfRange fills positions past the source with null, so every normal page
                    // has exactly 21 slots; a 50-entry table gives 3 pages, and the last holds 8
                    // emojis and 13 nulls.
                    Emojicon[] emojicons = Arrays.copyOfRange(mNomalEmojis,
                            start, end);
                    pagerData.setNomals(emojicons);
                    // 标记当前页
                    pagerData.setPageNum(i);
                    // Each page carries its own index and its package's page total, so
                    // onPageSelected can set the pointer from the page alone.
                    pagerData.setTotlePagerNum(nomalPageNum);
                    pagerData.setPanel(nomalPanel);
                    mPagerDatas.add(pagerData);
                }
            }
        }
    }

    /**
     * Each package's pages follow all earlier pages, and its first page index is stored in
     * mPackageMap under getName(), the name its Panel carries; the pages themselves carry
     * getDirName() as their package name.
     */
    private void initBigPagerDatasAndPanels() {
        if (mBigEmojiPackages != null) {
            for (EmoticonPackage ePackage : mBigEmojiPackages) {
                // A package with no emoticons yields 0 pages and gets neither a panel nor a map
                // entry.
                int bigPageNum = getBigPageNum(ePackage);
                if (bigPageNum > 0) {
                    // 为标题栏赋数据
                    Panel bigPanel = new Panel();
                    bigPanel.setEmojiType(TYPE_BIG);
                    bigPanel.setBigIcon(ePackage.getThumb());
                    bigPanel.setPackageName(ePackage.getName());
                    bigPanel.setPagerNum(bigPageNum);
                    mPanels.add(bigPanel);

                    for (int i = 0; i < bigPageNum; i++) {
                        PagerData pagerData = new PagerData();
                        pagerData.setEmojiType(TYPE_BIG);
                        pagerData.setPackageName(ePackage.getDirName());
                        int start = i * BIG_EMOJI_UNIT;
                        int end = start + BIG_EMOJI_UNIT;

                        String bigEmojis[];
                        // The package whose directory name is "sys" is read in the order of the
                        // sys_sort string array; as with normal pages, the last page is padded
                        // with nulls.
                        if (ePackage.getDirName().equals("sys")) {
                            bigEmojis = Arrays
                                    .copyOfRange(
                                            ePackage.getEmoticons(mContext
                                                    .getResources()
                                                    .getStringArray(
                                                            R.array.sys_sort)),
                                            start, end);
                        }
                        // 其他包内的表情顺序默认是由小到大,不用转换
                        else {
                            bigEmojis = Arrays.copyOfRange(
                                    ePackage.getEmoticons(), start, end);
                        }

                        pagerData.setBigs(bigEmojis);

                        // 标记当前页
                        pagerData.setPageNum(i);
                        pagerData.setTotlePagerNum(bigPageNum);

                        // All pages of a package share one Panel, and onPageSelected finds the
                        // title index with mPanels.indexOf on it.
                        pagerData.setPanel(bigPanel);
                        mPagerDatas.add(pagerData);

                        // 取PagerAdapter中大表情包中首页的位置
                        if (i == 0) {
                            mPackageMap.put(ePackage.getName(),
                                    mPagerDatas.indexOf(pagerData));
                        }
                    }
                }
            }
        }
    }

    private void initCustomPagerDatasAndPanels() {
        if (mCustomEmojis != null) {
            // 填入Adapter的数据
            int customPageNum = getCustomPageNum(mCustomEmojis);

            if (customPageNum == 0) {
                return;
            }

            // 为标题栏赋数据
            Panel cusPanel = new Panel();
            cusPanel.setEmojiType(TYPE_CUSTOM);
            cusPanel.setCustomIcon(R.drawable.panel_custom_emoji);
            cusPanel.setPackageName(CUSTOM_EMOJI_PACKAGE_NAME);
            cusPanel.setPagerNum(customPageNum);
            mPanels.add(cusPanel);

            for (int i = 0; i < customPageNum; i++) {
                PagerData pagerData = new PagerData();
                pagerData.setEmojiType(TYPE_CUSTOM);
                pagerData.setPackageName(CUSTOM_EMOJI_PACKAGE_NAME);
                int start = i * BIG_EMOJI_UNIT;
                // Unlike the other types, the last custom page is cut short instead of padded:
                // with the add entry plus 10 saved emojis (size 11), page 0 holds entries 0..7 and
                // page 1 holds 8..10, an array of 3.
                int end = mCustomEmojis.size() > (start + BIG_EMOJI_UNIT) ? (start + BIG_EMOJI_UNIT)
                        : mCustomEmojis.size();

                String cusEmojis[] = new String[end - start];

                mCustomEmojis.subList(start, end).toArray(cusEmojis);
                pagerData.setCustom(cusEmojis);

                // 标记当前页
                pagerData.setPageNum(i);
                pagerData.setTotlePagerNum(customPageNum);

                pagerData.setPanel(cusPanel);
                mPagerDatas.add(pagerData);

                // 取PagerAdapter中自定义表情包中首页的位置
                if (i == 0) {
                    mPackageMap.put(CUSTOM_EMOJI_PACKAGE_NAME,
                            mPagerDatas.indexOf(pagerData));
                }
            }

        }
    }

    @SuppressLint("InflateParams")
    private View makePanelView(Panel panel) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        // Inflated against the title row with attachToRoot false, so it gets that parent's layout
        // params but is attached by the caller.
        View panelView = mInflater.inflate(R.layout.item_panel,
                mHorizontalScrollTitle, false);

        ImageView panelIcon = (ImageView) panelView.findViewById(R.id.iv_panel);
        switch (panel.getEmojiType()) {
        case TYPE_NOMAL:
            panelIcon.setImageResource(panel.getNomalIcon());
            break;
        case TYPE_BIG:
            mLoader.displayImage("file://" + panel.getBigIcon(), panelIcon,
                    mOptions);
            break;
        case TYPE_CUSTOM:
            panelIcon.setImageResource(panel.getCustomIcon());
            break;
        default:
            break;
        }

        return panelView;
    }

    /**
     * Uses the same item layout as a package title but has no Panel and no pages.
     */
    private View makeShopBtn() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        View panelView = mInflater.inflate(R.layout.item_panel,
                mHorizontalScrollTitle, false);

        ImageView panelIcon = (ImageView) panelView.findViewById(R.id.iv_panel);
        panelIcon.setImageResource(R.drawable.emoji_shop_icon);
        return panelView;
    }

    @Override
    public void onClickEmoji(int type, Emojicon emojicon, String pgeName,
            String bigEmojiName, String cusUrl) {
        // Type matches at most one of the three checks, so at most one listener is called; a
        // normal tap whose emojicon is null is dropped.
        if (mNomalEmojiOnClickListener != null && type == TYPE_NOMAL
                && emojicon != null) {
            mNomalEmojiOnClickListener.onNomalEmojiClick(emojicon);
        }
        if (mBigEmojiOnClickListener != null && type == TYPE_BIG) {
            mBigEmojiOnClickListener.onBigEmojiClick(pgeName, bigEmojiName);
        }
        if (mCustomEmojiOnClickListener != null && type == TYPE_CUSTOM) {
            mCustomEmojiOnClickListener.onCustomEmojiClick(cusUrl);
        }
    }

    /**
     * Ceiling division by 21: 42 entries give 2 pages, 43 give 3, and a null or empty table gives
     * 0.
     */
    private int getNomalPageNum() {
        return (mNomalEmojis == null || mNomalEmojis.length == 0) ? 0
                : ((mNomalEmojis.length % NOMAL_EMOJI_UNIT) == 0 ? mNomalEmojis.length
                        / NOMAL_EMOJI_UNIT
                        : mNomalEmojis.length / NOMAL_EMOJI_UNIT + 1);
    }

    /**
     * Same rule with 8 per page: 16 emoticons give 2 pages, 17 give 3.
     */
    private int getBigPageNum(EmoticonPackage ePackage) {
        return (ePackage == null || ePackage.getEmoticons().length == 0) ? 0
                : (ePackage.getEmoticons().length % BIG_EMOJI_UNIT) == 0 ? (ePackage
                        .getEmoticons().length / BIG_EMOJI_UNIT) : (ePackage
                        .getEmoticons().length / BIG_EMOJI_UNIT + 1);
    }

    /**
     * Same rule with 8 per page, counting the add entry: a list of size 11 gives 2 pages.
     */
    private int getCustomPageNum(ArrayList<String> emojis) {
        return (emojis == null || emojis.size() == 0) ? 0
                : (emojis.size() % BIG_EMOJI_UNIT) == 0 ? (emojis.size() / BIG_EMOJI_UNIT)
                        : (emojis.size() / BIG_EMOJI_UNIT + 1);
    }

    // 选中指定位置的表情包，并跳到它的首页
    private void setSelectEmojiByIndex(int index) {
        mCurrentIndex = index;
        Panel panel = mPanels.get(index);
        String pgeName = panel.getPackageName();
        mHorizontalScrollTitle.setSelectPanel(index);
        mPagerPointer.setPageNum(panel.getPagerNum());
        // 指示器指向第一页
        mPagerPointer.setCurrentPage(0);
        // Jumps without animation to the package's first page. mPackageMap.get is unboxed, so
        // every panel's package name needs a map entry. mCurrentIndex is already updated, so any
        // onPageSelected this triggers compares against the new panel.
        mViewPager.setCurrentItem(mPackageMap.get(pgeName), false);
    }

    @Override
    public void onPanelClickedWithIndex(View panelView, int position) {
        // A tap on the highlighted title does nothing. With the shop shown, its title sits at the
        // last position, past every mPanels index, so that tap goes to the shop listener instead
        // of selecting a package.
        if (mCurrentIndex != position) {
            // 检测到点击到了商店按钮
            if (position == mHorizontalScrollTitle.getPanelCount() - 1
                    && isShopShow) {
                if (mEmojiShopClickedListener != null)
                    mEmojiShopClickedListener.onShopClick();
            }
            // 说明不是点击在商店按钮上
            else {
                setSelectEmojiByIndex(position);
                mCurrentIndex = position;
            }
        }
    }

    @Override
    public void onPanelClicked(View panel) {
        // Forwards to the shop listener without looking at which panel view was tapped.
        if (mEmojiShopClickedListener != null)
            mEmojiShopClickedListener.onShopClick();
    }

    @Override
    public void onPageSelected(int position) {
        // mCurrentIndex still names the previous panel here, so comparing package names shows
        // whether the swipe crossed into another package. With normal on pages 0..2 and custom on
        // 3..4, moving from 2 to 3 highlights custom panel 1 and sets the pointer to 2 pages with
        // page 0 current.
        String oldPackage = mPanels.get(mCurrentIndex).getPackageName();

        PagerData pagerData = mPagerDatas.get(position);
        String newPackage = pagerData.getPackageName();

        // 检测是否为同一个表情标题
        // 不相等说明不是同一个
        if (!newPackage.equals(oldPackage)) {
            // 更改底部指示器
            mPagerPointer.setPageNum(pagerData.getTotlePagerNum());
            mPagerPointer.setCurrentPage(pagerData.getPageNum());

            // 更改标题样式
            int index = mPanels.indexOf(pagerData.getPanel());
            mHorizontalScrollTitle.setSelectPanel(index);

            mCurrentIndex = index;
        }
        // 同一个表情标题
        else {
            mPagerPointer.setCurrentPage(pagerData.getPageNum());
        }

    }

    /**
     * Required by ViewPager.OnPageChangeListener; scroll state and offsets are not used.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Receives the path of a tapped custom emoji, taken from the item's holder in
     * EmojiViewAdapter.
     */
    public interface CustomEmojiOnClickListener {
        void onCustomEmojiClick(String cusUrl);
    }

    public interface NomalEmojiOnClickListener {
        void onNomalEmojiClick(Emojicon emojicon);
    }
    
    public interface NomalEmojiBackspaceClickedListener{
        void onNomalEmojiBackspaceClicked();
    }

    /**
     * Receives the tapped page's package name (the package's directory name) and the emoji file
     * name worked out in EmojiViewAdapter.
     */
    public interface BigEmojiOnClickListener {
        void onBigEmojiClick(String pgeName, String bigEmojiName);
    }

    public interface EmojiShopClickedListener {
        void onShopClick();
    }

}
