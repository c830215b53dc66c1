/*
 * Stand-in for the CarouselView library, which no registry serves. The home screens' layouts hold
 * one and the screens only look it up, so it is a plain empty view.
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CarouselView extends FrameLayout {

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
