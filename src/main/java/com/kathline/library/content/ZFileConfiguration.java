/*
 * Holds values set through Build and read by the file helper: extension filters, a per-file size
 * limit in megabytes, a maximum count and the message shown when it is exceeded. Zero or null
 * leaves a limit off.
 */
package com.kathline.library.content;

/**
 * 文件选择的配置：文件类型、单个文件大小上限（MB）、最多选几个
 */
public class ZFileConfiguration {

    private String[] fileFilterArray;
    private int boxStyle;
    private int sortordBy;
    private int maxSize;
    /**
     * Maximum files per selection; 0 means no limit, and the picker then allows a single file.
     */
    private int maxLength;
    private String maxLengthStr;

    public String[] getFileFilterArray() {
        return fileFilterArray;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getMaxLengthStr() {
        return maxLengthStr;
    }

    public static class Build {
        /**
         * One instance per builder: build() returns it as is, so setters called after build()
         * still change the built configuration.
         */
        private final ZFileConfiguration configuration = new ZFileConfiguration();

        public Build fileFilterArray(String[] fileFilterArray) {
            configuration.fileFilterArray = fileFilterArray;
            return this;
        }

        /**
         * 选择框样式
         */
        public Build boxStyle(int boxStyle) {
            configuration.boxStyle = boxStyle;
            return this;
        }

        /**
         * 排序方式
         */
        public Build sortordBy(int sortordBy) {
            configuration.sortordBy = sortordBy;
            return this;
        }

        public Build maxSize(int maxSize) {
            configuration.maxSize = maxSize;
            return this;
        }

        public Build maxLength(int maxLength) {
            configuration.maxLength = maxLength;
            return this;
        }

        public Build maxLengthStr(String maxLengthStr) {
            configuration.maxLengthStr = maxLengthStr;
            return this;
        }

        public ZFileConfiguration build() {
            return configuration;
        }
    }
}
