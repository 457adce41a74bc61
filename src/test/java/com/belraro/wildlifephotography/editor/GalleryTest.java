/*
 * Walks the home screen and the gallery path. pickPhoto writes a 640x480 PHOTO_COLOUR PNG behind
 * the Photos provider, answers the picker with a content uri to it and opens the gallery screen.
 * The tests then check the photo under the frame switcher, frames stepping and wrapping, picking a
 * frame from the grid, handing the framed photo to the editor, and one- and two-finger gestures
 * read back from the photo's image matrix. Frames are identified by the colour of pixel (1, 1), as
 * in frameColour.
 */
package com.belraro.wildlifephotography.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Test;

/** The home screen and the gallery framing flow. */
public class GalleryTest extends AppTest {

    /** The colour of the frame shown. */
    static int frameShown(GalleryImageActivity gallery) {
        // An ImageSwitcher holds two views and swaps them; getCurrentView follows whichever one is
        // showing now.
        ImageSwitcher switcher = (ImageSwitcher) gallery.findViewById(R.id.switcher1);
        return shown(switcher.getCurrentView()).getPixel(1, 1);
    }

    @Test
    public void homeOpensCameraGalleryAndSavedImages() throws Exception {
        // Each click starts one activity, and follow takes it off the started queue before the
        // next click, so each check sees its own intent.
        MainActivity home = open(MainActivity.class, null);
        click(home, R.id.btn_camera);
        follow(home, CameraPreviewActivity.class);
        click(home, R.id.btn_folder);
        follow(home, FolderActivity.class);
        GalleryImageActivity gallery = pickPhoto();
        // A picked photo reaches the gallery with an EditMode extra and leaves
        // AppConstant.IsCamera false, unlike the capture path in CameraTest.
        assertTrue(gallery.getIntent().hasExtra("EditMode"));
        assertFalse(AppConstant.IsCamera);
    }

    @Test
    public void pickedPhotoShowsUnderTheFirstFrameAndFramesWrap() throws Exception {
        GalleryImageActivity gallery = pickPhoto();
        // 640 px wide on a 320 px wide screen: decoded at half size.
        assertEquals(320, shown(gallery.findViewById(R.id.galleryimage)).getWidth());
        // (10, 10) is inside the photo, and PNG keeps the colour exact, so equality needs no
        // tolerance here.
        assertEquals(PHOTO_COLOUR, shown(gallery.findViewById(R.id.galleryimage)).getPixel(10, 10));
        assertEquals(frameColour(R.drawable.f1), frameShown(gallery));
        // From f1, back wraps to f20 and next returns to f1, so both ends of the frame list wrap.
        click(gallery, R.id.img_back);
        assertEquals(frameColour(R.drawable.f20), frameShown(gallery));
        click(gallery, R.id.img_next);
        assertEquals(frameColour(R.drawable.f1), frameShown(gallery));
        click(gallery, R.id.img_next);
        assertEquals(frameColour(R.drawable.f2), frameShown(gallery));
    }

    @Test
    public void frameChosenInTheGridShowsOnTheGalleryScreen() throws Exception {
        GalleryImageActivity gallery = pickPhoto();
        click(gallery, R.id.img_suites);
        SuiteViewActivity suites = follow(gallery, SuiteViewActivity.class);
        GridView grid = (GridView) suites.findViewById(R.id.grid_view);
        // The grid lists 19 items; position 18, the last, is expected to bring up f20.
        assertEquals(19, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(18, null, grid), 18, 0);
        // The gallery screen the grid starts must still show the picked photo beside the chosen
        // frame.
        GalleryImageActivity framed = follow(suites, GalleryImageActivity.class);
        assertEquals(frameColour(R.drawable.f20), frameShown(framed));
        assertEquals(PHOTO_COLOUR, shown(framed.findViewById(R.id.galleryimage)).getPixel(10, 10));
        // The next frame after the last is the first.
        click(framed, R.id.img_next);
        assertEquals(frameColour(R.drawable.f1), frameShown(framed));
    }

    @Test
    public void doneHandsThePhotoUnderItsFrameToTheEditor() throws Exception {
        EditActivity edit = editFromGallery();
        Bitmap shown = shown(edit.findViewById(R.id.frame_img));
        assertEquals(CommonResources.lastcreateimage, shown);
        // x = 1 at mid-height falls in f1's left border, and the centre shows the photo.
        assertEquals(frameColour(R.drawable.f1), shown.getPixel(1, shown.getHeight() / 2));
        assertEquals(PHOTO_COLOUR, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void oneFingerDragsAndTwoFingersZoomAndTurnThePhoto() throws Exception {
        ImageView photo = (ImageView) pickPhoto().findViewById(R.id.galleryimage);
        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);
        // From (100, 100) to (130, 80) is 30 right and 20 up, so the translation must change by
        // +30 and -20.
        drag(photo, 100, 100, 130, 80);
        float[] moved = new float[9];
        photo.getImageMatrix().getValues(moved);
        assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] - 20, moved[Matrix.MTRANS_Y], 0.01);

        // Two fingers 100 px apart, then 200 px apart and turned a quarter.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The action carries pointer index 1 in its index bits. The second finger joins at (200,
        // 100), 100 px right of the first; the move puts it at (100, 300), 200 px straight below.
        // The distance doubles and the line between the fingers turns from 0 to 90 degrees.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        float[] turned = new float[9];
        photo.getImageMatrix().getValues(turned);
        // hypot of MSCALE_X and MSKEW_Y is the length of the matrix's first column, which rotation
        // leaves unchanged, so it gives the scale; atan2 of the same pair gives the angle.
        float scale = (float) Math.hypot(turned[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y]);
        float wasScale = (float) Math.hypot(moved[Matrix.MSCALE_X], moved[Matrix.MSKEW_Y]);
        assertEquals(2 * wasScale, scale, 0.01);
        assertEquals(90, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.5);
    }

    static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The first pointer keeps the default id 0, so the two pointers are distinct.
        properties[1].id = 1;
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // Times, meta state, buttons, device, edges, source and flags are 0; x and y precision are
        // 1.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
