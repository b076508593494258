/*
 * Draws a row of count dot images, centred across the view's width, with the dot at selectedIndex
 * shown in its selected image, and lets a tap pick a dot. Its settings arrive as binding
 * attributes: each setter stores the value, and most invalidate for a redraw while size triggers a
 * re-measure. Drawing and hit testing both lay the dots out in equal cells of size pixels, so the
 * two must keep the same geometry.
 */
package com.galtedor.colorcapture.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galtedor.colorcapture3.R;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class DotPicker extends View implements IBindableView<DotPicker> {
	
    private static final String ATTRIBUTE_COUNT = "count";
    private static final String ATTRIBUTE_SELECTED_INDEX = "selectedIndex";
    private static final String ATTRIBUTE_SIZE = "size";
    private static final String ATTRIBUTE_IMAGE = "image";
    private static final String ATTRIBUTE_IMAGE_SELECTED = "imageSelected";

    /**
     * Defaults until bound: three dots, the first selected, and 40-pixel cells; this 40 is not
     * passed through getSize, unlike a bound size.
     */
    private Integer count = 3;
    private Integer selectedIndex = 0;
    private Integer size = 40;
    private Integer imageId = R.drawable.swatch_indicator_inactive;
    private Integer imageSelectedId = R.drawable.swatch_indicator_active;
    
    private Drawable image;
    private Drawable imageSelected;
    private int imageWidth, imageHeight;
    private int imageSelectedWidth, imageSelectedHeight;

	/**
	 * Reused for each touch: onTouchEvent fills it and findHitDot reads it, so the fill must come
	 * first.
	 */
	private final MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();

	
	public DotPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public DotPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DotPicker(Context context) {
		super(context);
		initView();
	}

	private void initView() {
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever width the parent offers and forces the height to size, ignoring the
        // height spec.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(parentWidth, size);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
				
        // Drawables are loaded on the first draw and kept; the image attributes null these fields
        // to force a reload. Bounds use the minimum size, so a drawable larger than size overflows
        // its cell.
        if (image == null) {
        	image = getResources().getDrawable(imageId);
            imageWidth = image.getMinimumWidth();
            imageHeight = image.getMinimumHeight();
            image.setBounds(0, 0, imageWidth, imageHeight);
        }
        
        if (imageSelected == null) {
        	imageSelected = getResources().getDrawable(imageSelectedId);
            imageSelectedWidth = imageSelected.getMinimumWidth();
            imageSelectedHeight = imageSelected.getMinimumHeight();
            imageSelected.setBounds(0, 0, imageSelectedWidth, imageSelectedHeight);
        }
        
        
        // Centres the row of cells in the view, then the image in its cell: width 300, count 3,
        // size 40 and imageWidth 20 give 90 + 10 = 100. Both drawables use the unselected image's
        // offset.
        int sx = (this.getWidth() - count * size) / 2 + (size - imageWidth) / 2;
        int sy = (size - imageHeight) / 2;
        
        canvas.translate(sx, sy);
        for(int i = 0; i < count; i++) {
        	Drawable d = i == selectedIndex ? imageSelected : image;
        	d.draw(canvas);
        	// The canvas moves one cell right per dot, so the drawable bounds stay at the origin.
        	canvas.translate(size, 0);
        }
        
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				int pointerIndex = event.getActionIndex();
				event.getPointerCoords(pointerIndex, pointerCoords);
				int hitDotIndex = findHitDot();
				
				if (hitDotIndex != -1) {
					if (hitDotIndex != selectedIndex) {
						// Goes through the attribute, not the field, so the binding layer sees the
						// change; doSetAttributeValue then stores and redraws. Tapping the
						// selected dot still consumes the event.
						selectedIndexAttribute.set(hitDotIndex);
					}
					return true;
				}
		}
		
	    // Returning false on a down that misses every dot means the rest of that gesture is not
	    // delivered to this view.
	    return false;
	}
	
	/**
	 * Gives the cell under pointerCoords, or -1 outside the strip. With width 300, count 3, size
	 * 40 the cells span 90-130, 130-170 and 170-210; a touch at exactly 130 returns 0 because the
	 * first match wins.
	 */
	private int findHitDot() {
		if (0 <= pointerCoords.y && pointerCoords.y <= size) {
			int sx = (this.getWidth() - count * size) / 2;
			
	        for(int i = 0; i < count; i++) {
	        	int x1 = sx + size * i;
	        	int x2 = x1 + size;
	        	
	        	if (x1 <= pointerCoords.x && pointerCoords.x <= x2) {
	        		return i;
	        	}
	        }
		}
		
		return -1;
	}
	
    /**
     * Sets the height at once and asks for a new layout so the parent re-runs onMeasure with the
     * new size.
     */
    private void requestHeight() {
        setMeasuredDimension(getMeasuredWidth(), size);
        requestLayout();
    }
    
    /**
     * Converts a density-independent value to pixels, truncating: 40 at density 1.5 gives 60.
     */
    private int getSize(int size) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int)(size * density);
    }
	
    private ViewAttribute<DotPicker, Integer> countAttribute = new ViewAttribute<DotPicker, Integer>(Integer.class, this, ATTRIBUTE_COUNT) {
		@Override
    	protected void doSetAttributeValue(Object newValue) {
    		if (newValue instanceof Integer) {
    			count = (Integer)newValue;
    			invalidate();
    		}
    	}
    	
    	@Override
    	public Integer get() {
    		return count;
    	}
    };
    
    private ViewAttribute<DotPicker, Integer> selectedIndexAttribute = new ViewAttribute<DotPicker, Integer>(Integer.class, this, ATTRIBUTE_COUNT) {
		@Override
    	protected void doSetAttributeValue(Object newValue) {
    		if (newValue instanceof Integer) {
    			selectedIndex = (Integer)newValue;
    			invalidate();
    		}
    	}
    	
    	@Override
    	public Integer get() {
    		return selectedIndex;
    	}
    };
    
    private ViewAttribute<DotPicker, Integer> sizeAttribute = new ViewAttribute<DotPicker, Integer>(Integer.class, this, ATTRIBUTE_SIZE) {
		@Override
    	protected void doSetAttributeValue(Object newValue) {
    		if (newValue instanceof Integer) {
    			// The bound value is scaled here, so get returns pixels, not the value that was
    			// set.
    			size = getSize((Integer)newValue);
    			requestHeight();
    		}
    	}

		@Override
    	public Integer get() {
    		return size;
    	}
    };
    
    private ViewAttribute<DotPicker, Integer> imageAttribute = new ViewAttribute<DotPicker, Integer>(Integer.class, this, ATTRIBUTE_IMAGE) {
		@Override
    	protected void doSetAttributeValue(Object newValue) {
    		if (newValue instanceof Integer) {
    			imageId = (Integer)newValue;
    			image = null;
    			invalidate();
    		}
    	}

		@Override
    	public Integer get() {
    		return imageId;
    	}
    };
    
    private ViewAttribute<DotPicker, Integer> imageSelectedAttribute = new ViewAttribute<DotPicker, Integer>(Integer.class, this, ATTRIBUTE_IMAGE_SELECTED) {
		@Override
    	protected void doSetAttributeValue(Object newValue) {
    		if (newValue instanceof Integer) {
    			imageSelectedId = (Integer)newValue;
    			imageSelected = null;
    			invalidate();
    		}
    	}

		@Override
    	public Integer get() {
    		return imageSelectedId;
    	}
    };
    
	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
	    // Unknown names give null, meaning this view offers no such attribute.
	    return attributeName.equals(ATTRIBUTE_COUNT) ? countAttribute 
	    		: attributeName.equals(ATTRIBUTE_SELECTED_INDEX) ? selectedIndexAttribute
	    		: attributeName.equals(ATTRIBUTE_SIZE) ? sizeAttribute
	    		: attributeName.equals(ATTRIBUTE_IMAGE) ? imageAttribute
	    		: attributeName.equals(ATTRIBUTE_IMAGE_SELECTED) ? imageSelectedAttribute
	    		: null;
	}

}
