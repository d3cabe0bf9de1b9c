/*
 * Keeps album entries in insertion order. A list serves lookup by position and a name map serves
 * lookup by name, and addFolder and clear keep the two in step.
 */
package com.renvivex.swstclient.module.photo.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 专辑
 */
public class Album {
    // 专辑数据
    public ArrayList<AlbumItem> albumItems = new ArrayList<>();

    // 专辑数据Map<Name, AlbumItem>
    private LinkedHashMap<String, AlbumItem> itemsByName = new LinkedHashMap<>();

    /**
     * Writes to both the map and the list. Callers must check the name first, or the list would
     * gain a duplicate while the map keeps only the newest.
     */
    private void putItem(AlbumItem item) {
        itemsByName.put(item.name, item);
        albumItems.add(item);
    }

    /**
     * Does nothing when an entry with this name already exists, so the first folder and cover
     * given for a name are the ones kept.
     */
    public void addFolder(String name, String folderName, String coverPath, Uri coverUri) {
        AlbumItem item = itemsByName.get(name);
        if (item == null) {
            item = new AlbumItem(name, folderName, coverPath, coverUri);
            putItem(item);
        }
    }

    public void clear() {
        albumItems.clear();
        itemsByName.clear();
    }

    public AlbumItem getItem(int position) {
        return albumItems.get(position);
    }

    public AlbumItem getItemByName(String name) {
        return itemsByName.get(name);
    }

    /**
     * Returns the live list; changes made through it do not reach the name map.
     */
    public ArrayList<AlbumItem> getItems() {
        return albumItems;
    }

    public boolean isEmpty() {
        return albumItems.isEmpty();
    }

    public String toString() {
        return "Album{albumItems=" + this.albumItems + '}';
    }
}
