/*
 * Extends ViewPager so that paging swipes can be limited to one direction or blocked entirely.
 * Both touch hooks ask isSwipeAllowed first and hand the event to ViewPager only when it agrees.
 * The starting X is stored on ACTION_DOWN and compared on each ACTION_MOVE.
 */
package it.jalnorel.piuchevincitori.carrello;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public enum SwipeDirection {
        all, left, right, none;
    }

    private float touchStartX;
    private SwipeDirection allowedDirection = SwipeDirection.all;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Returns false only for none, or for a move whose direction is barred. A move with diffX > 0
     * is refused under right, and one with diffX < 0 under left. For example, down at x=100 then a
     * move to 140 gives diffX 40, which is refused when the setting is right. Up and cancel events
     * pass.
     */
    private boolean isSwipeAllowed(MotionEvent event) {
        if(allowedDirection == SwipeDirection.all)
            return true;

        if (allowedDirection == SwipeDirection.none)
            return false;


        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
            return true;
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float diffX = event.getX() - touchStartX;

                if (diffX > 0 && allowedDirection == SwipeDirection.right) {
                    return false;
                } else if (diffX < 0 && allowedDirection == SwipeDirection.left)
                    return false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits, so a refused event never reaches ViewPager, which then neither
        // intercepts nor pages.
        return isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.allowedDirection = direction;
    }
}
