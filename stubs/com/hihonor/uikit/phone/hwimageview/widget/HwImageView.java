/*
 * Stand-in for the UI kit's HwImageView (the widget library is not served here): a plain ImageView.
 */
package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HwImageView extends ImageView {
    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
