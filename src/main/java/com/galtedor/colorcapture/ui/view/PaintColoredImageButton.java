/*
 * An ImageButton whose drawable state carries one of four custom states, dark or light crossed
 * with on or off, picked from two bound boolean flags, so a state-list drawable keyed on those
 * attributes can switch images. Setting either flag stores it and calls refreshDrawableState,
 * which rebuilds the state through onCreateDrawableState.
 */
package com.galtedor.colorcapture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.galtedor.colorcapture3.R;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class PaintColoredImageButton extends ImageButton implements IBindableView<PaintColoredImageButton> {
    private static final String ATTRIBUTE_IS_DARK = "isDark";
    private static final String ATTRIBUTE_IS_ON = "isOn";
    private static final int[] STATE_DARK_OFF = { R.attr.state_dark_off };
    private static final int[] STATE_DARK_ON = { R.attr.state_dark_on };
    private static final int[] STATE_LIGHT_OFF = { R.attr.state_light_off };
    private static final int[] STATE_LIGHT_ON = { R.attr.state_light_on };
    private boolean _isDark = false;
    private boolean _isOn = false;


    public PaintColoredImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int nExtraSpace) {
        // Asks the superclass for spare slots beyond the caller's, which mergeDrawableStates
        // needs; only one custom state is merged per call.
        final int[] drawableState = super.onCreateDrawableState(nExtraSpace + 4);

        // Example: dark and on adds state_dark_on; light and off adds state_light_off.
        if (_isDark) {
            mergeDrawableStates(drawableState, _isOn ? STATE_DARK_ON : STATE_DARK_OFF);
        } else {
            mergeDrawableStates(drawableState, _isOn ? STATE_LIGHT_ON : STATE_LIGHT_OFF);
        }

        return drawableState;
    }

    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
        // Any other attribute name returns null.
        return attributeName.equals(ATTRIBUTE_IS_DARK) ? isDarkAttribute : attributeName.equals(ATTRIBUTE_IS_ON) ? isOnAttribute : null;
    }

    private ViewAttribute<PaintColoredImageButton, Boolean> isDarkAttribute = new ViewAttribute<PaintColoredImageButton, Boolean>(Boolean.class, this, ATTRIBUTE_IS_DARK) {
        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue instanceof Boolean) {
                _isDark = (Boolean) newValue;
                invalidate();
                // Without refreshDrawableState the button would keep its old state and image until
                // something else refreshed it.
                refreshDrawableState();
            }
        }

        @Override
        public Boolean get() {
            return _isDark;
        }
    };

    private ViewAttribute<PaintColoredImageButton, Boolean> isOnAttribute = new ViewAttribute<PaintColoredImageButton, Boolean>(Boolean.class, this, ATTRIBUTE_IS_ON) {
        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue instanceof Boolean) {
                _isOn = (Boolean) newValue;
                invalidate();
                refreshDrawableState();
            }
        }

        @Override
        public Boolean get() {
            return _isOn;
        }
    };
}
