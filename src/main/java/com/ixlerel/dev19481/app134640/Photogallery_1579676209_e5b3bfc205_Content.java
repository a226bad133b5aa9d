/*
 * Shows the gallery's asset photos in a swipeable pager of PhotoViewerFragment pages, opening at
 * the page passed in the launch intent. The activity keeps a single caption flag: each fragment
 * reads it when the adapter creates it, page-change callbacks and the captions menu push it to
 * live fragments, and the instance state saves and restores it. Setting a wallpaper first checks
 * the storage permission. It then either streams the asset straight to WallpaperManager or copies
 * it under Pictures, registers it with MediaStore and offers a "set as" chooser. Sharing copies
 * the asset into private storage and sends it through a FileProvider URI.
 */
package com.ixlerel.dev19481.app134640;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos listed in the photo_files array, with a captions toggle,
 * sharing and set-as-wallpaper. The page-change callbacks below keep caption visibility in step
 * as pages move.
 */
public class Photogallery_1579676209_e5b3bfc205_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by every instance; only isParentReachable uses it, to test for the "material" theme.
     */
    private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 in setWallpaperWithPermission and read back by the rationale dialog's click handler
     * when it requests permission.
     */
    private int permissionRequestCode;
    int selectedPosition = -1;
    /**
     * When true, onCreate opens the pager at the intent's "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once, when the instance is created. It gates the wallpaper context-menu entry, the
     * options-menu item and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !FeatureGate.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean defaultCaptionState = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears wallpaper changes
     * while this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager write so the receiver's success toast fires only
     * for changes this activity made. It is cleared on failure or once the toast is shown.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Initialized from defaultCaptionState, which is declared above and so already true here.
     * onCreate and onRestoreInstanceState overwrite it.
     */
    private boolean captionState = this.defaultCaptionState;
    private ViewSettings viewSettings = null;

    private Uri copyAssetToPictures(int position, boolean asWallpaper) {
        String assetPath = this.getPhotoPath(position);
        File targetFile = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // The extension includes the dot, so "rose.png" gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                if(asWallpaper) {
                    if(baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File directory;
                // From API 8 the public Pictures directory comes from the platform. Older devices
                // build the same Pictures path by hand under external storage.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kaligrafi Wallpaper and Background");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kaligrafi Wallpaper and Background");
                }

                // mkdirs creates any missing parents too. Its result is not checked, so a failure
                // shows up later as an IOException in the copy.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String targetPath = directory.getAbsolutePath();
                if(targetPath != null) {
                    targetPath = uniqueFilePath(targetPath, baseName, extension);
                }

                Uri targetUri;
                if(targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                    if(targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                } else {
                    targetUri = null;
                }

                if(targetFile != null) {
                    try {
                        copyStream(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // The scan broadcast lets the gallery and getMediaUri see the new file.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so getMediaUri finds no file to offer.
                        targetFile.delete();
                    }
                }

                return targetUri;
            }
        }

        return null;
    }

    private static Uri getMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);

        if(cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // The cursor is closed on both the found and not-found branches before returning.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        if(cursor != null) {
            cursor.close();
        }

        if(file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFilePath(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);

        for(int counter = 0; file.exists(); file = new File(directory, fileName)) {
            ++counter;
            fileName = baseName + counter + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Request code 2 routes the result to the wallpaper branch of onRequestPermissionsResult. If
     * permission is already granted, the wallpaper is set at once. If a rationale is due, only the
     * positive button goes on to request it.
     */
    private void setWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.showPermissionRationale(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        Photogallery_1579676209_e5b3bfc205_Content activity = Photogallery_1579676209_e5b3bfc205_Content.this;
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.permissionRequestCode);
                        }

                    }
                });
                return;
            }

            // Uses the literal 2, matching the code onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            // The permission is already held, so the page currently shown is set at once.
            this.setWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Shows or hides the caption on one page, ignoring positions outside 0..count-1. This matters
     * because onPageScrolled passes position+1, which equals count on the last page.
     * instantiateItem returns the adapter's existing fragment or has it create one, and also
     * records it in the adapter's weak-reference map.
     */
    private void updateFragment(int position, boolean showCaption, boolean animate) {
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment;
            if((fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position)) != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }

        }
    }

    /**
     * Copies the asset descriptor's bytes to file in 8 KB chunks until read returns -1. Input is
     * closed before output. An IOException from the copy or from either close is printed and
     * rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while(true) {
                int read = input.read(buffer);
                if(read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(input != null) {
                    input.close();
                }
                if(output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Both buttons go to the same listener, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Builds an ACTION_SEND intent for the photo at position, or returns null if sharing is off,
     * the path is empty or anything fails. The asset is copied into getFilesDir() under the
     * current time in milliseconds plus the asset's extension, for example 12345.jpg. That copy is
     * then exposed through a content Uri for the "<package>.provider" authority.
     */
    private Intent buildShareIntent(int position) {
        if(this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath;
            if((assetPath = this.getPhotoPath(position)) != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(this.getFilesDir(), fileName);

                // try-with-resources closes both streams, including when the copy throws.
                try (InputStream input = this.getAssets().open(assetPath);
                     FileOutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];

                    while(true) {
                        int read = input.read(buffer, 0, 1024);
                        // Stops on -1 at end of stream and also on a zero-length read.
                        if(read <= 0) {
                            break;
                        }

                        output.write(buffer, 0, read);
                    }

                    Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                    // Read permission on the Uri lets the receiving app open the private file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. It returns null whenever
     * buildShareIntent does, so callers must null-check before startActivity.
     */
    private Intent createShareChooser(int position) {
        if(!this.shareEnabled) {
            return null;
        } else {
            Intent intent;
            if((intent = this.buildShareIntent(position)) != null) {
                intent = Intent.createChooser(intent, this.getString(R.string.share_using));
            } else {
                intent = null;
            }

            return intent;
        }
    }

    /**
     * Maps a pager position to an asset path by prefixing the gallery folder to that entry of
     * photo_files. It returns "" for a negative or out-of-range position.
     */
    private String getPhotoPath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Photogallery_1579676209_e5b3bfc205_photo_files);
        if(position >= 0 && position < files.length && files[position] != "") {
            return "Photogallery_1579676209_e5b3bfc205/gallery_0/" + files[position];
        }

        return "";
    }

    /**
     * Before API 9, unless WallpaperHelper.prefersChooser() is true, the asset is streamed
     * straight into WallpaperManager. Every other case goes through launchSetAsWallpaper.
     */
    private void setWallpaper(int position) {
        if(this.wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                String assetPath;
                if((assetPath = this.getPhotoPath(position)) != "") {
                    try {
                        // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // the write causes is recognized by WallpaperReceiver.
                        this.wallpaperSetPending = true;
                        InputStream input = this.getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(input);
                        input.close();
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                    return;
                }
            } else {
                this.launchSetAsWallpaper(position);
            }
        }

    }

    /**
     * Copies the photo to Pictures, resolves its MediaStore Uri and offers an ACTION_ATTACH_DATA
     * chooser so another app can set it. If no app can take the intent, it opens WallpaperHelper's
     * fallback when one exists. Otherwise it streams the asset into WallpaperManager directly.
     */
    private void launchSetAsWallpaper(int position) {
        if(this.wallpaperEnabled) {
            String assetPath;
            if((assetPath = this.getPhotoPath(position)) != "") {
                // Passes wallpaperEnabled, which is true inside this branch, so the copy is named
                // wallpaper<n>.<ext>.
                Uri fileUri = this.copyAssetToPictures(position, this.wallpaperEnabled);
                Uri mediaUri = getMediaUri(this, new File(fileUri.getPath()));
                if(mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the MediaStore Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();

                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if(WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openFallback(this);
                        } else {
                            try {
                                if(assetPath != "") {
                                    try {
                                        this.wallpaperSetPending = true;
                                        InputStream input = this.getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(input);
                                        input.close();
                                        this.getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException ioException) {
                                        this.wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            } catch (NullPointerException nullPointerException) {
                                return;
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // While dragging, both the page at position and the next one can be on screen. Both get
        // the current caption state without animation.
        this.updateFragment(position, this.captionState, false);
        this.updateFragment(position + 1, this.captionState, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's activeView field before the newly selected page's caption is updated.
        this.pager.activeView = null;
        this.updateFragment(position, this.captionState, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Photogallery_1579676209_e5b3bfc205_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned forms: UnpinnedWithBackgroundImage
     * becomes PinnedWithBackgroundImage, and UnpinnedNoImage becomes PinnedNoImage. Any other
     * style id is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        int result = resId;
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return themeChecker.hasTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed without action. Any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem;
        if((currentItem = this.pager.getCurrentItem()) != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if(this.wallpaperEnabled) {
                        this.setWallpaperWithPermission();
                    }

                    return true;
                case 2:
                    return true;
                case 3:
                    if(this.shareEnabled) {
                        Intent intent;
                        if((intent = this.createShareChooser(currentItem)) != null) {
                            this.startActivity(intent);
                        }
                    }

                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass is expected to call setContentView(), so findViewById(R.id.pager) below
        // finds the pager.
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Photogallery_1579676209_e5b3bfc205_activity_title);
        boolean showCaptions;
        if(savedInstanceState != null) {
            // Defaults to true when the bundle lacks the "CaptionState" key.
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            showCaptions = this.defaultCaptionState;
        }

        this.captionState = showCaptions;
        // Must be set before the adapter is attached, because getItem passes viewSettings to every
        // fragment it creates.
        this.viewSettings = ViewSettings.create(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current density. For example, at density 2.0 the margin
        // between pages is 32 px.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if(this.useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int index = -1;
            if(extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if(index != -1) {
                // Jumps without animation. An index of -1 or a missing extra leaves the pager on
                // page 0.
                this.pager.setCurrentItem(index, false);
            }
        }

        this.findViewById(R.id.contentAdLayout);
        AdLoader.load();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The group ids 1 and 3 used here are the ones onContextItemSelected switches on.
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            // With captions off by default, the captions toggle is removed from the menu.
            if(!this.defaultCaptionState) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            MenuItem shareItem;
            // The share item is added in code, not from the XML menu, so it exists only when
            // shareEnabled is true. Its id R.id.share is handled in onOptionsItemSelected.
            if((shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share)) != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        this.findViewById(R.id.contentAdLayout);
        AdLoader.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions:
                // The toggle is animated on the visible page. Other live fragments are updated
                // instantly through the adapter's weak references. Fragments already collected
                // pick up the new state from captionState when getItem recreates them.
                this.captionState = !this.captionState;
                int currentItem = this.pager.getCurrentItem();
                this.updateFragment(currentItem, this.captionState, true);

                for(int position = 0; position < this.pagerAdapter.getCount(); ++position) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(position);
                    if(reference != null) {
                        fragment = reference.get();
                    }

                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    // The current page is skipped because updateFragment above already handled it
                    // with animation.
                    if(position != currentItem && photoFragment != null) {
                        photoFragment.setCaptionVisible(this.captionState, false);
                    }
                }

                return true;
            case R.id.set_as_wallpaper:
                this.setWallpaperWithPermission();
                return true;
            case R.id.share:
                Intent chooser;
                if((chooser = this.createShareChooser(this.pager.getCurrentItem())) != null) {
                    this.startActivity(chooser);
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the wallpaper request, is handled here. A denial or an empty result
        // simply leaves the wallpaper unchanged.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.setWallpaper(this.pager.getCurrentItem());
                return;
            }

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Read before super so captionState is current if the superclass restores fragments that
        // consult it.
        if(savedInstanceState != null) {
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState read
        // back.
        if(outState != null) {
            outState.putBoolean("CaptionState", this.captionState);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only while
     * wallpaperSetPending is true. It then clears the flag, so one write gives at most one toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Photogallery_1579676209_e5b3bfc205_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1579676209_e5b3bfc205_Content.this.wallpaperSetPending = false;
            }

        }
    }

    /**
     * Creates one PhotoViewerFragment per entry in photo_files and keeps a
     * position-to-WeakReference map of live fragments. The captions toggle walks that map, and the
     * references do not keep destroyed fragments alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference;
            // The reference is cleared but the map entry stays. Later lookups for this position
            // then get null from reference.get().
            if((reference = this.fragments.get(position)) != null) {
                reference.clear();
            }

        }

        @Override
        public final int getCount() {
            // Reads the resource array on every call, so the page count always equals the length
            // of photo_files.
            return Photogallery_1579676209_e5b3bfc205_Content.this.getResources().getStringArray(R.array.Photogallery_1579676209_e5b3bfc205_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources;
            if((resources = Photogallery_1579676209_e5b3bfc205_Content.this.getResources()) != null) {
                String[] files = resources.getStringArray(R.array.Photogallery_1579676209_e5b3bfc205_photo_files);
                String[] titles = resources.getStringArray(R.array.Photogallery_1579676209_e5b3bfc205_photo_titles);
                String[] captions = resources.getStringArray(R.array.Photogallery_1579676209_e5b3bfc205_photo_captions);
                if(files != null && titles != null && captions != null) {
                    // The titles and captions arrays must have at least as many entries as
                    // photo_files, since the same position indexes all three. Each new fragment
                    // starts with the activity's current captionState.
                    return PhotoViewerFragment.newInstance("Photogallery_1579676209_e5b3bfc205/gallery_0/" + files[position], titles[position], captions[position], Photogallery_1579676209_e5b3bfc205_Content.this.captionState, Photogallery_1579676209_e5b3bfc205_Content.this.viewSettings);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item;
            if((item = super.instantiateItem(container, position)) != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference;
                // A previous reference for this position is cleared before being replaced. Entries
                // for positions already seen are overwritten rather than added.
                if((reference = this.fragments.get(position)) != null) {
                    reference.clear();
                }

                this.fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}
