package com.talnemex.zhengcaijia.user.utils;

import android.net.Uri;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地文件列表与删除
 */
public class FileUtil {
    private static FileUtil mInstance;

    private FileUtil() {
    }

    public static synchronized FileUtil getInstance() {
        if (mInstance == null) {
            mInstance = new FileUtil();
        }
        return mInstance;
    }

    /**
     * 列出目录下的文件（不含子目录），每个文件一个 Map：
     * fName 文件名，fPath 绝对路径，fPathURL 文件 URI，fFileType 扩展名（不带点），
     * fFileSize 显示用大小，fFilelastmodify 最后修改时间（毫秒，Long）。
     * 目录不存在时返回空列表。
     */
    public List<Map<String, Object>> getFiles(File dir) {
        List<Map<String, Object>> list = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            Map<String, Object> map = new HashMap<>();
            map.put("fName", name);
            map.put("fPath", file.getAbsolutePath());
            map.put("fPathURL", Uri.fromFile(file).toString());
            map.put("fFileType", dot >= 0 ? name.substring(dot + 1) : "");
            map.put("fFileSize", formatFileSize(file.length()));
            map.put("fFilelastmodify", file.lastModified());
            list.add(map);
        }
        return list;
    }

    /**
     * 删除文件，成功返回 true
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    private static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024d;
        if (kb < 1024) {
            return scale(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return scale(mb) + "MB";
        }
        return scale(mb / 1024) + "GB";
    }

    private static String scale(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
