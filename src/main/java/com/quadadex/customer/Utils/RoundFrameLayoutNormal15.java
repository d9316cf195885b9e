/*
 * A FrameLayout whose children are clipped to a rounded rectangle with 15 dp corners. Both
 * constructors call init, which installs the outline and turns clipping on.
 */
package com.quadadex.customer.Utils;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class RoundFrameLayoutNormal15 extends FrameLayout {

    public RoundFrameLayoutNormal15(Context context) {
        super(context);
        init();
    }

    public RoundFrameLayoutNormal15(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 15 dp converted to pixels once at construction: a density of 2.0 gives 30 px.
        final float radius = 15 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Built from the current size on each call, so the rounding follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
