/*
 * Implements ISDKSourceHelper by turning most calls into source or module commands sent through
 * the OpenSDK singleton, with each reply decoded by ParseUtil. Most methods use blocking
 * sendCommand, while requestSourcePreview, and isSourceSupported through it, use postCommand with
 * an asynchronous callback. The visible and all model-list queries first try a CmdSource request
 * and fall back to other commands when the response status is not SUCCESS. Several methods build
 * on others, such as the name lists drawn from the visible, available or full model lists. The
 * only state is an optional listener set by a deprecated constructor.
 */
package com.renvivex.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.command.module.CmdGetPcBootStrategy;
import com.renvivex.sdk.internal.command.module.CmdSetPcBootStrategy;
import com.renvivex.sdk.internal.command.source.CmdChangeSource;
import com.renvivex.sdk.internal.command.source.CmdChangeSourceForPIP;
import com.renvivex.sdk.internal.command.source.CmdChangeSourceToPowerOffPc;
import com.renvivex.sdk.internal.command.source.CmdDisableForceSource;
import com.renvivex.sdk.internal.command.source.CmdGetAllSources;
import com.renvivex.sdk.internal.command.source.CmdGetCurrentSource;
import com.renvivex.sdk.internal.command.source.CmdGetForceSource;
import com.renvivex.sdk.internal.command.source.CmdGetLastSource;
import com.renvivex.sdk.internal.command.source.CmdGetMainSource;
import com.renvivex.sdk.internal.command.source.CmdIsAllowSourceAlias;
import com.renvivex.sdk.internal.command.source.CmdIsCurrentSourceStable;
import com.renvivex.sdk.internal.command.source.CmdIsForceSourceEnabled;
import com.renvivex.sdk.internal.command.source.CmdResetForceSourceStatus;
import com.renvivex.sdk.internal.command.source.CmdRestoreFakeStandbySource;
import com.renvivex.sdk.internal.command.source.CmdSaveAlias;
import com.renvivex.sdk.internal.command.source.CmdSetAllowSourceAlias;
import com.renvivex.sdk.internal.command.source.CmdSetForceSource;
import com.renvivex.sdk.internal.command.source.CmdSetFullScreenForPIP;
import com.renvivex.sdk.internal.command.source.CmdSetNoSignalCallbackTimeout;
import com.renvivex.sdk.internal.command.source.CmdSource;
import com.renvivex.sdk.internal.command.source.CmdSyncDeviceWithSource;
import com.renvivex.sdk.internal.command.source.SDKSourceType;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.module.RespGetBootPCChoice;
import com.renvivex.sdk.internal.response.source.RespGetAllSources;
import com.renvivex.sdk.internal.response.source.RespSourceItemResult;
import com.renvivex.sdk.internal.response.source.RespSourceList;
import com.renvivex.sdk.model.SDKPcBootStrategy;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.ArrayList;
import java.util.List;

import static com.renvivex.sdk.util.ParseUtil.parseBoolean;
import static com.renvivex.sdk.util.ParseUtil.parseResponse;

public class SourceHelperImpl implements ISDKSourceHelper {

    /**
     * Set only by the deprecated two-argument constructor and read only by clearSourceCache.
     */
    private SourceListCallback sourceListener;

    /**
     * Shared instance. The public constructors still allow separate ones to be created.
     */
    public final static SourceHelperImpl instance = new SourceHelperImpl();

    public SourceHelperImpl() {}

    @Deprecated
    public SourceHelperImpl(Context context, SourceListCallback listener) {
        sourceListener = listener;
    }

    @Deprecated
    public SourceHelperImpl(Context context) {
        this();
    }

    @Override
    public boolean isOverlayEnabled() {
        SDKSourceItem item = getNextSource();
        return isSourceSupported(item);
    }

    @Override
    @Deprecated
    public void clearSourceCache() {
        // Pushes the visible sources that have a signal to the listener, if one was given.
        if (sourceListener != null) {
            sourceListener.onSourcesChanged(getSourceItems());
        }
    }

    @Override
    @Deprecated
    public void release() {

    }

    @Override
    public void refreshSources() {
        OpenSDK.getInstance().sendCommand(new CmdSetFullScreenForPIP());
    }

    /**
     * Fallback for getVisibleSourceModels that keeps models whose visible flag is set. It returns
     * null when the full list is null and an empty list when nothing is visible.
     */
    private List<SDKSourceModel> filterVisibleModels() {
        List<SDKSourceModel> models = new ArrayList<>();
        List<SDKSourceModel> sourceModels = getAllSourceModels();
        if (sourceModels == null) return null;
        for (SDKSourceModel model: sourceModels) {
            if (model.visible) {
                models.add(model);
            }
        }
        return models;
    }

    @Override
    public SDKSourceItem getCurrentSource() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetMainSource());
        RespSourceItemResult result = parseResponse(response, RespSourceItemResult.class);
        return result.getSdkSourceItem();
    }

    @Override
    @Deprecated
    public boolean isSourceLocked() {
        return isSourceValid() && (getPreviousSource() == SDKSourceItem.VGA1 || getPreviousSource() == SDKSourceItem.VGA2);
    }

    @Override
    public void resetSources() {
        OpenSDK.getInstance().sendCommand(new CmdDisableForceSource());
    }

    @Override
    public void setCurrentSource(SDKSourceItem sourceItem) {
        OpenSDK.getInstance().sendCommand(new CmdSetForceSource(sourceItem));
    }

    @Override
    @Deprecated
    public List<String> getLegacySourceNames() {
        return getSourceNames();
    }

    @Override
    public List<String> getSourceNames() {
        List<SDKSourceModel> models = this.getVisibleSourceModels();
        List<String> names = new ArrayList<>();
        for (SDKSourceModel m : models) {
            names.add(m.name);
        }
        return names;
    }

    @Override
    public void lockSources() {
        OpenSDK.getInstance().sendCommand(new CmdChangeSourceToPowerOffPc());
    }

    @Override
    public List<SDKSourceItem> getSourceItems() {
        List<SDKSourceItem> items = new ArrayList<>();
        List<SDKSourceModel> models = this.getVisibleSourceModels();
        if (models == null) return null;
        for (SDKSourceModel item : models) {
            if (item.hasSignal) {
                items.add(item.sourceItem);
            }
        }
        return items;
    }

    @Override
    public boolean requestSourcePreview(SDKSourceItem sourceItem, SourceSelectCallback callback) {
        return OpenSDK.getInstance().postCommand(new CmdChangeSource(sourceItem), response -> dispatchItemResult(callback, response));
    }

    @Override
    @Deprecated
    public boolean isSourceSwitching() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdIsForceSourceEnabled());
        return parseResponse(response, RespBooleanResult.class).getResult();
    }

    @Override
    public void unlockSources() {
        OpenSDK.getInstance().sendCommand(new CmdResetForceSourceStatus());
    }

    @Override
    public void clearSourceLocks() {
        OpenSDK.getInstance().sendCommand(new CmdRestoreFakeStandbySource());
    }

    @Override
    public List<SDKSourceModel> getSourceModels() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(CmdSource.obtain(SDKSourceType.GET_AVAILABLE_SOURCE_MODEL_LIST));
        return parseResponse(response, RespSourceList.class).getList();
    }

    @Override
    @Deprecated
    public void setBootStrategy(SDKPcBootStrategy pcBootStrategy) {
        OpenSDK.getInstance().sendCommand(new CmdSetPcBootStrategy(pcBootStrategy));
    }

    @Override
    public List<String> getSourceLabels() {
        return getSourceNames();
    }

    @Override
    @Deprecated
    public void resetSourceState() {
        resetSources();
    }

    @Override
    public void setSourceEnabled(boolean enable) {
        OpenSDK.getInstance().sendCommand(new CmdSetAllowSourceAlias(enable));
    }

    @Override
    public SDKSourceItem getPreviousSource() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetCurrentSource());
        RespSourceItemResult result = parseResponse(response, RespSourceItemResult.class);
        return result.getSdkSourceItem();
    }

    @Override
    public void setSourceVisible(SDKSourceItem sourceItem, boolean visible) {
        SDKSourceModel model = new SDKSourceModel(sourceItem);
        model.visible = visible;
        OpenSDK.getInstance().sendCommand(CmdSource.obtain(SDKSourceType.SET_SOURCE_VISIBLE, model));
    }

    @Override
    public SDKSourceItem getNextSource() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetLastSource());
        RespSourceItemResult result = parseResponse(response, RespSourceItemResult.class);
        return result.getSdkSourceItem();
    }

    @Override
    public boolean isSourceAvailable() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdIsAllowSourceAlias());
        return parseBoolean(response);
    }

    @Override
    @Deprecated
    public SDKPcBootStrategy getBootStrategy() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetPcBootStrategy());
        RespGetBootPCChoice result = parseResponse(response, RespGetBootPCChoice.class);
        return result.getPcBootStrategy();
    }

    @Override
    public boolean isSourceSwitchable() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdIsForceSourceEnabled());
        RespBooleanResult result = parseResponse(response, RespBooleanResult.class);
        return result.getResult();
    }

    @Override
    public void removeSource(SDKSourceItem sdkSourceItem) {
        OpenSDK.getInstance().sendCommand(new CmdSyncDeviceWithSource(sdkSourceItem));
    }

    @Override
    public void setSourceModels(List<SDKSourceModel> models) {
        OpenSDK.getInstance().sendCommand(new CmdSaveAlias(models));
    }

    @Override
    @Deprecated
    public void setSourceName(String sourceName) {
        if (TextUtils.isEmpty(sourceName)) {
            return;
        }
        SDKSourceItem source;
        try {
            source = SDKSourceItem.valueOf(sourceName);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (source != null) {
            setCurrentSource(source);
        }
    }

    @Override
    public List<String> getSourceTitles() {
        List<String> names = new ArrayList<>();
        List<SDKSourceModel> models = getAllSourceModels();
        if (models == null) return null;
        for (SDKSourceModel model : models) {
            names.add(model.name);
        }
        return names;
    }

    @Override
    public void setSourceRect(SDKSourceItem sourceItem, Rect rect) {
        OpenSDK.getInstance().sendCommand(new CmdChangeSourceForPIP(sourceItem, rect));
    }

    /**
     * Parses the response before checking the callback, so parsing happens even when the callback
     * is null.
     */
    private static void dispatchItemResult(SourceSelectCallback callback, SDKResponse response) {
        RespSourceItemResult result = parseResponse(response, RespSourceItemResult.class);
        if (callback != null) {
            callback.onSourceSelected(result.getSdkSourceItem());
        }
    }

    @Override
    public boolean isSourceValid() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdIsCurrentSourceStable());
        RespBooleanResult result = parseResponse(response, RespBooleanResult.class);
        return result.getResult();
    }

    @Override
    public SDKSourceItem getDefaultSource() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetForceSource());
        RespSourceItemResult result = parseResponse(response, RespSourceItemResult.class);
        return result.getSdkSourceItem();
    }

    @Override
    public boolean isSourceSupported(SDKSourceItem src) {
        return requestSourcePreview(src, null);
    }

    @Override
    public List<SDKSourceModel> getVisibleSourceModels() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(CmdSource.obtain(SDKSourceType.GET_VISIBLE_SOURCE_MODEL_LIST));
        if (response.getStatus() == SDKResponse.Status.SUCCESS) {
            return parseResponse(response, RespSourceList.class).getList();
        } else {
            return filterVisibleModels();
        }
    }

    @Override
    @Deprecated
    public String getSourceStatus() {
        return getDefaultSource().name();
    }

    @Override
    public List<SDKSourceModel> getAllSourceModels() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(CmdSource.obtain(SDKSourceType.GET_ALL_SOURCE_MODEL_LIST));
        if (response.getStatus() == SDKResponse.Status.SUCCESS) {
            return parseResponse(response, RespSourceList.class).getList();
        } else {
            return parseResponse(OpenSDK.getInstance().sendCommand(new CmdGetAllSources()), RespGetAllSources.class).getList();
        }
    }

    @Override
    public void setSourceIndex(int index) {
        OpenSDK.getInstance().sendCommand(new CmdSetNoSignalCallbackTimeout(index));
    }

    @Override
    public List<String> getSourceDisplayNames() {
        List<String> names = new ArrayList<>();
        List<SDKSourceModel> models = getSourceModels();
        for (SDKSourceModel m : models) {
            names.add(m.name);
        }
        return names;
    }

    @Override
    public List<SDKSourceModel> getInputSourceModels() {
        return getVisibleSourceModels();
    }

}
