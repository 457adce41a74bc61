/*
 * The home screen asks for the camera and storage permissions on start, then sends each button to
 * its screen: the camera preview, the system image picker, or the folder of saved images. A picked
 * image comes back through onActivityResult and is handed on to GalleryImageActivity by its Uri,
 * with the edit marked as coming from the gallery.
 */
package com.belraro.wildlifephotography.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * The home screen: a photo from the camera or the gallery to frame, or the saved images.
 */
public class MainActivity extends Activity {

    static final int PICK_IMAGE = 1;
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // One request covers both permissions, and it is made at most once per start: the loop
        // stops at the first permission not yet granted.
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSIONS, 0);
                break;
            }
        }

        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CameraPreviewActivity.class));
            }
        });
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FolderActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, opens nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            AppConstant.IsCamera = false;
            Intent intent = new Intent(this, GalleryImageActivity.class);
            intent.putExtra("EditMode", true);
            // The picked image goes on as the intent's data Uri, not as a bitmap.
            intent.setData(data.getData());
            startActivity(intent);
        }
    }
}
