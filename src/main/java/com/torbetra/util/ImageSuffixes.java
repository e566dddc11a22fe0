package com.torbetra.util;

/**
 * 图片文件的后缀名
 */
public final class ImageSuffixes {

    /**
     * jpg图片文件后缀名
     */
    public static final String JPG = ".jpg";

    /**
     * png图片文件后缀名
     */
    public static final String PNG = ".png";
    
    /**
     * 位图文件后缀名
     */
    public static final String BMP = ".bmp";
}
