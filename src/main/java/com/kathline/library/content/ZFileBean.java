/*
 * Absolute path of one file copied into the cache folder.
 */
package com.kathline.library.content;

/**
 * 选中的文件
 */
public class ZFileBean {

    private final String filePath;

    public ZFileBean(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
