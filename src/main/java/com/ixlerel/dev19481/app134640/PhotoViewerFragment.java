/*
 * One gallery page built entirely from its argument Bundle. newInstance stores the asset path, the
 * texts, the caption flag and the colours, and onCreateView reads them to decode the photo and
 * colour the views. setCaptionVisible writes the flag back into the same Bundle, so a view built
 * later or after recreation starts in the latest caption state. The panel reference exists only
 * once a view has been made.
 */
package com.ixlerel.dev19481.app134640;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/** One page of the gallery: a photo from the assets with its title and caption over it. */
public class PhotoViewerFragment extends Fragment {
    private View captionPanel;

    /**
     * Everything goes into the arguments so the fragment manager can rebuild the page with the
     * same values; ViewSettings travels as a Serializable.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean showCaption, ViewSettings viewSettings) {
        Bundle arguments = new Bundle();
        arguments.putString("assetPath", assetPath);
        arguments.putString("title", title);
        arguments.putString("caption", caption);
        arguments.putBoolean("showCaption", showCaption);
        arguments.putSerializable("viewSettings", viewSettings);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        // There is no null check, so the page must come from newInstance.
        ViewSettings viewSettings = (ViewSettings)arguments.getSerializable("viewSettings");
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        view.setBackgroundColor(viewSettings.photoBackground);
        ImageView photo = view.findViewById(R.id.photo);
        // The stream is closed either way. On IOException the image stays empty and the rest of
        // the page is still built.
        try(InputStream input = inflater.getContext().getAssets().open(arguments.getString("assetPath"))) {
            photo.setImageBitmap(BitmapFactory.decodeStream(input));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A long press on the photo opens the host activity's context menu.
        this.registerForContextMenu(photo);
        TextView title = view.findViewById(R.id.title);
        title.setText(arguments.getString("title"));
        title.setTextColor(viewSettings.captionText);
        TextView caption = view.findViewById(R.id.caption);
        caption.setText(arguments.getString("caption"));
        caption.setTextColor(viewSettings.captionText);
        this.captionPanel = view.findViewById(R.id.caption_panel);
        this.captionPanel.setBackgroundColor(viewSettings.captionPanel);
        // The stored state is applied without a fade when the view is first made.
        this.setCaptionVisible(arguments.getBoolean("showCaption"), false);
        return view;
    }

    /** Shows or hides the title and caption, fading only when animate; kept for a view made later. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        this.getArguments().putBoolean("showCaption", visible);
        if(this.captionPanel != null) {
            if(animate) {
                // The fade goes from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms.
                // INVISIBLE keeps the panel's space in the layout.
                Animation fade = new AlphaAnimation(visible ? 0.0F : 1.0F, visible ? 1.0F : 0.0F);
                fade.setDuration(300);
                this.captionPanel.startAnimation(fade);
            }

            this.captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
