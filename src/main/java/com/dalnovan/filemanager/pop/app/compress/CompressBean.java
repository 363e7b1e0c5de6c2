/*
 * Plain data holder for a compression request: the output path, the password, the list of input
 * file paths, the archive type and a string map of level settings, with a toString that prints all
 * five.
 */
package com.dalnovan.filemanager.pop.app.compress;

import java.util.List;
import java.util.Map;

public class CompressBean {

    public String outputFullPath;
    public String password;
    public List<String> fileList;
    public String archiveType;
    public Map<String,String> compressLevel;

    @Override
    public String toString() {
        return "CompressBean{" +
                "mOutputFullPath='" + outputFullPath + '\'' +
                ", mPassword='" + password + '\'' +
                ", mFileList=" + fileList +
                ", mArchiveType=" + archiveType +
                ", mCompressLevel='" + compressLevel + '\'' +
                '}';
    }
}
