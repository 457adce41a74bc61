/*
 * Draws one sticker bitmap through a Matrix and edits that matrix from touches: a drag inside
 * moves it, a drag from the bottom-right control scales and turns it about its centre, and a tap
 * on the top-left control asks the listener to delete it. corners maps the bitmap's four corners
 * through the matrix, and both drawing and hit-testing use them, so the controls follow every
 * move, scale and turn. Touches outside the sticker return false, so a sticker beneath can receive
 * them.
 */
package com.belraro.wildlifephotography.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo, as large as its parent. In edit it shows a border, a delete control
 * at its top left and a resize/turn control at its bottom right: dragging inside moves it, dragging
 * the resize control scales and turns it around its centre. A touch on a sticker not in edit asks
 * the listener to make it the one in edit and the top one.
 */
public class StickerView extends View {

    /**
     * The view only reports a delete tap or a touch on a sticker not in edit; removing it,
     * changing its edit state and reordering are left to the listener.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private boolean isInEdit;
    private boolean isPlaced;
    private OperationListener operationListener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, 24 at a density of 2; the drawn radius of both controls.
     */
    private final float controlRadius;
    /**
     * Set on ACTION_DOWN and cleared on up or cancel; ACTION_MOVE acts only in MOVE or RESIZE.
     */
    private int mode = NONE;
    private float lastX, lastY, startDistance, startAngle;
    /**
     * The sticker's centre on the view, fixed when a resize starts so scaling and turning pivot on
     * the same point for the whole gesture.
     */
    private final float[] centre = new float[2];

    public StickerView(Context context) {
        super(context);
        controlRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    /**
     * Clears the transform and isPlaced, so the next onSizeChanged centres the new bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        matrix.reset();
        isPlaced = false;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The sticker's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isPlaced && mBitmap != null) {
            // A new sticker starts in the middle of the view.
            matrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
            isPlaced = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            // Joins each corner to the next; the % 8 makes the last line run from bottom left back
            // to top left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(c[0], c[1], controlRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], controlRadius, resizePaint);
        }
    }

    private boolean isNear(float x, float y, float px, float py) {
        // The hit radius is 1.5 times the drawn radius: 36 pixels at a density of 2.
        return Math.hypot(x - px, y - py) <= controlRadius * 1.5;
    }

    /**
     * Maps the touch back into bitmap coordinates with the inverse matrix, so the test stays exact
     * after the sticker is turned or scaled.
     */
    private boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested before resize, so when both controls overlap on a very small
                // sticker, the delete wins.
                if (isInEdit && isNear(x, y, c[0], c[1])) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && isNear(x, y, c[4], c[5])) {
                    mode = RESIZE;
                    // Midpoint of the top-left and bottom-right corners; a matrix keeps midpoints,
                    // so this is the sticker's centre on the view.
                    centre[0] = (c[0] + c[4]) / 2;
                    centre[1] = (c[1] + c[5]) / 2;
                    startDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
                    savedMatrix.set(matrix);
                } else if (isInBitmap(x, y)) {
                    // The same touch goes on to move the sticker once the listener has put it in
                    // edit.
                    if (!isInEdit && operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                    mode = MOVE;
                } else {
                    // Not on this sticker: the touch goes on to the one below.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // MOVE adds only the step since the last event, while RESIZE works from the
                    // saved start.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE && startDistance > 0) {
                    // Scale and angle are measured against the start of the gesture and applied to
                    // savedMatrix, so they do not compound: starting 100 pixels from the centre
                    // and ending 150 away gives a scale of 1.5, however many moves came between.
                    float scale = (float) Math.hypot(x - centre[0], y - centre[1]) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(angle - startAngle, centre[0], centre[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }
}
