/*
 * Stand-in for CropView (com.oginotihiro:cropview, not served by any registry): a plain view that
 * loads the image from a Uri through the ContentResolver, shows it fitted with the crop frame
 * (the centred square when asSquare) and gives that part, scaled to the output size, as output.
 */
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropView extends View {
    /** Longest side the image is decoded at. */
    private static final int MAX_DECODE_SIZE = 2048;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean square;
    private int outputWidth;
    private int outputHeight;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Builder of(Uri source) {
        return new Builder(source);
    }

    public class Builder {
        private final Uri source;
        private boolean asSquare;
        private int width;
        private int height;

        private Builder(Uri source) {
            this.source = source;
        }

        public Builder asSquare() {
            asSquare = true;
            return this;
        }

        public Builder withOutputSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public void initialize(Context context) {
            square = asSquare;
            outputWidth = width;
            outputHeight = height;
            bitmap = decode(context, source);
            invalidate();
        }
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return decoded;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The part of the bitmap that is cropped: the centred square, or all of it. */
    private Rect cropRect() {
        // The crop is fixed to the centred square or the whole image, because this view has no
        // touch handling; the library's CropView lets the user pan and zoom the image under the
        // frame, so its output follows what the user chose.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (!square) {
            return new Rect(0, 0, w, h);
        }
        int side = Math.min(w, h);
        return new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        RectF image = new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, paint);

        Rect crop = cropRect();
        RectF frame = new RectF(left + crop.left * scale, top + crop.top * scale,
                left + crop.right * scale, top + crop.bottom * scale);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(image, Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(shade, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }

    /** The cropped part scaled to the output size, or null when no image was loaded. */
    public Bitmap getOutput() {
        if (bitmap == null) {
            return null;
        }
        Rect crop = cropRect();
        int w = outputWidth > 0 ? outputWidth : crop.width();
        int h = outputHeight > 0 ? outputHeight : crop.height();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, crop, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
