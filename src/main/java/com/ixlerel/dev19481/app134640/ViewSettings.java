/*
 * Holds the three viewer colours as resolved colour ints, so they can travel in a fragment's
 * argument Bundle; create reads them once from the resources through ContextCompat.
 */
package com.ixlerel.dev19481.app134640;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

/** The photo viewer's colours, read from the colour resources. */
public class ViewSettings implements Serializable {
    /**
     * These are final ARGB values rather than resource ids, so a page needs no Context to use
     * them.
     */
    final int photoBackground;
    final int captionText;
    final int captionPanel;

    private ViewSettings(int photoBackground, int captionText, int captionPanel) {
        this.photoBackground = photoBackground;
        this.captionText = captionText;
        this.captionPanel = captionPanel;
    }

    public static ViewSettings create(Context context) {
        return new ViewSettings(ContextCompat.getColor(context, R.color.photo_background), ContextCompat.getColor(context, R.color.caption_text), ContextCompat.getColor(context, R.color.caption_panel));
    }
}
