package com.renriria.link.microblog.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:相册文件夹 (a folder name and its images, newest first).
 */
public class AlbumFolderInfo {

    private String folderName;
    private List<ImageInfo> imageInfoList = new ArrayList<>();

    public AlbumFolderInfo(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * An ArrayList (callers cast it).
     */
    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }
}
