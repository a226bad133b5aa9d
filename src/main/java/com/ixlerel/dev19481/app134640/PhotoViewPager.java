/*
 * A ViewPager with a package-visible activeView field; the AttributeSet constructor lets layouts
 * inflate it.
 */
package com.ixlerel.dev19481.app134640;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The gallery layout's pager. */
public class PhotoViewPager extends ViewPager {
    View activeView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
