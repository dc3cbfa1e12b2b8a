/*
 * Sends files as multipart form POSTs through the shared OkHttp client in VagiHttpPost and reads
 * the JSON reply through ActionResult. uploadFile and uploadFile3 handle images and video: they
 * derive PicType from the file name, add PicFolder and, when a user is known, UserId. uploadFile
 * returns PicUrl; uploadFile3 returns PicUrl and FullUrl. uploadFile2 sends a text document and
 * returns LogUrl, while uploadAttachment returns the whole reply. On result code 16, when a global
 * context is set, each method starts LoginIntentService, but only uploadFile and uploadFile3 wait
 * and retry.
 */
package com.minerex.bosshelper.util;

import android.content.Intent;

import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.service.LoginIntentService;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UploadUtil {

    /**
     * These values are sent as the PicFolder form field by uploadFile and uploadFile3.
     */
    public static final int FOLDER_TYPE_OTHERS = 0;
    public static final int FOLDER_TYPE_VISIT = 1;
    public static final int FOLDER_TYPE_CLIENT = 2;
    public static final int FOLDER_TYPE_USERPIC = 3;
    public static final int FOLDER_TYPE_EXCEPTION = 4;
    public static final int FOLDER_TYPE_PHOTO = 6;


    /**
     * Uploads an image or video and returns the "PicUrl" from the reply, or null on any failure;
     * picFolder is sent as PicFolder, one of the FOLDER_TYPE constants.
     */
    public static String uploadFile(File file, String url, int picFolder){
        // At most two attempts; only a non-200 reply or a login-expired result on the first pass
        // loops again, and every other path returns or breaks.
        for(int i=0;i<2;i++){
            try
            {
                // Logging here and below goes to FileLog only when GlobalConfig.MAIN_Context is
                // set; the numbered messages mark which step was reached.
                if(GlobalConfig.MAIN_Context!=null){
                    FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile ==============");
                }

                if ((file == null) || (!file.exists()))
                {
                    if(GlobalConfig.MAIN_Context!=null){
                        FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile 111111");
                    }
                    return null;
                }

                String fileName = file.getName();
                if(GlobalConfig.MAIN_Context!=null){
                    FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile fileName:"+fileName);
                }


                int k = fileName.lastIndexOf(".");
                String picTypeString=null;

                // With no dot in the name, the type comes from the name's tail, so "photojpg"
                // yields jpg. Only png, jpeg, jpg and mp4 are tested in this branch, and at most
                // one of them can match a given name.
                if (k == -1) {

                    if(GlobalConfig.MAIN_Context!=null){
                        FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile 22222");
                    }

                    picTypeString=null;

                    if(fileName.toLowerCase().endsWith("png")){
                        picTypeString="png";
                    }

                    if(fileName.toLowerCase().endsWith("jpeg")){
                        picTypeString="jpeg";
                    }

                    if(fileName.toLowerCase().endsWith("jpg")){
                        picTypeString="jpg";
                    }

                    if(fileName.toLowerCase().endsWith("mp4")){
                        picTypeString="mp4";
                    }

                    if(GlobalConfig.MAIN_Context!=null){
                        FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile 22 :picTypeString"+picTypeString);
                    }

                } else{

                    // substring(k) keeps the dot, so "IMG.JPG" gives ".jpg" and PicType "jpg"; any
                    // other extension ends the upload with null.
                    String suffix=fileName.substring(k).toLowerCase();
                    if ((suffix.equals(".jpeg")) || (suffix.equals(".jpg")) ||(suffix.equals(".png")) || (suffix.equals(".gif"))||(suffix.equals(".mp4"))) {
                        picTypeString=suffix.substring(1);
                    }
                    else
                    {
                        if(GlobalConfig.MAIN_Context!=null){
                            FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile 33333");
                        }
                        return null;
                    }

                }

                // This is reached only from the no-dot branch, when none of the tails matched.
                if(picTypeString==null){
                    if(GlobalConfig.MAIN_Context!=null){
                        FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile 44444");
                    }
                    return null;
                }

                if(GlobalConfig.MAIN_Context!=null){
                    FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile 55555");
                }

                MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
                requestBodyBuilder.setType(MultipartBody.FORM);


                requestBodyBuilder.addFormDataPart("PicType", picTypeString);
                requestBodyBuilder.addFormDataPart("PicFolder", ""+picFolder);

                // UserId is left out entirely when there is no user info or no id, rather than
                // sent empty.
                if((GlobalConfig.USERBEAN_INFO!=null)&&(GlobalConfig.USERBEAN_INFO.getUserId()!=null)){
                    requestBodyBuilder.addFormDataPart("UserId", GlobalConfig.USERBEAN_INFO.getUserId());
                }

                // The file is sent with a generic binary media type whatever its real kind; the
                // real kind travels in the PicType field.
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                requestBodyBuilder.addFormDataPart("File", file.getName(), fileBody);

                Request okRequest = new Request.Builder().url(url).post(requestBodyBuilder.build()).build();

                // newBuilder copies the request and adds Connection: close, which asks that the
                // connection not be kept for reuse after this reply.
                Request okRequest2=okRequest.newBuilder()
                        .addHeader("Connection","close")
                        .build();


                // execute blocks until the reply arrives, so the caller must be off the Android
                // main thread, where network calls are refused.
                Response okResponse=VagiHttpPost.okHttpClient.newCall(okRequest2).execute();
                if (okResponse.code() == 200) {
                    String responseString = okResponse.body().string();
                    if(GlobalConfig.MAIN_Context!=null){
                        FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile responseString："+responseString);
                    }
                    ActionResult result = new ActionResult(responseString);
                    if (result.isActionSucess()) {
                        // getString throws if PicUrl is missing; the exception handler then logs
                        // it and the loop ends with null, without a retry.
                        String picurlString = result.getJsonObject().getString("PicUrl");

                        if(GlobalConfig.MAIN_Context!=null){
                            FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile picurlString："+picurlString);
                        }

                        return picurlString;
                    }

                    if(GlobalConfig.MAIN_Context!=null){

                        // Code 16 starts LoginIntentService; the retry below depends on that
                        // service having logged in within the two-second wait.
                        if(result.getActionResult() == 16){

                            Intent intent = new Intent(GlobalConfig.MAIN_Context, LoginIntentService.class);
                            GlobalConfig.MAIN_Context.startService(intent);

                            // On the first pass, wait for the login and try the upload once more.
                            if(i==0){
                                // An InterruptedException from sleep is caught by the Exception
                                // handler below, which ends the loop with null.
                                Thread.sleep(2000);
                                continue;
                            }
                        }
                        // Reached for any other failing result code, or for code 16 on the second
                        // pass.
                        FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile 66666"+result.getActionResult());
                    }


                    // When no context is set, a 200 reply that is not a success returns here at
                    // once, because the retry sits inside the context check.
                    return null;

                } else {
                    // If the second pass also gets a non-200 reply, the loop simply ends and
                    // control falls through to the final null.
                    continue;
                }

            }
            catch (Exception e)
            {
                // Both exceptions and Errors, such as I/O failures or running out of memory, are
                // logged and then reach the break, so they are never retried.
                e.printStackTrace();
                if(GlobalConfig.MAIN_Context!=null){
                    FileLog.writeLog(GlobalConfig.MAIN_Context,"upload pic exception"+ LogUtils.getExceptionString(e));
                }
            }
            catch (Error e2)
            {
                e2.printStackTrace();
                if(GlobalConfig.MAIN_Context!=null){
                    FileLog.writeLog(GlobalConfig.MAIN_Context,"upload pic error"+ LogUtils.getErrorString(e2));
                }
            }
            break;
        }
        // Reached after a break or after two passes that did not return.
        if(GlobalConfig.MAIN_Context!=null){
            FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile 77777");
        }

        return null;

    }







    /**
     * Uploads a document with DocType fixed to "txt" and returns LogUrl from a successful reply.
     * There is no check on file type, no PicFolder or UserId field and no retry. Every failure,
     * exceptions included, yields null.
     */
    public static String uploadFile2(File file, String url){

        try
        {

            if ((file == null) || (!file.exists()))
            {
                return null;
            }

            String picTypeString="txt";


            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();

            requestBodyBuilder.setType(MultipartBody.FORM);

            requestBodyBuilder.addFormDataPart("DocType", picTypeString);

            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            requestBodyBuilder.addFormDataPart("File", file.getName(), fileBody);

            Request okRequest = new Request.Builder().url(url).post(requestBodyBuilder.build()).build();

            Request okRequest2=okRequest.newBuilder()
                    .addHeader("Connection","close")
                    .build();

            Response okResponse=VagiHttpPost.okHttpClient.newCall(okRequest2).execute();
            if (okResponse.code() == 200) {
                String responseString = okResponse.body().string();

                ActionResult result = new ActionResult(responseString);
                if (result.isActionSucess()) {
                    // A reply without LogUrl makes getString throw; the exception is caught below
                    // and null is returned.
                    String picurlString = result.getJsonObject().getString("LogUrl");

                    if(GlobalConfig.MAIN_Context!=null){
                        FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile 0000000"+picurlString);
                    }

                    return picurlString;
                }

                if(GlobalConfig.MAIN_Context!=null){
                    // Code 16 only starts LoginIntentService; unlike uploadFile, this method
                    // neither waits nor tries again.
                    if(result.getActionResult() == 16){
                        Intent intent = new Intent(GlobalConfig.MAIN_Context, LoginIntentService.class);
                        GlobalConfig.MAIN_Context.startService(intent);
                    }
                }
                return null;

            } else {
                return null;
            }

        }
        catch (Exception e)
        {
            // Exceptions here are only printed to the stack trace and never written to FileLog.
            e.printStackTrace();
        }
        catch (Error e2)
        {
            e2.printStackTrace();
        }

        return null;

    }




    /**
     * Follows the same two-pass flow as uploadFile. On success it returns a two-element array
     * holding PicUrl at index 0 and FullUrl at index 1; on any failure it returns null.
     */
    public static String[] uploadFile3(File file, String url, int picFolder) {
        for (int i = 0; i < 2; i++) {
            try {
                if (GlobalConfig.MAIN_Context != null) {
                    FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 ==============");
                }

                if ((file == null) || (!file.exists())) {
                    if (GlobalConfig.MAIN_Context != null) {
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 111111");
                    }
                    return null;
                }

                String fileName = file.getName();
                if (GlobalConfig.MAIN_Context != null) {
                    FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 fileName:" + fileName);
                }

                int k = fileName.lastIndexOf(".");
                String picTypeString = null;

                if (k == -1) {

                    if (GlobalConfig.MAIN_Context != null) {
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 22222");
                    }

                    picTypeString = null;

                    if (fileName.toLowerCase().endsWith("png")) {
                        picTypeString = "png";
                    }

                    if (fileName.toLowerCase().endsWith("jpeg")) {
                        picTypeString = "jpeg";
                    }

                    if (fileName.toLowerCase().endsWith("jpg")) {
                        picTypeString = "jpg";
                    }

                    if (fileName.toLowerCase().endsWith("mp4")) {
                        picTypeString = "mp4";
                    }

                    if (GlobalConfig.MAIN_Context != null) {
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 22 :picTypeString" + picTypeString);
                    }
                } else {

                    String suffix = fileName.substring(k).toLowerCase();
                    if ((suffix.equals(".jpeg")) || (suffix.equals(".jpg")) || (suffix.equals(".png")) || (suffix.equals(".gif")) || (suffix.equals(".mp4"))) {
                        picTypeString = suffix.substring(1);
                    } else {
                        if (GlobalConfig.MAIN_Context != null) {
                            FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 33333");
                        }
                        return null;
                    }

                }

                if (picTypeString == null) {
                    if (GlobalConfig.MAIN_Context != null) {
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile 44444");
                    }
                    return null;
                }

                if (GlobalConfig.MAIN_Context != null) {
                    FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 55555");
                }

                MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
                requestBodyBuilder.setType(MultipartBody.FORM);


                requestBodyBuilder.addFormDataPart("PicType", picTypeString);
                requestBodyBuilder.addFormDataPart("PicFolder", "" + picFolder);

                if ((GlobalConfig.USERBEAN_INFO != null) && (GlobalConfig.USERBEAN_INFO.getUserId() != null)) {
                    requestBodyBuilder.addFormDataPart("UserId", GlobalConfig.USERBEAN_INFO.getUserId());
                }

                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                requestBodyBuilder.addFormDataPart("File", file.getName(), fileBody);

                Request okRequest = new Request.Builder().url(url).post(requestBodyBuilder.build()).build();

                Request okRequest2 = okRequest.newBuilder()
                        .addHeader("Connection", "close")
                        .build();


                Response okResponse = VagiHttpPost.okHttpClient.newCall(okRequest2).execute();
                if (okResponse.code() == 200) {
                    String responseString = okResponse.body().string();
                    if (GlobalConfig.MAIN_Context != null) {
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 responseString：" + responseString);
                    }
                    ActionResult result = new ActionResult(responseString);
                    if (result.isActionSucess()) {

                        JSONObject jsonObject = result.getJsonObject();

                        String picurlString = jsonObject.getString("PicUrl");
                        // getString throws when FullUrl is absent, so a reply with PicUrl alone
                        // ends in null through the exception handler rather than in a half-filled
                        // array.
                        String fullpictureurlString = jsonObject.getString("FullUrl");

                        if (GlobalConfig.MAIN_Context != null) {
                            FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 0000000" + picurlString);
                        }

                        String[] reVal = new String[2];
                        reVal[0] = picurlString;
                        reVal[1] = fullpictureurlString;

                        return reVal;
                    }

                    if (GlobalConfig.MAIN_Context != null) {

                        if (result.getActionResult() == 16) {

                            Intent intent = new Intent(GlobalConfig.MAIN_Context, LoginIntentService.class);
                            GlobalConfig.MAIN_Context.startService(intent);

                            // As in uploadFile, the first pass waits for the login and retries once.
                            if (i == 0) {
                                Thread.sleep(2000);
                                continue;
                            }
                        }
                        FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 66666" + result.getActionResult());
                    }


                    return null;

                } else {
                    // A non-200 reply on the first pass tries once more; on the second pass the
                    // loop ends and control reaches the final null.
                    continue;
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (GlobalConfig.MAIN_Context != null) {
                    FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 pic exception" + LogUtils.getExceptionString(e));
                }
            } catch (Error e2) {
                e2.printStackTrace();
                if (GlobalConfig.MAIN_Context != null) {
                    FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 pic error" + LogUtils.getErrorString(e2));
                }
            }
            break;
        }
        if (GlobalConfig.MAIN_Context != null) {
            FileLog.writeLog(GlobalConfig.MAIN_Context, "uploadFile3 77777");
        }

        return null;

    }


    /**
     * Posts any file to the UploadAttachment endpoint with its type, base name and size as
     * separate form fields. On success it returns the raw reply text for the caller to parse, not
     * a single URL, and there is no retry.
     */
    public static String uploadAttachment(File file) {
        try {

            if ((file == null) || (!file.exists())) {
                return null;
            }

            String fileName = file.getName();
            String fileSizeString=FileUtils.getFileSizeStr(file);


            // AttachmentType and AttachmentName are both split from the bare file name by
            // FileUtils, so any directory part of the path plays no role.
            String attachmentType=FileUtils.getFileSuffix(fileName);

            String attachmentName=FileUtils.getFilePathWithoutSuffix(fileName);


            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();

            requestBodyBuilder.setType(MultipartBody.FORM);

            requestBodyBuilder.addFormDataPart("AttachmentType", attachmentType);
            requestBodyBuilder.addFormDataPart("AttachmentName", attachmentName);
            requestBodyBuilder.addFormDataPart("FileSize", fileSizeString);

            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            requestBodyBuilder.addFormDataPart("File", file.getName(), fileBody);

            // The endpoint is HttpUrlBase with "UploadAttachment" appended directly, so the base
            // must already end where a path segment can follow.
            Request okRequest = new Request.Builder().url(VagiHttpPost.HttpUrlBase + "UploadAttachment").post(requestBodyBuilder.build()).build();

            Request okRequest2 = okRequest.newBuilder()
                    .addHeader("Connection", "close")
                    .build();

            Response okResponse = VagiHttpPost.okHttpClient.newCall(okRequest2).execute();
            if (okResponse.code() == 200) {
                String responseString = okResponse.body().string();

                ActionResult result = new ActionResult(responseString);
                if (result.isActionSucess()) {

                    if(GlobalConfig.MAIN_Context!=null){
                        FileLog.writeLog(GlobalConfig.MAIN_Context,"uploadFile 0000000"+responseString);
                    }

                    // The whole reply string is returned, so callers read any URL or id fields
                    // from the JSON themselves.
                    return responseString;
                }

                if (GlobalConfig.MAIN_Context != null) {
                    if (result.getActionResult() == 16) {
                        Intent intent = new Intent(GlobalConfig.MAIN_Context, LoginIntentService.class);
                        GlobalConfig.MAIN_Context.startService(intent);
                    }
                }
                return null;

            } else {
                return null;
            }

        } catch (Exception e) {
            // As in uploadFile2, failures are only printed and end in the null below.
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }

        return null;

    }




}
