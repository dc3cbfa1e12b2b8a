/*
 * Extracts a zip archive, taken either from the app's assets or from a file path, into an output
 * folder, which is created if absent. Both public methods walk the entries in stream order and
 * drop any entry that isInsideFolder rejects. Directory entries are created, and file entries are
 * streamed through one 1 MiB buffer. An existing file is skipped unless needOverrite is true.
 */
package com.minerex.bosshelper.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils {

    /**
     * filename is an asset path opened through the context's AssetManager; SourceFolder is where
     * the entries are written.
     */
    public static void unZipAssets(Context context,String filename,String SourceFolder,boolean needOverrite) throws IOException {

        String dirStr = SourceFolder;//输出目录
        File dir = new File(dirStr);
        if(!dir.exists()){
            dir.mkdirs();
        }

        //创建解压流
        InputStream is = context.getAssets().open(filename);
        ZipInputStream zis = new ZipInputStream(is);

        ZipEntry entry = zis.getNextEntry();

        byte[] buf = new byte[1024 * 1024];

        while (entry!=null) {
            // A skipped entry still needs getNextEntry so that the stream moves past its data.
            if(!isInsideFolder(dir, entry.getName())) {
                entry = zis.getNextEntry();
                continue;
            }
            if(entry.isDirectory()) {
                File file = new File(dirStr + File.separator + entry.getName());
                if(!file.exists()) {
                    // mkdir creates only the last level, but a later file entry below it still
                    // gets its parents from mkdirs.
                    file.mkdir();
                }
            }else {
                File outputFile = new File(dirStr + File.separator + entry.getName()); //输出文件
                // When needOverrite is false and the file exists, its data is not read; the next
                // getNextEntry call skips over it.
                if(needOverrite || !outputFile.exists()) {
                    outputFile.getParentFile().mkdirs();
                    outputFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(outputFile); //新建输出流
                    int readLen;

                    // On a ZipInputStream, read stops at the end of the current entry and returns
                    // -1 there, so this loop copies exactly one entry's bytes.
                    while( (readLen=zis.read(buf)) > 0) {
                        fos.write(buf, 0, readLen);
                    }
                    fos.close();
                }
            }
            entry = zis.getNextEntry();
        }

        zis.close();

    }

    /**
     * Works like unZipAssets, except that filename is a filesystem path opened with
     * FileInputStream.
     */
    public static void unZipFile(Context context,String filename,String SourceFolder,boolean needOverrite) throws IOException {

        String dirStr = SourceFolder;//输出目录
        File dir = new File(dirStr);
        if(!dir.exists()){
            dir.mkdirs();
        }

        //创建解压流
        InputStream is = new FileInputStream(new File(filename) );
        ZipInputStream zis = new ZipInputStream(is);

        ZipEntry entry = zis.getNextEntry();

        byte[] buf = new byte[1024 * 1024];

        while (entry!=null) {
            if(!isInsideFolder(dir, entry.getName())) {
                entry = zis.getNextEntry();
                continue;
            }
            if(entry.isDirectory()) {
                File file = new File(dirStr + File.separator + entry.getName());
                if(!file.exists()) {
                    file.mkdir();
                }
            }else {
                File outputFile = new File(dirStr + File.separator + entry.getName()); //输出文件
                if(needOverrite || !outputFile.exists()) {
                    outputFile.getParentFile().mkdirs();
                    outputFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(outputFile); //新建输出流
                    int readLen;

                    while( (readLen=zis.read(buf)) > 0) {
                        fos.write(buf, 0, readLen);
                    }
                    fos.close();
                }
            }
            entry = zis.getNextEntry();
        }

        zis.close();

    }

    // Rejects entries such as "../x" that would end up outside the output folder
    private static boolean isInsideFolder(File dir, String entryName) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = new File(dir, entryName).getCanonicalPath();
        // Adding the separator before the prefix test keeps a sibling such as /data/out2 from
        // passing as inside /data/out; an entry that resolves to the folder itself is accepted.
        return targetPath.equals(dirPath) || targetPath.startsWith(dirPath + File.separator);
    }


}
