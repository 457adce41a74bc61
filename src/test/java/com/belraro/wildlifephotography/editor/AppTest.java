package com.belraro.wildlifephotography.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNativeBitmapFactory;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The device the app runs on, and the steps a user takes from screen to screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.RealViewAnimator.class, AppTest.DeviceCamera.class, AppTest.DeviceBitmapFactory.class})
public abstract class AppTest {

    /**
     * The host's own ViewAnimator shadow keeps the shown child apart from the field that
     * ImageSwitcher reads: this one lets the real ViewAnimator run.
     */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // What a device has and this host lacks: an id, and the permissions the user allowed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(MainActivity.PERMISSIONS);
        // The splash screen starts FastSave for the whole run of the app.
        FastSave.init(app);
        // A fresh run of the app.
        GalleryImageActivity.imageIndex = 0;
        CameraPreviewActivity.clickonsuiteview = false;
        CameraPreviewActivity.captured_bit = null;
    }

    /** The host's decodeFile creates a missing file; a device's opens it read-only, and fails. */
    @Implements(value = BitmapFactory.class, callNativeMethodsByDefault = true)
    public static class DeviceBitmapFactory extends ShadowNativeBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
            try (FileInputStream in = new FileInputStream(pathName)) {
                return BitmapFactory.decodeStream(in, null, opts);
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** The device's camera: the host's, taking the picture that the test holds up to it. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(SUBJECT);
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, picture);
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    static final int SUBJECT = Color.rgb(200, 120, 40);

    Intent cameraFromHome() {
        MainActivity home = open(MainActivity.class, null);
        click(home, R.id.btn_camera);
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(CameraPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** From the home screen: the camera, with its preview showing. */
    CameraPreviewActivity camera() {
        CameraPreviewActivity camera = open(CameraPreviewActivity.class, cameraFromHome());
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return camera;
    }

    /** Takes a 400x300 photo of the SUBJECT colour, which opens the editor. */
    static EditActivity capture(CameraPreviewActivity camera) {
        click(camera, R.id.img_capture);
        return follow(camera, EditActivity.class);
    }

    /** The device's photo library, which the picker's result points into. */
    public static class Photos extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The colour of a frame's border. */
    int frameColour(int frame) {
        return BitmapFactory.decodeResource(app.getResources(), frame).getPixel(1, 1);
    }

    /** The bitmap an ImageView shows. */
    static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    static final int PHOTO_COLOUR = Color.rgb(40, 160, 60);

    /** From the home screen: gallery, and the picker hands back a 640x480 photo. */
    GalleryImageActivity pickPhoto() throws IOException {
        Photos.photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOUR);
        try (FileOutputStream out = new FileOutputStream(Photos.photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Photos.class, "photos");
        MainActivity home = open(MainActivity.class, null);
        click(home, R.id.btn_gallery);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/7")));
        return follow(home, GalleryImageActivity.class);
    }

    /** The gallery flow up to the editor. */
    EditActivity editFromGallery() throws IOException {
        GalleryImageActivity gallery = pickPhoto();
        click(gallery, R.id.img_done);
        return follow(gallery, EditActivity.class);
    }

    void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs what is due on the main thread, then lets millis pass. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The app's start, as the launcher opens it. */
    Splash_Screen launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash_Screen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Splash_Screen.class, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Opens the screen that from last started, which must be screen. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }
}
