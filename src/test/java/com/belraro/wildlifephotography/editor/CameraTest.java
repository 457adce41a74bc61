/*
 * Drives the camera screen the way a user does, through AppTest's helpers: open it from home, step
 * the frame overlay forward and back, choose a frame in the grid, pause the screen, and capture.
 * Frames are told apart by colour: each check compares pixel (1, 1) of the overlay with the same
 * pixel of a frame drawable. The capture test relies on DeviceCamera, which answers takePicture
 * with a 400x300 JPEG of SUBJECT, and then reads the composite the editor shows.
 */
package com.belraro.wildlifephotography.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Camera framing: the preview under a frame, the frames grid, and the capture. */
public class CameraTest extends AppTest {

    /**
     * Samples pixel (1, 1), the same point frameColour reads, so the two values compare directly.
     */
    static int frameShown(CameraPreviewActivity camera) {
        return shown(camera.findViewById(R.id.frame_overlay)).getPixel(1, 1);
    }

    @Test
    public void previewOpensUnderTheFirstFrameAndFramesStepAndWrap() {
        // camera() has already passed surfaceCreated to each callback on the preview surface
        // before this check.
        CameraPreviewActivity camera = camera();
        assertTrue(shadowOf(camera.camera).isPreviewing());
        assertEquals(frameColour(R.drawable.f1), frameShown(camera));
        click(camera, R.id.img_next);
        assertEquals(frameColour(R.drawable.f2), frameShown(camera));
        // From f2, the first step back reaches f1 and the second goes past it to f20, the last
        // frame.
        click(camera, R.id.img_back);
        click(camera, R.id.img_back);
        assertEquals(frameColour(R.drawable.f20), frameShown(camera));
    }

    @Test
    public void cameraIsReleasedWhenTheScreenPauses() {
        // The controller is kept, not just the activity, so the test can pause the screen and read
        // its fields afterwards.
        ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class, cameraFromHome()).setup();
        // The Camera is held before pausing because the field is expected to be null after, while
        // the shadow of this same object still reports whether the preview stopped.
        Camera device = controller.get().camera;
        controller.pause();
        assertNull(controller.get().camera);
        assertFalse(shadowOf(device).isPreviewing());
    }

    @Test
    public void frameChosenInTheGridShowsOnTheCamera() {
        CameraPreviewActivity camera = camera();
        click(camera, R.id.img_suites);
        SuiteViewActivity suites = follow(camera, SuiteViewActivity.class);
        GridView grid = (GridView) suites.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 0);
        Intent back = shadowOf(suites).peekNextStartedActivity();
        // peek leaves the intent queued for follow; CLEAR_TOP asks Android to return to the camera
        // screen already on the stack rather than add another.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(frameColour(R.drawable.f5), frameShown(follow(suites, CameraPreviewActivity.class)));
        assertFalse(CameraPreviewActivity.clickonsuiteview);
    }

    @Test
    public void captureDrawsTheFrameOverThePhotoForTheEditor() {
        CameraPreviewActivity camera = camera();
        // One step forward puts f2 on the overlay, so the border of the captured image must carry
        // f2's colour.
        click(camera, R.id.img_next);
        EditActivity edit = capture(camera);
        assertTrue(AppConstant.IsCamera);
        Bitmap shown = shown(edit.findViewById(R.id.frame_img));
        // 400x300 is the picture DeviceCamera produces, so the composite keeps the photo's size.
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        // x = 2 at mid-height lies in the frame's left border; (200, 150) is the centre, where the
        // photo shows through.
        assertEquals(frameColour(R.drawable.f2), shown.getPixel(2, 150));
        assertClose(SUBJECT, shown.getPixel(200, 150));
    }

    /** Alike but for what JPEG's compression changes. */
    static void assertClose(int expected, int actual) {
        // Shifts 0, 8 and 16 pick blue, green and red, each within 3, and alpha is skipped; for
        // example SUBJECT's red of 200 passes for any value from 197 to 203.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 3);
        }
    }
}
