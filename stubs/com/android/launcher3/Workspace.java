// Stand-in for the Launcher3 host program's Workspace: plain pages side by side, one shown at a
// time, an optional custom-content page first (left of the home page); it tells the page's
// CustomContentCallbacks when it comes and goes. No scrolling gestures or animation. Not the real
// Launcher3.
package com.android.launcher3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class Workspace extends FrameLayout {
    static final long CUSTOM_CONTENT_SCREEN_ID = -301;

    private final Launcher mLauncher;
    /** Screen ids in page order; page i is child i. */
    private final ArrayList<Long> mScreenOrder = new ArrayList<Long>();
    private Launcher.CustomContentCallbacks mCustomContentCallbacks;
    private int mCurrentPage;

    public Workspace(Launcher launcher) {
        super(launcher);
        mLauncher = launcher;
    }

    /**
     * Adds an empty page with this screen id after the others.
     */
    public void insertNewWorkspaceScreen(long screenId) {
        InvariantDeviceProfile grid = LauncherAppState.getInstance().getInvariantDeviceProfile();
        addPage(mScreenOrder.size(), screenId, new CellLayout(getContext(), grid.numColumns, grid.numRows));
    }

    void createCustomContentContainer() {
        addPage(0, CUSTOM_CONTENT_SCREEN_ID, new CellLayout(getContext(), 1, 1));
    }

    void addToCustomContentContainer(View customContent, Launcher.CustomContentCallbacks callbacks,
            String description) {
        CellLayout page = getScreenWithId(CUSTOM_CONTENT_SCREEN_ID);
        page.addView(customContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        page.setContentDescription(description);
        mCustomContentCallbacks = callbacks;
    }

    public Launcher.CustomContentCallbacks getCustomContentCallbacks() {
        return mCustomContentCallbacks;
    }

    boolean isOnCustomContent() {
        return hasCustomContent() && mCurrentPage == 0;
    }

    /**
     * Shows the custom-content page; does nothing when there is none. The switch is immediate
     * whether or not it is animated.
     */
    public void moveToCustomContentScreen(boolean animate) {
        if (hasCustomContent()) {
            snapToPage(0);
        }
    }

    /**
     * Shows the home page. The switch is immediate whether or not it is animated.
     */
    public void moveToDefaultScreen(boolean animate) {
        snapToPage(mScreenOrder.indexOf(Launcher.DEFAULT_SCREEN_ID));
    }

    public CellLayout getScreenWithId(long screenId) {
        int index = mScreenOrder.indexOf(screenId);
        return index < 0 ? null : (CellLayout) getChildAt(index);
    }

    private boolean hasCustomContent() {
        return !mScreenOrder.isEmpty() && mScreenOrder.get(0) == CUSTOM_CONTENT_SCREEN_ID;
    }

    private void addPage(int index, long screenId, CellLayout page) {
        if (!mScreenOrder.isEmpty() && index <= mCurrentPage) {
            mCurrentPage++;
        }
        page.setVisibility(index == mCurrentPage ? VISIBLE : GONE);
        mScreenOrder.add(index, screenId);
        addView(page, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void snapToPage(int page) {
        if (page < 0 || page == mCurrentPage) {
            return;
        }
        boolean wasOnCustomContent = isOnCustomContent();
        getChildAt(mCurrentPage).setVisibility(GONE);
        mCurrentPage = page;
        getChildAt(mCurrentPage).setVisibility(VISIBLE);

        if (mCustomContentCallbacks != null && wasOnCustomContent != isOnCustomContent()) {
            if (isOnCustomContent()) {
                mCustomContentCallbacks.onScrollProgressChanged(1f);
                mCustomContentCallbacks.onShow(false);
            } else {
                mCustomContentCallbacks.onScrollProgressChanged(0f);
                mCustomContentCallbacks.onHide();
            }
        }
        if (mLauncher.mLauncherCallbacks != null) {
            // Pages are numbered from the first workspace screen: the custom-content page is -1.
            mLauncher.mLauncherCallbacks.onPageSwitch(getChildAt(mCurrentPage),
                    mCurrentPage - (hasCustomContent() ? 1 : 0));
        }
    }
}
