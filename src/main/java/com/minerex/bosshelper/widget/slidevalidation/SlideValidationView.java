/*
 * Draws a background bitmap stretched to the view's size, then a shade bitmap scaled by the same
 * factors on top of it at a horizontal offset. defineSlideResource supplies both images and the
 * shade's unscaled top position, and reSet flags that the next onDraw must rebuild the scaled
 * background, which is also where scaleX and scaleY get set. Those scale factors stay null until
 * that first draw, so the step and position methods depend on it. setUnitMoveDistance turns a step
 * count into the offset, and getSlideXPos maps the offset back to unscaled coordinates.
 */
package com.minerex.bosshelper.widget.slidevalidation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SlideValidationView extends androidx.appcompat.widget.AppCompatImageView {

    private Bitmap mBitmap;//当前需要显示的背景图片
    private Bitmap defBaseMap;
    private Bitmap mShadeBp; //阴影，白底黑框
    private Bitmap mUnitBp;//单位图片
    /**
     * View width divided by background width, written by getBaseBitmap; drawResultBitmap unboxes
     * it.
     */
    private Float scaleX;
    private Float scaleY;
    private Paint mPaint;
    /**
     * Horizontal offset of the shade in view pixels, clamped by setUnitMoveDistance.
     */
    private float mUnitMoveDistance = 0;//单位移动距离
    /**
     * Shade top in unscaled background coordinates; onDraw multiplies it by scaleY.
     */
    private Float slideYPos;
    /**
     * Starts true so the first draw builds the scaled background.
     */
    private boolean isReSet = true;


    public void setSlideListener(SlideValidationListener listener){
        this.mlistener = listener;
    }
    private SlideValidationListener mlistener;

    public SlideValidationView(Context context) {
        this(context, null);
    }

    public SlideValidationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideValidationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
    }

    public void defineSlideResource(Bitmap bitBgMap, Bitmap shadeBitmap, Float slideYPos){
        this.mShadeBp = shadeBitmap;
        this.defBaseMap = bitBgMap;
        this.slideYPos = slideYPos;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        reSet();
    }


    public void validateSlide(){
        mlistener.onSuccess();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(defBaseMap == null) return;
        if (isReSet){
            mBitmap = getBaseBitmap();
            // mUnitBp is a full copy of the scaled background, drawn at the origin beneath the
            // shade.
            if(mBitmap!=null) mUnitBp = Bitmap.createBitmap(mBitmap, 0, 0,mBitmap.getWidth(),mBitmap.getHeight());
        }
        isReSet = false;

        if (mUnitBp != null) {
            canvas.drawBitmap(mUnitBp, 0, 0, mPaint);
            // With slideYPos 40 and a view twice the background's height, scaleY is 2, so the
            // shade's top lands at 80.
            float slideTop = slideYPos * scaleY;
            canvas.drawBitmap(drawResultBitmap(mShadeBp), mUnitMoveDistance, slideTop, mPaint);
        }
    }

    public void reSet() {
        //重置
        isReSet = true;
        mUnitMoveDistance = 0;
        invalidate();
    }

    public float getAverageDistance(int max) {
        if (mBitmap == null) return 0;
        Bitmap newTemplet = drawResultBitmap(mShadeBp);
        // A 600 px scaled background, a 100 px scaled shade and max 10 give 50 px per step.
        return ((float) (mBitmap.getWidth() - newTemplet.getWidth())) / (float) max;
    }

    public void setUnitMoveDistance(int numerator, int denominatior) {
        mUnitMoveDistance = getAverageDistance(denominatior) * numerator;

        Bitmap newTemplet = drawResultBitmap(mShadeBp);
        // With 50 px steps, numerator 12 gives 600, which is clamped to 500 so the shade's right
        // edge stays inside the background.
        if (mBitmap != null
                && mUnitMoveDistance > mBitmap.getWidth() - newTemplet.getWidth()) {
            mUnitMoveDistance = mBitmap.getWidth() - newTemplet.getWidth();
        }
        invalidate();
    }

    public float getSlideXPos() {
        if (mBitmap == null) return 0;
        // A zero-width view makes scaleX 0; the rightmost unscaled position is returned instead of
        // dividing by it.
        if(scaleX==0){
            return defBaseMap.getWidth()-mShadeBp.getWidth();
        }
        // An offset of 250 at scaleX 2 maps to 125 in the original image.
        return mUnitMoveDistance/scaleX;
    }

    /**
     * Builds a new scaled copy of the shade on every call, including each onDraw.
     */
    private Bitmap drawResultBitmap(Bitmap oriBitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);//缩放原图
        return Bitmap.createBitmap(mShadeBp, 0, 0, mShadeBp.getWidth(), mShadeBp.getHeight(), matrix, true);
    }

    /**
     * Scale factors are recomputed from the view's current size, so a layout change takes effect
     * on the next reset.
     */
    public Bitmap getBaseBitmap() {
        Bitmap srcScaleBitmap = null;
        if(defBaseMap!=null){
            scaleX = 1f;
            scaleY = 1f;
            scaleX = (1.0f * getWidth()) / defBaseMap.getWidth();
            scaleY = (1.0f * getHeight()) / defBaseMap.getHeight();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);
            srcScaleBitmap = Bitmap.createBitmap(defBaseMap, 0, 0, defBaseMap.getWidth(), defBaseMap.getHeight(), matrix, true);
        }
        return srcScaleBitmap;
    }

    public static Bitmap handleBitmap(Bitmap oldBitmap, float width, float height) {
        Bitmap bitmap = null;
        int oldWidth = oldBitmap.getWidth();
        int oldHeight = oldBitmap.getHeight();
        // Scaling 200x100 to 400x50 gives factors 2 and 0.5.
        float scaleWidth = width / oldWidth;
        float scaleHeight = height / oldHeight;
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldWidth, oldHeight,
                matrix, true);
        return bitmap;
    }

    public Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
        Bitmap tempBitmap = null;
        Matrix m = new Matrix();
        // 旋转图片 动作
        m.postRotate(rotate);
        tempBitmap= Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return tempBitmap;
    }
}
