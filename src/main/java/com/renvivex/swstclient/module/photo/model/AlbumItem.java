/*
 * One album entry: its name, folder path, cover image as a path and as a Uri, and the photos added
 * to it.
 */
package com.renvivex.swstclient.module.photo.model;

import android.net.Uri;

import java.util.ArrayList;

/**
 * 专辑项目
 */
public class AlbumItem {
    public String name; // 名字
    public String folderPath; // 文件夹路径
    public String coverImagePath; // 显示的图片路径
    public Uri coverImageUri; // 显示的图片Uri
    public ArrayList<Photo> photos; // 图片列表
    /**
     * getPhotoCount reads photos.size() rather than this field.
     */
    private int itemCount; // 图片数量

    /**
     * Package-private, so entries are created through Album.addFolder; the photo list starts
     * empty.
     */
    AlbumItem(String name, String folderPath, String coverImagePath, Uri coverImageUri) {
        this.name = name;
        this.folderPath = folderPath;
        this.coverImagePath = coverImagePath;
        this.coverImageUri = coverImageUri;
        this.photos = new ArrayList<>();
    }

    /**
     * Shifts later photos up by one. The index must be between 0 and the current count inclusive,
     * or ArrayList throws IndexOutOfBoundsException.
     */
    public void addPhotoAt(int index, Photo photo) {
        photos.add(index, photo);
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }

    public int getPhotoCount() {
        return photos.size();
    }

    public String toString() {
        return "AlbumItem{name='" + this.name + '\'' + ", folderPath='" + this.folderPath + '\'' + ", coverImagePath='" + this.coverImagePath + '\'' + ", coverImageUri=" + this.coverImageUri + ", photos=" + this.photos + ", mItemCount=" + this.itemCount + '}';
    }
}
