package com.renvivex.sdk.interfaces;

import android.graphics.Rect;

import com.renvivex.sdk.model.SDKPcBootStrategy;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

public interface ISDKSourceHelper {

    /**
     * Get current source name.
     */
    @Deprecated
    String getSourceStatus();

    /**
     * @return current source
     */
    SDKSourceItem getCurrentSource();

    /**
     * Set next input source to system.
     */
    void setCurrentSource(SDKSourceItem source);

    /**
     * Set input source by name.
     */
    @Deprecated
    void setSourceName(String name);

    /**
     * Source is switching to next or not?
     */
    @Deprecated
    boolean isSourceSwitching();

    SDKSourceItem getNextSource();
    SDKSourceItem getPreviousSource();

    void setSourceIndex(int index);

    /**
     * Return source names.
     */
    List<String> getSourceNames();
    /**
     * getSourceNames, getSourceTitles, getSourceDisplayNames, getSourceLabels and getSourceItems
     * are separate lists. Matching them by index assumes an ordering that this interface does not
     * promise.
     */
    List<String> getSourceTitles();
    List<String> getSourceDisplayNames();
    @Deprecated
    List<String> getLegacySourceNames();

    /**
     * disable or enable source
     * @param temporary if enable true else false
     */
    void setSourceEnabled(boolean temporary);

    /**
     * @return is source available
     */
    boolean isSourceAvailable();

    /**
     * @return source is switchable or not
     */
    boolean isSourceSwitchable();

    /**
     * @param model source models
     */
    void setSourceModels(List<SDKSourceModel> model);

    /**
     * @return visible source models
     */
    List<SDKSourceModel> getVisibleSourceModels();

    /**
     * @return result after callback
     */
    boolean requestSourcePreview(SDKSourceItem source, SourceSelectCallback callback);

    List<SDKSourceModel> getAllSourceModels();
    List<SDKSourceModel> getSourceModels();

    /**
     * @param item which source item
     * @param visible source is visible
     */
    void setSourceVisible(SDKSourceItem item, boolean visible);

    /**
     * @param item source item
     */
    void removeSource(SDKSourceItem item);

    @Deprecated
    void clearSourceCache();

    /**
     * Read source boot strategy.
     */
    @Deprecated
    SDKPcBootStrategy getBootStrategy();

    /**
     * Source should auto detect and switch to a input when system just powered on.
     */
    @Deprecated
    void setBootStrategy(SDKPcBootStrategy strategy);

    /**
     * @return current default source.
     */
    SDKSourceItem getDefaultSource();

    /**
     * @param rect source rect
     */
    void setSourceRect(SDKSourceItem source, Rect rect);

    /**
     * lockSources, unlockSources, clearSourceLocks and isSourceLocked are separate calls. Read the
     * lock state back with isSourceLocked rather than tracking it locally.
     */
    void lockSources();
    void unlockSources();
    void clearSourceLocks();
    boolean isSourceLocked();
    boolean isSourceSupported(SDKSourceItem item);
    void refreshSources();
    void resetSources();
    @Deprecated
    void resetSourceState();

    @Deprecated
    void release();

    List<SDKSourceModel> getInputSourceModels();
    List<String> getSourceLabels();
    List<SDKSourceItem> getSourceItems();
    boolean isSourceValid();

    boolean isOverlayEnabled();


    /**
     * NONE is declared last, at ordinal 18. Adding an input above it moves NONE's ordinal and the
     * ordinals of any value after the insertion point.
     */
    enum SDKSourceItem {
        HDMI1,
        HDMI2,
        HDMI3,
        HDMI4,
        DP,
        PC,
        DVD,
        ANDROID_SLOT,
        VGA1,
        VGA2,
        YPbPr,
        AV,
        ATV,
        DTV,
        ANDROID,
        RECORD,
        TYPE_C1,
        TYPE_C2,
        NONE
    }

    /**
     * Has a single method, so a lambda works. It is passed to requestSourcePreview along with the
     * source to preview.
     */
    interface SourceSelectCallback {

        void onSourceSelected(SDKSourceItem item);
    }

    /**
     * Has a single method, so a lambda works. The list it receives holds SDKSourceItem values, not
     * the SDKSourceModel objects returned by the model getters.
     */
    interface SourceListCallback {
        void onSourcesChanged(List<SDKSourceItem> list);
    }
}
