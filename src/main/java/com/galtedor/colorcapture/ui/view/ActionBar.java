/*
 * Builds a two-row bar in code. The top row holds a home button that finishes the hosting
 * activity, a title that takes the free width, and up to two icon buttons. The second row holds up
 * to three equal-width tabs and is added below the top row only when the first tab is needed. Data
 * binding drives it: createViewAttribute hands out one ViewAttribute per attribute name, and each
 * attribute's setter calls a private helper that creates or updates a child view. Clicks forward
 * to the bound commands with the slot index. Tab clicks also update the active-tab attribute,
 * which restyles every created tab.
 */
package com.galtedor.colorcapture.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedor.colorcapture3.R;

import gueei.binding.Command;
import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class ActionBar extends LinearLayout implements IBindableView<ActionBar> {
    protected static final String TAG = ActionBar.class.getName();

    private static final String ATTRIBUTE_TITLE = "title";

    private static final String ATTRIBUTE_ICON_ACTION = "iconAction";
    private static final String ATTRIBUTE_ICON1 = "icon1";
    private static final String ATTRIBUTE_ICON2 = "icon2";

    private static final String ATTRIBUTE_TAB_ACTION = "tabAction";
    private static final String ATTRIBUTE_TAB1 = "tab1";
    private static final String ATTRIBUTE_TAB2 = "tab2";
    private static final String ATTRIBUTE_TAB3 = "tab3";

    private static final String ATTRIBUTE_TAB_INDEX = "activeTabIndex";

    /**
     * Sizes are in density-independent units; getSize turns them into pixels before they reach any
     * layout parameter.
     */
    private static final int BAR_HEIGHT = 45;
    private static final int TAB_HEIGHT = 45;
    private static final int ICON_SIZE = 40;
    /**
     * These counts size the icons and tabs arrays, and the attribute fields below only use slot
     * indices inside them (0..1 for icons, 0..2 for tabs).
     */
    private static final int MAX_TABS = 3;
    private static final int MAX_BUTTONS = 2;

    /**
     * A null entry means that slot's button has not been created yet; getIcon and getTab fill the
     * entries lazily and never clear them.
     */
    private final ImageButton[] icons = new ImageButton[MAX_BUTTONS];
    private final Button[] tabs = new Button[MAX_TABS];

    private LinearLayout iconBar;
    private LinearLayout tabBar;
    private TextView title;

    /**
     * The commands stay null until bound, and clicks check for null before invoking, so clicks
     * before binding do nothing.
     */
    private Command iconAction;
    private Command tabAction;

    public ActionBar(Context context) {
        super(context);
        initView();
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Multiplies by screen density and truncates toward zero; for example, 45 at density 1.5 gives
     * 67.5, which becomes 67 pixels.
     */
    private int getSize(int size) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (size * density);
    }

    /**
     * Only the top row is built here, so a bar that never gets a tab attribute keeps a single row.
     */
    private void initView() {
        Context context = getContext();

        this.setOrientation(LinearLayout.VERTICAL);

        // Create the overall layout parameters of the title bar
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, getSize(BAR_HEIGHT));

        // First part - Home button and title text
        {
            // The LinearLayout element to hold home button and title text
            iconBar = new LinearLayout(context);
            iconBar.setBackgroundResource(R.drawable.bg_actionbar); // Set background pattern
            iconBar.setOrientation(HORIZONTAL); // Horizontal layout
            iconBar.setPadding(0, 0, getSize(14), 0); // Add right padding
            this.addView(iconBar, barParams); // Add the bar to this layout
        }

        // Layout parameters for the Home button
        LayoutParams homeButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        homeButtonParams.gravity = Gravity.CENTER_VERTICAL; // Vertical alignment

        // Home button and actual logo
        {
            // Home button with the up indicator on the left and the logo on the right
            Button homeButton = new Button(context);
            homeButton.setBackgroundColor(Color.TRANSPARENT);
            homeButton.setPadding(getSize(8), 0, getSize(4), 0);
            // Compound drawables are given as left, top, right, bottom, so the up indicator sits
            // left of the logo inside one clickable button.
            homeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.but_up_sel, 0, R.drawable.logo_actionbar, 0);
            homeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
            iconBar.addView(homeButton, homeButtonParams);
        }

        // Layout parameters for the title text
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL; // Vertical alignment
        // A zero width with weight 1 lets the title absorb all leftover space, which pushes icon
        // buttons added later to the right end of the row.
        titleParams.weight = 1; // Expand into free horizontal space

        // Title TextView
        {
            title = new TextView(context);
            title.setText(R.string.app_name);
            // Any exception from applying the style is swallowed, and the title keeps its default
            // text appearance.
            try {
                title.setTextAppearance(context, R.style.ActionBarCaptionText); // Caption text appearance
            } catch (Exception e) {
            }
            iconBar.addView(title, titleParams); // Add the title to the bar
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The row is created on the first call and appended after the top row, so it appears
     * underneath it; later calls return the same instance.
     */
    private LinearLayout getTabBar() {
        if (tabBar == null) {
            // Create the overall layout parameters of the tab bar
            LayoutParams tabBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, getSize(TAB_HEIGHT));

            // Create TabBar
            tabBar = new LinearLayout(getContext());
            tabBar.setOrientation(HORIZONTAL);
            tabBar.setPadding(getSize(1), 0, getSize(1), 0); // Side padding
            tabBar.setBackgroundColor(Color.WHITE); // White background
            this.addView(tabBar, tabBarParams);
        }
        return tabBar;
    }

    /**
     * Requires the view to be created with an Activity context, since the cast fails for any other
     * Context.
     */
    private void onBack() {
        // Close current activity by finishing it
        Activity activity = (Activity) getContext();
        activity.finish();
    }

    /**
     * The recursion creates every empty lower slot first, so buttons enter the row in index order
     * no matter which attribute is bound first. For example, binding icon2 (index 1) before icon1
     * creates slot 0 and then slot 1.
     */
    private ImageButton getIcon(final int index) {
        // Create buttons in order
        if (index > 0 && icons[index - 1] == null) {
            getIcon(index - 1);
        }

        ImageButton action = icons[index];
        if (action == null) {
            // Layout parameters of the action button
            LayoutParams actionParams = new LayoutParams(getSize(ICON_SIZE), getSize(ICON_SIZE));
            actionParams.gravity = Gravity.CENTER_VERTICAL;
            actionParams.setMargins(getSize(4), 0, 0, 0);

            // ImageButton instance
            action = new ImageButton(getContext());
            action.setBackgroundColor(Color.TRANSPARENT);
            action.setScaleType(ImageView.ScaleType.CENTER);
            action.setPadding(0, getSize(1), 0, 0);
            action.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured slot index is passed as the command argument, so one command
                    // can serve both icons.
                    if (iconAction != null) {
                        iconAction.InvokeCommand(v, index);
                    }
                }
            });
            // Icons are appended after the title, so they line up at the right end in slot order.
            iconBar.addView(action, actionParams);

            icons[index] = action;
        }
        return action;
    }

    private void setIcon(final int index, int resId) {
        ImageButton action = getIcon(index);
        action.setImageResource(resId);
    }

    private void setIconAction(Command command) {
        iconAction = command;
    }

    /**
     * Mirrors getIcon: lower empty slots are created first, and each new tab is styled from the
     * current active-tab value.
     */
    private Button getTab(final int index) {
        // Create buttons in order
        if (index > 0 && tabs[index - 1] == null) {
            getTab(index - 1);
        }

        Button tab = tabs[index];
        if (tab == null) {
            // Layout parameters of the tab button
            LayoutParams actionParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            actionParams.weight = 1;
            actionParams.setMargins(getSize(1), 0, getSize(1), 0);

            // Button instance
            tab = new Button(getContext());
            // The null check comes first because comparing the Integer with an int unboxes it, and
            // unboxing null would throw.
            setTabStyle(tab, tabIndexAttribute.get() != null && tabIndexAttribute.get() == index);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Mark current tab as active
                    tabIndexAttribute.set(index);

                    if (tabAction != null) {
                        tabAction.InvokeCommand(v, index);
                    }
                }
            });
            getTabBar().addView(tab, actionParams);

            tabs[index] = tab;
        }
        return tab;
    }

    /**
     * A null index leaves no tab active. An index whose tab is not created yet styles nothing as
     * active but still resets the others. For example, with three tabs and index 1, tab 1 gets the
     * active style and tabs 0 and 2 get the normal style.
     */
    private void setTabActive(Integer index) {
        if (index != null && tabs[index] != null) {
            setTabStyle(tabs[index], true);
        }
        for (int i = 0 ; i < tabs.length ; i ++) {
            if (tabs[i] != null && (index == null || i != index)) {
                setTabStyle(tabs[i], false);
            }
        }
    }

    /**
     * Both the text appearance and the background drawable are swapped, so each style change
     * replaces the whole look of the tab.
     */
    @SuppressWarnings("deprecation")
    private void setTabStyle(Button tab, boolean selected) {
        if (selected) {
            tab.setTextAppearance(getContext(), R.style.ActionBarTabTextActive);
            tab.setBackgroundResource(R.drawable.tab_bg_active_sel);
        } else {
            tab.setTextAppearance(getContext(), R.style.ActionBarTabText);
            tab.setBackgroundResource(R.drawable.tab_bg_sel);
        }
    }

    private void setTabAction(Command command) {
        tabAction = command;
    }

    /**
     * Calling this creates the tab, and any lower-indexed tabs, if they do not exist yet.
     */
    private void setTab(final int index, CharSequence value) {
        Button tab = getTab(index);
        tab.setText(value);
    }

    /**
     * Values that are not CharSequence are ignored. get reads the TextView directly, so it returns
     * the app name until a title is bound.
     */
    private ViewAttribute<ActionBar, CharSequence> titleAttribute = new ViewAttribute<ActionBar, CharSequence>(CharSequence.class, this, ATTRIBUTE_TITLE) {
        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue instanceof CharSequence) {
                title.setText((CharSequence) newValue);
            }
        }

        @Override
        public CharSequence get() {
            return title.getText();
        }
    };

    /**
     * Each icon and tab attribute is tied to a fixed slot index: icons use 0 and 1, tabs use 0, 1
     * and 2.
     */
    private ViewAttribute<ActionBar, Command> iconActionAttribute = new IconActionAttribute(this, ATTRIBUTE_ICON_ACTION);

    private ViewAttribute<ActionBar, Integer> icon1Attribute = new IconAttribute(this, ATTRIBUTE_ICON1, 0);

    private ViewAttribute<ActionBar, Integer> icon2Attribute = new IconAttribute(this, ATTRIBUTE_ICON2, 1);

    private ViewAttribute<ActionBar, Command> tabActionAttribute = new TabActionAttribute(this, ATTRIBUTE_TAB_ACTION);

    private ViewAttribute<ActionBar, CharSequence> tab1Attribute = new TabAttribute(this, ATTRIBUTE_TAB1, 0);

    private ViewAttribute<ActionBar, CharSequence> tab2Attribute = new TabAttribute(this, ATTRIBUTE_TAB2, 1);

    private ViewAttribute<ActionBar, CharSequence> tab3Attribute = new TabAttribute(this, ATTRIBUTE_TAB3, 2);

    /**
     * Starts null, so newly created tabs are inactive until an index is set. A value that is not
     * an Integer, including null, keeps the previous index but still reapplies the tab styles.
     */
    private ViewAttribute<ActionBar, Integer> tabIndexAttribute = new ViewAttribute<ActionBar, Integer>(Integer.class, this, ATTRIBUTE_TAB_INDEX) {
        private Integer value;

        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue instanceof Integer) {
                value = (Integer) newValue;
            }
            setTabActive(value);
        }

        @Override
        public Integer get() {
            return value;
        }
    };

    /**
     * Each name maps to one shared attribute instance, so repeated requests see the same state. An
     * unknown name yields null.
     */
    @Override
    public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
        return (attributeName.equals(ATTRIBUTE_TITLE)) ? titleAttribute
                : (attributeName.equals(ATTRIBUTE_ICON_ACTION)) ? iconActionAttribute
                : (attributeName.equals(ATTRIBUTE_ICON1)) ? icon1Attribute
                : (attributeName.equals(ATTRIBUTE_ICON2)) ? icon2Attribute
                : (attributeName.equals(ATTRIBUTE_TAB_ACTION)) ? tabActionAttribute
                : (attributeName.equals(ATTRIBUTE_TAB_INDEX)) ? tabIndexAttribute
                : (attributeName.equals(ATTRIBUTE_TAB1)) ? tab1Attribute
                : (attributeName.equals(ATTRIBUTE_TAB2)) ? tab2Attribute
                : (attributeName.equals(ATTRIBUTE_TAB3)) ? tab3Attribute
                : null;
    }

    /**
     * The value is cast without a type check, so a non-Command value throws, while null clears the
     * icon command. The command field is protected so TabActionAttribute can reuse it and its
     * getter.
     */
    private class IconActionAttribute extends ViewAttribute<ActionBar, Command> {
        protected Command command;

        public IconActionAttribute(ActionBar view, String attributeName) {
            super(Command.class, view, attributeName);
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            command = (Command) newValue;
            setIconAction(command);
        }

        @Override
        public Command get() {
            return command;
        }
    }

    /**
     * Values that are not Integer are ignored and do not create the button. An Integer creates the
     * icon slot on first use and sets its image resource.
     */
    private class IconAttribute extends ViewAttribute<ActionBar, Integer> {
        private final int index;
        private Integer resId;

        public IconAttribute(ActionBar view, String attributeName, int index) {
            super(Integer.class, view, attributeName);
            this.index = index;
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue instanceof Integer) {
                resId = (Integer) newValue;
                setIcon(index, resId);
            }
        }

        @Override
        public Integer get() {
            return resId;
        }
    }

    /**
     * Shares storage and get with the icon variant; only the setter differs, storing the command
     * as the tab action.
     */
    private class TabActionAttribute extends IconActionAttribute {
        public TabActionAttribute(ActionBar view, String attributeName) {
            super(view, attributeName);
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            command = (Command) newValue;
            setTabAction(command);
        }
    }

    /**
     * Unlike IconAttribute, a value that is not a CharSequence still calls setTab with the last
     * stored label. That creates the tab even when no label has been stored yet.
     */
    private class TabAttribute extends ViewAttribute<ActionBar, CharSequence> {
        private final int index;
        private CharSequence value;

        public TabAttribute(ActionBar view, String attributeName, int index) {
            super(CharSequence.class, view, attributeName);
            this.index = index;
        }

        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue instanceof CharSequence) {
                value = (CharSequence) newValue;
            }
            setTab(index, value);
        }

        @Override
        public CharSequence get() {
            return value;
        }
    }
}
