/*
 * Covers the save screen reached from the editor's done button, and the folder of saved images.
 * storage() mounts external storage and points folder at DCIM/Camera under the app's folder name,
 * the place saved() counts files in. answer() clicks a button by id in the latest dialog and runs
 * the main looper. The tests cover saving, wallpaper from both flows and with no image, sharing
 * with and without a media store that takes the image, leaving unsaved by home or folder, listing
 * and deleting saved images, and storage that is missing.
 */
package com.belraro.wildlifephotography.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The save screen and the saved images. */
public class SaveTest extends AppTest {

    /**
     * Set in storage() before each test; tests that never save still read it through saved().
     */
    File folder;

    @Before
    public void storage() {
        // Each test starts with storage mounted; withoutStorageTheFolderSaysSo switches it to
        // removed afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + app.getString(R.string.folder_name));
    }

    Save save(EditActivity edit) {
        click(edit, R.id.img_done);
        return follow(edit, Save.class);
    }

    /**
     * The latest dialog must be the one the click just before opened; idle(0) then runs what the
     * answer posts.
     */
    static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle(0);
    }

    /**
     * listFiles returns null for a folder that does not exist yet, which counts as 0 files.
     */
    int saved() {
        File[] files = folder.listFiles();
        return files == null ? 0 : files.length;
    }

    @Test
    public void saveWritesTheScreenAndTheFolderShowsIt() throws Exception {
        Save save = save(editFromGallery());
        click(save, R.id.save_but);
        answer(R.id.done);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved());
        Bitmap file = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
        View screen = save.findViewById(R.id.child_rel);
        // The file is the size of child_rel, the area the save screen shows, not the 640x480
        // picked photo.
        assertEquals(screen.getWidth(), file.getWidth());
        assertEquals(screen.getHeight(), file.getHeight());
        // Saved: the folder opens with no question.
        click(save, R.id.img_folder);
        // Once saved, img_folder opens the folder directly; unsaved, the same click first asks, as
        // in folderWhileUnsavedYesLeavesWithoutSaving.
        FolderActivity folderScreen = follow(save, FolderActivity.class);
        assertEquals(1, ((GridView) folderScreen.findViewById(R.id.img_gridview)).getAdapter().getCount());
    }

    @Test
    public void withAdsRemovedThePhotoAreaFillsTheScreenAboveTheBarAndSaves() throws Exception {
        // Set before the editor opens, so the whole flow from the gallery on runs with REMOVE_ADS
        // true.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        EditActivity edit = editFromGallery();
        Bitmap shown = shown(edit.findViewById(R.id.frame_img));
        assertEquals(frameColour(R.drawable.f1), shown.getPixel(1, shown.getHeight() / 2));
        assertEquals(PHOTO_COLOUR, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        Save save = save(edit);
        View bar = save.findViewById(R.id.bar);
        // The bar's bottom equals its parent's height and child_rel ends at the bar's top, so the
        // photo area fills everything above the bar.
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
        assertEquals(bar.getTop(), save.findViewById(R.id.child_rel).getBottom());
        // doneBit, the image the editor handed over, still has the photo at its centre.
        assertEquals(PHOTO_COLOUR, AppConstant.doneBit.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        click(save, R.id.save_but);
        answer(R.id.done);
        assertEquals(1, saved());
    }

    void setWallpaper(Save save) {
        click(save, R.id.setwallpaper);
        answer(R.id.done);
        assertEquals("Set as a Wallpaper", ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager keeps the bitmap it was given, so non-null means a system
        // wallpaper was set.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void setWallpaperFromTheGalleryFlow() throws Exception {
        setWallpaper(save(editFromGallery()));
    }

    @Test
    public void setWallpaperFromTheCameraFlow() {
        setWallpaper(save(capture(camera())));
    }

    @Test
    public void setWallpaperWithNoImageToWriteSaysItIsNotSet() {
        // What a restarted app holds: no image from the editor.
        AppConstant.doneBit = null;
        // With doneBit null and no intent, setwallpaper has no image to write and must report the
        // failure toast.
        Save save = open(Save.class, null);
        click(save, R.id.setwallpaper);
        answer(R.id.done);
        assertEquals("Wallpaper not set", ShadowToast.getTextOfLatestToast());
    }

    Intent shared(Save save) {
        click(save, R.id.img_share);
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; the image uri is read from that
        // inner intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareStartsAChooserWithTheImage() throws Exception {
        Save save = save(editFromGallery());
        assertNotNull(shared(save).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // A media store that takes no image: the chooser opens with none.
        Robolectric.setupContentProvider(Photos.class, "media");
        assertNull(shared(save).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void homeWhileUnsavedAsksAndNoSavesThenGoesHome() throws Exception {
        EditActivity edit = editFromGallery();
        Save save = save(edit);
        click(save, R.id.img_home);
        // cancle1 closes the question and keeps the save screen open.
        answer(R.id.cancle1);
        assertFalse(save.isFinishing());
        click(save, R.id.img_home);
        answer(R.id.no1);
        // After no1 the folder holds one file, and the save, editor and gallery screens are all
        // finishing.
        assertEquals(1, saved());
        assertTrue(save.isFinishing() && edit.isFinishing() && GalleryImageActivity.gallery_image_activity.isFinishing());
    }

    @Test
    public void folderWhileUnsavedYesLeavesWithoutSaving() throws Exception {
        Save save = save(editFromGallery());
        click(save, R.id.img_folder);
        // yes1 opens the folder with nothing written, so the folder count stays 0.
        answer(R.id.yes1);
        follow(save, FolderActivity.class);
        assertEquals(0, saved());
    }

    void savedImage(String name) throws Exception {
        // mkdirs first because a fresh test has no folder; the image is a blank 60x40 JPEG written
        // under the given name.
        folder.mkdirs();
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            image.compress(Bitmap.CompressFormat.JPEG, 40, out);
        }
    }

    FolderActivity folderFromHome() {
        MainActivity home = open(MainActivity.class, null);
        click(home, R.id.btn_folder);
        return follow(home, FolderActivity.class);
    }

    /** Taps the first image and deletes it; the screen opens again. */
    static FolderActivity deleteFirst(FolderActivity screen) {
        GridView grid = (GridView) screen.findViewById(R.id.img_gridview);
        // Tapping an item opens a zoom dialog; its delete button asks again, answered with done,
        // and the folder screen is then started anew, which follow opens.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog zoom = ShadowDialog.getLatestDialog();
        zoom.findViewById(R.id.img_delete).performClick();
        answer(R.id.done);
        return follow(screen, FolderActivity.class);
    }

    @Test
    public void savedImagesAreListedSharedAndDeletedToThePlaceholder() throws Exception {
        savedImage("a.png");
        savedImage("b.png");
        FolderActivity screen = folderFromHome();
        assertEquals(2, ((GridView) screen.findViewById(R.id.img_gridview)).getAdapter().getCount());
        GridView grid = (GridView) screen.findViewById(R.id.img_gridview);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        // The share button in item 1's dialog runs before the deletes; nothing is asserted about
        // what it starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_share).performClick();

        // Two deletes: first 2 files become 1 with one grid item, then 0 files with the ll_nofav
        // placeholder shown.
        screen = deleteFirst(screen);
        assertEquals(1, saved());
        assertEquals(1, ((GridView) screen.findViewById(R.id.img_gridview)).getAdapter().getCount());
        screen = deleteFirst(screen);
        assertEquals(0, saved());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_nofav).getVisibility());
    }

    @Test
    public void withoutStorageTheFolderSaysSo() {
        // Set in the test body because storage() runs first and mounts storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        folderFromHome();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderSaveScreenSetsWallpaperAndGoesHome() throws Exception {
        editFromGallery();
        // Opened with save set to passbitmap after editFromGallery has run the gallery flow
        // through to the editor.
        GalleryImageSave older = open(GalleryImageSave.class, new Intent(app, GalleryImageSave.class).putExtra("save", "passbitmap"));
        click(older, R.id.setwallpaper);
        answer(R.id.done);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        click(older, R.id.btn_home);
        // btn_home is expected to finish this screen.
        assertTrue(older.isFinishing());
    }
}
