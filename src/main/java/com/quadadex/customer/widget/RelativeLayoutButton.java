/*
 * Builds a clickable RelativeLayout that holds an icon and a text label. The label sits after the
 * icon, both are centred vertically, and the label's text comes from the android:text attribute of
 * the layout XML.
 */
package com.quadadex.customer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RelativeLayoutButton extends RelativeLayout {

    public ImageView icon;
    public TextView label;

    public RelativeLayoutButton(Context context) {
        this(context, null);
    }

    public RelativeLayoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        icon = new ImageView(context);
        // END_OF below refers to this generated id; without it the label could not be anchored to
        // the icon.
        icon.setId(View.generateViewId());
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(icon, iconParams);

        label = new TextView(context);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.END_OF, icon.getId());
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(label, labelParams);

        // With no attributes, as from the one-argument constructor, the label is given no text.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            label.setText(a.getText(0));
            // The TypedArray is recycled as soon as its single attribute has been read.
            a.recycle();
        }
    }
}
