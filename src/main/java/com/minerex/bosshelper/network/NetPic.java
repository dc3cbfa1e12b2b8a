/*
 * Fetches images over HTTP with the app's session cookie, uploads image files on new threads and
 * reports through UploadPic or UploadPic2 callbacks. Before an upload, folder 3 images are first
 * shrunk to a 50-pixel thumbnail and written as PNG by saveMyBitmap. Callbacks run on the worker
 * thread that did the upload.
 */
package com.minerex.bosshelper.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.minerex.bosshelper.util.CustomApplication;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络下载图片,上传图片
 * 
 * 
 * 
 */
public class NetPic {

	/**
	 * Returns null for an empty url or any exception. An OutOfMemoryError causes exactly one more
	 * try at half width and height, which is a quarter of the pixels. If that also runs out of
	 * memory, the result is null.
	 */
	public static Bitmap returnBitMap(String url) {
		if (url == null || url.length() <= 0)
			return null;

		Bitmap bitmap = null;
		URL myFileUrl = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		int sampleSize = 1;

		// At most two passes are made. Exceptions return at once, and only OutOfMemoryError
		// reaches the second pass.
		for (int i = 0; i < 2; i++) {
			try {
				myFileUrl = new URL(url);
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(15000);
				conn.setDoInput(true);
				conn.setChunkedStreamingMode(10 * 1024);
				// The cookie reuses VagiHttpPost.g_sessionId, so the image request belongs to the
				// same server session as the app's posts.
				conn.setRequestProperty("Cookie", "JSESSIONID=" +
						VagiHttpPost.g_sessionId);
				conn.connect();
				is = conn.getInputStream();

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inTempStorage = new byte[64 * 1024];
				// RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, which halves
				// decoded memory.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = sampleSize;

				// Undecodable data gives null here, which is returned without a retry because the
				// loop breaks.
				bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
				conn.disconnect();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.log(LogUtils.getExceptionString(e));
				return null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogUtils.log(LogUtils.getErrorString(e));
				// 内存不足时缩小采样后重试
				sampleSize = 2;
			}
		}
		return bitmap;
	}

	/**
	 * Returns immediately, and the result arrives later through uploadPic on a new thread. Folder
	 * 3 uploads a thumbnail instead of the original file.
	 */
	public static void UploadPic(final String FilePath, final String Url,
			final UploadPic uploadPic, final int PicFolder) {
		(new Thread() {
			@Override
			public void run() {
				File file = null;
				try {
					file = new File(FilePath);
				} catch (Exception e) {
					if (GlobalConfig.MAIN_Context != null) {
						FileLog.writeLog(GlobalConfig.MAIN_Context, "upload pic exception 1:" + LogUtils.getExceptionString(e));
					}
					
					uploadPic.onUploadFinish(false, null);
					return;
				}

				String uploadResult = null;
				if (file != null && file.exists()) {
					// Scales so that the longer side becomes 50. A 400x200 image gets factor 0.125
					// and becomes 50x25, and a 200x400 image becomes 25x50.
					if (PicFolder == 3) {
						Bitmap mBitmap = BitmapFactory.decodeFile(FilePath);
						if (mBitmap == null) {
							uploadPic.onUploadFinish(false, null);
							return;
						}

						int width = mBitmap.getWidth();
						int height = mBitmap.getHeight();
						Bitmap newBitmap = null;
						if (width >= height) {
							float scaleWidth = 50.0F / width;
							Matrix matrix = new Matrix();
							matrix.postScale(scaleWidth, scaleWidth);
							newBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
									width, height, matrix, true);
						} else {
							float scaleWidth = 50.0F / height;
							Matrix matrix = new Matrix();
							matrix.postScale(scaleWidth, scaleWidth);
							newBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
									width, height, matrix, true);
						}

						width = newBitmap.getWidth();
						height = newBitmap.getHeight();

						// The thumbnail is written as PNG under the original file's name, and a
						// write failure reports failure.
						File newFile = saveMyBitmap(file.getName(), newBitmap);
						if (newFile == null) {
							uploadPic.onUploadFinish(false, null);
							return;
						}

						// Makes up to two upload tries and stops at the first non-empty reply, and
						// the original file is handled the same way below.
						for (int i = 0; i < 2; i++) {
							uploadResult = UploadUtil.uploadFile(newFile, Url,
									PicFolder);
							if (!StringUtils.isStrEmpty(uploadResult)) {
								break;
							}
						}
					} else {
						for (int i = 0; i < 2; i++) {
							uploadResult = UploadUtil.uploadFile(file, Url,
									PicFolder);
							if (!StringUtils.isStrEmpty(uploadResult)) {
								break;
							}
						}
					}

					// Success is decided by a non-null reply, and that reply is passed on as the
					// result.
					if (uploadResult != null) {
						uploadPic.onUploadFinish(true, uploadResult);
					} else {
						uploadPic.onUploadFinish(false, null);
					}
				} else {
					if (GlobalConfig.MAIN_Context != null) {
						FileLog.writeLog(GlobalConfig.MAIN_Context, "upload pic 2");
					}
					uploadPic.onUploadFinish(false, null);
				}
			}
		}).start();
	}

	/**
	 * Makes a single upload try. uploadFile3 yields the full-size result at index 0 and the
	 * resized one at index 1, or null on failure.
	 */
	public static void UploadPicForFull(final String FilePath, final String Url,
			final UploadPic2 uploadPic, final int PicFolder) {
		(new Thread() {
			@Override
			public void run() {
				LogUtils.log("UploadPicForFull", "start upload");
				File file = null;
				try {
					file = new File(FilePath);
				} catch (Exception e) {
					uploadPic.onUploadFinish(false, null, null);
					return;
				}

				String[] uploadResult = null;
				if (file != null && file.exists()) {
					LogUtils.log("UploadPicForFull", "upload 111");
					uploadResult = UploadUtil.uploadFile3(file, Url, PicFolder);
					LogUtils.log("UploadPicForFull", "upload 222");
					if (uploadResult != null) {
						uploadPic.onUploadFinish(true, uploadResult[0], uploadResult[1]);
					} else {
						uploadPic.onUploadFinish(false, null ,null);
					}
				} else {
					uploadPic.onUploadFinish(false, null ,null);
				}
			}
		}).start();
	}

	/**
	 * Creates the temp directory if needed and writes the bitmap as lossless PNG. An existing file
	 * of that name is overwritten, and null is returned on IOException.
	 */
	public static File saveMyBitmap(String bitName, Bitmap mBitmap) {
		File f = null;
		CustomApplication app = CustomApplication.getInstance();
		File tempfile = FileUtils.getExternalAppDirCanDeleteFile(app,
				"smartwork/temp", null);
		if (!tempfile.exists()) {
			tempfile.mkdirs();
		}

		f = new File(tempfile + bitName);
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			f = null;
		}
		return f;
	}
}
