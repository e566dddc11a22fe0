/*
 * Builds a vertical layout of a fixed-height tab bar over a frame that stacks, bottom to top, the
 * content, a dimmed mask and a container with one menu view per tab. The MenuAdapter supplies the
 * tab titles and the menu views. openPosition records which tab is open, with -1 meaning none.
 * openMenu and closeMenu switch the tab colours and the visibility of the mask, the container and
 * each menu view together.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmevel.android.swellpro.adapter.MenuAdapter;

/**
 * A row of tabs over a content view (the refresh view). A tap on a tab opens that tab's menu view
 * over the content behind a dimmed mask; a second tap, a tap on the mask or closeMenu closes it.
 * Children given in the layout go below the tab row as the content.
 */
public class DropDownMenu extends LinearLayout {
    private static final int TAB_SELECTED = Color.rgb(0x1E, 0x82, 0xFF);
    private static final int TAB_NORMAL = Color.rgb(0x33, 0x33, 0x33);

    private final LinearLayout tabBar;
    private final FrameLayout frame;
    private final View mask;
    private final FrameLayout menuContainer;
    private MenuAdapter adapter;
    /**
     * -1 means closed; otherwise this is the index of the open tab and of its view in
     * menuContainer.
     */
    private int openPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        super.addView(tabBar, -1, new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));
        frame = new FrameLayout(context);
        // Weight 1 with zero height lets the frame take all the height left under the 44 dp tab
        // bar.
        super.addView(frame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mask = new View(context);
        mask.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        frame.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        menuContainer = new FrameLayout(context);
        menuContainer.setVisibility(GONE);
        frame.addView(menuContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout children land after the tab row and the frame: move them under the menu.
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            frame.addView(child, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        this.adapter = adapter;
        // Closing first resets openPosition before the old tabs and menu views are removed.
        closeMenu();
        tabBar.removeAllViews();
        menuContainer.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(TAB_NORMAL);
            tab.setText(adapter.getMenuTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openPosition == position) {
                        closeMenu();
                    } else {
                        openMenu(position);
                    }
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

            View menuView = adapter.getMenuView(i, menuContainer);
            // openMenu matches menuContainer children to tabs by index, so tab i shows the i-th
            // child added here; a view that already has a parent is not added again.
            if (menuView.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The margin leaves that many pixels at the bottom of the frame uncovered by the
                // menu, while the mask still spans the whole frame.
                params.bottomMargin = adapter.getMenuOffset(i);
                menuContainer.addView(menuView, params);
            }
            menuView.setVisibility(GONE);
        }
    }

    /**
     * The view the menus open over; taken out of its parent if it isn't under this menu yet.
     */
    public void setRefreshView(View refreshView) {
        if (refreshView.getParent() == frame) {
            return;
        }
        // A view can have only one parent, so it is taken out of the old one before being added
        // under the mask at index 0.
        if (refreshView.getParent() instanceof ViewGroup) {
            ((ViewGroup) refreshView.getParent()).removeView(refreshView);
        }
        frame.addView(refreshView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setPositionIndicatorText(int position, String text) {
        // An index with no tab is ignored.
        if (position >= 0 && position < tabBar.getChildCount()) {
            ((TextView) tabBar.getChildAt(position)).setText(text);
        }
    }

    private void openMenu(int position) {
        // Opening another tab while one is open only swaps which menu view is visible, so no close
        // step is needed.
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            menuContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == position ? TAB_SELECTED : TAB_NORMAL);
        }
        menuContainer.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        openPosition = position;
    }

    public void closeMenu() {
        if (openPosition == -1) {
            return;
        }
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(TAB_NORMAL);
        }
        menuContainer.setVisibility(GONE);
        mask.setVisibility(GONE);
        openPosition = -1;
    }
}
