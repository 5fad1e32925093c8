/*
 * An EditText that clears its text when a touch is lifted inside the end padding, the area where
 * an end compound drawable is drawn.
 */
package com.fendelin.autoid.scannertest.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class RightClearIconEditText extends AppCompatEditText {

    public RightClearIconEditText(Context context) {
        super(context);
        init();
    }

    public RightClearIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RightClearIconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each of the three constructors calls this, so the listener is installed however the view is
     * created or inflated.
     */
    private void init() {
        setOnTouchListener((v, event) -> {
            if (v instanceof EditText && (event.getAction() == MotionEvent.ACTION_UP)) {
                EditText et = (EditText) v;
                // getTotalPaddingEnd includes an end drawable's width. For example, with width 400
                // and total end padding 60, a release at x greater than 340 clears the field.
                if (event.getX() > et.getWidth() - et.getTotalPaddingEnd()) {
                    et.setText("");
                    // The touch is consumed, so performClick keeps click and accessibility
                    // handling in step with the clear action.
                    performClick();
                    return true;
                }
            }
            // Other touches are not consumed, so normal cursor and focus handling still run.
            return false;
        });
    }
}
