package com.jallalin.resources;

import java.io.File;

final class FileUtil {
    /** 目录下的文件, 并创建其上级目录 */
    static File getFile(String dir, String name) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        return file;
    }
}
