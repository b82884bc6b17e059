// Stand-in for FloatingActionButton of the modified fork of the melnykov FloatingActionButton library that
// this code used (with setWizard()); no registry serves that fork. Written from its callers; not the library.
package com.melnykov.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * A round action button that hide() slides down out of its parent and show() brings back. It
 * leaves the view's visibility alone, so a button the caller made invisible stays invisible.
 */
public class FloatingActionButton extends ImageButton {

    private boolean mShown = true;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * What the fork's wizard mode changed is not known; the stand-in keeps its plain look.
     */
    public void setWizard() {
    }

    public void show() {
        toggle(true, true);
    }

    public void hide() {
        hide(true);
    }

    public void hide(boolean animate) {
        toggle(false, animate);
    }

    private void toggle(boolean shown, boolean animate) {
        mShown = shown;
        float translationY = getHiddenTranslationY();
        if (animate) {
            animate().translationY(translationY);
        } else {
            setTranslationY(translationY);
        }
    }

    /**
     * The distance from the button's top to its parent's bottom edge while hidden, else 0.
     */
    private float getHiddenTranslationY() {
        if (mShown || !(getParent() instanceof View)) {
            return 0;
        }
        return ((View) getParent()).getHeight() - getTop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A button hidden before its first layout, or whose parent changed size, moves out again.
        if (!mShown) {
            animate().cancel();
            setTranslationY(getHiddenTranslationY());
        }
    }
}
