/*
 * Base activity for the app's screens. onCreate applies an optional theme style, lets the subclass
 * set its content, sets up the action bar from the subclass's answers and posts onDelayedAdLoad to
 * run once creation is done. Subclasses supply the content, the parent class names and the flags
 * through the abstract hooks, and onOptionsItemSelected uses the same flags to start the first
 * parent for Up.
 */
package com.ixlerel.dev19481.app134640;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: applies the detail style, sets the content, shows the title and the
 * Up arrow in the action bar, returns Up to the parent and starts the delayed ad load.
 */
public abstract class AndromoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style goes on the theme before super.onCreate and setContentView, so every view
        // inflated afterwards sees it; a value of 0 means no style is applied.
        int detailOverridesResId = this.getDetailOverridesResId();
        if(detailOverridesResId != 0) {
            this.getTheme().applyStyle(detailOverridesResId, true);
        }

        super.onCreate(savedInstanceState);
        this.setContentView();
        // This is null when the theme has no action bar, and then the title and Up settings are
        // skipped.
        ActionBar actionBar = this.getActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(this.isToolbarEnabled());
            actionBar.setDisplayHomeAsUpEnabled(this.isParentReachable());
        }

        // Posting to the decor view defers the call until the current creation work has finished;
        // the base implementation does nothing.
        this.getWindow().getDecorView().post(this::onDelayedAdLoad);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home && this.isParentReachable()) {
            // This needs at least one parent class name. CLEAR_TOP brings an existing parent
            // instance forward, and finish then drops this screen.
            Intent intent = new Intent().setClassName(this, this.getParentClassNamesArray()[0]);
            this.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        this.setTitle(resId);
    }

    protected int getDetailOverridesResId() {
        return this.isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public static class ThemeChecker {
        /** True when the entry name of the app's theme contains the word, ignoring case. */
        public boolean hasTheme(Context context, String word) {
            int theme = context.getApplicationInfo().theme;
            // A theme of 0 gives false before any lookup, and Locale.ROOT keeps the case folding
            // independent of the device language.
            return theme != 0 && context.getResources().getResourceEntryName(theme).toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
        }
    }
}
