/*
 * Appends timestamped lines to SmartWork_Log.txt in the app's external smartwork directory once
 * the agreeServicePrivacy preference is non-zero, and keeps one older file,
 * SmartWork_Log_backup.txt. writeLog moves the current log into the backup when LastFileLogTime is
 * unset or more than 48 hours old, and deletes either file past its size limit. uploadLogFile
 * merges backup and current log, deletes them and sends the merge to the UploadLogRecord endpoint,
 * while writeMsgLog keeps a separate thread-tagged log. The static lockObject serializes the file
 * work of both writers and the merge loop. Exceptions and errors are caught and never reach
 * callers.
 */
package com.minerex.bosshelper.util;

import android.content.Context;

import com.minerex.bosshelper.network.VagiHttpPost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileLog {
    /**
     * 48 hours in milliseconds, 48 × 3600 × 1000 = 172,800,000; a LastFileLogTime older than this
     * triggers rotation.
     */
    private static final long FILE_OVERTIME = 48 * 3600 * 1000;
    /**
     * 5 MiB (5,242,880 bytes); a larger current log is deleted in writeLog, and either source file
     * in uploadLogFile.
     */
    private static final long BIG_FILE_SIZE = 5 * 1024 * 1024;
    private static final long BIG_BACK_FILE_SIZE = 300 * 1024 * 1024;
    private static File file;

    /**
     * Serializes writeLog, writeMsgLog and the merge loop of uploadLogFile.
     */
    private static Object lockObject = new Object();

    public static void writeLog(Context context, String msg) {
        try {

            // Nothing is written until the agreeServicePrivacy preference is non-zero; a missing
            // preference reads as 0.
            if (TrayPreferencesUtil.getInstance(context).getInt("agreeServicePrivacy", 0) != 0) {
                if ("true".equals(msg.trim())) {
                    LogUtils.log("Message = true", "===============");
                }
                synchronized (lockObject) {
                    file = FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "SmartWork_Log.txt");

                    TrayPreferencesUtil config = TrayPreferencesUtil.getInstance(context);
                    // -1 means no time was ever recorded, which counts as expired.
                    long oldTime = config.getLong("LastFileLogTime", -1);

                    // 判断是否是第一次写入文件或者离上一次超过48个小时了？
                    if (oldTime == -1 || System.currentTimeMillis() - oldTime > FILE_OVERTIME) {
                        // 备份之前的log文件
                        File fileBack = FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "SmartWork_Log_backup.txt");
                        // The old backup is removed so the current log can take its name; the
                        // earlier backup's content is lost.
                        if (fileBack.exists()) {
                            try {
                                fileBack.delete();
                            } catch (Exception ex) {

                            }
                        }
                        if (file != null) {
                            // When the rename succeeds, file's path no longer exists, so the block
                            // below creates an empty log and stores the current time, which
                            // restarts the 48-hour window.
                            file.renameTo(fileBack);
                        }
                    } else {
                        // Inside the window the backup only gets a size check; a missing backup is
                        // created empty and LastFileLogTime set to now, which also restarts the
                        // window.
                        File fileBack2 = FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "SmartWork_Log_backup.txt");

                        if (fileBack2 != null && fileBack2.exists() && fileBack2.length() > BIG_BACK_FILE_SIZE) {
                            fileBack2.delete();
                            LogUtils.log("Delete log file");
                        }

                        if (fileBack2 != null && !fileBack2.exists()) {
                            try {
                                fileBack2.createNewFile();
                                config.putLong("LastFileLogTime", System.currentTimeMillis());
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    // An oversized current log is dropped, not rotated; the file created below
                    // starts empty and resets LastFileLogTime.
                    if (file != null && file.exists() && file.length() > BIG_FILE_SIZE) {
                        file.delete();
                        LogUtils.log("Delete log file");
                    }

                    if (file != null && !file.exists()) {
                        try {
                            file.createNewFile();
                            config.putLong("LastFileLogTime", System.currentTimeMillis());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }

                    try {
                        // Append mode; each entry is TimerTool's time string, then the message,
                        // then CRLF unless the message already ends with it, e.g. msg "x" writes
                        // the time followed by "x\r\n".
                        FileOutputStream out = new FileOutputStream(file, true);
                        out.write(TimerTool.GetTimeString().getBytes());
                        out.write(msg.getBytes());
                        if (!msg.endsWith("\r\n")) {
                            out.write("\r\n".getBytes());
                        }

                        out.flush();
                        out.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

        } catch (Exception ex) {

        } catch (Error ex) {

        }
    }


    /**
     * Merges the backup and current logs into SmartWork_Log_merge.txt, deletes both sources,
     * uploads the merged file and deletes it. Returns true once the upload call returns, whether
     * or not it gave a URL; false when merging fails or any other exception or error is thrown.
     */
    public static boolean uploadLogFile(Context context) {
        File fileBack = null;
        try {

            ArrayList<File> srcFiles = new ArrayList<File>();

            fileBack = FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "SmartWork_Log_backup.txt");

            File fileLog = FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "SmartWork_Log.txt");

            File fileTarget = FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "SmartWork_Log_merge.txt");
            File fileTargetOut = FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "SmartWork_Log_merge.txt");

            // The backup is added first, so its older entries come before the current log in the
            // merged file.
            srcFiles.add(FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "SmartWork_Log_backup.txt"));
            srcFiles.add(FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "SmartWork_Log.txt"));

            // Sources over 5 MiB at this check are deleted before merging, so each adds at most 5
            // MiB.
            if (fileBack.exists() && fileBack.length() > BIG_FILE_SIZE) {
                fileBack.delete();
            }

            if (fileLog.exists() && fileLog.length() > BIG_FILE_SIZE) {
                fileLog.delete();
            }

            if (!fileTarget.exists()) {
                fileTarget.createNewFile();
            }

            FileChannel fcout2 = null;
            try {
                // The merged file is opened in append mode, so content left by an earlier call
                // that didn't reach the delete below stays in front.
                fcout2 = new FileOutputStream(fileTargetOut, true).getChannel();

                LogUtils.log("start copy time:" + System.currentTimeMillis());
                synchronized (lockObject) {
                    // Holding the lock stops writeLog and writeMsgLog from appending to a source
                    // while it is copied and deleted.
                    for (File srcFile : srcFiles) {
                        if (!srcFile.exists()) {
                            continue;
                        }

                        FileChannel fcin2 = new FileInputStream(srcFile).getChannel();
                        ByteBuffer buffer2 = ByteBuffer.allocate(1024);
                        while (true) {
                            int r2 = fcin2.read(buffer2);
                            if (r2 == -1) {
                                break;
                            }
                            buffer2.flip();
                            fcout2.write(buffer2);
                            buffer2.clear();
                        }
                        fcin2.close();
                        // Each source is deleted after its copy, so the next writeLog starts a new
                        // current log.
                        srcFile.delete();
                    }
                }
                LogUtils.log("end copy time:" + System.currentTimeMillis());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (fcout2 != null) {
                    try {
                        fcout2.close();
                    } catch (IOException e) {
                        return false;
                    }
                }
            }

            LogUtils.log("start upload time:" + System.currentTimeMillis());
            String url = UploadUtil.uploadFile2(fileTarget, VagiHttpPost.HttpUrlBase + "UploadLogRecord");

            fileTarget.delete();

            LogUtils.log("end upload time:" + System.currentTimeMillis());

            if (url != null) {
                LogUtils.log("Upload Log File URL", url);
            }
        } catch (Exception ex) {
            // Any other failure deletes the backup, dropping its content, and returns false.
            if (fileBack != null && fileBack.exists()) {
                fileBack.delete();
            }
            ex.printStackTrace();

            return false;

        } catch (Error ex) {
            if (fileBack != null && fileBack.exists()) {
                fileBack.delete();
            }
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Appends a thread-tagged line, e.g. "[ThreadId:12]hello", to msg_Log.txt only while
     * LogUtils.isDebug is true; unlike writeLog it checks no preference, has no size limit and
     * never rotates, but it takes the same lock.
     */
    public static void writeMsgLog(Context context, String msg) {
        if (LogUtils.isDebug) {
            try {
                if ("true".equals(msg.trim())) {
                    LogUtils.log("Message = true", "===============");
                }

                long threadId = Thread.currentThread().getId();

                String logMsg = "[ThreadId:" + threadId + "]" + msg;
                synchronized (lockObject) {
                    File file = FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "msg_Log.txt");
                    try {
                        FileOutputStream out = new FileOutputStream(file, true);
                        out.write(TimerTool.GetTimeString().getBytes());
                        out.write(logMsg.getBytes());
                        if (!logMsg.endsWith("\r\n")) {
                            out.write("\r\n".getBytes());
                        }

                        out.flush();
                        out.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {

            } catch (Error ex) {

            }
        }
    }


}
