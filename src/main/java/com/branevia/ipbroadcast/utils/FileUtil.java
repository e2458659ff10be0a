package com.branevia.ipbroadcast.utils;

import java.io.File;
import java.util.Arrays;

/**
 * 文件操作工具类
 */
public class FileUtil {

    /**
     * 删除文件或文件夹
     * <p>
     * A folder is deleted with everything in it. A null, empty or missing path deletes nothing
     * and returns false.
     *
     * @return true when the file or folder is gone afterwards
     */
    public static boolean deleteFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return deleteFile(file);
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 获取文件夹下所有文件名
     * <p>
     * Names only, without the folder path, sorted by name. Recording names start with their
     * timestamp, so this is oldest first. Sub-folders are left out. Returns null when the folder
     * does not exist or cannot be read, and an empty array when it holds no files.
     */
    public static String[] getFileNames(String dirPath) {
        if (StringUtil.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        int count = 0;
        String[] names = new String[files.length];
        for (File file : files) {
            if (file.isFile()) {
                names[count++] = file.getName();
            }
        }
        String[] fileNames = Arrays.copyOf(names, count);
        Arrays.sort(fileNames);
        return fileNames;
    }
}
