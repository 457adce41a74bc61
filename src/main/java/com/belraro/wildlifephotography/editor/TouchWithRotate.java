/*
 * Implements drag, pinch-zoom and two-finger turning for an ImageView by rebuilding a matrix on
 * each move and setting it as the view's image matrix. Each gesture copies the current matrix into
 * savedMatrix when it starts and applies the whole change since then to that copy, so changes do
 * not pile up from event to event. The first touch switches the view to the MATRIX scale type.
 */
package com.belraro.wildlifephotography.editor;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the photo of an ImageView through its matrix: one finger drags it, two fingers zoom and
 * turn it around the point between them.
 */
public class TouchWithRotate implements View.OnTouchListener {

    static final int NONE = 0, DRAG = 1, ZOOM = 2;
    int mode = NONE;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    float oldRotation = 0f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts from what is shown, so the first touch doesn't move the photo.
                matrix.set(view.getImageMatrix());
                view.setScaleType(ImageView.ScaleType.MATRIX);
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Distance and angle between the fingers when the second one lands; if the fingers
                // are 10 pixels or less apart, the mode stays as it was, which also keeps oldDist
                // well away from zero in the divide below.
                oldDist = spacing(event);
                oldRotation = rotation(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture, so the finger left down does not drag
                // until a new first touch.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float scale = spacing(event) / oldDist;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                    // The turn is the change in the angle of the line between the two fingers
                    // since the second finger landed, in degrees.
                    matrix.postRotate(rotation(event) - oldRotation, mid.x, mid.y);
                }
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
