package com.brivarix.camera.StickerWithScale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker on the editing canvas: a bitmap the user drags with one finger, scales and rotates by
 * dragging the handle at its lower right corner, and removes with the handle at its upper left
 * corner. While selected it shows a frame and the two handles; a tap selects it and reaches its
 * click listener. It fills its parent and lets touches outside the bitmap pass through.
 */
public class ImageSticker extends View {

    public interface OperationListener {
        void onDeleteClick();
    }

    private static final int NONE = 0, DRAG = 1, ZOOM_ROTATE = 2;

    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private OperationListener operationListener;
    private boolean inEdit = true;
    private boolean placed;
    private float opacity = 1f;
    private int mode = NONE;
    private boolean moved;
    private float downX, downY, lastX, lastY, startDistance, startAngle;

    public ImageSticker(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(handleRadius / 6);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured without an exact size (AT_MOST in a wrap_content canvas, UNSPECIFIED when the
        // canvas is drawn to a bitmap) it takes the size of the picture beneath it, the canvas's
        // first child, so it never enlarges its canvas.
        View picture = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).getChildAt(0) : this;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && picture != this) {
            setMeasuredDimension(picture.getMeasuredWidth(), picture.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size places the sticker in the middle, at most half of the canvas wide or high.
        if (!placed && w > 0 && h > 0) {
            placed = true;
            float scale = Math.min(1f, Math.min(w / 2f / bitmap.getWidth(), h / 2f / bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            select();
        }
    }

    /** The bitmap's corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    private float[] center() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bitmapPaint.setAlpha(Math.round(opacity * 255));
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] p = corners();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
        }
        drawHandle(canvas, p[0], p[1], Color.rgb(0xE5, 0x39, 0x35));
        drawHandle(canvas, p[4], p[5], Color.rgb(0x1E, 0x88, 0xE5));
        // An X on the delete handle, a double arrow on the scale and rotate handle.
        float r = handleRadius / 2;
        canvas.drawLine(p[0] - r, p[1] - r, p[0] + r, p[1] + r, framePaint);
        canvas.drawLine(p[0] - r, p[1] + r, p[0] + r, p[1] - r, framePaint);
        canvas.drawLine(p[4] - r, p[5] - r, p[4] + r, p[5] + r, framePaint);
        canvas.drawCircle(p[4] + r, p[5] + r, r / 3, framePaint);
        canvas.drawCircle(p[4] - r, p[5] - r, r / 3, framePaint);
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, framePaint);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                if (inEdit && near(x, y, p[0], p[1])) {
                    delete();
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && near(x, y, p[4], p[5])) {
                    mode = ZOOM_ROTATE;
                    float[] c = center();
                    startDistance = (float) Math.hypot(x - c[0], y - c[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    startMatrix.set(matrix);
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                } else {
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(x - downX, y - downY) > handleRadius / 2;
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM_ROTATE) {
                    matrix.set(startMatrix);
                    float[] c = center();
                    float scale = (float) Math.hypot(x - c[0], y - c[1]) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    matrix.postScale(scale, scale, c[0], c[1]);
                    matrix.postRotate(angle - startAngle, c[0], c[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && !moved) {
                    // The click listener may deselect every sticker; the tapped one is selected after.
                    performClick();
                }
                mode = NONE;
                select();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return false;
    }

    public void flipHorizontally() {
        matrix.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        invalidate();
    }

    public void flipVertically() {
        matrix.preScale(1, -1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        invalidate();
    }

    /** Opacity from 0 (invisible) to 1 (opaque). */
    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        invalidate();
    }

    /** Takes the sticker off its canvas. */
    public void delete() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Shows this sticker's frame and handles, and only this one's. */
    private void select() {
        disableAll();
        inEdit = true;
    }

    /**
     * Hides the frame and handles of this sticker and of the stickers beside it, so a save made
     * after it shows none of them.
     */
    public void disableAll() {
        inEdit = false;
        invalidate();
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ImageSticker) {
                ((ImageSticker) parent.getChildAt(i)).inEdit = false;
                parent.getChildAt(i).invalidate();
            }
        }
    }
}
