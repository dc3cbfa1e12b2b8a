/*
 * Static bitmap helpers. They convert pixel data, snapshot views, rewrite alpha, save to JPEG or
 * PNG files, composite watermarks and round-trip bitmaps through Base64. The text-watermark paths
 * share one flow: scale the image to the screen width keeping its aspect ratio, wrap up to three
 * strings into lines, draw a dark band along the bottom, then draw the lines over it. The file and
 * stream entry points decode a bitmap and hand it to the private overload, which also writes the
 * result to app storage and returns that file.
 */
package com.minerex.bosshelper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.View;

import com.minerex.bosshelper.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BitmapUtils {
	public static Bitmap createMyBitmap(int[] pix, int width, int height) {
		int tempPix[] = new int[pix.length];
		for (int i = 0; i < pix.length; i++) {
			// Subtracting 0x01000000 lowers each pixel's top (alpha) byte by one, e.g. 0xFF123456
			// becomes 0xFE123456; an alpha of 0 wraps round to 0xFF.
			tempPix[i] = pix[i] - 0x01000000;
		}

		// Offset 0 and stride width mean pix must hold at least width * height entries.
		return Bitmap.createBitmap(tempPix, 0, width, width, height,
				Bitmap.Config.ARGB_8888);
	}

	public static int convertByteToInt(byte data) {
		// Splitting into nibbles and recombining yields the byte's unsigned value 0..255, e.g.
		// (byte) 0xF3, which is -13, gives 15 * 16 + 3 = 243.
		int heightBit = (data >> 4) & 0x0F;
		int lowBit = 0x0F & data;
		return heightBit * 16 + lowBit;
	}

	public static int[] convertByteToColor(short data[]) {
		int size = data.length;
		if (size == 0) {
			// Empty input yields null, not an empty array.
			return null;
		}
		int color[] = new int[size];
		for (int i = 0; i < data.length; i++) {
			// Bitmap.Config.RGB_565
			int red = (data[i] & 0xF800) >>> 11;
			int green = (data[i] & 0x07E0) >>> 5;
			int blue = data[i] & 0x001F;
			// The 5/6/5-bit RGB565 fields are placed in the red, green and blue bytes without
			// rescaling, and alpha is left 0. For example, 0xFFFF gives 31, 63 and 31, which is
			// 0x001F3F1F.
			color[i] = (red << 16) | (green << 8) | blue;
		}

		return color;
	}

	/**
	 * Measures with UNSPECIFIED and lays the view out at its measured size, so a view that is not
	 * attached gets a drawing cache too; returns the view's own drawing cache rather than a copy.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	public static Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
		int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
		sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0,
				sourceImg.getWidth(), sourceImg.getHeight());

		// number is a percentage mapped to an alpha byte by integer math, e.g. 50 gives 50 * 255 /
		// 100 = 127.
		number = number * 255 / 100;
		for (int i = 0; i < argb.length; i++) {
			// Every pixel's alpha is replaced outright, so any original transparency is lost while
			// RGB is kept.
			argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);
		}

		// A new bitmap is returned; the reassignment is local, so the caller's bitmap keeps its
		// pixels.
		sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(),
				sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
		return sourceImg;
	}

	/**
	 * Replaces any file at filePath with a JPEG at quality 100. If the old file cannot be removed,
	 * createNewFile returns false and the method returns false. The compress result is not
	 * checked; true means only that the stream closed without an exception.
	 */
	public static boolean saveMyBitmap(Bitmap bmp, String filePath) {
		boolean bRet = false;
		File f = new File(filePath);
		if (f.exists()) {
			try {
				f.delete();
			} catch (Exception e) {
				return false;
			}
		}

		try {
			bRet = f.createNewFile();
		} catch (Exception e) {

			return false;
		}

		if (bRet) {
			try {
				FileOutputStream out = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				bRet = true;
			} catch (Exception e) {
				e.printStackTrace();
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * Same delete, create and write sequence as saveMyBitmap, but as PNG; the compress result is
	 * only logged.
	 */
	public static boolean saveIcon(Bitmap bmp, String filePath) {
		boolean bRet = false;
		File f = new File(filePath);
		if (f.exists()) {
			try {
				f.delete();
			} catch (Exception e) {
				return false;
			}
		}

		try {
			bRet = f.createNewFile();
		} catch (Exception e) {

			return false;
		}

		if (bRet) {
			try {
				FileOutputStream out = new FileOutputStream(f);
				boolean bCompressRet = bmp.compress(
						Bitmap.CompressFormat.PNG, 100, out);
				LogUtils.log("icon compress", bCompressRet + "");
				out.flush();
				out.close();
				bRet = true;
			} catch (Exception e) {
				e.printStackTrace();
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * The output takes the watermark's size. The watermark is drawn first and src is painted over
	 * it from the origin, so src is cropped to the watermark's bounds. The watermark shows only
	 * where src is smaller or transparent. A null watermark returns src itself.
	 */
	public static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
		if (watermark == null) {
			return src;
		}
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int l = watermark.getWidth();
		int t = watermark.getHeight();
		if ((w == 0) || (h == 0)) {
			return null;
		}
		// 新图与水印图同样大小
		Bitmap newb = Bitmap.createBitmap(l, t, Bitmap.Config.ARGB_8888);
		try {
			Canvas cv = new Canvas(newb);
			// 先画水印，再在其上从0，0坐标画入src
			cv.drawBitmap(watermark, 0, 0, null);
			cv.drawBitmap(src, 0, 0, null);
			cv.save();// 保存
			cv.restore();// 存储
		} catch (Exception e) {
			e.getStackTrace();
			return null;
		}
		return newb;
	}

	/**
	 * Returns the scaled, annotated bitmap in memory, or null on a null input or any exception
	 * during drawing.
	 */
	public static Bitmap addTextWaterMark(Context context, Bitmap bitmapMain,
			String info2, String info3, String info4) {
		if (bitmapMain == null) {
			return null;
		}
		try {
			int w = bitmapMain.getWidth();
			int h = bitmapMain.getHeight();
			System.out.println("宽"+w+"高"+h);
			int newWidth = ScreenUtil.getScreenWidth(context);
			// Height follows the source aspect ratio, e.g. screen width 1080 and a 4000x3000 photo
			// give 1080 * 0.75 = 810.
			int newHeight = (int) (newWidth * (h * 1.0f / w));
			// 按屏幕宽度等比缩放
			Bitmap newb = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newb);
			Paint paintSrc = new Paint();
			paintSrc.setDither(true); // 设置图像的抖动处理
			paintSrc.setFilterBitmap(true);
			// Full-source to full-destination rects make this draw a scale; filtering and dither
			// smooth the resampling.
			canvas.drawBitmap(bitmapMain, new Rect(0, 0, bitmapMain.getWidth(),
					bitmapMain.getHeight()), new Rect(0, 0, newWidth, newHeight),
					paintSrc);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG); // 加入抗锯齿
			paint.setTextSize(ScreenUtil.sp2px(context, 12));
			paint.setTypeface(Typeface.DEFAULT); // 设置为默认的字体Typeface.DEFAULT

			paint.setColor(0xFFFFFFFF);
			float textHeight = 0;
			ArrayList<String> tempTextArray = new ArrayList<String>();
			int i = 0;
			if (!StringUtils.isStrEmpty(info2)) {
				Rect rect = new Rect();
				paint.getTextBounds(info2, 0, info2.length(), rect);
				int textWidth = rect.width();
				// textHeight is overwritten by each non-empty string, so the last one measured
				// sets the line spacing for all lines.
				textHeight = rect.height();
				int offset = 40;
				int tWidth = newWidth - offset;
				// Characters per line are estimated by treating each glyph as being as wide as the
				// text height, e.g. tWidth 1040 and height 30 give 34. count is the number of full
				// lines, e.g. textWidth 2500 gives 2.
				int tCharNum = (int) (tWidth / textHeight);

				int count = (int) (textWidth * 1.0f / tWidth);

				int indexStart = 0;
				int indexEnd = 0;
				// For info2 and info3 the indices are clamped to the string length, so a line
				// estimate longer than the string gives empty lines.
				for (i = 0; i < count; i++) {
					indexStart = Math.min(i * tCharNum, info2.length());
					indexEnd = Math.min(indexStart + tCharNum, info2.length());
					tempTextArray.add(info2.substring(indexStart, indexEnd));
				}
				// Whatever follows indexEnd becomes the last line. When count is 0, indexEnd is
				// still 0, so a short string becomes one whole line.
				if ((textWidth % newWidth) != 0) {
					tempTextArray.add(info2.substring(indexEnd));
				}
			}

			if (!StringUtils.isStrEmpty(info3)) {
				Rect rect = new Rect();
				paint.getTextBounds(info3, 0, info3.length(), rect);
				int textWidth = rect.width();
				textHeight = rect.height();
				int offset = 40;
				int tWidth = newWidth - offset;
				int tCharNum = (int) (tWidth / textHeight);

				int count = (int) (textWidth * 1.0f / tWidth);

				int indexStart = 0;
				int indexEnd = 0;
				for (i = 0; i < count; i++) {
					indexStart = Math.min(i * tCharNum, info3.length());
					indexEnd = Math.min(indexStart + tCharNum, info3.length());
					tempTextArray.add(info3.substring(indexStart, indexEnd));
				}
				if ((textWidth % newWidth) != 0) {
					tempTextArray.add(info3.substring(indexEnd));
				}
			}

			if (!StringUtils.isStrEmpty(info4)) {
				Rect rect = new Rect();
				paint.getTextBounds(info4, 0, info4.length(), rect);
				int textWidth = rect.width();
				textHeight = rect.height();
				int offset = 40;
				int tWidth = newWidth - offset;
				int tCharNum = (int) (tWidth / textHeight);

				int count = (int) (textWidth * 1.0f / tWidth);

				int indexStart = 0;
				int indexEnd = 0;

				boolean fullSpace = false;// 不满一行
				// Like the blocks above, info4 clamps both indices to the string length;
				// fullSpace marks text that already fit in its first line so the remainder is not
				// added a second time.
				for (i = 0; i < count; i++) {
					indexStart = i * tCharNum;
					if (indexStart >= info4.length()) {
						indexStart = info4.length();
					}

					indexEnd = (i + 1) * tCharNum;
					if (indexEnd >= info4.length()) {
						indexEnd = info4.length();

						if (i == 0) {
							fullSpace = true;
						}
					}
					tempTextArray.add(info4.substring(indexStart, indexEnd));
				}
				if ((textWidth % newWidth) != 0) {
					if (!fullSpace) {
						// After the loop i equals count, so the remainder starts right after the
						// last full line.
						indexStart = i * tCharNum;
						if (indexStart >= info4.length()) {
							indexStart = info4.length();
						}

						tempTextArray.add(info4.substring(indexStart));

					}

				}
			}
			Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			// The band colour comes from the marker_info_dark colour resource.
			backgroundPaint.setColor(context.getResources().getColor(
					R.color.marker_info_dark));

			float pend = 0;
			// The band's top sits one extra textHeight above the stacked lines. For example, with
			// 3 lines, height 30 and a 6 px gap, it starts at 810 - 3 * 36 - 30 = 672.
			canvas.drawRect(0, newHeight - tempTextArray.size() * (textHeight + ScreenUtil.dip2px(context, 2)) - textHeight, 
					newWidth,
					newHeight, backgroundPaint);

			int textStartX = 20;
			for (i = 0; i < tempTextArray.size(); i++) {
				// Lines stack upward from the bottom in list order. Line i's baseline is newHeight
				// - (n - i) * (height + gap) + height / 2, so the last line in the example above
				// sits at 810 - 36 + 15 = 789.
				pend = newHeight
						- (tempTextArray.size() - i)
						* (textHeight + ScreenUtil.dip2px(context, 2))
						+ textHeight / 2;// 间隔2dp
				canvas.drawText(tempTextArray.get(i), textStartX, pend, paint);
			}

			canvas.save();// 保存
			canvas.restore();// 存储
			return newb;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * If the file cannot be decoded, decodeFile gives null, and the private overload then fails on
	 * getWidth; the catch turns that into null.
	 */
	public static File addTextWaterMarkForFile(Context context, File fileMain,
			String info2, String info3, String info4) {
		if (fileMain == null) {
			return null;
		}
		try {
			Bitmap bitmapMain = BitmapFactory.decodeFile(fileMain
					.getAbsolutePath());
			return addTextWaterMark(context, info2, info3, info4, bitmapMain);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the stream but leaves closing it to the caller.
	 */
	public static File addTextWaterMarkForStream(Context context,
			InputStream imgInput, String info2, String info3, String info4) {
		if (imgInput == null) {
			return null;
		}
		try {
			Bitmap bitmapMain = BitmapFactory.decodeStream(imgInput);
			return addTextWaterMark(context, info2, info3, info4, bitmapMain);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Repeats the layout of the public Bitmap version, then persists the result. IOException
	 * propagates to the two public wrappers, which catch it.
	 */
	private static File addTextWaterMark(Context context, String info2,
			String info3, String info4, Bitmap bitmapMain) throws IOException {
		File file;
		int w = bitmapMain.getWidth();
		int h = bitmapMain.getHeight();
		System.out.println("宽"+w+"高"+h);
		int newWidth = ScreenUtil.getScreenWidth(context);
		int newHeight = (int) (newWidth * (h * 1.0f / w));
		// 按屏幕宽度等比缩放
		Bitmap newb = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newb);
		Paint paintSrc = new Paint();
		paintSrc.setDither(true); // 设置图像的抖动处理
		paintSrc.setFilterBitmap(true);
		canvas.drawBitmap(bitmapMain, new Rect(0, 0, bitmapMain.getWidth(),
				bitmapMain.getHeight()), new Rect(0, 0, newWidth, newHeight),
				paintSrc);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG); // 加入抗锯齿
		paint.setTextSize(ScreenUtil.sp2px(context, 12));
		paint.setTypeface(Typeface.DEFAULT); // 设置为默认的字体Typeface.DEFAULT

		paint.setColor(0xFFFFFFFF);
		float textHeight = 0;
		ArrayList<String> tempTextArray = new ArrayList<String>();
		int i = 0;
		if (!StringUtils.isStrEmpty(info2)) {
			Rect rect = new Rect();
			paint.getTextBounds(info2, 0, info2.length(), rect);
			int textWidth = rect.width();
			textHeight = rect.height();
			int offset = 40;
			int tWidth = newWidth - offset;
			int tCharNum = (int) (tWidth / textHeight);

			int count = (int) (textWidth * 1.0f / tWidth);

			int indexStart = 0;
			int indexEnd = 0;
			for (i = 0; i < count; i++) {
				indexStart = Math.min(i * tCharNum, info2.length());
				indexEnd = Math.min(indexStart + tCharNum, info2.length());
				tempTextArray.add(info2.substring(indexStart, indexEnd));
			}
			if ((textWidth % newWidth) != 0) {
				tempTextArray.add(info2.substring(indexEnd));
			}
		}

		if (!StringUtils.isStrEmpty(info3)) {
			Rect rect = new Rect();
			paint.getTextBounds(info3, 0, info3.length(), rect);
			int textWidth = rect.width();
			textHeight = rect.height();
			int offset = 40;
			int tWidth = newWidth - offset;
			int tCharNum = (int) (tWidth / textHeight);

			int count = (int) (textWidth * 1.0f / tWidth);

			int indexStart = 0;
			int indexEnd = 0;
			for (i = 0; i < count; i++) {
				indexStart = Math.min(i * tCharNum, info3.length());
				indexEnd = Math.min(indexStart + tCharNum, info3.length());
				tempTextArray.add(info3.substring(indexStart, indexEnd));
			}
			if ((textWidth % newWidth) != 0) {
				tempTextArray.add(info3.substring(indexEnd));
			}
		}

		if (!StringUtils.isStrEmpty(info4)) {
			Rect rect = new Rect();
			paint.getTextBounds(info4, 0, info4.length(), rect);
			int textWidth = rect.width();
			textHeight = rect.height();
			int offset = 40;
			int tWidth = newWidth - offset;
			int tCharNum = (int) (tWidth / textHeight);

			int count = (int) (textWidth * 1.0f / tWidth);

			int indexStart = 0;
			int indexEnd = 0;

			boolean fullSpace = false;// 不满一行
			for (i = 0; i < count; i++) {
				indexStart = i * tCharNum;
				if (indexStart >= info4.length()) {
					indexStart = info4.length();
				}

				indexEnd = (i + 1) * tCharNum;
				if (indexEnd >= info4.length()) {
					indexEnd = info4.length();

					if (i == 0) {
						fullSpace = true;
					}
				}
				tempTextArray.add(info4.substring(indexStart, indexEnd));
			}
			if ((textWidth % newWidth) != 0) {
				if (!fullSpace) {
					indexStart = i * tCharNum;
					if (indexStart >= info4.length()) {
						indexStart = info4.length();
					}

					tempTextArray.add(info4.substring(indexStart));

				}

			}
		}
		Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		backgroundPaint.setColor(context.getResources().getColor(
				R.color.marker_info_dark));

		float pend = 0;
		canvas.drawRect(0, newHeight - tempTextArray.size() * (textHeight + ScreenUtil.dip2px(context, 2)) - textHeight, 
				newWidth,
				newHeight, backgroundPaint);

		int textStartX = 20;
		for (i = 0; i < tempTextArray.size(); i++) {
			pend = newHeight
					- (tempTextArray.size() - i)
					* (textHeight + ScreenUtil.dip2px(context, 2))
					+ textHeight / 2;// 间隔2dp
			canvas.drawText(tempTextArray.get(i), textStartX, pend, paint);
		}

		canvas.save();// 保存
		canvas.restore();// 存储

		// The file is named from TimerTool.GetCurrentTime() with a .png suffix. The content is
		// JPEG at quality 80. A null file returns null and nothing is written.
		file = FileUtils.getExternalAppDirCanDeleteFileAndCreate(context,
				"smartwork/FromPhoto",
				TimerTool.GetCurrentTime() + ".png");
		if (file != null) {
			BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
			newb.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		}
		
		return file;
	}

	public static String bitmap2String(Bitmap bitmap, Integer iQuality) {
		try {
			int quality;
			if (iQuality != null) {
				// A null iQuality falls back to 100; PNG is lossless, so the quality hint does not
				// change the output.
				quality = iQuality;
			} else {
				quality = 100;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);

			byte[] byteArray = baos.toByteArray();
			
			// Base64.DEFAULT inserts line breaks into long output.
			return Base64.encodeToString(byteArray, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap string2Bitmap(String bitmapBase64) {
		try {
			// Only the first PNG data-URI prefix is stripped; other prefixes stay and make the
			// decode fail. Null or bad Base64 input throws, which the catch turns into null, and
			// bytes that are not an image decode to null.
			bitmapBase64 = bitmapBase64.replaceFirst("data:image/png;base64,",
					"");
			byte[] byteArray = Base64.decode(bitmapBase64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
