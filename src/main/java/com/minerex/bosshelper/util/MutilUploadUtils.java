/*
 * Uploads a list of local files one after another and reports the collected server paths once all
 * have finished. startUpload begins at position 0, and each successful upload callback stores the
 * returned path, advances the shared index and starts the next upload, so only one runs at a time.
 * A failed upload stops the chain and calls uploadFailed; serverPaths then holds only the earlier
 * results.
 */
package com.minerex.bosshelper.util;

import com.minerex.bosshelper.network.NetPic;
import com.minerex.bosshelper.network.UploadPic;
import com.minerex.bosshelper.network.VagiHttpPost;

import java.util.ArrayList;
import java.util.List;

public class MutilUploadUtils {
    private List<String> localPaths;
    private List<String> serverPaths = new ArrayList<>();
    private MutilUploadCallBack mutilUploadCallBack;
    private int folderType;
    /**
     * Shared with the callback: both the callback and doUpload's skip branch advance it, so it
     * points at the next file to send.
     */
    private int index = 0;

    public MutilUploadUtils(List<String> localPaths, int folderType) {
        this.localPaths = localPaths;
        this.folderType = folderType;
    }

    public void setMutilUploadCallBack(MutilUploadCallBack mutilUploadCallBack) {
        this.mutilUploadCallBack = mutilUploadCallBack;
    }

    private UploadPic uploadPic = new UploadPic() {
        @Override
        public void onUploadFinish(boolean upflag, String serverpath) {
            if(upflag) {
                serverPaths.add(serverpath);
                index ++;
                doUpload(index);
            }else {
                if(mutilUploadCallBack != null) {
                    mutilUploadCallBack.uploadFailed();
                }
            }
        }
    };

    public void startUpload() {
        doUpload(0);
    }

    public void doUpload(int index) {
        if(index < localPaths.size()) {
            String path = localPaths.get(index);
            // An empty path starts no upload; it is skipped and the chain moves on to the next path.
            if(!StringUtils.isStrEmpty(path))
                NetPic.UploadPic(path, VagiHttpPost.HttpUrlBase + "UploadPicture", uploadPic, folderType);
            else {
                this.index = index + 1;
                doUpload(this.index);
            }
        }else {
            // Also reached straight away for an empty list, which gives uploadSuccess with no
            // paths.
            uploadFinished();
        }
    }

    public void uploadFinished() {
        if(mutilUploadCallBack != null) {
            mutilUploadCallBack.uploadSuccess(serverPaths);
        }
    }

    public interface MutilUploadCallBack {
        void uploadSuccess(List<String> serverPaths);
        void uploadFailed();
    }
}
