/*
 * Describes one input source: its SDKSourceItem, an original name, a display name, and visible and
 * hasSignal flags. Equality and hash code depend only on sourceItem, so two models for the same
 * item are equal even when their names or flags differ. Hash-based collections therefore hold at
 * most one model per item.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;

public class SDKSourceModel {
    public String name;
    public ISDKSourceHelper.SDKSourceItem sourceItem;
    public String originName;

    public boolean visible = true;
    public boolean hasSignal = false;

    public SDKSourceModel() {
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null &&
                getClass() == obj.getClass() &&
                sourceItem == ((SDKSourceModel) obj).sourceItem;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null sourceItem hashes to 0, and two models whose items are both
        // null are equal.
        return sourceItem != null ? sourceItem.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Throws NullPointerException when sourceItem is null, because name() is called on it.
        return "SourceModel{" +
                "name='" + name + '\'' +
                ", sourceItem=" + sourceItem.name() +
                ", originName='" + originName + '\'' +
                ", visible='" + visible + '\'' +
                ", hasSignal='" + hasSignal + '\'' +
                '}';
    }

    public SDKSourceModel(ISDKSourceHelper.SDKSourceItem sourceItem, String originName, String name, boolean visible) {
        this(sourceItem, originName, name);
        this.sourceItem = sourceItem;
        this.originName = originName;
        this.name = name;
        this.visible = visible;
    }

    public SDKSourceModel(ISDKSourceHelper.SDKSourceItem sourceItem, String originName, String name) {
        this.sourceItem = sourceItem;
        this.originName = originName;
        this.name = name;
    }

    public SDKSourceModel(ISDKSourceHelper.SDKSourceItem sourceItem, String originName) {
        this.sourceItem = sourceItem;
        this.originName = originName;
        this.name = originName;
    }

    /**
     * Uses the enum constant's name as both originName and name. A null item throws
     * NullPointerException.
     */
    public SDKSourceModel(ISDKSourceHelper.SDKSourceItem sourceItem) {
        this.sourceItem = sourceItem;
        this.originName = sourceItem.name();
        this.name = this.originName;
    }
}
