/*
 * Compresses bitmaps to JPEG under a 2 MB byte limit and decodes the result back to a new bitmap.
 * It also writes bitmaps to files, choosing PNG or JPEG from the path when no format is given.
 * saveBitmap reports success only when the bytes were written and the stream then closed without
 * error.
 */
package com.calmevel.android.swellpro.util.storage;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.calmevel.android.swellpro.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class BitmapUtils {

    //图片大小不能大于2兆
    public static Bitmap compressToLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This first pass at quality 100 sets the size tested on loop entry. A bitmap that already
        // fits at full quality is never recompressed.
        bitmap.compress( CompressFormat.JPEG, 100, baos );
        int option = 100;
        //循环判断如果压缩后图片是否大于2MB,大于继续压缩
        while ( baos.toByteArray().length > 2 * 1024 * 1024 ) {
            baos.reset();//重置baos即清空baos
            //第一个参数：图片格式，第二个参数：就是我们的压缩法，
            // 取值范围0-100，如果不压缩是100，表示压缩率为0;第三个参数：将压缩流底盘输出到我们的baos中
            bitmap.compress( CompressFormat.JPEG, option, baos );
            // The first pass inside the loop reuses quality 100. Later passes step down 95, 90, 85
            // and so on until the output fits.
            option -= 5;//每次都减少5
        }

        //把压缩后的数据ba存到BitMapfactory解码成图片
        Bitmap newBitmap = BitmapFactory.decodeStream( new ByteArrayInputStream( baos.toByteArray() ), null, null );
        return newBitmap;
    }

    /**
     * 保存图片
     *
     * @param bitmap 图片
     * @param path   保存路径
     * @return 写入并关闭成功时返回true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, CompressFormat format) {
        // A null bitmap or a blank path returns false before any file is opened.
        if (bitmap == null || StringUtils.isBlank(path)) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        boolean written = false;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (format == null) {
                // The suffix test is case-sensitive: "a.jpeg" gives JPEG, but "a.JPG" or "a.bmp"
                // falls through to PNG.
                if (path.endsWith(".png")) {
                    format = CompressFormat.PNG;
                } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                    format = CompressFormat.JPEG;
                } else {
                    format = CompressFormat.PNG;
                }
            }
            // Quality 100 matters for JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 100, baos);
            byte[] temp = baos.toByteArray();
            // If opening the file throws, the stream stays null and the finally block returns
            // false.
            fileOutputStream = new FileOutputStream(path);
            fileOutputStream.write(temp, 0, temp.length);
            fileOutputStream.flush();
            written = true;
        } finally {
            // 异常在此被吞掉：写入失败或文件流无法关闭都返回 false
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    // True only when the write and flush finished and close succeeded.
                    return written;
                } catch (Exception e3) {
                    return false;
                }
            }
            return false;
        }
    }

}
