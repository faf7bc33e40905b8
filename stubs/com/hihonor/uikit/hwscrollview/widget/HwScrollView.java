/*
 * Stand-in for the UI kit's HwScrollView (the widget library is not served here): a plain
 * ScrollView.
 */
package com.hihonor.uikit.hwscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HwScrollView extends ScrollView {
    public HwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
