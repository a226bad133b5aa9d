/*
 * Robolectric tests drive the gallery activity from the launcher intent through start. They reach
 * each page through the adapter's fragment list and check views, menu items, started intents,
 * dialogs and toasts. start replaces the shared controller each time. Static counters such as
 * AdLoader.requests and WallpaperRecorder.wallpaper are read as differences or right after the
 * action that sets them.
 */
package com.ixlerel.dev19481.app134640;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The value is -2 because -1 is itself tested, through start(-1), as an index that keeps the
     * first page.
     */
    private static final int NO_EXTRA = -2;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is kept from the last start so a test can recreate that same activity.
     */
    private ActivityController<Photogallery_1579676209_e5b3bfc205_Content> controller;

    /** Starts the gallery from the launcher intent, with the "index_position" extra unless NO_EXTRA. */
    private Photogallery_1579676209_e5b3bfc205_Content start(int index) {
        // The launcher intent gives the activity the same action and categories as a real launch,
        // while buildActivity still fixes the class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if(index != NO_EXTRA) {
            intent.putExtra("index_position", index);
        }
        // setup runs create, start, postCreate, resume and visible, so the pages are laid out
        // before any assertion.
        controller = Robolectric.buildActivity(Photogallery_1579676209_e5b3bfc205_Content.class, intent).setup();
        return controller.get();
    }

    private static PhotoViewerFragment fragment(Photogallery_1579676209_e5b3bfc205_Content activity, int position) {
        // The adapter's list holds references whose get gives null once a page is dropped, as the
        // swipe test asserts for page 0; page would then throw.
        return (PhotoViewerFragment)activity.pagerAdapter.fragments.get(position).get();
    }

    private static View page(Photogallery_1579676209_e5b3bfc205_Content activity, int position) {
        return fragment(activity, position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView)page.findViewById(id)).getText().toString();
    }

    private static boolean captionShown(View page) {
        // Only VISIBLE counts as shown, because setCaptionVisible hides the panel with INVISIBLE.
        return page.findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    private byte[] photo(String name) throws IOException {
        // Reads the packaged asset itself, so the copies made by share and wallpaper are compared
        // byte for byte with their source.
        return app.getAssets().open("Photogallery_1579676209_e5b3bfc205/gallery_0/" + name).readAllBytes();
    }

    private static Intent chooserTarget(Intent chooser, String title) {
        // Checks the chooser wrapper and its title, then returns the wrapped intent for the caller
        // to inspect.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void launcherOpensTheFirstPhotoWithTitleAndCaption() {
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        assertEquals("Photo Gallery", activity.getTitle().toString());
        // The title shows because the activity answers true to isToolbarEnabled.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
        View page = page(activity, 0);
        // A page whose left edge equals the pager's scroll offset is the page on screen.
        assertEquals(activity.pager.getScrollX(), page.getLeft());
        // A drawable is there only if the asset decoded; on IOException the fragment leaves the
        // image empty.
        assertNotNull(((ImageView)page.findViewById(R.id.photo)).getDrawable());
        assertEquals("Red", text(page, R.id.title));
        assertEquals("A red placeholder photo", text(page, R.id.caption));
        assertTrue(captionShown(page));
    }

    @Test
    public void indexExtraOpensThatPageAndMinusOneKeepsTheFirst() {
        Photogallery_1579676209_e5b3bfc205_Content activity = start(2);
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(activity.pager.getScrollX(), page(activity, 2).getLeft());
        assertEquals("Blue", text(page(activity, 2), R.id.title));
        // This builds a second activity, and an index of -1 leaves the pager on page 0, as with no
        // extra.
        assertEquals(0, start(-1).pager.getCurrentItem());
    }

    @Test
    public void swipeMovesOnePageAndTheCallbacksKeepPagesInTheCaptionState() {
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        // Captions start shown, so this click hides them.
        shadowOf(activity).clickMenuItem(R.id.captions);
        // A page out of step with the caption state is set right by the page-change callbacks.
        fragment(activity, 1).setCaptionVisible(true, false);
        View pager = activity.pager;
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for(int i = 0; i < actions.length; ++i) {
            // x goes 0.9, 0.6, 0.3 and 0.3 of the width at 0, 20, 40 and 60 ms. That is a quick
            // leftward drag over 60% of the pager, released where the last move ended, which flips
            // one page forward.
            float x = pager.getWidth() * (0.9F - 0.3F * Math.min(i, 2));
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, actions[i], x, pager.getHeight() / 2F, 0));
            // After the second move the drag is under way, and page 1 has already been set back to
            // hidden.
            if(i == 2) {
                assertFalse(captionShown(page(activity, 1)));
            }
        }
        // Drawn frames move the pager on: the first after the scroll's time ends it, the next
        // settles the pager, which then makes the page beyond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.pager.computeScroll();
        activity.pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(activity.pager.getScrollX(), page(activity, 1).getLeft());
        assertFalse(captionShown(page(activity, 1)));
        // Page 2, one beyond the new current page, already exists and was made hidden to match.
        assertFalse(captionShown(page(activity, 2)));
        assertEquals("Blue", text(page(activity, 2), R.id.title));

        fragment(activity, 2).setCaptionVisible(true, false);
        // A jump without animation, once its queued work runs, also sets the page that was forced
        // visible back to hidden.
        activity.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.pager.getScrollX(), page(activity, 2).getLeft());
        assertFalse(captionShown(page(activity, 2)));
        // With page 2 current, only pages 1 and 2 remain; page 0 is gone from both the adapter's
        // list and the fragment manager.
        assertNull(activity.pagerAdapter.fragments.get(0).get());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void captionsItemFadesTheVisiblePageAndHidesTheOthersAtOnce() {
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        View visible = page(activity, 0);
        View other = page(activity, 1);
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertFalse(captionShown(visible));
        // Only the page on screen gets a fade animation, while its neighbour is hidden at once
        // with no animation set.
        assertNotNull(visible.findViewById(R.id.caption_panel).getAnimation());
        assertFalse(captionShown(other));
        assertNull(other.findViewById(R.id.caption_panel).getAnimation());
        // The item toggles, so a second click shows the captions on both pages again.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionShown(visible));
        assertTrue(captionShown(other));
    }

    @Test
    public void recreationKeepsTheCaptionStateAndThePageWithNoPageDoubled() {
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        // Moving to page 1 first shows that the restore keeps the current page rather than the
        // default 0.
        activity.pager.setCurrentItem(1, false);
        shadowOf(activity).clickMenuItem(R.id.captions);
        // recreate rebuilds the activity from its saved state, and idling lets the restored
        // fragments attach.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.pager.getCurrentItem());
        // Three fragments and three pager children mean the restored pages are reused, not added
        // again beside new ones.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(3, activity.pager.getChildCount());
        // The hidden state survives recreation, and the next click shows the captions again, so
        // the toggle also came back as hidden.
        assertFalse(captionShown(page(activity, 1)));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionShown(page(activity, 1)));
    }

    @Test
    public void shareSendsACopyOfThePhotoThroughTheProvider() throws IOException {
        // Index 1 opens the green photo, which share must send.
        Photogallery_1579676209_e5b3bfc205_Content activity = start(1);
        // With a plain file in place of the files folder the copy fails, and share starts nothing.
        File files = activity.getFilesDir();
        // Deleting the folder and putting a file with its name in its place makes any copy into it
        // fail.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        // A failed copy starts no activity, not even the chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(files.delete());
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = chooserTarget(shadowOf(activity).getNextStartedActivity(), "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus .provider, as FileProviderWrapper's comment
        // states.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // Reading the URI through the content resolver returns the copied bytes, which equal
        // green.png.
        assertArrayEquals(photo("green.png"), app.getContentResolver().openInputStream(uri).readAllBytes());
        // FileProvider keeps its roots per process, so the context menu's share runs in this test too.
        page(activity, 1).findViewById(R.id.photo).performLongClick();
        // Item 1 of the context menu is Share, as the long-press test shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_SEND, chooserTarget(shadowOf(activity).getNextStartedActivity(), "Share using").getAction());
    }

    @Test
    public void longPressOpensTheContextMenuWithWallpaperAndShare() {
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        // A return of true means the long click was handled, by the context menu the fragment
        // registered on the photo.
        assertTrue(page(activity, 0).findViewById(R.id.photo).performLongClick());
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Photo", menu.getTitle().toString());
        assertEquals("Set as wallpaper", ((MenuItem)menu.getAdapter().getItem(0)).getTitle().toString());
        assertEquals("Share", ((MenuItem)menu.getAdapter().getItem(1)).getTitle().toString());
        menu.clickOnItem(0);
        // Without the storage permission, Set as wallpaper asks for it with request code 2 instead
        // of saving.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperIsCopiedIntoPicturesUnderANewNameAndOfferedToSetAs() throws IOException {
        // Granting WRITE_EXTERNAL_STORAGE up front lets the save go straight on.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        // This is the folder under the public Pictures directory where the copies are expected.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kaligrafi Wallpaper and Background");
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        Intent attach = chooserTarget(shadowOf(activity).getNextStartedActivity(), "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data is a media store URI, so the copy has been registered as an image.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        // Page 0 is red, so the saved file must equal red.png.
        assertArrayEquals(photo("red.png"), new FileInputStream(new File(directory, "wallpaper.png")).readAllBytes());
        // A second save keeps the first file and writes wallpaper1.png beside it.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertTrue(new File(directory, "wallpaper1.png").exists());
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantGoesOn() {
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {WRITE_EXTERNAL_STORAGE};
        // Clearing ensures that any started activity found below can only come from the result
        // handler.
        shadowOf(activity).clearNextStartedActivities();
        // -1 is PackageManager.PERMISSION_DENIED, so nothing may start.
        activity.onRequestPermissionsResult(2, permissions, new int[]{-1});
        assertNull(shadowOf(activity).getNextStartedActivity());
        // 0 is PERMISSION_GRANTED. The shadow grant is also needed so that the save's own
        // permission check passes.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, permissions, new int[]{0});
        assertEquals(Intent.ACTION_ATTACH_DATA, chooserTarget(shadowOf(activity).getNextStartedActivity(), "Set as").getAction());
    }

    @Test
    public void rationaleDialogOkRequestsThePermissionAndCancelDoesNot() {
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        // When a rationale is wanted, the click shows an explanation dialog instead of requesting
        // at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel dismisses the dialog without asking, so no request has been recorded at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** Records the wallpaper set: Robolectric's own WallpaperManager shadow needs a class of SDK 36. */
    @Implements(WallpaperManager.class)
    public static class WallpaperRecorder {
        /**
         * The field is static so the test can read what the activity passed without holding the
         * manager instance it used.
         */
        static byte[] wallpaper;

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            wallpaper = data.readAllBytes();
        }
    }

    @Test
    @Config(shadows = WallpaperRecorder.class)
    public void withNoAppToSetAsTheWallpaperIsSetDirectlyAndOnlyTheNextChangeIsToasted() throws IOException {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity throw when nothing resolves the intent, so the Set
        // as chooser cannot start.
        shadowOf(app).checkActivities(true);
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        // A wallpaper change before the app has set anything shows no toast.
        app.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // With no app to hand the image to, the activity sets the stream itself: page 0's red
        // photo.
        assertArrayEquals(photo("red.png"), WallpaperRecorder.wallpaper);
        // Two changes after one set give a single toast, so only the first change after a set is
        // reported.
        app.sendBroadcast(changed);
        app.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upArrowShowsAndStartsTheParent() {
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        // Home as up shows because the gallery answers true to isParentReachable.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        // The parent is the gallery class itself, taken from the first of its parent class names.
        assertEquals(Photogallery_1579676209_e5b3bfc205_Content.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePinnedDetailStyleIsAppliedToTheTheme() {
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        // The gallery returns the pinned style in place of the base's unpinned choice for detail
        // screens.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getDetailOverridesResId());
        // getTheme lists the styles applied to the theme, and the override applied in onCreate
        // comes first.
        assertEquals(app.getResources().getResourceName(R.style.DetailOverrides_PinnedNoImage), activity.getTheme().getTheme()[0]);
    }

    @Test
    public void theAdAreaIsThereAndTheLoaderIsCalledOnCreateAndOnTheDelayedLoad() {
        // The count is static and other tests launch the activity too, so only the increase is
        // checked.
        int requests = AdLoader.requests;
        Photogallery_1579676209_e5b3bfc205_Content activity = start(NO_EXTRA);
        // Idling runs the onDelayedAdLoad that was posted to the decor view.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.contentAdLayout));
        // There is one load on create and one on the delayed load.
        assertEquals(requests + 2, AdLoader.requests);
    }
}
