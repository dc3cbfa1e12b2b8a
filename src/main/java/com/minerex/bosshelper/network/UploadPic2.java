/*
 * Callback from NetPic.UploadPicForFull with full and resized results, both null on failure.
 */
package com.minerex.bosshelper.network;

public interface UploadPic2 {
	public void onUploadFinish(boolean success, String fulResult, String resizeResult);
}
