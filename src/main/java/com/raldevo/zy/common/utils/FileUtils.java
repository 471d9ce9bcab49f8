/*
 * Directory helpers built on the app cache directory taken from AppContext. init creates the
 * directories that the path getters point to. Sizes are summed by walking a tree depth-first, and
 * clearing a tree deletes its files but keeps every folder.
 */
package com.raldevo.zy.common.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.raldevo.zy.application.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileUtils {

    /**
     * Resolved when the class loads, so AppContext must already hold a context by the first use of
     * FileUtils.
     */
    private static String ROOT_PATH = AppContext.getContext().getCacheDir().getPath() + "/lete/raldevo";
    private static final String IMAGE_COMPRESS = "/imagecompress/";//压缩后的图片文件

    /**
     * 创建文件夹
     */
    public static void init() {
        createFileDir(IMAGE_COMPRESS);//生成缓存目录
        // This images directory sits directly in the cache directory, outside ROOT_PATH.
        String filePath = AppContext.getContext().getCacheDir().getPath() + File.separator + "images";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();//创建文件夹
        }
    }

    /**
     * 返回压缩后的图片缓存路径
     */
    public static String getImageCachePath() {
        // IMAGE_COMPRESS has slashes on both sides, so the returned path ends in a separator.
        return ROOT_PATH + IMAGE_COMPRESS;
    }

    /**
     * 创建文件目录
     *
     * @param fileDirName 文件/文件夹名
     */
    private static void createFileDir(String fileDirName) {
        File file = new File(ROOT_PATH + fileDirName);

        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 创建相册目录
     */
    public static String getCreateAlbumDir() {
        // Tries Pictures, then DCIM, then the external storage root. Only the root fallback gets
        // "/raldevo" appended. The result always ends in "/", or is null when all three are empty.
        String ALBUM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

        if (TextUtils.isEmpty(ALBUM_PATH)) {
            ALBUM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

            if (TextUtils.isEmpty(ALBUM_PATH)) {
                ALBUM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

                if (TextUtils.isEmpty(ALBUM_PATH)) {
                    return null;
                } else {
                    ALBUM_PATH += "/raldevo";
                }
            }
        }
        ALBUM_PATH += "/";
        return ALBUM_PATH;
    }


    /**
     * 递归遍历文件/文件夹大小
     */
    public static long getFileSizes(File file) {

        // listFiles returns null for a plain file or an unreadable directory, so either counts as
        // 0 here. Use getFileSize for a single file.
        File[] fileNames = file.listFiles();//获取文件/文件夹
        long fileSizes = 0;

        if (fileNames == null) {
            return 0;
        }

        if (fileNames != null) {
            for (File fileName : fileNames) {  //如果是文件夹则递归获取大小
                // For example, a tree with files of 10 and 20 bytes plus a subfolder holding 5
                // bytes sums to 35.
                fileSizes += fileName.isDirectory() ? getFileSizes(fileName) : getFileSize(fileName);
            }
        }

        return fileSizes;
    }

    /**
     * 遍历文件获取大小
     */
    public static long getFileSize(File file) {

        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);//使用输入流
                // The size is the stream's available() count. If opening or reading throws, the
                // trace is printed and 0 is returned.
                long size = fileInputStream.available();// 汇总大小
                return size;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 删除文件夹内的所有文件，子文件夹只清空不删除
     *
     * @param path 文件夹路径
     */
    public static boolean delAllFile(String path) {
        // Returns false for a missing path, a non-directory or an unlistable directory. It returns
        // true once every entry has been visited, even if some deletes failed.
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        String[] tempList = file.list();
        File temp = null;
        if (tempList == null) {
            return false;
        }
        for (String s : tempList) {
            // Avoids a doubled separator when the path already ends with one; for example, "a/"
            // plus "b" gives "a/b".
            if (path.endsWith(File.separator)) {
                temp = new File(path + s);
            } else {
                temp = new File(path + File.separator + s);
            }

            if (temp.isFile()) {
                temp.delete();
            }

            // Subfolders are emptied recursively but kept, and a false result from the nested call
            // is ignored.
            if (temp.isDirectory()) {
                delAllFile(path + "/" + s);
            }
        }
        return true;


    }
}
