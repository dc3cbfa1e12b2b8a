/*
 * Keeps three matrices: baseMatrix fits the picture into the view, suppMatrix holds the user's
 * zoom and pan on top, and drawMatrix, base followed by supp, is what the ImageView draws with.
 * Every touch goes through a ScaleGestureDetector and a GestureDetector whose callbacks change
 * suppMatrix and then call applyMatrix, which pulls the picture back into place and pushes
 * drawMatrix to the view. update must run once the view has a size and a drawable, or baseMatrix
 * stays the identity. Zoom is measured against the fitted size, from 1 up to MAX_SCALE.
 */
package com.minerex.bosshelper.widget.photoviewpager.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch or double tap to zoom, drag to move a zoomed picture, tap to
 * report where the picture was hit. The picture starts fitted to the view.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Largest zoom relative to the fitted picture: 3 means three times the fitted size.
     */
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused buffer for reading suppMatrix in getScale.
     */
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;
    private View.OnLongClickListener onLongClickListener;

    public interface OnPhotoTapListener {
        /**
         * x and y are the tap's place in the picture, from 0 to 1.
         */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The MATRIX scale type is needed so setImageMatrix decides how the drawable is drawn.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamped between the fitted size and MAX_SCALE. Example: at scale 2.5 a factor of
                // 1.4 would give 3.5, so target is 3 and suppMatrix scales by 3 / 2.5 = 1.2 around
                // the fingers' focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fitted size there is nothing to pan; the pager was not blocked at
                // ACTION_DOWN, so it can take the drag.
                if (getScale() <= 1f) {
                    return false;
                }
                RectF before = getDisplayRect();
                // distanceX and distanceY are the last position minus the new one, so the picture
                // moves by their negatives.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // At a side edge a sideways drag goes back to the pager.
                RectF after = getDisplayRect();
                // If applyMatrix snapped the left edge back to where it was, the picture is
                // against a side; a mostly sideways drag then lets the pager intercept again and
                // turn the page.
                if (before != null && after != null && before.left == after.left && Math.abs(distanceX) > Math.abs(distanceY)) {
                    PhotoViewAttacher.this.imageView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    // A double tap on a zoomed picture returns it to the fitted size; on a fitted
                    // one it zooms to 2× around the tap.
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener == null) {
                    return false;
                }
                RectF rect = getDisplayRect();
                // Example: a picture shown at left 0, top 200, 1080 × 720 and a tap at (540, 560)
                // report (0.5, 0.5). Taps on the empty bands around the picture go to
                // onOutsidePhotoTap.
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                } else {
                    onPhotoTapListener.onOutsidePhotoTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongClickListener != null) {
                    // The listener's return value is not used.
                    onLongClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A gesture that starts on a zoomed picture keeps the pager from intercepting it, so drags
        // pan the picture instead of turning the page.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getScale() > 1f) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always true, so the view gets every event of the gesture and both detectors see it.
        return true;
    }

    /**
     * Fits the current picture into the view again, unzoomed. Call it when the picture or the
     * view's size changes.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Before the first layout the size is 0, and without a drawable there is nothing to fit;
        // either way the matrices are left untouched.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        // Any zoom or pan is dropped.
        suppMatrix.reset();
        applyMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // Only uniform scales and translations ever reach suppMatrix, so MSCALE_X is the zoom
        // factor.
        return matrixValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The drawable's own bounds, mapped through base then supp, give where the picture is
        // drawn in the view.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture centred where it is smaller than the view, and edge to edge where larger.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= viewWidth) {
                // Example: a 600 px wide picture in a 1000 px view with left at 50 gets dx = 200 −
                // 50 = 150, moving it to left 200.
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                // A picture wider than the view may not leave a gap at either side: with width
                // 2000 and left at 100, dx = −100 puts its left edge on the view's.
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        // Rebuilt after the correction so the view draws the corrected matrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
