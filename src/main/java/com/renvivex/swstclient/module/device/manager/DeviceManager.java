/*
 * Tracks the devices connected to this client and the functions each one requests or runs, and
 * turns server messages into bus events and notices. A granted message clears the session list
 * and, if access was granted, refills it. Each connected report then updates one session in
 * mRequestList, posts warnings for abnormal function states, and moves requesting functions into
 * per-identity groups in mGroupList. The total size of those groups decides whether a single named
 * request or a count of requests is announced. A disconnect report drops the session and its group
 * and posts disconnect and clear-notification events; other callers read sorted sessions, build
 * summary grants, compare sessions and fetch hint strings.
 */
package com.renvivex.swstclient.module.device.manager;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.easiair.protocol.connect.GrantedRequest;
import com.renvivex.easiair.protocol.connect.ReportRequest;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.api.device.IDeviceManager;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ClearNotificationAction;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.device.R;

import com.renvivex.swstclient.module.device.model.DeviceEntry;

import app.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.renvivex.swstclient.module.device.model.DeviceInfo;
import com.renvivex.swstclient.module.device.model.DeviceRequestInfo;
import com.renvivex.swstclient.module.device.model.FunctionGroup;

@Route(path = "/device/deviceManager")
public class DeviceManager implements IDeviceManager {
    /**
     * Orders sessions for getSortedSessions: lower state first, then higher priority, then more
     * recent update time.
     */
    private RequestComparator mComp;
    // current screen count
    private int mCurScreenCount = 0;
    /**
     * Read by getLimitTips and getMaxScreens; it changes only through setMaxScreens, which stores
     * any value as given.
     */
    private int mMaxScreenCount = 6;
    // all function groups
    private List<FunctionGroup> mGroupList;
    // all device requests (sessions)
    private List<DeviceEntry> mRequestList;

    public DeviceManager() {
        // Copy-on-write lists let readers such as getSortedSessions iterate while reports add or
        // remove entries, without a ConcurrentModificationException.
        mGroupList = new CopyOnWriteArrayList<>();
        mRequestList = new CopyOnWriteArrayList<>();
        mComp = new RequestComparator();
    }

    // --- Public ---

    @Override
    public void clear() {
        // Only sessions and groups are dropped; the current and maximum screen counts keep their
        // values.
        mRequestList.clear();
        mGroupList.clear();
    }

    @Override
    public boolean handleGrantedMessage(Message message) {
        // The list is cleared before the grant check, so a refused grant leaves no sessions and
        // returns false.
        mRequestList.clear();
        GrantedRequest grantedRequest = (GrantedRequest) message;
        if (!grantedRequest.isGranted()) {
            return false;
        }
        // Devices are walked from last to first while timeIndex counts up. With three devices,
        // index 2 gets update time 0, index 1 gets 1 and index 0 gets 2, so RequestComparator
        // keeps the array order among sessions of equal state and priority.
        long timeIndex = 0;
        BaseGranted[] devices = grantedRequest.getDevices();
        for (int index = devices.length - 1; index >= 0; index--, timeIndex++) {
            initSession(createSession(devices[index]), devices[index], timeIndex);
        }
        return true;
    }

    @Override
    public void handleReport(Message report) {
        ReportRequest request = (ReportRequest) report;
        // A ReportRequest is passed where a BaseGranted is expected, so it carries the same
        // identity, name, type and function array as a grant.
        if (request.isConnected()) {
            // update sessions
            updateSessionFromReport(request);
            // post abnormal state notifications
            notifyFunctionStates(request);
            // update groups, post request notification
            processGranted(request);
        } else {
            // remove sessions and groups, post disconnected notification
            DeviceEntry disconnectDevice = findSession(request);
            // The entry is looked up before it is removed, so it can still be attached to the
            // disconnect event after it has left the list.
            removeSession(request.getIdentity());
            removeGroup(request.getIdentity());
            // For an identity with no session, removal is still attempted but no events are
            // posted.
            if (disconnectDevice != null) {
                BaseAction baseAction = new ActionEvent("ConnectServerLogic.action_client_disconnect");
                baseAction.setObj(disconnectDevice);
                RxBus.getInstance().post(baseAction);

                ClearNotificationAction clearNotificationAction = new ClearNotificationAction(
                        "NotificationLogic.action_clear_notification_with_identity");
                clearNotificationAction.setArg2(disconnectDevice.getIdentity());
                RxBus.getInstance().post(clearNotificationAction);
            }
        }
        // Runs after both connected and disconnected reports, so a check-request event follows any
        // report that leaves no grouped requests.
        postCheckRequest();
    }

    @Override
    public int getMaxScreens() {
        return mMaxScreenCount;
    }

    @Override
    public void setMaxScreens(int max) {
        this.mMaxScreenCount = max;
    }

    @Override
    public int getCurrentScreens() {
        return mCurScreenCount;
    }

    @Override
    public void setCurrentScreens(int screens) {
        this.mCurScreenCount = screens;
    }

    @Override
    public void init(Context appContext) {

    }

    @Override
    public boolean hasNoGroups() {
        return (mGroupList == null || mGroupList.isEmpty());
    }

    @Override
    public Function getPrimaryFunction(List<Function> functions) {
        // Only the first two functions are considered. An empty list yields a fresh Function and a
        // single function is returned as is. With two or more, the first is returned unless its
        // type is 8, in which case the second is.
        if (functions.size() == 0) {
            return new Function();
        } else if (functions.size() == 1) {
            return functions.get(0);
        }
        Function function = functions.get(0);
        Function functionBak = functions.get(1);
        if (function.getType() == 8) {
            return functionBak;
        }
        return function;
    }

    @Override
    public int getStateCode(int connectState, int state) {
        // Maps a function state and a response count to the state code of a summary grant. State 1
        // gives 17 when the count is 0 and 18 otherwise; states 0, 4 and 6 give 16; state 3 gives
        // 19; any other state gives 0.
        switch (connectState) {
            case 1:
                if (state == 0) {
                    return 17;
                } else {
                    return 18;
                }
            case 4:
            case 6:
            case 0:
                return 16;
            case 3:
                return 19;
            default:
                return 0;
        }
    }

    @Override
    public boolean hasSameSession(DeviceEntry deviceEntry2, boolean stateDimension) {
        // Matches on identity and function count first, then on the primary function's type and
        // state as isSameRequest decides. stateDimension chooses which primary-function rule is
        // used.
        for (int i = 0; i < mRequestList.size(); i++) {
            DeviceEntry deviceEntry1 = mRequestList.get(i);
            if (isSameRequest(deviceEntry1, deviceEntry2, stateDimension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseGranted buildGrantedFromSession(DeviceEntry deviceEntry, int responseCount, boolean isCheckRequest) {
        // Builds a one-function grant that summarises a session: the primary function's state is
        // mapped through getStateCode together with responseCount.
        BaseGranted baseGranted = new BaseGranted();
        baseGranted.setIdentity(deviceEntry.getIdentity());
        baseGranted.setName(deviceEntry.getName());
        baseGranted.setType(deviceEntry.getType());
        baseGranted.setProtoVersion(deviceEntry.getProtoVersion());
        Function function;
        if (deviceEntry.getFunctions().size() > 0) {
            // pickPrimaryFunction takes the other element of the first pair from the one
            // getPrimaryFunction takes. With types [3, 8], pickPrimaryFunction returns the type 8
            // function and getPrimaryFunction the type 3 one.
            if (isCheckRequest) {
                function = pickPrimaryFunction(deviceEntry.getFunctions());
            } else {
                function = getPrimaryFunction(deviceEntry.getFunctions());
            }
        } else {
            function = new Function();
        }
        Function[] functions = new Function[] { new Function() };
        functions[0].setState(getStateCode(function.getState(), responseCount));
        // Example: primary state 4 maps to code 16, and the function type then follows the device
        // type: type 8 gives 10, type 2 or 7 gives 5, any other gives 6. For any other code the
        // primary function's type is copied.
        if (functions[0].getState() == 16) {
            if (isFileType(baseGranted)) {
                functions[0].setType(5);
            } else if (isRemoteControlType(baseGranted)) {
                functions[0].setType(10);
            } else {
                functions[0].setType(6);
            }
        } else {
            functions[0].setType(function.getType());
        }
        baseGranted.setFunctions(functions);
        return baseGranted;
    }

    @Override
    public List<DeviceEntry> getSortedSessions() {
        // Sorting a copy leaves mRequestList in insertion order, which is the order
        // getFirstReadySessionName scans.
        ArrayList<DeviceEntry> entries = new ArrayList<>(mRequestList);
        Collections.sort(entries, mComp);
        return entries;
    }

    @Override
    public String getFirstReadySessionName() {
        // Scans in insertion order, not sorted order. Returns the name of the first session whose
        // primary function has type 3 or 4 and state 3, or null if there is none.
        for (int i = 0; i < mRequestList.size(); i++) {
            DeviceEntry deviceEntry = mRequestList.get(i);
            if (isScreenSession(deviceEntry)) {
                Function function = getPrimaryFunction(deviceEntry.getFunctions());
                if (function.getState() == 3) {
                    return mRequestList.get(i).getName();
                }
            }
        }
        return null;
    }

    @Override
    public boolean isScreenSession(DeviceEntry deviceEntry) {
        Function function = getPrimaryFunction(deviceEntry.getFunctions());
        // Only the primary function is checked, so a type 3 or 4 function that getPrimaryFunction
        // does not pick does not make this a screen session.
        return 4 == function.getType()
                || 3 == function.getType();
    }

    @Override
    public String getLimitTips(DeviceEntry deviceEntry) {
        // Returns null unless the entry is of type 9 and sessions exist. A running type 9 session
        // takes precedence over the screen-limit tip.
        if (deviceEntry == null || mRequestList == null || mRequestList.isEmpty()) {
            return null;
        }
        if (deviceEntry.getType() == 9) {
            if (hasChromecastSession()) {
                return AppContext.getAppService().getContext().getString(R.string.request_chromecast_tips);
            }
            // The limit counts as reached only when the current count equals the maximum, for
            // example 6 of 6.
            if (isScreenLimitReached()) {
                return AppContext.getAppService().getContext().getString(R.string.request_over_limit, mMaxScreenCount);
            }
        }
        return null;
    }

    @Override
    public String getStateHint(int connectState, int state, int deviceType) {
        // The first argument is a function type (DeviceLogic passes getFunctionType here) that
        // selects a family of hints, and state picks the text within it. Types not listed give an
        // empty string.
        switch (connectState) {
            case 3:
                return getControlHint(state);
            case 4:
                return getMirrorHint(state, deviceType);
            case 5:
            case 6:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return getScreenHint(state);
            case 7:
                return getCameraHint(state);
            case 8:
                return getMediaHint(state);
            case 9:
                return getPhotoHint(state);
            case 11:
                return getFileHint(state);
            case 20:
                return getShareFileHint(state);
            default:
                return "";
        }
    }

    /**
     * Sums the requesting functions held in all identities' groups; postNewRequest uses the total
     * to choose between a named notice and a counted one.
     */
    private int getCurrentGroup() {
        int group = 0;
        for (int i = 0; i < mGroupList.size(); i++) {
            group += mGroupList.get(i).getCount();
        }
        return group;
    }

    // --- Private ---

    private void processGranted(BaseGranted baseGranted) {
        // update groups
        applyGranted(baseGranted);
        // update for new request
        collectRequestingFunctions(baseGranted);
        // post new-request-notification
        postNewRequest(baseGranted);
    }

    /**
     * Updates one session from a connected report. An unknown identity becomes a new session. A
     * report with functions is merged according to how many functions the session already holds,
     * and a report without functions refreshes the session's descriptive fields.
     */
    private void updateSessionFromReport(ReportRequest request) {
        DeviceEntry deviceEntry = findSession(request);
        if (deviceEntry == null) {
            // new session
            addSession(createSession(request), request);
        } else {
            // old session
            if (hasFunctions(request)) {
                deviceEntry
                        .setHasScreenFunction(hasScreenFunction(request.getFunctions()));
                List<Function> deviceFunctions = deviceEntry.getFunctions();
                // Only the first reported function drives the screen-active flag, whatever follows
                // it in the array.
                Function functionFromServer = request.getFunctions()[0];
                updateSessionFlag(deviceEntry, functionFromServer);
                // The session holds no functions, so each non-terminal reported function is added,
                // and any active one (state other than 5 or 8) refreshes the update time.
                if (deviceFunctions.size() == 0) {
                    for (Function function : request.getFunctions()) {
                        if (!isTerminalState(function)) {
                            deviceEntry.addFunction(function);
                        }
                        if (isActiveState(function)) {
                            deviceEntry.setUpdateTime(SystemClock.elapsedRealtime());
                        }
                    }
                } else if (deviceFunctions.size() == 1) {
                    // With exactly one stored function, a reported function of the same type
                    // overwrites its state. A reported function of another type is added unless it
                    // is terminal, and it always refreshes the update time.
                    Function function1 = deviceFunctions.get(0);
                    for (Function function : request.getFunctions()) {
                        if (function.getType() == function1.getType()) {
                            // Server state 4 is stored as 1, so a matched function is never
                            // removed for state 4; only states 0, 6 and 7 reach
                            // postRemoteDesktopDisconnect below.
                            if (4 == function.getState()) {
                                function1.setState(1);
                            } else {
                                function1.setState(function.getState());
                            }
                            deviceEntry.updateFunction(function1);
                            if (isActiveState(function1)) {
                                deviceEntry.setUpdateTime(SystemClock.elapsedRealtime());
                            }
                            if (isTerminalState(function1)) {
                                postRemoteDesktopDisconnect(deviceEntry, function1);
                            }
                        } else {
                            if (!isTerminalState(function)) {
                                deviceEntry.addFunction(function);
                            }
                            deviceEntry.setUpdateTime(SystemClock.elapsedRealtime());
                        }
                    }
                } else {
                    // With two or more stored functions, only the first reported function is used.
                    // It is matched by type against the first two stored functions; the matched
                    // one is updated with the other as its comparison, and a type that matches
                    // neither changes nothing.
                    Function function1 = request.getFunctions()[0];
                    Function function2 = deviceFunctions.get(0);
                    Function function3 = deviceFunctions.get(1);
                    if (function1.getType() == function2.getType()) {
                        updateFunctionState(deviceEntry, function2, function3, function1);
                    } else if (function1.getType() == function3.getType()) {
                        updateFunctionState(deviceEntry, function3, function2, function1);
                    }
                }
            } else {
                updateFromReport(deviceEntry, request);
            }
        }
    }

    /**
     * Builds a DeviceInfo in state 3 stamped with the current elapsed time; initSession then
     * overwrites that time with the grant index.
     */
    private DeviceEntry createSession(BaseGranted granted) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setIdentity(granted.getIdentity());
        deviceInfo.setName(granted.getName());
        deviceInfo.setType(granted.getType());
        deviceInfo.setProtoVersion(granted.getProtoVersion());
        deviceInfo.setDeviceVersion(granted.getDeviceVersion());
        deviceInfo.setSupportKeyboard(granted.isSupportKeyboard());
        deviceInfo.setUpdateTime(SystemClock.elapsedRealtime());
        deviceInfo.setState(3);
        return deviceInfo;
    }

    private void initSession(DeviceEntry deviceEntry, BaseGranted granted, long timeIndex) {
        deviceEntry.setHasScreenFunction(hasScreenFunction(
                granted.getFunctions()));
        deviceEntry.setUpdateTime(timeIndex);
        addSession(deviceEntry, granted);
    }

    private void addSession(DeviceEntry deviceEntry, BaseGranted granted) {
        // Every granted function is added, terminal ones included, and each may set the
        // screen-active flag, so the last type 3 function decides it.
        if (hasFunctions(granted)) {
            for (Function function : granted.getFunctions()) {
                deviceEntry.addFunction(function);
                updateSessionFlag(deviceEntry, function);
            }
        }
        mRequestList.add(deviceEntry);
    }

    /**
     * Removes only the first session with this identity, then stops.
     */
    private void removeSession(String identity) {
        for (int index = 0; index < mRequestList.size(); index++) {
            DeviceEntry deviceEntry = mRequestList.get(index);
            if (identity.equals(deviceEntry.getIdentity())) {
                mRequestList.remove(deviceEntry);
                return;
            }
        }
    }

    private DeviceEntry findSession(ReportRequest request) {
        for (int i = 0; i < mRequestList.size(); i++) {
            DeviceEntry deviceEntry = mRequestList.get(i);
            if (deviceEntry.getIdentity().equals(request.getIdentity())) {
                return deviceEntry;
            }
        }
        return null;
    }

    /**
     * Appends the function to the identity's group, or creates the group when none exists; since
     * groups are created only here, each identity has at most one group.
     */
    private void addFunctionToGroup(String identity, Function function) {
        FunctionGroup functionGroup;
        for (int i = 0; i < mGroupList.size(); i++) {
            functionGroup = mGroupList.get(i);
            if (identity.equals(functionGroup.getIdentity())) {
                functionGroup.addFunction(function);
                return;
            }
        }
        functionGroup = new FunctionGroup();
        functionGroup.setIdentity(identity);
        functionGroup.addFunction(function);
        mGroupList.add(functionGroup);
    }

    private void releaseFunction(String identity, Function function) {
        FunctionGroup functionGroup;
        for (int i = 0; i < mGroupList.size(); i++) {
            // A function in state 4 is never released from any group, because this check skips
            // every iteration.
            if (function.getState() == 4) {
                continue;
            }
            functionGroup = mGroupList.get(i);
            if (identity.equals(functionGroup.getIdentity())) {
                functionGroup.removeFunction(function);
                // A group emptied by the removal is dropped, so hasNoGroups and getCurrentGroup
                // never see an empty group left by a release.
                if (functionGroup.getCount() == 0) {
                    mGroupList.remove(i);
                }
            }
        }
    }

    private void removeGroup(String identity) {
        for (int index = 0; index < mGroupList.size(); index++) {
            if (identity.equals(mGroupList.get(index).getIdentity())) {
                mGroupList.remove(index);
                return;
            }
        }
    }

    private void applyGranted(BaseGranted baseGranted) {
        // A report with no functions removes the identity's whole group instead of releasing
        // functions one at a time.
        if (!hasFunctions(baseGranted)) {
            removeGroup(baseGranted.getIdentity());
            return;
        }
        for (Function function : baseGranted.getFunctions()) {
            releaseFunction(baseGranted.getIdentity(), function);
        }
    }

    /**
     * Runs after applyGranted in processGranted, so this report's functions are first released and
     * then re-added if still requesting, and the count that postNewRequest reads already includes
     * them.
     */
    private void collectRequestingFunctions(BaseGranted granted) {
        String identity = granted.getIdentity();
        if (!hasFunctions(granted)) {
            return;
        }
        for (Function function : granted.getFunctions()) {
            if (isRequesting(function)) {
                addFunctionToGroup(identity, function);
            }
        }
    }

    /**
     * Posts one abnormal-state event for each function in state 4, 6 or 8, and two for state 7,
     * the second joining title and content with a full-width comma; other states post nothing.
     */
    private void notifyFunctionStates(BaseGranted granted) {
        if (!hasFunctions(granted)) {
            return;
        }
        for (Function function : granted.getFunctions()) {
            switch (function.getState()) {
                case 4:
                    postAbnormalText(AppContext.getAppService().getContext().getString(
                            R.string.max_support_screen_title,
                            AppContext.getDeviceManager().getMaxScreens()));
                    break;
                case 7:
                    int contentId = R.string.client_canceled_content;
                    postAbnormalResource(contentId);
                    postAbnormalText(AppContext.getAppService().getContext().getString(
                            R.string.client_canceled_title) + "，"
                            + AppContext.getAppService().getContext().getString(contentId));
                    break;
                case 6:
                    postAbnormalResource(R.string.remote_refused_content);
                    break;
                case 8:
                    postAbnormalResource(R.string.system_not_support_content);
                    break;
                default:
                    break;
            }
        }
    }

    private void postNewRequest(BaseGranted granted) {
        DeviceRequestInfo deviceRequestInfo;
        if (!hasFunctions(granted)) {
            return;
        }
        // Only the first function of the report decides which notice, if any, is sent.
        Function function = granted.getFunctions()[0];
        if (isRequesting(function)) {
            // Example: with one requesting function grouped, the notice names the device and its
            // function; with three across two devices, only the count 3 is sent, and DeviceLogic
            // formats that count through its count string.
            int m = getCurrentGroup();
            if (m > 1) {
                deviceRequestInfo = new DeviceRequestInfo(m);
            } else {
                deviceRequestInfo = new DeviceRequestInfo(granted.getName(),
                        function.getType(), function.getState(),
                        granted.getType());
            }
            BaseAction baseAction = new DeviceAction("DeviceLogic.action_new_request");
            baseAction.setParams(deviceRequestInfo);
            baseAction.setArg2(granted.getIdentity());
            RxBus.getInstance().post(baseAction);
            // Every new-request notice is followed by a check-request event carrying false, while
            // postCheckRequest sends true once the groups are empty.
            BaseAction cancelAction = new DeviceAction("DeviceLogic.action_check_request");
            cancelAction.setObj(false);
            RxBus.getInstance().post(cancelAction);
        } else if (isTerminalState(function) || function.getState() == 3) {
            DeviceUtils.sendClearOutsideNotification(1);
            DeviceUtils.sendClearInsideNotification(2);
        }
    }

    private void postCheckRequest() {
        // Fires after any report, including one that changes nothing, whenever no requesting
        // function is grouped.
        if (getCurrentGroup() == 0) {
            BaseAction handler = new DeviceAction("DeviceLogic.action_check_request");
            handler.setObj(true);
            RxBus.getInstance().post(handler);
        }
    }

    private void postAbnormalResource(int strId) {
        BaseAction stateAction = new DeviceAction(
                "DeviceLogic.action_state_abnormal");
        stateAction.setArg2(AppContext.getAppService().getContext().getString(strId));
        RxBus.getInstance().post(stateAction);
    }

    private void postAbnormalText(String tip) {
        BaseAction stateAction = new DeviceAction(
                "DeviceLogic.action_state_abnormal");
        stateAction.setArg2(tip);
        RxBus.getInstance().post(stateAction);
    }

    /**
     * Removes the function from the session whatever its type; only type 4 also clears the
     * screen-active flag and posts the remote-desktop disconnect event with the entry.
     */
    private void postRemoteDesktopDisconnect(DeviceEntry entry, Function function) {
        entry.removeFunction(function);
        if (function.getType() == 4) {
            BaseAction baseAction = new ActionEvent(
                    "ConnectServerLogic.action_client_remote_desktop_disconnect");
            baseAction.setObj(entry);
            entry.setScreenActive(false);
            RxBus.getInstance().post(baseAction);
        }
    }

    /**
     * Overwrites the session's descriptive fields from the report, refreshes its update time and
     * resets its state to 3, leaving its functions as they are.
     */
    private void updateFromReport(DeviceEntry deviceEntry, ReportRequest request) {
        deviceEntry.setIdentity(request.getIdentity());
        deviceEntry.setName(request.getName());
        deviceEntry.setType(request.getType());
        deviceEntry.setProtoVersion(request.getProtoVersion());
        deviceEntry.setDeviceVersion(request.getDeviceVersion());
        deviceEntry.setUpdateTime(SystemClock.elapsedRealtime());
        deviceEntry.setState(3);
    }

    private void updateFunctionState(DeviceEntry deviceEntry,
                                     Function singleFunction, Function functionBak, Function functionFromReport) {
        // The upgrade check runs before the state is overwritten, comparing the matched function's
        // old state group with the other function's. For example, an old state 1 (group 0) against
        // a state 3 (group 2) refreshes the update time.
        if (isStateUpgrade(singleFunction, functionBak)) {
            deviceEntry.setUpdateTime(SystemClock.elapsedRealtime());
        }
        singleFunction.setState(functionFromReport.getState());
        if (isTerminalState(singleFunction)) {
            postRemoteDesktopDisconnect(deviceEntry, singleFunction);
        } else if (isStateNotWorse(singleFunction, functionBak)) {
            deviceEntry.updateFunction(singleFunction);
        }
    }

    private void updateSessionFlag(DeviceEntry deviceEntry, Function function) {
        // Only type 3 functions touch the flag, which is set exactly when their state is 3.
        if (function.getType() == 3) {
            deviceEntry.setScreenActive(function.getState() == 3);
        }
    }

    /**
     * The list must be non-empty, since index 0 is read first. Returns the second function unless
     * the first has type 8, the reverse of getPrimaryFunction's choice for a pair.
     */
    private Function pickPrimaryFunction(List<Function> functions) {
        Function f0 = functions.get(0);
        if (functions.size() == 1) {
            return f0;
        }
        Function f1 = functions.get(1);
        return f0.getType() != 8 ? f1 : f0;
    }

    private boolean isSameRequest(DeviceEntry deviceEntry1, DeviceEntry deviceEntry2,
                                  boolean isCheckRequest) {
        // Sessions differ as soon as their identities or function counts differ; two sessions with
        // the same identity and no functions match.
        boolean isSame =
                deviceEntry1.getIdentity().equals(deviceEntry2.getIdentity())
                        && deviceEntry1.getFunctions().size() == deviceEntry2.getFunctions().size();
        if (isSame) {
            switch (deviceEntry1.getFunctions().size()) {
                case 0:
                    return isSame;
                case 1:
                    Function function1 = deviceEntry1.getFunctions().get(0);
                    Function function2 = deviceEntry2.getFunctions().get(0);
                    return isSameFunctionState(function1, function2);
                default:
                    // For two or more functions, only the chosen primary functions' type and state
                    // are compared.
                    Function primaryFunc1;
                    Function primaryFunc2;
                    if (isCheckRequest) {
                        primaryFunc1 = pickPrimaryFunction(deviceEntry1.getFunctions());
                        primaryFunc2 = pickPrimaryFunction(deviceEntry2.getFunctions());
                    } else {
                        primaryFunc1 = getPrimaryFunction(deviceEntry1.getFunctions());
                        primaryFunc2 = getPrimaryFunction(deviceEntry2.getFunctions());
                    }
                    return isSameFunctionState(primaryFunc1, primaryFunc2);
            }
        }
        return isSame;
    }

    private boolean isSameFunctionState(Function f1, Function f2) {
        return f1.getType() == f2.getType() && f1.getState() == f2.getState();
    }

    private boolean hasFunctions(BaseGranted granted) {
        return granted.getFunctions() != null && granted.getFunctions().length > 0;
    }

    /**
     * True when the first function's state group is strictly below the second's.
     */
    private boolean isStateUpgrade(Function currentFunc, Function newFunc) {
        return toStateGroup(currentFunc.getState()) < toStateGroup(newFunc.getState());
    }

    private boolean isStateNotWorse(Function currentFunc, Function anotherFunc) {
        return toStateGroup(currentFunc.getState()) <= toStateGroup(anotherFunc.getState());
    }

    private boolean isRequesting(Function function) {
        return function.getState() == 1;
    }

    private boolean isActiveState(Function function) {
        return function.getState() != 5
                && function.getState() != 8;
    }

    private boolean isTerminalState(Function function) {
        return function.getState() == 0
                || function.getState() == 4
                || function.getState() == 6
                || function.getState() == 7;
    }

    /**
     * A null array counts as having no type 3 function.
     */
    private boolean hasScreenFunction(Function[] functions) {
        if (functions == null) {
            return false;
        }
        for (Function function : functions) {
            if (function.getType() == 3) {
                return true;
            }
        }
        return false;
    }

    private boolean isFileType(BaseGranted granted) {
        return granted.getType() == 2
                || granted.getType() == 7;
    }

    private boolean isRemoteControlType(BaseGranted granted) {
        return granted.getType() == 8;
    }

    private boolean isCastType(BaseGranted granted) {
        return granted.getType() == 15;
    }

    /**
     * Sorts a state into an order used by the two state-group comparisons: 1 maps to 0, 2 to 1, 3
     * and 9 to 2, and any other value to 3.
     */
    public static int toStateGroup(int function) {
        int functionGroup;
        switch (function) {
            case 1:
                functionGroup = 0;
                break;
            case 2:
                functionGroup = 1;
                break;
            case 3:
            case 9:
                functionGroup = 2;
                break;
            default:
                functionGroup = 3;
        }
        return functionGroup;
    }

    private boolean isScreenLimitReached() {
        return mCurScreenCount == mMaxScreenCount;
    }

    private boolean hasChromecastSession() {
        // Scans each type 9 session, skipping any with no functions, and returns true at the first
        // function in state 3.
        if (mRequestList == null || mRequestList.isEmpty()) {
            return false;
        }
        for (DeviceEntry entry : mRequestList) {
            if (entry.getType() == 9) {
                List<Function> fs = entry.getFunctions();
                if (fs == null || fs.isEmpty()) {
                    continue;
                }
                for (Function function : fs) {
                    if (function.getState() == 3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Like the other hint helpers, returns a string resource for states 1 and 3 (getScreenHint
     * also handles 2) and an empty string for any other state.
     */
    private String getPhotoHint(int state) {
        String hint = "";
        switch (state) {
            case 1:
                hint = AppContext.getAppService().getContext().getString(R.string.request_photo);
                break;
            case 3:
                hint = AppContext.getAppService().getContext().getString(R.string.content_photoing);
                break;
        }
        return hint;
    }

    private String getCameraHint(int state) {
        String hint = "";
        switch (state) {
            case 1:
                hint = AppContext.getAppService().getContext().getString(R.string.request_camera);
                break;
            case 3:
                hint = AppContext.getAppService().getContext().getString(R.string.content_cameraing);
                break;
        }
        return hint;
    }

    private String getMediaHint(int state) {
        String hint = "";
        switch (state) {
            case 1:
                hint = AppContext.getAppService().getContext().getString(R.string.request_media);
                break;
            case 3:
                hint = AppContext.getAppService().getContext().getString(R.string.content_mediaing);
                break;
        }
        return hint;
    }

    private String getFileHint(int state) {
        String hint = "";
        switch (state) {
            case 1:
                hint = AppContext.getAppService().getContext().getString(R.string.request_file);
                break;
            case 3:
                hint = AppContext.getAppService().getContext().getString(R.string.content_filing);
                break;
        }
        return hint;
    }

    /**
     * Device type 13 selects a second pair of strings for the same two states; deviceType is also
     * written to the debug log.
     */
    private String getMirrorHint(int state, int deviceType) {
        String hit = "";
        Logger.debug("DEBUG", "getMirrorHit---deviceType: " + deviceType);
        switch (state) {
            case 1:
                if (deviceType == 13) {
                    hit = AppContext.getAppService().getContext().getString(R.string.request_copy_screen);
                } else {
                    hit = AppContext.getAppService().getContext().getString(R.string.request_mirroring_to_client);
                }
                break;
            case 3:
                if (deviceType == 13) {
                    hit = AppContext.getAppService().getContext().getString(R.string.request_state_screen_copying);
                } else {
                    hit = AppContext.getAppService().getContext().getString(R.string.content_mirroring);
                }
                break;
        }
        return hit;
    }

    private String getScreenHint(int state) {
        String hit = "";
        switch (state) {
            case 1:
                hit = AppContext.getAppService().getContext().getString(R.string.request_mirroring_to_server);
                break;
            case 2:
                hit = AppContext.getAppService().getContext().getString(R.string.request_screen_waiting);
                break;
            case 3:
                hit = AppContext.getAppService().getContext().getString(R.string.content_screening);
                break;
        }
        return hit;
    }

    private String getControlHint(int state) {
        String hit = "";
        switch (state) {
            case 1:
                hit = AppContext.getAppService().getContext().getString(R.string.request_control_screen);
                break;
            case 3:
                hit = AppContext.getAppService().getContext().getString(R.string.content_controling);
                break;
        }
        return hit;
    }

    private String getBroadcastHint() {
        return AppContext.getAppService().getContext().getString(R.string.content_broadcasting);
    }

    private String getShareFileHint(int state) {
        String hint = "";
        switch (state) {
            case 1:
                hint = AppContext.getAppService().getContext().getString(R.string.request_share_file);
                break;
            case 3:
                hint = AppContext.getAppService().getContext().getString(R.string.content_file_sharing);
                break;
        }
        return hint;
    }

    /**
     * Example: two entries with equal state and priority and update times 2 and 0 sort with the
     * time 2 entry first.
     */
    private static class RequestComparator implements Comparator<DeviceEntry> {
        @Override
        public int compare(DeviceEntry item1, DeviceEntry item2) {
            int tmpResult = item1.getState() - item2.getState();
            if (tmpResult != 0) {
                return tmpResult;
            }
            tmpResult = item1.getPriority() - item2.getPriority();
            if (tmpResult != 0) {
                return -tmpResult;
            }
            long diff = item1.getUpdateTime() - item2.getUpdateTime();
            return (int) -diff;
        }
    }
}
