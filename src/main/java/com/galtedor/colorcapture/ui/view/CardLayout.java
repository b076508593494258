package com.galtedor.colorcapture.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtedor.colorcapture.ui.viewmodel.DeckItemViewModel;
import com.galtedor.colorcapture3.R;

import gueei.binding.Binder;
import gueei.binding.IBindableView;
import gueei.binding.IObservable;
import gueei.binding.Observer;
import gueei.binding.ViewAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Implements the card layout as a ViewGroup so it can be used as a child of
 * other ViewGroups.
 *
 */

public class CardLayout extends ViewGroup implements IBindableView<CardLayout> {
    private static final String ATTRIBUTE_ACTIVE_CARD = "activeCard";
    private static final String ATTRIBUTE_ADAPTER = "adapter";

    private static final int MAX_CHILDREN = 5; // Max 5 items on screen
    /**
     * Each card is SCALE times one fifth of the widened width, so neighbouring cards overlap.
     */
    private static final float SCALE = 2.5f; // Card width relative to one fifth of the available width

    // Calculated dimensions values
    private int cardHeight, cardWidth;
    private int normalWidth; // One fifth of the available width
    private int cardOverlapp; // Number of pixels the outer cards extend past the edges
    private int cardBottom; // Position of bottom edge of card, in pixels, relative to parent
    private int cardStep; // Difference in pixels between horizontal positions of the cards
    private int barTop; // Position of top edge of the bottom bar, in pixels, relative to parent
    private ImageView barPoint; // Bottom card bar pointer dot

    // Internal state members
    private int activeCardIndex = -1;

    private CardLayoutAdapter adapter; // Data set holder
    private View activeCard = null; // Currently active card
    private Binder.InflateResult barInflatedView = null; // Holder for the inflated bottom bar view for binding

    // Collections to hold data set and to query view for UI(Card) operations
    private final List<View> cards = new ArrayList<View>(); // List of inflated views representing card items
    private final Map<Object, View> cardView = new HashMap<Object, View>(); // Mapping between card model and card view

    private final Observer adapterObserver = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> prop, Collection<Object> args) {
            adapterChanged();
        }
    };

    public CardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CardLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * The bar and its pointer are added before any card. orderViews later raises them above the
     * cards in z-order.
     */
    private void initView() {

        Context context = getContext();

        // Get the bottom action bar inflated
        if (isInEditMode()) {
            // Use a normal inflate in the layout editor's preview
            barInflatedView = new Binder.InflateResult();
            barInflatedView.rootView = LayoutInflater.from(context).inflate(R.layout.fragment_cardlayout_bar, this, false);
        } else {
            barInflatedView = Binder.inflateView(context, R.layout.fragment_cardlayout_bar, this, false);
        }
        addView(barInflatedView.rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        barPoint = new ImageView(context);
        barPoint.setImageResource(R.drawable.bottom_action_bar_point);
        addView(barPoint, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * An unknown or null card gives index -1 and a null activeCard, which hides the bar pointer.
     */
    public void setActiveCard(Object card) {
        View view = cardView.get(card);
        this.activeCardIndex = cards.indexOf(view);
        this.activeCard = view;
        orderViews();
        invalidate();
    }

    /**
     * Sets the z-order. Cards left of the active one are raised left to right and cards right of
     * it are raised right to left, so cards nearer the active card sit higher. The active card
     * goes on top of those, then the bar and the pointer go above every card. With index -1, the
     * leftmost card ends up topmost.
     */
    private void orderViews() {
        int i;
        for (i = 0; i < activeCardIndex; i++) {
            bringChildToFront(cards.get(i));
        }
        for (i = cards.size() - 1; i > activeCardIndex; i--) {
            bringChildToFront(cards.get(i));
        }
        if (activeCard != null) {
            positionBarPointer();
            bringChildToFront(activeCard);
            barPoint.setVisibility(View.VISIBLE);
        } else {
            barPoint.setVisibility(View.INVISIBLE);
        }
        bringChildToFront(barInflatedView.rootView);
        bringChildToFront(barPoint);
    }

    /**
     * Only move events with at least two historical samples are examined. Direction compares the
     * current x with the oldest sample. Cards are scanned from the left on a rightward swipe and
     * from the right on a leftward swipe, so where cards overlap the first match in that order
     * wins. The event is always dispatched on afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getHistorySize() > 1) {
            int x = (int) ev.getX();

            // Swipe direction: left-to-right if true; otherwise right-to-left
            boolean fromLeftToRight = x < ev.getHistoricalX(0) ? false : true;

            // Process the touched card: if the touched position is on a card, the card is marked as active
            if (fromLeftToRight) {
                ListIterator<View> iterator = cards.listIterator();

                while (iterator.hasNext()) {
                    if (processTouchOnCards(x, iterator.next()))
                        break;
                }
            } else {
                ListIterator<View> iterator = cards.listIterator(cards.size());

                while (iterator.hasPrevious()) {
                    if (processTouchOnCards(x, iterator.previous()))
                        break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Requires a non-null activeCard. Nothing happens while x is over the active card. Another
     * card is activated through its view model rather than by calling setActiveCard, and returning
     * true ends the scan.
     */
    private boolean processTouchOnCards(int x, View cardView) {
        boolean activeCardTouched = (x > activeCard.getLeft() && x < activeCard.getRight());
        if (!activeCardTouched && x > cardView.getLeft() && x < cardView.getRight()) {
            int index = cards.indexOf(cardView);

            DeckItemViewModel model = adapter.getCardViewModel(index);
            model.activate();

            return true;
        }
        return false;
    }

    /**
     * Centres the pointer under the active card, 1 px below the bar top. Using the example at
     * cardStep, index 2 gives x = -20 + 130 * 2 + 260 = 500.
     */
    private void positionBarPointer() {
        int x = -cardOverlapp + cardStep * activeCardIndex + cardWidth / 2;
        int left = x - barPoint.getMeasuredWidth() / 2;
        int right = x + barPoint.getMeasuredWidth() / 2;
        barPoint.layout(left, barTop + 1, right, barTop + 1 + barPoint.getMeasuredHeight());
    }

    // Core layout logic:
    /* Position the Bottom Card Bar against bottom edge of parent
     * Layout the Card Items from left to right, cardStep pixels apart, bottom-aligned at cardBottom
     * Position the bar pointer under the active card
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingBottom = getPaddingBottom();

        int w = right - left;
        int h = bottom - top;

        // Position the Bottom Card Bar against bottom edge of parent
        View bar = barInflatedView.rootView;

        // The bar is bottom-aligned inside the bottom padding, and the pointer is placed relative
        // to barTop.
        barTop = h - paddingBottom - bar.getMeasuredHeight();

        bar.layout(0, barTop, w, h - paddingBottom);

        int count = 0;
        for (View child : cards) {
            // The first card starts cardOverlapp pixels left of the edge. Each following card
            // starts cardStep further right and is bottom-aligned at cardBottom.
            int childLeft = -cardOverlapp + cardStep * count;
            int childRight = childLeft + cardWidth;
            int childHeight = child.getMeasuredHeight();
            child.layout(childLeft, cardBottom - childHeight, childRight, cardBottom);
            count++;
        }
        positionBarPointer();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The spec size is taken regardless of mode, so this view always fills whatever size it is
        // offered.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // Available space for children is padding corrected
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int availableW = width - paddingRight - paddingLeft;

        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

        // Measure the bar and its pointer
        View bar = barInflatedView.rootView;

        bar.measure(childWidthSpec, childHeightSpec);
        barPoint.measure(childWidthSpec, childHeightSpec);

        // Obtain measures for the Card views:
        // Bottom of any card is the bottom padded edge of CardFlip View
        cardBottom = height - paddingBottom;

        // Overlapped width of the card items, in pixels
        cardOverlapp = (int) getResources().getDimension(R.dimen.CardLayout_CardOverlapp);

        // The first and last card items extend past the edges by cardOverlapp, so 'available width' is higher
        int availableWidth = availableW + 2 * cardOverlapp;

        // A fifth of the available width, scaled to get the card width
        normalWidth = availableWidth / MAX_CHILDREN;
        cardWidth = Math.round(normalWidth * SCALE); // Width of every card

        // A lone card spans the whole widened width, from -cardOverlapp to the right edge plus
        // cardOverlapp.
        if (cards.size() == 1) {
            cardWidth = availableWidth; // Can take the entire width
        }

        cardHeight = cardBottom - paddingTop;

        // For example, width 1000, no padding and an overlap of 20 give availableWidth 1040,
        // normalWidth 208, cardWidth 520 and cardStep 130. The fifth card then spans 500 to 1020,
        // overhanging the right edge by the same 20 px.
        cardStep = (availableWidth - cardWidth) / (MAX_CHILDREN - 1);

        int cardChildWidthSpec = MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY);
        int cardChildHeightSpec = MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.AT_MOST);

        // Measure card items set
        for (View child : cards) {
            child.measure(cardChildWidthSpec, cardChildHeightSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The old adapter's views must be removed through that adapter before it is replaced, because
     * adapterChanged only ever calls the current one. newAdapter must be non-null.
     */
    protected void setSource(CardLayoutAdapter newAdapter) {
        if (adapter != null) {
            adapter.unsubscribe(adapterObserver);

            if (!cards.isEmpty()) {
                for (View v : cards) {
                    adapter.removeView(this, v);
                }
                cards.clear();
                cardView.clear();
            }
        }
        this.adapter = newAdapter;
        this.adapter.subscribe(adapterObserver);

        adapterChanged();

        // Bind the bottom bar to the bar view model
        Binder.bindView(getContext(), barInflatedView, adapter.getBarViewModel());
    }

    /**
     * Every notification discards all card views and inflates new ones; nothing is reused. If two
     * positions return the same model, the map keeps the later view.
     */
    private void adapterChanged() {
        // Clear current views
        if (!cards.isEmpty()) {
            for (View v : cards) {
                adapter.removeView(CardLayout.this, v);
            }
            cards.clear();
            cardView.clear();
        }

        // Maps each View model to a particular view and adds it to the panel
        for (int i = 0; i < adapter.getCount(); i++) {
            DeckItemViewModel model = adapter.getCardViewModel(i);
            View view = adapter.instantiateView(this, i);
            adapter.addView(this, view);
            cards.add(view);
            cardView.put(model, view);
        }

        // Reorder views to have the bar over the cards and move the bar pointer
        orderViews();

        // Set active card to the first card in the deck
        DeckItemViewModel model = adapter.getCount() > 0 ? adapter.getCardViewModel(0) : null;
        activeCardAttribute.set(model);
    }

    // Attributes handled by this view for binding

    private ViewAttribute<CardLayout, Object> activeCardAttribute = new ViewAttribute<CardLayout, Object>(Object.class, this, ATTRIBUTE_ACTIVE_CARD) {
        @Override
        protected void doSetAttributeValue(Object newValue) {
            setActiveCard(newValue);
        }

        @Override
        public Object get() {
            return activeCard;
        }
    };

    private ViewAttribute<CardLayout, CardLayoutAdapter> adapterAttribute = new ViewAttribute<CardLayout, CardLayoutAdapter>(CardLayoutAdapter.class, this, ATTRIBUTE_ADAPTER) {
        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue instanceof CardLayoutAdapter) {
                setSource((CardLayoutAdapter) newValue);
            }
        }

        @Override
        public CardLayoutAdapter get() {
            return adapter;
        }
    };

    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
        return (attributeName.equals(ATTRIBUTE_ACTIVE_CARD)) ? activeCardAttribute
                : (attributeName.equals(ATTRIBUTE_ADAPTER)) ? adapterAttribute
                : null;
    }
}
