/*
 * Draws a row of equal color swatches from a ColorStripSource and reports a tapped swatch back to
 * the source. The width is split into getMaxColors slots separated by margins, and slot i shows
 * color getColorIndex() + i. A press marks the swatch under it, which is drawn inset while the
 * pointer stays on it, and lifting on that same swatch calls selected. The source can be replaced
 * through the bindable "source" attribute; each constructor first installs a fixed seven-color
 * source.
 */
package com.galtedor.colorcapture.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class ColorStrip extends View implements IBindableView<ColorStrip> {

    private static final int MARGIN_WIDTH = 5; //dp
    private static final int MARGIN_HEIGHT = 5; //dp
    private static final int COLOR_SELECTED_INSET = 2; //dp
    private static final String ATTRIBUTE_SOURCE = "source";

    private final Paint paint;
    private final MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
    private final Rect colorRect = new Rect();

    private ColorStripSource source;

    private int width;
    private int height;

    /**
     * Width of one swatch and the pitch from one swatch's left edge to the next; set in onDraw and
     * reused by findHitColor, so hit testing depends on the last draw's layout.
     */
    private float colorWidth;
    private float colorSpaceWidth;
    private int marginWidth;
    private int marginHeight;
    private int colorSelectedInset;

    /**
     * activeColorIndex is the absolute index drawn inset, activeColorIndexFirst the one under the
     * initial press, the only one that can be selected; both are -1 when none applies, and
     * pointerId is -1 when no touch is followed.
     */
    private int activeColorIndex = -1;
    private int activeColorIndexFirst = -1;
    private int pointerId = -1;

    /**
     * Binding for "source"; values that are not a ColorStripSource, null included, are ignored.
     */
    private ViewAttribute<ColorStrip,ColorStripSource> sourceAttribute = new ViewAttribute<ColorStrip, ColorStripSource>(ColorStripSource.class, this, ATTRIBUTE_SOURCE) {
        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue instanceof ColorStripSource) {
                ColorStrip.this.source = (ColorStripSource) newValue;
                invalidate();
            }
        }

        @Override
        public ColorStripSource get() {
            return ColorStrip.this.source;
        }
    };

    /**
     * Supplies the colors; indices passed to getColor and selected are absolute, that is
     * getColorIndex() plus the slot number.
     */
    public interface ColorStripSource {
        /**
         * Called with the absolute index of a swatch that was pressed and released on.
         */
        void selected(int colorIndex);
        /**
         * Number of slots the width is divided into, and the most swatches shown; it must be
         * nonzero since it is used as a divisor.
         */
        int getMaxColors();
        /**
         * Colors available; at most getMaxColors of them are drawn.
         */
        int getColorCount();
        /**
         * Absolute index shown in the first slot.
         */
        int getColorIndex();
        int getColor(int colorIndex);
    }

    public ColorStrip(Context context) {
        super(context);
        this.paint = new Paint();
        // Default source until a binding replaces it: seven fixed colors starting at index 0,
        // whose selection does nothing.
        this.source = new ColorStripSource() {
            private int [] colors = new int [] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFF0000};
            @Override
            public void selected(int colorIndex) { }
            @Override
            public int getMaxColors() { return colors.length; }
            @Override
            public int getColorCount() { return colors.length; }
            @Override
            public int getColorIndex() { return 0; }
            @Override
            public int getColor(int colorIndex) { return colors[colorIndex]; }
        };
        initView();
    }

    public ColorStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.source = new ColorStripSource() {
            private int [] colors = new int [] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFF0000};
            @Override
            public void selected(int colorIndex) { }
            @Override
            public int getMaxColors() { return colors.length; }
            @Override
            public int getColorCount() { return colors.length; }
            @Override
            public int getColorIndex() { return 0; }
            @Override
            public int getColor(int colorIndex) { return colors[colorIndex]; }
        };
        initView();
    }

    public ColorStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint();
        this.source = new ColorStripSource() {
            private int [] colors = new int [] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFF0000};
            @Override
            public void selected(int colorIndex) { }
            @Override
            public int getMaxColors() { return colors.length; }
            @Override
            public int getColorCount() { return colors.length; }
            @Override
            public int getColorIndex() { return 0; }
            @Override
            public int getColor(int colorIndex) { return colors[colorIndex]; }
        };
        initView();
    }

    /**
     * Margins and inset are converted to pixels once; 5 dp at density 2 is 10 px.
     */
    private void initView() {
        paint.setStyle(Paint.Style.FILL);

        marginWidth = getSize(MARGIN_WIDTH);
        marginHeight = getSize(MARGIN_HEIGHT);
        colorSelectedInset = getSize(COLOR_SELECTED_INSET);
    }

    private int getSize(int size) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (size * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth;
        int measuredHeight;

        // Exact heights are used as given; otherwise the height is one swatch width plus top and
        // bottom margins, making swatches square, capped by an at-most limit. Example: width 700
        // px, margin 10 px, 7 slots gives (700 - 10) / 7 - 10 = 88, so the height is 108.
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredWidth = specWidth;
            measuredHeight = specHeight;
        } else {
            measuredWidth = specWidth;
            int maxColors = source.getMaxColors();
            int calcColorWidth = (measuredWidth-marginWidth)/maxColors - marginWidth;
            measuredHeight = calcColorWidth + (marginHeight*2);
            if (heightMode == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, specHeight);
            }
        }

        //	Set the measured dimensions
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int colorsMax = source.getMaxColors();

        if ((width != getWidth()) || (height != getHeight())) {
            width = getWidth();
            height = getHeight();
            // Integer division happens before storing: with 700 px width, 10 px margin and 7 slots
            // the pitch is 98 and each swatch 88 px, placing slot 0 at 10 to 98 and slot 1 at 108
            // to 196.
            colorSpaceWidth = (width - marginWidth) / colorsMax;
            colorWidth = colorSpaceWidth - marginWidth;
        }

        // Draws the smaller of the available colors and the slot count.
        final int colorsCount = Math.min(source.getColorCount(), colorsMax);
        final int colorsIndex = source.getColorIndex();
        for (int i = 0; i < colorsCount; i++) {
            int left = (int) (marginWidth + i*colorSpaceWidth);
            int right = (int) (left + colorWidth);
            int pos = colorsIndex+i;
            paint.setColor(source.getColor(pos));
            colorRect.set(left, marginHeight, right, height-marginHeight);
            // The active swatch shrinks by the inset on every side, so it looks pressed.
            if (pos == activeColorIndex) {
                colorRect.inset(colorSelectedInset, colorSelectedInset);
            }
            canvas.drawRect(colorRect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //  Start point manipulation
        final int action = event.getActionMasked();
        // Only a down with no touch already followed starts a gesture; the pressed swatch is
        // recorded both as the current highlight and as the only valid target.
        if ((pointerId == -1) && (action == MotionEvent.ACTION_DOWN)) {

            //  Save
            {
                final int pIndex = event.getActionIndex();
                pointerId = event.getPointerId(pIndex);
                event.getPointerCoords(pIndex, pointerCoords);
            }

            //  Find hit
            this.activeColorIndex = findHitColor();
            this.activeColorIndexFirst = this.activeColorIndex;

            invalidate();
        } else
        //  Point manipulation handling
        if ((pointerId != -1)
                && ((action == MotionEvent.ACTION_UP)
                || (action == MotionEvent.ACTION_MOVE))) {
            // Events from other pointers are ignored by comparing ids.
            final int pIndex = event.getActionIndex();

            //  We're only interested in touchs on OUR special touch point.
            if (pointerId == event.getPointerId(pIndex)) {
                event.getPointerCoords(pIndex, pointerCoords);
                // Leaving the first swatch clears the highlight and returning to it restores it,
                // since any other hit counts as -1.
                int activeColorIndex = (findHitColor() == this.activeColorIndexFirst) ? this.activeColorIndexFirst
                        : -1;
                // A release on the first swatch selects it; a release elsewhere, or a press that
                // missed every swatch, selects nothing, and all tracking resets.
                if (action == MotionEvent.ACTION_UP) {
                    if (activeColorIndex != -1) {
                        source.selected(activeColorIndex);
                    }
                    this.activeColorIndexFirst = this.activeColorIndex = -1;
                    pointerId = -1;
                    invalidate();
                }
                if ((action == MotionEvent.ACTION_MOVE)
                        && (this.activeColorIndex != activeColorIndex)) {
                    this.activeColorIndex = activeColorIndex;
                    invalidate();
                }
            }
        } else if ((pointerId != -1) && (action == MotionEvent.ACTION_CANCEL)) {
            // Cancel resets tracking without selecting.
            this.activeColorIndexFirst = this.activeColorIndex = -1;
            pointerId = -1;
            invalidate();
        }

        // Every event is consumed so the rest of the gesture reaches this view.
        return (true);
    }

    /**
     * Returns the absolute index of the swatch under the pointer, or -1 when it lies above or
     * below the margins or in a gap between swatches; bounds are inclusive. With the 98 px pitch
     * and 88 px swatches, x = 105 falls in the gap between 98 and 108 and gives -1.
     */
    private int findHitColor() {
        if ((marginHeight <= pointerCoords.y)
                && (pointerCoords.y <= (height-marginHeight))) {
            final int colorsCount = source.getColorCount();
            for (int i = 0; i < colorsCount; i++) {
                float left = marginWidth + i*colorSpaceWidth;
                float right = left + colorWidth;
                if ((left <= pointerCoords.x)
                        && (pointerCoords.x <= right)) {
                    return source.getColorIndex() + i;
                }
            }
        }
        return -1;
    }

    /**
     * Only "source" is bindable; other names yield null.
     */
    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
        if (attributeName.equals(ATTRIBUTE_SOURCE)) {
            return sourceAttribute;
        }
        return null;
    }
}
