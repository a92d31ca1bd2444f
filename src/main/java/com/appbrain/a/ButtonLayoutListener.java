package com.appbrain.a;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.Button;

/**
 * On every layout pass, passes the center of the button's visible area to its
 * owner, as long as the button is visible.
 */
final class ButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Button button;
    final u owner;

    ButtonLayoutListener(u owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleRect = new Rect();
        // getGlobalVisibleRect returns false when no part of the button is on screen, so nothing
        // is reported then.
        if (button.getGlobalVisibleRect(visibleRect, new Point())) {
            u.b(owner, visibleRect.centerX(), visibleRect.centerY());
        }
    }
}
