/*
 * Builds a fixed-size thumbnail from an image file in two decodes: a bounds-only pass reads the
 * size, then a subsampled decode keeps memory low before the centre crop.
 */
package com.talnemex.zhengcaijia.user.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class ImageUtil {

    /**
     * 按指定宽高生成图片缩略图：先按比例缩小采样读入，再居中裁剪到 width x height
     *
     * @return 读不出图片时返回 null
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;

        // Integer division: a 4000x3000 file for a 200x200 target gives 20 and 15, so be is 15; a
        // target larger than the image gives 0, which is raised to 1.
        int beWidth = options.outWidth / width;
        int beHeight = options.outHeight / height;
        int be = Math.min(beWidth, beHeight);
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
