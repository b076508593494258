/*
 * Fills the whole view with one color, with rounded corners when the corner size is positive, and
 * exposes the color and the corner size as bindable "color" and "cornerSize" attributes that
 * redraw on change. The color starts white and the corner size starts from a dimension resource,
 * or 6 dp when that lookup throws.
 */
package com.galtedor.colorcapture.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galtedor.colorcapture3.R;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class ColorRectangle extends View implements IBindableView<ColorRectangle> {

    private static final String ATTRIBUTE_COLOR = "color";
    private static final String ATTRIBUTE_CORNER_SIZE = "cornerSize";

    private final Paint paint;
    private final RectF rect;
    private Integer color;
    private Integer cornerSize;

    /**
     * Binding for "color"; values that are not Integer, null included, are ignored and leave the
     * current color.
     */
    private ViewAttribute<ColorRectangle, Integer> colorAttribute = new ViewAttribute<ColorRectangle, Integer>(Integer.class, this, ATTRIBUTE_COLOR) {

        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue instanceof Integer) {
                ColorRectangle.this.color = (Integer) newValue;
                invalidate();
            }
        }

        @Override
        public Integer get() {
            return ColorRectangle.this.color;
        }
    };

    /**
     * Binding for "cornerSize"; the bound number is treated as dp and stored in pixels, so 4 at
     * density 3 becomes 12, and get() returns that pixel value.
     */
    private ViewAttribute<ColorRectangle, Integer> cornerSizeAttribute = new ViewAttribute<ColorRectangle, Integer>(Integer.class, this, ATTRIBUTE_CORNER_SIZE) {

        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue instanceof Integer) {
                ColorRectangle.this.cornerSize = getSize((Integer) newValue);
                invalidate();
            }
        }

        @Override
        public Integer get() {
            return ColorRectangle.this.cornerSize;
        }
    };

    public ColorRectangle(Context context) {
        super(context);
        this.paint = new Paint();
        this.rect = new RectF();
        initView();
    }

    public ColorRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.rect = new RectF();
        initView();
    }

    public ColorRectangle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint = new Paint();
        this.rect = new RectF();
        initView();
    }

    /**
     * getDimension already returns pixels for the current density, so only rounding is needed.
     */
    private void initView() {
        paint.setStyle(Paint.Style.FILL);
        color = Color.WHITE;

        try {
            cornerSize = Math.round(getResources().getDimension(R.dimen.ColorRectangle_DefaultCornerSize));
        } catch (Exception e) {
            cornerSize = getSize(6);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Converts dp to pixels, truncating toward zero.
     */
    private int getSize(int size) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (size * density);
    }

    /**
     * Width always fills the offer. An exact height is used as given, an at-most height becomes
     * the smaller of width and height, and an unspecified height equals the width, giving a
     * square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth;
        int measuredHeight;

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredWidth = specWidth;
            measuredHeight = specHeight;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measuredWidth = specWidth;
            measuredHeight = Math.min(specWidth, specHeight);
        } else {
            measuredWidth = specWidth;
            measuredHeight = specWidth;
        }

        //	Set the measured dimensions
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rectangle is rebuilt from the current size on every draw, so a resize needs no
        // bookkeeping.
        rect.set(0, 0, getWidth(), getHeight());

        if (color != null) {
            paint.setColor(color);
        }

        // The same radius is used horizontally and vertically; zero gives a plain rectangle.
        if ((cornerSize != null) && (cornerSize > 0)) {
            canvas.drawRoundRect(rect, cornerSize, cornerSize, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Returns the binding for "cornerSize" or "color", and null for any other name.
     */
    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
        if (attributeName.equals(ATTRIBUTE_CORNER_SIZE)) {
            return cornerSizeAttribute;
        }
        if (attributeName.equals(ATTRIBUTE_COLOR)) {
            return colorAttribute;
        }
        return null;
    }
}
