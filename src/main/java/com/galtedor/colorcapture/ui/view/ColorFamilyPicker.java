/*
 * Draws a ring of color cards around the view's center, one card per paint color family that has
 * at least one color, and passes the name of the card released under the finger to a bound
 * "selected" command. Construction loads the card drawable and its fill rectangle, then builds the
 * card list. onDraw recomputes every card's placement matrix whenever the view size changes, and
 * paints the ring with clipping so neighboring cards overlap in a closed cycle. Touch handling
 * follows one pointer, hit-tests it through each card's inverse matrix, and draws the card under
 * it enlarged on top of the ring.
 */
package com.galtedor.colorcapture.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.model.PaintColorFamilyModel;
import com.galtedor.colorcapture3.R;

import gueei.binding.Command;
import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ColorFamilyPicker extends View implements IBindableView<ColorFamilyPicker> {

    private static final String TAG = ColorFamilyPicker.class.getName();

    private static final int DEFAULT_PADDING = 16; //dp
    private static final int INNER_RADIUS = 49; //dp
    private static final int CORNER_RADIUS = 3; //dp
    private static final String ATTRIBUTE_SELECTED = "selected";

    private final Rect clipBounds = new Rect();

    /**
     * Id of the pointer currently followed, or -1 when no touch is in progress; only one pointer
     * is followed at a time.
     */
    private int pointerId = -1;
    /**
     * Last known position of the followed pointer, in view coordinates; findHitCard reads it.
     */
    private MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();

    private Drawable cardImage;
    /**
     * Part of the card image, in card-local coordinates, that is filled with the family color; set
     * once in initView.
     */
    private RectF cardFillRect;
    private float cardFillCornersRadius;
    private int cardWidth, cardHeight;
    /**
     * Index into cards of the card under the followed pointer, or -1; onDraw draws that card a
     * second time, enlarged and above all others.
     */
    private int activeCardIndex = -1;

    private List<Card> cards;
    /**
     * View size the card matrices were last computed for; onDraw compares it with the current size
     * to decide whether to lay the cards out again.
     */
    private int width, height;
    /**
     * Offsets subtracted from the pointer position before hit testing.
     */
    private int left, top;

    /**
     * Binding for the "selected" attribute; it only stores the bound Command, which onTouchEvent
     * invokes with the card name when the pointer lifts over a card.
     */
    private ViewAttribute<ColorFamilyPicker,Command> selectedAttribute = new ViewAttribute<ColorFamilyPicker, Command>(Command.class, this, ATTRIBUTE_SELECTED) {

        protected Command command;

        @Override
        protected void doSetAttributeValue(Object newValue) {
            this.command = (Command) newValue;
        }

        @Override
        public Command get() {
            return command;
        }
    };

    /**
     * One card of the ring: the name reported on selection, a fill paint in the family color, and
     * a matrix mapping card-local coordinates (0..cardWidth by 0..cardHeight) onto the view, kept
     * together with its inverse for hit testing.
     */
    private class Card {

        private final String name;
        private final Matrix matrix;
        private final Matrix matrixInv;
        private final Paint paint;
        /**
         * Scratch buffer reused by inside() so hit tests allocate nothing.
         */
        private final float [] points = new float[2];

        public Card(String name, int color) {
            this.name = name;
            this.matrix = new Matrix();
            this.matrixInv = new Matrix();
            this.paint = new Paint();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(color);
        }

        public String getName() {
            return name;
        }

        /**
         * Copies the placement and caches its inverse; this must run whenever the placement
         * changes, or inside() keeps testing against the old one.
         */
        public void setMatrix(Matrix src) {
            this.matrix.set(src);
            matrix.invert(matrixInv);
        }

        /**
         * Maps the view point back into card-local space and checks it against the whole card
         * image, edges included, not just the colored fill. Example: for a card placed by a pure
         * translation of (100, 50), the point (130, 60) maps to (30, 10) and counts as inside any
         * card at least 30 by 10.
         */
        public boolean inside(float x, float y) {
            points[0] = x;
            points[1] = y;
            matrixInv.mapPoints(points);
            return (0 <= points[0] && points[0] <= cardWidth)
                    && (0 <= points[1] && points[1] <= cardHeight);
        }

        /**
         * Expects the canvas to be transformed by transform() already; draws the shared card
         * image, then the family color over its fill rectangle.
         */
        public void draw(Canvas canvas) {
            cardImage.draw(canvas);
            canvas.drawRoundRect(cardFillRect, cardFillCornersRadius, cardFillCornersRadius, paint);
        }

        /**
         * Applies this card's placement to the canvas; when selected, also enlarges it by 1.25
         * about the card center in card-local units, so a 100 by 140 card grows about the point
         * (50, 70).
         */
        public void transform(Canvas canvas, boolean selected) {
            canvas.concat(matrix);
            if (selected) {
                canvas.scale(1.25f, 1.25f, cardWidth/2, cardHeight/2);
            }
        }
    }

    public ColorFamilyPicker(Context context) {
        super(context);
        initView();
    }

    public ColorFamilyPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ColorFamilyPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Converts dp to pixels, truncating: 16 dp at density 1.5 gives 24 px.
     */
    private int getSize(int size) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (size * density);
    }

    private void initView() {
        Rect padding = new Rect();

        // Bounds at the origin make the image occupy exactly the card-local rectangle that the
        // matrices and inside() assume.
        this.cardImage = getResources().getDrawable(R.drawable.color_white);
        this.cardWidth = cardImage.getIntrinsicWidth();
        this.cardHeight = cardImage.getIntrinsicHeight();
        cardImage.setBounds(0, 0, cardWidth, cardHeight);
        // getPadding returns true when the drawable declares padding, such as a nine-patch; the
        // color is then filled inside that padding, otherwise the image bounds are inset by
        // DEFAULT_PADDING on every side.
        if (cardImage.getPadding(padding)) {
            this.cardFillRect = new RectF(padding.left, padding.top, cardWidth - padding.right, cardHeight - padding.bottom);
        } else {
            this.cardFillRect = new RectF(cardImage.getBounds());
            cardFillRect.inset(getSize(DEFAULT_PADDING), getSize(DEFAULT_PADDING));
        }
        this.cardFillCornersRadius = getSize(CORNER_RADIUS);

        // Runs after the card size is known; the card matrices stay identity until the first draw
        // lays them out.
        loadCards();
    }

    /**
     * Takes the full offered width; the height is taken as given when exact, and otherwise as the
     * smaller of the offered width and height, so the ring gets a square area when room allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth;
        int measuredHeight;

        //	Determine Width
        measuredWidth = specWidth;
        //	Determine Height
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredHeight = specHeight;
        } else {
            measuredHeight = Math.min(specWidth, specHeight);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layout depends only on size, so it is redone here when the size differs rather than on
        // every frame.
        if (getWidth() != width || getHeight() != height) {
            this.width = getWidth();
            this.height = getHeight();
            layoutCards(width, height);
        }

        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);

        // Makes two passes more than there are cards and wraps the index, so cards 0 and 1 are
        // each drawn in two pieces. With 11 cards, pass 0 draws card 0's right half first, pass 11
        // draws its left half after card 10, and pass 12 draws the lower-left strip of card 1
        // last; every other card is drawn once, over the card before it.
        for (int i = 0; i < (cards.size() + 2); i++) {
            int cardIndex = i % cards.size();
            Card card = cards.get(cardIndex);

            canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);
            card.transform(canvas, false);

            // Clip rectangles are in card-local units because the card's transform is applied
            // first; cardWidth / 4 and cardHeight / 2 mark a lower strip a quarter of the card
            // wide.
            if (i == 0) {
                canvas.clipRect(cardWidth / 2, 0, cardWidth, cardHeight);
            } else if (i == cards.size()) {
                canvas.clipRect(0, 0, cardWidth / 2, cardHeight);
            } else if (i == 1) {
                canvas.clipRect(0, 0, cardWidth, cardHeight);
                // DIFFERENCE removes the lower-left strip from card 1 here; pass n + 1 draws just
                // that strip, so it lands above the cards painted in between.
                canvas.clipRect(0f, cardHeight / 2, cardWidth / 4, cardHeight, Region.Op.DIFFERENCE);
            } else if (i == cards.size() + 1) {
                canvas.clipRect(0, cardHeight / 2, cardWidth / 4, cardHeight);
            } else if (i == (cards.size() - 1)) {
                canvas.clipRect(0, 0, cardWidth, cardHeight);
                canvas.clipRect((cardWidth * 3) / 4, cardHeight / 2, cardWidth, cardHeight, Region.Op.DIFFERENCE);
            }

            card.draw(canvas);
            canvas.restore();
        }

        // The active card is drawn again after the whole ring, enlarged, so it always appears on
        // top; its transform is undone by the outer restore.
        if (activeCardIndex != -1) {
            Card activeCard = cards.get(activeCardIndex);
            activeCard.transform(canvas, true);
            activeCard.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * Consumes every event, which keeps the following move and up events coming to this view, and
     * follows only the pointer that started the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "Event " + event.getActionMasked());

        //  Start point manipulation
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && pointerId == -1) {

            //  Save
            {
                final int pIndex = event.getActionIndex();
                pointerId = event.getPointerId(pIndex);
                event.getPointerCoords(pIndex, pointerCoords);
            }
            // The press itself activates the card under it, highlighting it before any movement.
            activeCardIndex = findHitCard();
            invalidate();
        }

        //  Point manipulation handling
        if (pointerId != -1) {

            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                final int pIndex = event.getActionIndex();
                // The command fires only if a card is active at release, so lifting outside every
                // card selects nothing.
                if (pointerId == event.getPointerId(pIndex)) {
                    pointerId = -1;
                    if (activeCardIndex != -1) {
                        Card activeCard = cards.get(activeCardIndex);
                        Command selected = selectedAttribute.get();
                        if (selected != null) {
                            selected.Invoke(this, activeCard.getName());
                        }
                        activeCardIndex = -1;
                    }
                    invalidate();
                }
            }

            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // For ACTION_MOVE the action index is 0, so the tracked id is compared with the
                // event's first pointer.
                final int pIndex = event.getActionIndex();
                if (pointerId == event.getPointerId(pIndex)) {
                    event.getPointerCoords(pIndex, pointerCoords);
                    int newActiveCardIndex = findHitCard();
                    // Redraws only when the pointer crosses onto a different card or off all
                    // cards.
                    if (newActiveCardIndex != activeCardIndex) {
                        activeCardIndex = newActiveCardIndex;
                        invalidate();
                    }
                }
            }

            // A cancelled gesture clears the highlight without invoking the command.
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                pointerId = -1;
                activeCardIndex = -1;
                invalidate();
            }
        }

        return (true);
    }

    /**
     * Places each card like a spoke: its top edge on an outer circle, its bottom edge at the inner
     * radius, rotated by equal steps. Example: a 1000 by 800 px view with 200 px tall cards at
     * density 2 gives radius 400 - 25 = 375, remaining height 375 - 98 = 277 and scale 1.385, so
     * each card spans 98 to 375 px from the center.
     */
    private void layoutCards(int width, int height) {
        int radius = Math.min(width/2, height/2) - (int) ((float) cardHeight * .25f / 2);
        int cx = width / 2;
        int cy = height / 2;
        float step = 360f / cards.size();
        int ramainingCardHeight = radius - getSize(INNER_RADIUS);
        float scale = (float) ramainingCardHeight / cardHeight;
        Matrix matrix = new Matrix();
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            // Pre-operations apply to a point in reverse order: shift the card left by half its
            // width so its top center is the origin, scale it, move it up by the radius, rotate by
            // i * step degrees, then move it to the view center.
            matrix.setTranslate(cx, cy);
            matrix.preRotate(i * step);
            matrix.preTranslate(0, -radius);
            matrix.preScale(scale, scale);
            matrix.preTranslate(-(cardWidth/2), 0);
            card.setMatrix(matrix);
        }
    }
    /**
     * Returns the index of the card under the followed pointer, or -1 when the pointer is outside
     * the view size or over no card. Of two overlapping cards it prefers the next one in the list,
     * which is drawn above: a point inside cards 3 and 4 returns 4.
     */
    private int findHitCard() {
        float x = pointerCoords.x - left;
        float y = pointerCoords.y - top;
        if ((0 <= x && x <= width)
                && (0 <= y && y <= height)) {

            for (int i = 0; i < cards.size(); i++) {
                Card card = cards.get(i);
                if (card.inside(x, y)) {
                    if (((i + 1) < cards.size())
                            && (cards.get(i + 1).inside(x, y))) {
                        i += 1;
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    private void loadCards() {
        cards = new ArrayList<Card>();

        // isInEditMode is true in the layout editor, where the repository is not used and eleven
        // fixed cards cycling red, green and blue are shown instead.
        if (!isInEditMode()) {
            Collection<PaintColorFamilyModel> families = Locator.getInstance()
                    .getPaintColorRepository()
                    .getAllFamilies();
            for(PaintColorFamilyModel family : families) {
                // Families with no colors get no card; card order follows the repository's
                // iteration order.
                if (family.getColors().size() > 0) {
                    cards.add(new Card(family.getName(), family.getColor()));
                }
            }
        } else {
            cards.add(new Card("C1", 0xFFFF0000));
            cards.add(new Card("C2", 0xFF00FF00));
            cards.add(new Card("C3", 0xFF0000FF));
            cards.add(new Card("C4", 0xFFFF0000));
            cards.add(new Card("C5", 0xFF00FF00));
            cards.add(new Card("C6", 0xFF0000FF));
            cards.add(new Card("C7", 0xFFFF0000));
            cards.add(new Card("C8", 0xFF00FF00));
            cards.add(new Card("C9", 0xFF0000FF));
            cards.add(new Card("C10", 0xFFFF0000));
            cards.add(new Card("C11", 0xFF00FF00));
        }
    }

    /**
     * Only "selected" is bindable; any other name yields null.
     */
    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
        if (attributeName.equals(ATTRIBUTE_SELECTED)) {
            return selectedAttribute;
        }
        return null;
    }
}
