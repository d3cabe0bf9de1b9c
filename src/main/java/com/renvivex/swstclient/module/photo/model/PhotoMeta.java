/*
 * Plain holder for a path, label, total, index and ratio, with a getter and setter for each and no
 * checks. Every value starts at null or zero until it is set.
 */
package com.renvivex.swstclient.module.photo.model;

public class PhotoMeta {
    private String path;
    private String label;
    private int total;
    /**
     * Nothing here ties index to total; any range check is left to callers.
     */
    private int index;
    private double ratio;

    public int getTotal() {
        return total;
    }

    public double getRatio() {
        return ratio;
    }

    public String getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
