// Stand-in for the swipe library's SwipeLayout: a row whose last child (the surface) slides left
// on a horizontal drag, by the width of the first child (the bottom view, placed at the right
// edge), to show it; a drag back or a tap on the surface closes it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown, PullOut }

    public interface OnOpenListener {
        void onOpen(SwipeLayout layout);
    }

    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private OnOpenListener onOpenListener;
    private boolean open, dragging;
    private float downX, downY, startX;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void open() {
        // The surface jumps open, unlike the library, whose open() animates the slide.
        slide(-getChildAt(0).getWidth());
        open = true;
        if (onOpenListener != null) onOpenListener.onOpen(this);
    }

    public void close() {
        slide(0);
        open = false;
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    // x : décalage de la surface, de -largeur du fond (ouverte) à 0 (fermée)
    private void slide(float x) {
        View bottom = getChildAt(0);
        x = Math.max(-bottom.getWidth(), Math.min(0, x));
        surface().setTranslationX(x);
        if (showMode == ShowMode.PullOut) bottom.setTranslationX(x + bottom.getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View b = getChildAt(0);
        b.layout(getWidth() - b.getMeasuredWidth(), b.getTop(), getWidth(), b.getBottom());
        slide(surface().getTranslationX());
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startX = surface().getTranslationX();
            dragging = false;
            // Ouverte : un appui sur la surface est pour la refermer
            return open && downX < getWidth() + startX;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) slide(startX + ev.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && surface().getTranslationX() < -getChildAt(0).getWidth() / 2f) open();
                else if (dragging || open) close();
                dragging = false;
        }
        return true;
    }
}
