/*
 * Shows adapter items as a stack of up to three square cards. The front card can be dragged
 * sideways; released past a sixth of the width, it slides off screen frame by frame and its slot
 * is refilled with the next adapter position. onMeasure records the parent size and the measure
 * specs that the threshold and card binding rely on. onLayout binds the slots on a reload and
 * otherwise only places each card view at the Rect kept in its slot, and touch handling and the
 * animator just edit those Rects and request layout. Two optional cover views sit in the strip
 * below the square, and an adapter observer triggers reloads.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;

import java.util.ArrayList;

/**
 * <b>大致思路如下</b><br/>
 * 卡片的显示和布局通过layoutStackViews、layoutCards、onLayout这三个方法实现。<br/>
 * 卡片的滑动的动画通过SwipeAnimator这个Runnable, 以及handler来实现。<br/>
 * 数据加载通过观察者模式（AdapterDataObserver），监听adapter的动作，做相应的处理。<br/>
 * 卡片的变换、绑定、加载、卸载通过刷新布局（requestLayout），和对改变位置的CardItems的维护。<br/>
 * 盖子是两个额外的View（frontView、backView）。
 */
@SuppressWarnings("unused")
public class SwipeCardGroup extends ViewGroup {
    private static final String TAG = "SwipeCardGroup";

    /**
     * 卡片的滑动方向
     */
    public enum SwipeDirection {
        LEFT, RIGHT
    }

    /**
     * 用于监听滑动事件的接口，不监听滑动卡片的动画。
     * 1.{@link #onSwipeConfirmed(SwipeDirection)}当手势移动的距离超过阈值的时候响应。
     * 2.{@link #onSwipeCancelled(SwipeDirection)}当手势移动的距离还没有超过阈值的时候响应。
     * 3.{@link #onCardSwiped(int, SwipeDirection)}当卡片滑出之后响应，即完成滑动事件。
     */
    public interface SwipeCardListener {
        void onSwipeConfirmed(SwipeDirection direction);

        void onSwipeCancelled(SwipeDirection direction);

        void onCardSwiped(int previousPostion, SwipeDirection direction);
    }

    /**
     * 卡片其实不是View更不是ViewGroup，它还应该包括位置的信息这样才能在已经update了View的内容之后复用。
     * 这里所指的position属性，是从适配器中获取到的position值，用于下游的去查找相应的数据。
     * 在CardItem在被bind完成之后，position应该保存其对应的数据源的位置。
     * 在CardItem未绑定的时候position此时应该等于默认值-1。
     */
    private class CardItem {
        /**
         * The card view bound from the adapter; it stays null until the slot is first bound, and
         * layoutCard skips it while null.
         */
        View view;
        int position = -1;
        /**
         * Where onLayout places the view; drags and the animator move the card by editing these
         * edges directly.
         */
        Rect bounds;

        CardItem() {
            bounds = new Rect();
        }
    }

    /**
     * 作为卡片子视图的布局参数。
     * 卡片的尺寸由本容器决定：不管如何设置卡片子视图的尺寸，最终都会根据容器宽度强行赋予。
     */
    private class CardLayoutParams extends MarginLayoutParams {

        public CardLayoutParams(int width, int height) {
            super(width, height);
            // 需要首先强制设置尺寸，因为随后卡片的尺寸已经固定了要。
            applyCardSize();
        }

        public CardLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Reads the outer parentWidth and cardMarginPx from the latest onMeasure: with a width of
         * 1080 and a 48 px margin, both sides come to 984.
         */
        private void applyCardSize() {
            //由于卡片要相对于父容器具有边距，所以宽度要减去两倍的单边边距
            width = parentWidth - cardMarginPx * 2;
            // 卡片宽和高必须一致，也就是要正方形
            height = width;
        }
    }

    /**
     * 监听适配器的数据变化：数据改变时刷新卡片数量，数据无效时重置状态。
     */
    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Only refreshes the count; slots reload only while the cursor is at 0, see
            // refreshItemCount.
            refreshItemCount();
        }

        /**
         * 当数据源无效了则重新设置本容器的所有状态，必须重新布局。
         */
        @Override
        public void onInvalidated() {
            resetAdapterState();
        }
    }

    // 可见卡片的数量
    private static final int MAX_VISIBLE_COUNT = 3;

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * The old adapter is unregistered first so it can no longer change this view's state. A new
     * adapter rebinds the cards from position 0. A null adapter leaves itemCount as it was.
     */
    public void setAdapter(Adapter adapter) {
        // 首先取消上一个适配器的注册
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        // 其次绑定新的适配器
        this.adapter = adapter;
        // 绑定数据集变化的监听器
        if (this.adapter != null) {
            // A fresh observer per adapter; this field is what the next setAdapter call
            // unregisters.
            this.dataObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(dataObserver);
            // Sets needsReload so the next onLayout binds cards from position 0 with the new
            // adapter's count.
            resetAdapterState();
        }
    }

    /**
     * 盖住卡片的盖子，盖子的父容器为整个SwipeCardGroup本身。
     * 不添加的话则不显示
     * 以frontView和backView两个view进行确定是否增加了盖子。
     * 如果onLayout方法里面检测到这两个view始终为null则不会增加盖子，否则会动态的增减盖子。
     */
    private View frontView, backView;
    private Adapter adapter;
    private Context context;
    private AdapterDataObserver dataObserver;
    private SwipeCardListener swipeListener;
    private ViewConfiguration touchConfig;
    // Attributes
    private boolean canSwipe = true;
    /**
     * In dp; converted once to cardMarginPx and used both as the card's offset from the top-left
     * corner and, doubled, as the width taken off the card.
     */
    private final int cardMargin = 16;
    private int cardMarginPx;
    /**
     * Adapter count as last read; onLayout places nothing while it is zero or less.
     */
    private int itemCount;
    /**
     * Adapter position most recently bound into a slot: 2 after loading five items, advanced by
     * one per finished swipe while positions remain.
     */
    private int cursor;
    /**
     * Set to MAX_VISIBLE_COUNT by initCards, capping how many slots a reload fills.
     */
    private int visibleCount = -1;
    /**
     * When true, the next onLayout rebinds all slots; adapter resets set it, and a completed load
     * clears it.
     */
    private boolean needsReload = true;
    /**
     * Adapter position of the front card, compared in onSwipeFinished to decide whether any card
     * remains to come to the front.
     */
    private int currentPosition;

    /**
     * Slots in stack order, index 0 being the front card; the list shrinks when swipes run past
     * the last item.
     */
    private ArrayList<CardItem> cards;
    private CardItem currentCard;
    /**
     * Copy of the front card's bounds taken at touch-down; every move offsets from it, and a short
     * drag restores it.
     */
    private Rect initialRect;
    /**
     * True only while a drag that started on the front card is in progress.
     */
    private boolean swiping;
    private int downX;
    private int downY;
    /**
     * Horizontal drag distance in px at which a release swipes the card.
     */
    private int swipeThreshold;
    private boolean thresholdReached = false;
    private SwipeDirection swipeDirection;
    /**
     * 用于执行滑动动画的Handler。
     */
    private Handler handler;
    /**
     * Last specs handed to onMeasure, reused by bindCard to measure card views outside a measure
     * pass.
     */
    private int widthSpec;
    private int heightSpec;
    private int parentWidth;
    private int parentHeight;

    public SwipeCardGroup(Context context) {
        this(context, null);
    }

    public SwipeCardGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.cardMarginPx = dpToPx(cardMargin);
        initCards();
        touchConfig = ViewConfiguration.get(this.context);
    }

    private void initCards() {
        visibleCount = MAX_VISIBLE_COUNT;
        cards = new ArrayList<>(visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            cards.add(new CardItem());
        }
        // Created without a Looper argument, so animation frames post to the looper of the thread
        // running the constructor.
        handler = new Handler();
    }

    /**
     * 测量自身尺寸，记录滑动阈值，并测量两个盖子。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this view's own size; only the covers are measured here, since card views are
        // measured in bindCard.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // With a width of 1080, a drag must travel 180 px to count.
        swipeThreshold = parentWidth / 6;

        if (frontView != null && backView != null) {
            // Height of the strip below the square card area, e.g. 1500 minus 1080 gives 420; each
            // cover gets half the width.
            int hCardSlotWidth = parentHeight - parentWidth;
            int hDisplayWidth = parentWidth / 2;
            measureCard(frontView, hDisplayWidth, hCardSlotWidth);
            measureCard(backView, hDisplayWidth, hCardSlotWidth);
        }
    }

    /**
     * 测量盖子视图
     */
    private void measureCard(View view, int trueWidth, int trueHeight) {
        // The params are changed in place, so an oversized request stays MATCH_PARENT on later
        // passes; MATCH_PARENT and WRAP_CONTENT are negative and never trip these checks.
        LayoutParams lp = view.getLayoutParams();
        if (lp.width >= trueWidth) {
            lp.width = LayoutParams.MATCH_PARENT;
        }
        if (lp.height >= trueHeight) {
            lp.height = LayoutParams.MATCH_PARENT;
        }
        int w, h;
        // Only the width picks the branch: with WRAP_CONTENT or MATCH_PARENT, the height is
        // bounded the same way whatever lp.height holds.
        switch (lp.width) {
            case LayoutParams.WRAP_CONTENT:
                w = MeasureSpec.makeMeasureSpec(trueWidth, MeasureSpec.AT_MOST);
                h = MeasureSpec.makeMeasureSpec(trueHeight, MeasureSpec.AT_MOST);
                view.measure(w, h);
                break;
            case LayoutParams.MATCH_PARENT:
                w = MeasureSpec.makeMeasureSpec(trueWidth, MeasureSpec.EXACTLY);
                h = MeasureSpec.makeMeasureSpec(trueHeight, MeasureSpec.EXACTLY);
                view.measure(w, h);
                break;

            default:
                // A fixed width below the slot is measured as it is, the height as its params ask.
                w = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                h = getChildMeasureSpec(
                        MeasureSpec.makeMeasureSpec(trueHeight, MeasureSpec.EXACTLY), 0, lp.height);
                view.measure(w, h);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without data nothing is laid out, so existing children keep the positions from their
        // last layout.
        if (adapter == null || itemCount <= 0) {
            return;
        }

        // Covers are placed on every pass from the sizes measured in onMeasure.
        layoutStackViews();

        if (needsReload) {
            addVisibleCards();
            layoutCards();
            // cards[0] becomes the front card, whose bounds touch handling checks.
            currentCard = cards.get(0);
            currentPosition = currentCard.position;
            needsReload = false;
        } else {
            // Between reloads only positions change, e.g. on each drag move or animation frame.
            layoutCards();
        }
    }

    private void addVisibleCards() {
        // With two items only two slots are filled, leaving cursor at 1.
        int count = Math.min(visibleCount, itemCount);
        for (int i = 0; i < count; i++) {
            // A swipe with no item following drops its slot, so a reload refills the missing ones.
            if (i == cards.size()) {
                cards.add(new CardItem());
            }
            CardItem card = cards.get(i);
            // cursor ends at the last position bound, which onSwipeFinished advances from.
            cursor = i;
            // A reload finds slots still bound; bindCard only takes a cleared one, and then
            // detaches the reused view before it is added again below.
            card.position = -1;
            // 绑定到可显示的卡片中去
            bindCard(cursor, card);
            // 两种加入机制，一种不带盖子加到0位，另一种带盖把卡片加到中间去排除盖子。
            if (hasFrontAndBack()) {
                // Each new card is inserted ahead of the earlier ones, so after three cards the
                // children run back, front, card2, card1, card0.
                addViewInLayout(card.view, 2, card.view.getLayoutParams());
            } else {
                addViewInLayout(card.view, 0, card.view.getLayoutParams());
            }
        }
    }

    private void layoutCards() {
        // Places every slot, including ones that the last reload or swipe did not touch.
        for (int i = 0; i < cards.size(); i++) {
            layoutCard(cards.get(i));
        }
    }

    private void layoutCard(CardItem card) {
        // A slot that was never bound has no view, e.g. the third slot when the adapter holds two
        // items.
        if (card.view == null) {
            return;
        }
        card.view.layout(card.bounds.left, card.bounds.top, card.bounds.right, card.bounds.bottom);
    }

    /**
     * 布局前后的盖子，盖子的父容器为整个SwipeCardGroup本身。不添加的话则不显示
     * 以frontView和backView两个view进行确定是否增加了盖子。
     * 如果onLayout方法里面检测到这两个view始终为null则不显示盖子，否则会动态的应用layout()
     */
    private void layoutStackViews() {
        if (frontView != null && backView != null) {
            // Each cover is centred in its half of the strip below the square: with 1080 by 1500,
            // the centres are at x 270 and 810, y 1290.
            int pivotX = parentWidth / 4;
            // 设置Y值起始位置，距离底部（1/2高宽差）的地方。
            int pivotY = parentWidth + (parentHeight - parentWidth) / 2;
            // 布局
            int left = pivotX - frontView.getMeasuredWidth() / 2;
            int top = pivotY - frontView.getMeasuredHeight() / 2;
            int right = pivotX + frontView.getMeasuredWidth() / 2;
            int bottom = pivotY + frontView.getMeasuredHeight() / 2;
            frontView.layout(left, top, right, bottom);
            // Moves the centre to the middle of the right half.
            pivotX = pivotX + parentWidth / 2;
            left = pivotX - backView.getMeasuredWidth() / 2;
            top = pivotY - backView.getMeasuredHeight() / 2;
            right = pivotX + backView.getMeasuredWidth() / 2;
            bottom = pivotY + backView.getMeasuredHeight() / 2;
            backView.layout(left, top, right, bottom);
        }
    }

    /**
     * Returns null without binding when the position is past the last item or the slot still holds
     * a position; both callers ignore the return value.
     */
    private CardItem bindCard(int position, CardItem card) {
        if (position == itemCount || card.position != -1) {
            card = null;
            return card;
        }
        // 慢慢应用数据到卡片当中去，注意此处的去view是card原本的view
        View view = adapter.getView(position, card.view, this);
        if (view == null) {
            throw new NullPointerException("卡片不能为空");
        }
        // 复用的卡片可能还在父容器中，所以应该从父容器中脱离
        detachFromParent(view);
        LayoutParams lp = view.getLayoutParams();
        // Params of any other type, even margin ones, are replaced by square CardLayoutParams;
        // params already of this type keep the size computed when they were made.
        if (lp == null || !(lp instanceof CardLayoutParams)) {
            lp = new CardLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
        }
        // 无需向下传递高宽，因为卡片的尺寸完全有我们控制
        if (view.isLayoutRequested()) {
            // The params hold a fixed size, so the stored specs yield an exact measure at that
            // size; a view with no pending layout request keeps its earlier measurement.
            measureChildWithMargins(view, widthSpec, 0, heightSpec, 0);
        }
        // 绑定view
        card.view = view;
        // 设置card的位置信息
        int left = cardMarginPx, top = cardMarginPx;
        // Bounds start at the margin, e.g. 48, 48, 1032, 1032 for a 984 px card; every slot gets
        // the same square, so the stacked cards overlap exactly.
        int right = left + lp.width;
        int bottom = top + lp.height;
        setRect(card.bounds, left, top, right, bottom);
        // 设置position，从此和真实的Android的View关联上了
        card.position = position;
        return card;
    }

    private void pushCard(int position, CardItem item) {
        if (cards == null) {
            return;
        }
        // The caller clears the position first and passes only positions below itemCount, so the
        // bind is not refused here.
        bindCard(position, item);
        // As in addVisibleCards, index 2 places the new card right after the two covers and index 0
        // is the first child without them, so it becomes the first card child. It is also appended
        // to the end of cards.
        addView(item.view, hasFrontAndBack() ? 2 : 0);
        cards.add(item);
    }

    private CardItem popCard() {
        if (cards == null || cards.size() == 0) {
            return null;
        }
        // Children are inserted ahead of earlier cards while the list appends, so the last child
        // is the view of cards[0]; both removals take the front card.
        CardItem topItem = cards.remove(0);
        removeViewAt(getChildCount() - 1);
        return topItem;
    }

    /**
     * 滑动结束。
     */
    private void onSwipeFinished() {
        if (swipeListener != null) {
            // Reported before the slot is cleared, with the position of the card that left.
            swipeListener.onCardSwiped(currentCard.position, swipeDirection);
        }
        CardItem poppedItem = popCard();
        // Cleared so that bindCard accepts the slot for the next position.
        poppedItem.position = -1;
        // With five items the slots go 0,1,2 then 1,2,3 then 2,3,4; after that no position is
        // left, so each popped slot is dropped and the list shrinks to two, then one.
        if (cursor < itemCount - 1) {
            cursor++;
            pushCard(cursor, poppedItem);
        }
        // When the card that left was the last item, there is no front card and
        // getCurrentCardPosition returns -1.
        if (currentPosition < itemCount - 1) {
            currentCard = cards.get(0);
            currentPosition = currentCard.position;
        } else {
            currentCard = null;
        }
        swipeDirection = null;
        // Drags and swipe() are enabled again only now, after the slot has been refilled.
        canSwipe = true;
    }

    /**
     * 将该view从自己的父容器中脱离
     */
    private void detachFromParent(View view) {
        ViewParent oldParent = view.getParent();
        // A reused convert view still attached is removed, and the caller re-adds it at its new
        // index.
        if (oldParent != null) {
            ((ViewGroup) oldParent).removeView(view);
        }
    }

    /**
     * 设置一个矩形的四边
     */
    private void setRect(Rect rect, int left, int top, int right, int bottom) {
        if (rect != null) {
            rect.left = left;
            rect.top = top;
            rect.right = right;
            rect.bottom = bottom;
        }
    }

    /**
     * 有盖子时盖子最先绘制，其余卡片倒序绘制。
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // 有盖子的计算方法
        if (frontView != null && backView != null) {
            // [0,1] pass
            // [2,childCount-1] reverse
            if (i >= 2) {
                // Reverses the card range from index 2 to childCount-1: with five children, draw
                // steps 2, 3, 4 pick children 4, 3, 2.
                i = (childCount + 1) - i;
            }
        }
        // 没有盖子的计算方法
        else {
            // Without covers the whole list is reversed, e.g. three children are drawn as 2, 1, 0.
            i = (childCount - 1) - i;
        }
        return i;

    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 16 dp at density 3 is 48, and at 2.75 it is 44 plus 0.5,
        // truncated to 44.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 分送事件，是最优先处理的方法。
     * 按下时如果落在当前卡片上，则记录起始位置并开始拖动。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the front card, with no front card, or while a drag or animation
                // holds canSwipe false starts no drag.
                if (currentCard == null || !currentCard.bounds.contains(x, y) || !canSwipe) {
                    swiping = false;
                } else {
                    downX = x;
                    downY = y;
                    // A copy, so moving bounds during the drag leaves the origin intact.
                    initialRect = new Rect(currentCard.bounds);
                    swiping = true;
                }
                break;
            default:
                break;
        }
        // The event still reaches children and onTouchEvent as usual.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 处理触摸事件，拖动当前卡片
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x, y, dX, dY;
        x = (int) event.getX();
        y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag never swipes: the card goes back as after a short drag.
                thresholdReached = false;
            case MotionEvent.ACTION_UP:
                if (thresholdReached) {
                    // canSwipe stays false until the animator calls onSwipeFinished, so no new
                    // drag starts meanwhile.
                    postTask(new SwipeAnimator(swipeDirection));
                } else {
                    // 恢复卡片原来的位置
                    currentCard.bounds = initialRect;
                    // The card now holds the touch-down Rect itself; the next down takes a fresh
                    // copy, so origin and bounds never share an object during a drag.
                    requestLayout();
                    canSwipe = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping) {
                    canSwipe = false;
                    // Deltas are measured from the down point, not the last move, so each move
                    // sets the bounds from the origin and no drift builds up.
                    dX = x - downX;
                    dY = y - downY;
                    currentCard.bounds.top = initialRect.top + dY;
                    currentCard.bounds.bottom = initialRect.bottom + dY;
                    currentCard.bounds.left = initialRect.left + dX;
                    currentCard.bounds.right = initialRect.right + dX;

                    int deltaFromStartX = dX;
                    if (deltaFromStartX < 0) {
                        swipeDirection = SwipeDirection.LEFT;
                    } else if (deltaFromStartX > 0) {
                        swipeDirection = SwipeDirection.RIGHT;
                    } else {
                        swipeDirection = null;
                    }
                    // A callback fires on every move event, not once per crossing: with a 180 px
                    // threshold, a move at dX -200 reports LEFT confirmed and a later one at -100
                    // reports LEFT cancelled.
                    if (Math.abs(deltaFromStartX) >= swipeThreshold) {
                        thresholdReached = true;
                        if (swipeListener != null) {
                            swipeListener.onSwipeConfirmed(swipeDirection);
                        }
                    } else {
                        thresholdReached = false;
                        if (swipeListener != null) {
                            swipeListener.onSwipeCancelled(swipeDirection);
                        }
                    }
                    // onLayout then places the front card at its new bounds.
                    requestLayout();
                }
                break;
            default:
                break;
        }
        // A drag that began on the current card keeps the gesture even when no card consumed the
        // touch-down.
        return super.onTouchEvent(event) || swiping;
    }

    /**
     * 滑动方法，外部可以通过此方法根据代码来滑动一张卡片
     */
    public void swipe(SwipeDirection direction) {
        // 1. 检查数据是否准备好，2. 有可滑动的? ,3. 当前没有执行过
        if (cards == null || cards.size() == 0 || !canSwipe) {
            return;
        }
        // Programmatic swipes skip the threshold and animate at once.
        SwipeAnimator swipeAnimator = new SwipeAnimator(direction);
        postTask(swipeAnimator);
        // Blocks touch drags and further calls until onSwipeFinished.
        canSwipe = false;
    }

    private void postTask(Runnable runnable) {
        handler.post(runnable);
    }

    private void postTaskDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * 总控制权完全交给{@link SwipeAnimator}.
     * 该动画一次滑动一个距离，滑动动画完成之后会回调{@link #onSwipeFinished()}
     */
    private class SwipeAnimator implements Runnable {
        /**
         * 动画的帧延时为10ms(一秒100帧)
         */
        public static final long FRAME_DELAY_MS = 10;
        private final int stepDp = 26;
        private int stepPx;
        private SwipeDirection direction;

        public SwipeAnimator(SwipeDirection direction) {
            this.direction = direction;
            // Same rounding as dpToPx: 26 dp at density 3 is 78 px per frame.
            this.stepPx = (int) (stepDp * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        @Override
        public void run() {
            // Ends the loop once no front card is left.
            if (currentCard == null) {
                return;
            }
            // Each run moves one step and reposts itself until the card is fully off screen: a 48
            // to 1032 card moving left at 78 px needs 14 steps before its right edge is at or
            // below 0, and the 15th run finishes the swipe.
            if (direction == SwipeDirection.LEFT) {
                // 判断是否已经完全脱离屏幕
                if (currentCard.bounds.right > 0) {
                    // left
                    currentCard.bounds.left -= stepPx;
                    // right
                    currentCard.bounds.right -= stepPx;
                    requestLayout();
                    postTaskDelayed(this, FRAME_DELAY_MS);
                } else {
                    onSwipeFinished();
                }
            } else if (direction == SwipeDirection.RIGHT) {
                // Moving right, it ends once the left edge reaches parentWidth.
                if (currentCard.bounds.left < parentWidth) {
                    // left
                    currentCard.bounds.left += stepPx;
                    // right
                    currentCard.bounds.right += stepPx;
                    requestLayout();
                    postTaskDelayed(this, FRAME_DELAY_MS);
                } else {
                    onSwipeFinished();
                }
            }
        }
    }

    /**
     * @return 是否设置了两个盖子
     */
    private boolean hasFrontAndBack() {
        return frontView != null && backView != null;
    }

    /**
     * 设置滑动事件的监听器。
     */
    public void setSwipeCardListener(SwipeCardListener listener) {
        this.swipeListener = listener;
    }

    /**
     * 增加盖卡片的盖子，只需要一次即可。以后不需要重新的设置。
     */
    public void addCardViews(View front, View back) {
        if (front == null || back == null) {
            return;
        }
        this.frontView = front;
        this.backView = back;
        // 两个view必须为nonull
        addView(frontView, 0);
        addView(backView, 0);
        // Before the first load, the layout that loads the cards also places the covers; after it,
        // a new layout and a redraw are requested so they show at once.
        if (!needsReload) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * @return 当前容器可见的卡片数量（包括叠在下面的）
     */
    public int getVisibleCount() {
        return visibleCount;
    }

    /**
     * 注意：下游拦截之后必须返回true，因为如果返回false的话上游Action.UP 不会触发回调。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Once a drag from the front card moves by the touch slop on either axis, the
                // gesture is taken from child views and the rest goes to onTouchEvent.
                if (event.getAction() == MotionEvent.ACTION_MOVE && swiping) {
                    int deltaWidth = Math.abs(x - downX);
                    int deltaHeight = Math.abs(y - downY);
                    if (deltaWidth >= touchConfig.getScaledTouchSlop()
                            || deltaHeight >= touchConfig.getScaledTouchSlop()) {
                        return true;
                    }
                }
                break;
            default:
                break;

        }
        return super.onInterceptTouchEvent(event);
    }

    // === AdapterDataObserver 的监听部分
    // 需要重置布局的时候，包括了onInvalidate回调
    private void resetAdapterState() {
        // cursor is reset so the next addVisibleCards binds from position 0.
        needsReload = true;
        cursor = 0;
        // Reached only from setAdapter with a non-null adapter and from the observer it
        // registered.
        itemCount = adapter.getCount();
        requestLayout();
    }

    private void refreshItemCount() {
        itemCount = adapter.getCount();
        // 指针在最前面的时候
        if (cursor == 0) {
            // The count is always refreshed, but slots reload only when cursor is 0, e.g. before
            // the first load or after a load of one item.
            needsReload = true;
            requestLayout();
        }
    }

    /**
     * @return 当前的卡片的对应位置
     */
    public int getCurrentCardPosition() {
        // -1 before the first load and after the last card is swiped.
        if (currentCard != null) {
            return currentCard.position;
        }
        return -1;
    }
}
