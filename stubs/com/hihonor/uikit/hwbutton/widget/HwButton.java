/*
 * Stand-in for the UI kit's HwButton (the widget library is not served here): a Button with a
 * waiting state that shows a text and a round icon in their own colours and takes no clicks.
 */
package com.hihonor.uikit.hwbutton.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.Button;

public class HwButton extends Button {
    private int waitIconColor;

    private int waitTextColor;

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaitIconColor(int color) {
        waitIconColor = color;
    }

    public void setWaitTextColor(int color) {
        waitTextColor = color;
    }

    public void setWaitingEnable(boolean waiting, String waitingText) {
        setEnabled(!waiting);
        if (!waiting) {
            setCompoundDrawablesRelative(null, null, null, null);
            return;
        }
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        int size = (int) getTextSize();
        icon.setBounds(0, 0, size, size);
        icon.getPaint().setColor(waitIconColor);
        setCompoundDrawablesRelative(icon, null, null, null);
        setText(waitingText);
        setTextColor(waitTextColor);
    }
}
