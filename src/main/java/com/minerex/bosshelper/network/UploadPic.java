/*
 * Callback from NetPic.UploadPic; failure always comes with a null result.
 */
package com.minerex.bosshelper.network;

public interface UploadPic {
	public void onUploadFinish(boolean success, String result);
}
