/*
 * Shows the functions of the connected receiver in a grid and routes each tap to the screen for
 * that function. A receiver type arriving over RxBus, or restored from saved state, loads the
 * function list on an IO thread. The list is trimmed for restricted devices and bound to the grid
 * adapter on the main thread. A tap passes through a throttle, an exit dialog while screen
 * projection runs, purchase and lock-mode gates and, for media and camera entries, a runtime
 * permission request whose result resumes the same launch. Settings returned by the AV and
 * controller screens are kept and sent back on their next launch.
 */
package com.renvivex.swstclient.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import app.AppContext;
import com.renvivex.libscreencamera.utils.LogDispatcher;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.adapter.FunctionAdapter2;
import com.renvivex.swstclient.model.FunctionInfo;
import com.renvivex.swstclient.module.av.activity.AVListActivity;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.AVAction;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.ServerExitAction;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.ActionThrottle;
import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.camera.activity.CameraActivity;
import com.renvivex.swstclient.module.camera.activity.CameraActivityChromebook;
import com.renvivex.swstclient.module.controller.activity.ControllerActivity;
import com.renvivex.swstclient.module.desktop.activity.RemoteDesktopActivity;
import com.renvivex.swstclient.module.document.activity.DocumentListActivity;
import com.renvivex.swstclient.module.photo.activity.PhotoListActivity;
import com.renvivex.swstclient.module.screen.fragment.ScreenProjectionFragment;
import com.renvivex.swstclient.util.DialogHelper;
import com.renvivex.swstclient.util.FunctionParser;
import com.renvivex.swstclient.model.DeviceInfoHolder;
import com.renvivex.swstclient.routerimpl.DocumentLauncher;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MenuFragment extends BaseFragment
    implements AdapterView.OnItemClickListener,
    LogDispatcher.LogListener {

  /**
   * Bundle key under which the receiver type survives recreation; onActivityCreated reads it back.
   */
  private static final String RECEIVER_TYPE_KEY = "receiver_type";

  /**
   * Codes 1 to 4 are permission request codes handled in onRequestPermissionsResult, while
   * REQUEST_CODE_CONTROLLER and REQUEST_CODE_AV are activity-result codes handled in
   * onActivityResult, so equal values across the two sets are told apart by the callback they
   * arrive in.
   */
  private static final int REQUEST_CODE_AV_PERMISSION = 1;
  private static final int REQUEST_CODE_PHOTO = 2;
  private static final int REQUEST_CODE_DOCUMENT = 3;
  private static final int REQUEST_CODE_CAMERA_PERMISSION = 4;
  private static final int REQUEST_CODE_CONTROLLER = 3;
  private static final int REQUEST_CODE_AV = 2;

  /**
   * Replaced on each load; positions from grid clicks index into it.
   */
  private List<FunctionInfo> functionList;
  private FunctionAdapter2 adapter;
  private ScreenProjectionFragment screenProjectionFragment;
  private View rootView;
  private Animator animator;
  /**
   * Position of the last accepted tap, kept so the exit dialog's confirm button can replay that
   * tap after projection stops.
   */
  private int selectedPosition;
  private Activity activity;
  // Activities that may be opened without stopping the running AV playback.
  private List<Class> keepAliveActivities = new ArrayList<>();
  /**
   * Play settings returned by the AV list screen and passed back to it on its next launch; these
   * defaults match the fallbacks used when reading the result.
   */
  private boolean isVideo = true;
  private int videoPattern = 1;
  private GridView gridView;
  private AlertDialog dialog;
  /**
   * Last accepted non-zero receiver type, saved in onSaveInstanceState.
   */
  private int receiverType;
  /**
   * Remembered so that a visibility set before the view exists is applied in onCreateView.
   */
  private int visibility = View.GONE;
  private PurchaseGuideFragment purchaseGuideFragment;

  public boolean isProjecting() {
    // Depends on findViews having located the child fragment, so call only after the view is
    // created.
    return screenProjectionFragment.isMirroring();
  }

  public void resetFragment() {
    dismissDialogs();
    if (adapter != null) {
      adapter.resetDisplay();
    }
    screenProjectionFragment.resetFragment();
  }

  public void showPurchaseGuide() {
    // Created once and reused on later calls.
    if (purchaseGuideFragment == null) {
      purchaseGuideFragment = PurchaseGuideFragment.newInstance();
    }
    purchaseGuideFragment
        .show(getParentFragmentManager(), PurchaseGuideFragment.class.getSimpleName());
  }

  public void setContentVisible(boolean visible) {
    if (visible) {
      visibility = View.VISIBLE;
    } else {
      visibility = View.GONE;
    }
    if (rootView != null) {
      rootView.setVisibility(visibility);
    }

  }

  @Override
  public void onLog(String tag, String msg) {
    Logger.debug(tag, msg);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    // Registers the log listener that onDestroyView removes, starts an empty function list and
    // replays a saved receiver type so the menu reloads after recreation. The exit dialog is built
    // here because it needs the host activity.
    super.onActivityCreated(savedInstanceState);
    LogDispatcher.addListener(this);
    functionList = new ArrayList<>();
    keepAliveActivities.add(ControllerActivity.class);
    keepAliveActivities.add(AVListActivity.class);
    activity = getActivity();
    if (savedInstanceState != null) {
      onReceiverTypeChanged(savedInstanceState.getInt(RECEIVER_TYPE_KEY));
    }
    prepareExitDialog();
  }

  public static MenuFragment newInstance() {
    MenuFragment fragment = new MenuFragment();
    return fragment;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Only the AV and controller results are handled; other codes are ignored.
    switch (requestCode) {
      case REQUEST_CODE_AV:
        handleVideoResult(resultCode, data);
        break;
      case REQUEST_CODE_CONTROLLER:
        handlePatternResult(resultCode, data);
        break;
      default:
    }
  }

  private void handleVideoResult(int resultCode, @Nullable Intent data) {
    if (resultCode == Activity.RESULT_OK && data != null) {
      // Missing extras fall back to video mode and pattern 1.
      isVideo = data.getBooleanExtra("key_is_video", true);
      videoPattern = data.getIntExtra("key_video_pattern", 1);
    }
  }

  private void handlePatternResult(int resultCode, @Nullable Intent data) {
    if (resultCode == Activity.RESULT_OK && data != null) {
      // Stored globally so startController sends it on the next launch.
      AppConfig.getInstance().setControllerPattern(data.getIntExtra("key_pattern", 1));
    }
  }

  @Nullable
  @Override
  public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
    // Stops a still-running previous transition; the inflated animator is kept so the next
    // transition can cancel it.
    if (animator != null) {
      animator.cancel();
    }
    if (nextAnim != 0) {
      animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
    }

    return animator;
  }

  private void openController() {
    startController();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.menu_fragment, container, false);
    if (getActivity() != null) {
      View root = rootView;
      // Assumes the host activity is a TranslucentBarActivity; the top padding keeps the grid
      // below a bar of that height.
      int topPadding = ((TranslucentBarActivity) getActivity()).getTopBarHeight();
      root.setPaddingRelative(0, topPadding, 0, 0);
    }
    findViews();
    rootView.setVisibility(visibility);
    Logger.debug(tag, "onCreateView");
    return rootView;
  }

  private void onReceiverTypeChanged(int type) {
    // A zero type or a zero connection state means nothing is loaded and the stored type stays
    // unchanged; e.g. a restored type of 3 while the connection state is 0 loads nothing.
    if (type == 0 || AppConfig.getInstance().getConnectionState() == 0) {
      return;
    }
    receiverType = type;
    loadFunctions(type);
  }

  @Override
  public void onDestroyView() {
    // Removes the log listener added in onActivityCreated and drops the adapter, so the next load
    // builds a new one.
    LogDispatcher.removeListener(this);
    unregisterAdapterObserver();
    removeObserver();
    super.onDestroyView();
  }

  private void dismissDialogs() {
    if (dialog != null) {
      dialog.dismiss();
    }
    // A failure here is only logged, so the rest of the reset still runs.
    try {
      if(purchaseGuideFragment != null){
        purchaseGuideFragment.dismiss();
      }
    } catch (Exception e) {
      Logger.error(tag, "onDestroyView: " + e.getMessage());
    }
  }

  private void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  private void findViews() {
    gridView = rootView.findViewById(R.id.function_list);
    // The child projection fragment is found through the child fragment manager only after the
    // layout has been inflated.
    screenProjectionFragment = (ScreenProjectionFragment) getChildFragmentManager()
        .findFragmentById(R.id.screen_projection_fragment);
  }

  private void unregisterAdapterObserver() {
    if (adapter != null) {
      adapter.removeObserver();
    }
    // Nulling the field makes bindAdapter create a fresh adapter on the next load.
    adapter = null;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Taps the throttle refuses are dropped before any state changes.
    if (!ActionThrottle.allowAction()) {
      return;
    }
    // Recorded before the projection check so the dialog's confirm button can replay this
    // position.
    selectedPosition = position;
    FunctionInfo functionInfo = functionList.get(position);
    if (functionInfo == null) {
      return;
    }
    // While projection runs, the user must first confirm stopping it in the exit dialog; otherwise
    // the function opens at once.
    if (screenProjectionFragment.isServiceStarted()) {
      showStyledDialog();
    } else {
      handleFunctionClick(position);
    }
  }

  private void reportUsage(Class actionClass) {
    // Matches by simple class name and sends one usage event per known screen; other classes
    // report nothing.
    String name = actionClass.getSimpleName();
    if (name.equals(AVListActivity.class.getSimpleName())) {
      FridayUtil.reportEvent("client_media_use");
    } else if (name.equals(PhotoListActivity.class.getSimpleName())) {
      FridayUtil.reportEvent("client_photo_use");
    } else if (name.equals(DocumentListActivity.class.getSimpleName())) {
      FridayUtil.reportEvent("client_document_use");
    } else if (name.equals(CameraActivity.class.getSimpleName())) {
      FridayUtil.reportEvent("client_camera_use");
    } else if (name.equals(ControllerActivity.class.getSimpleName())) {
      FridayUtil.reportEvent("client_remote_use");
    } else if (name.equals(RemoteDesktopActivity.class.getSimpleName())) {
      FridayUtil.reportEvent("client_desktop_sync_use");
    }
  }

  private void handleFunctionClick(int position) {
    // Usage is reported before any gate, so blocked taps are counted too. The gates run in order:
    // the purchase guide for unsupported functions when a purchase is required and not made, then
    // the lock-mode hint for anything but the AV list (startAVList checks lock mode itself), then
    // ending AV playback unless the target is a keep-alive screen.
    FunctionInfo functionInfo = functionList.get(position);
    Class actionClass = functionInfo.getActionClass();
    reportUsage(actionClass);
    if (AppConfig.getInstance().isPurchaseRequired() &&
        !AppConfig.getInstance().isPurchased() && !functionInfo.isSupported()) {
      showPurchaseGuide();
      return;
    }
    if (!AVListActivity.class.equals(actionClass) &&
        DeviceUtils.showLockModeHintIfLocked(activity)) {
      return;
    }
    if (AppConfig.getInstance().isAvPlaying()
        && !keepAliveActivities.contains(actionClass)) {
      RxBus.getInstance().post(new AVAction("AVLogic.action_av_exit"));
    }
    if (AVListActivity.class.equals(actionClass)) {
      openAVList();
    } else if (ControllerActivity.class.equals(actionClass)) {
      openController();
    } else if (RemoteDesktopActivity.class.equals(actionClass)) {
      openRemoteDesktop();
    } else if (PhotoListActivity.class.equals(actionClass)) {
      openPhotoList();
    } else if (DocumentListActivity.class.equals(actionClass)) {
      openDocumentList();
    } else if (CameraActivity.class.equals(actionClass)) {
      openCamera();
    } else {
      // Any other function opens its action class directly, with no permission or extra checks.
      Intent intent = new Intent(activity,
          functionList.get(position).getActionClass());
      startActivity(intent);
    }
  }

  @Override
  public void registerObserver() {
    super.registerObserver();
    // Two subscriptions follow: server-exit actions close the exit dialog, and action events
    // deliver receiver types and desktop-cast exits. Both are added to the inherited disposables.
    String[] actions = {
        "BaseVideoStreamLogic.action_server_exit"
    };

    Disposable serverExitAction = RxBus.observableOfActions(
        com.renvivex.swstclient.module.base.component.action.ServerExitAction.class,
        actions)
        .subscribe(action -> onServerExit(action));
    disposables.add(serverExitAction);
    String[] actions1 = {
        "ConnectServerLogic.action_get_receiver_type",
        "ConnectServerLogic.action_exit_desktop_cast"
    };
    Disposable actionAction = RxBus.observableOfActions(ActionEvent.class, actions1)
        .subscribe(
            event -> handleAction(event));
    disposables.add(actionAction);
  }

  private void onServerExit(ServerExitAction action) throws Exception {
    dismissDialog();
  }

  private void handleAction(ActionEvent event) throws Exception {
    String action = event.getAction();
    switch (action) {
      case "ConnectServerLogic.action_exit_desktop_cast":
        // Rebinds the current list; refreshFunctionAdapter skips this while the list is empty.
        refreshFunctionAdapter();
        break;
      case "ConnectServerLogic.action_get_receiver_type":
        // arg1 carries the receiver type.
        onReceiverTypeChanged(event.getArg1());
        break;
    }
  }

  private void refreshFunctionAdapter() {
    Logger.debug(tag, "onRefreshFunctionAdapter");
    if (functionList == null || functionList.isEmpty()) {
      Logger.debug(tag, "onRefreshFunctionAdapter return");
      return;
    }
    bindAdapter();
  }

  private void openRemoteDesktop() {
    // In multi-window mode the desktop screen is started in a new task.
    boolean inMutiWindowMode = getActivity().isInMultiWindowMode();
    Logger.debug(tag, "onRemoteClick isInMutiWindowMode: " + inMutiWindowMode);
    Intent intent = new Intent(activity, RemoteDesktopActivity.class);
    if (inMutiWindowMode) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    // On Chrome OS the window is launched with bounds covering the cached screen size; e.g. 1920
    // by 1080 gives a rect from (0,0) to (1920,1080).
    if (DeviceUtils.isChromeOs(activity)) {
      ActivityOptions options = ActivityOptions.makeBasic();
      Rect rect = new Rect(0, 0, DeviceUtils.getCachedScreenWidth(),
          DeviceUtils.getCachedScreenHeight());
      options.setLaunchBounds(rect);
      startActivity(intent, options.toBundle());
    } else {
      startActivity(intent);
    }
  }

  @SuppressLint("CheckResult")
  private void loadFunctions(int platform) {
    // Runs the parser on the IO scheduler and delivers the list on the main thread. The
    // subscription is not stored, so it is not among the disposables released with the other
    // subscriptions.
    Observable.<List<FunctionInfo>>create(
        source -> fetchFunctions(platform, source))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            functionInfos -> onFunctionsLoaded(functionInfos));
  }

  private void fetchFunctions(int platform, ObservableEmitter emitter) throws Exception {
    // The view capability is a resource integer, so it can differ per resource configuration; it
    // is passed to the parser along with the receiver type.
    int viewCapability = activity.getResources()
        .getInteger(R.integer.function_view_capability);
    emitter
        .onNext(FunctionParser.loadMenuFunctions(activity.getApplication(), platform,
            viewCapability));
    emitter.onComplete();
  }

  private void onFunctionsLoaded(List functionInfos) throws Exception {
    // Order matters: the list is trimmed before binding so restricted devices never show removed
    // entries, and the observer is registered only once an adapter exists.
    functionList = functionInfos;
    updateEntranceFunctions();
    bindAdapter();
    registerAdapterObserver();
  }

  private void bindAdapter() {
    // The adapter is created once and later only given new lists, while the click listener is set
    // again on each bind.
    if (adapter == null) {
      adapter = new FunctionAdapter2(activity, functionList);
    } else {
      adapter.setFunctions(functionList);
    }
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);
  }

  private void registerAdapterObserver() {
    adapter.registerObserver();
  }

  private void updateEntranceFunctions() {
    // Only restricted devices lose the controller and desktop entries.
    if (!DeviceInfoHolder.getInstance().isRestrictedDevice()) {
      return;
    }
    removeFunction("controller_entrance");
    removeFunction("desktop_entrance");
  }

  private void removeFunction(String id) {
    // Removes only the first entry with the given id and then stops, so the index shift after
    // remove() never skips an element; null entries are passed over.
    for (int i = 0; i < functionList.size(); i++) {
      if (functionList.get(i) != null && id.equals(functionList.get(i).getId())) {
        functionList.remove(i);
        return;
      }
    }
  }

  private void prepareExitDialog() {
    createExitDialog();
  }

  private void createExitDialog() {
    // Built once and shown for every tap made during projection. The positive button stops
    // projection and replays the saved tap, and the negative button only closes the dialog.
    dialog = new AlertDialog
        .Builder(activity, R.style.MyDialog)
        .setMessage(activity.getString(R.string.screenproject_res_projecting_cannot_operate))
        .setPositiveButton(activity.getString(R.string.screenproject_res_quit_projecting),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                screenProjectionFragment.stopScreenProjection(false);
                handleFunctionClick(selectedPosition);
              }
            })
        .setNegativeButton(activity.getString(R.string.base_res_global_cancel),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

              }
            }).create();
    // The user must pick a button, because touching outside does not close the dialog.
    dialog.setCanceledOnTouchOutside(false);
  }

  private void showStyledDialog() {
    if (dialog != null) {
      dialog.show();
      // AlertDialog creates its buttons when first shown, so styling them must follow show().
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
          activity.getResources().getColor(R.color.gray_one_turn));
      DialogHelper.setDialogWidthRatio(dialog, AppConstants.DIALOG_WIDTH_RATIO);
    }
  }

  private void openAVList() {
    boolean permitted = false;
    // Android 13 and later ask for audio and video media permissions, while older versions ask for
    // external storage read. A false result means a request is pending, and
    // onRequestPermissionsResult calls startAVList if it is granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      permitted = checkMediaPermissions(new String[]{
          Manifest.permission.READ_MEDIA_AUDIO,
          Manifest.permission.READ_MEDIA_VIDEO
      }, REQUEST_CODE_AV_PERMISSION);
    } else {
      permitted = checkStoragePermission(REQUEST_CODE_AV_PERMISSION);
    }
    if (permitted) {
      startAVList();
    }
  }

  private void startAVList() {
    // Returns early only when the AV route is unavailable and the lock-mode hint was shown; with
    // the route available the lock check is skipped.
    if (!AppContext.getInstance()
        .isRouteAvailable("AVActivity/server") &&
        DeviceUtils.showLockModeHintIfLocked(activity)) {
      return;
    }
    Intent avIntent = new Intent(activity, AVListActivity.class);
    avIntent.putExtra("key_is_video", isVideo);
    avIntent.putExtra("key_video_pattern", videoPattern);
    // The returned play settings arrive in handleVideoResult.
    startActivityForResult(avIntent, REQUEST_CODE_AV);
  }

  private boolean checkStoragePermission(int requestCode) {
    // Returns true when already granted; otherwise it starts the request and returns false, so the
    // caller waits for the permission callback.
    if (ContextCompat.checkSelfPermission(getActivity(),
        Manifest.permission.READ_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      return true;
    } else {
      requestPermissions(
          new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
          requestCode);
      return false;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Logger.debug(tag, "onRequestPermissionsResult: " + requestCode);
    switch (requestCode) {
      case REQUEST_CODE_AV_PERMISSION:
        // Each request code resumes its own launch when the first grant result is granted. A
        // denial or an empty result, as on a cancelled request, shows a toast instead.
        if (grantResults.length > 0 && grantResults[0] ==
            PackageManager.PERMISSION_GRANTED) {
          startAVList();
        } else {
          ToastUtil.showToastText(getActivity(), getActivity().getResources()
              .getString(R.string.screenproject_res_storage_permission_unavailable_please_allow),
              Toast.LENGTH_SHORT);
        }
        break;
      case REQUEST_CODE_PHOTO:
        if (grantResults.length > 0 && grantResults[0] ==
            PackageManager.PERMISSION_GRANTED) {
          startActivity(new Intent(activity,
              PhotoListActivity.class));
        } else {
          ToastUtil.showToastText(getActivity(), getActivity().getResources()
              .getString(R.string.screenproject_res_storage_permission_unavailable_please_allow),
              Toast.LENGTH_SHORT);
        }
        break;
      case REQUEST_CODE_DOCUMENT:
        if (grantResults.length > 0 && grantResults[0] ==
            PackageManager.PERMISSION_GRANTED) {
          openDocumentBoard();
        } else {
          ToastUtil.showToastText(getActivity(), getActivity().getResources()
              .getString(R.string.screenproject_res_storage_permission_unavailable_please_allow),
              Toast.LENGTH_SHORT);
        }
        break;
      case REQUEST_CODE_CAMERA_PERMISSION:
        if (grantResults.length > 0 && grantResults[0] ==
            PackageManager.PERMISSION_GRANTED) {
          startCameraActivity();
        } else {
          ToastUtil.showToastText(getActivity(), getActivity().getResources()
              .getString(R.string.screenproject_res_camera_permission_not_allowed),
              Toast.LENGTH_SHORT);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves the type so onActivityCreated can reload the menu after recreation.
    outState.putInt(RECEIVER_TYPE_KEY, receiverType);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // The adapter is paused while the fragment is stopped and resumed when it starts; before the
    // first load there is no adapter to notify.
    if (adapter != null) {
      adapter.resume();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (adapter != null) {
      adapter.pause();
    }
  }

  private void openPhotoList() {
    boolean permitted = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      permitted = checkMediaPermissions(new String[]{
          Manifest.permission.READ_MEDIA_IMAGES
      }, REQUEST_CODE_PHOTO);
    } else {
      permitted = checkStoragePermission(REQUEST_CODE_PHOTO);
    }
    if (permitted) {
      startActivity(new Intent(activity, PhotoListActivity.class));
    }
  }

  private void openDocumentList() {
    boolean permitted = false;
    // API 29 and above open documents without any storage permission; lower versions need external
    // storage read first.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
      permitted = true;
    } else {
      permitted = checkStoragePermission(REQUEST_CODE_DOCUMENT);
    }
    if (permitted) {
      openDocumentBoard();
    }
  }

  private void openDocumentBoard() {
    DocumentLauncher.open();
  }

  private void openCamera() {
    // When permission is missing, the permission callback calls startCameraActivity once it is
    // granted.
    if (checkCameraPermission()) {
      startCameraActivity();
    }
  }

  private void startCameraActivity() {
    // Chrome OS uses a separate camera activity launched with full cached-screen bounds.
    if (getActivity() != null &&
        DeviceUtils.isChromeOs(getActivity())) {
      Intent intent = new Intent(activity, CameraActivityChromebook.class);
      ActivityOptions options = ActivityOptions.makeBasic();
      Rect rect = new Rect(0, 0, DeviceUtils.getCachedScreenWidth(),
          DeviceUtils.getCachedScreenHeight());
      options.setLaunchBounds(rect);
      startActivity(intent, options.toBundle());
    } else {
      startActivity(new Intent(activity, CameraActivity.class));
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
  private boolean checkMediaPermissions(String[] permissions, int requestCode) {
    // Collects only permissions not yet granted; e.g. with audio granted and video denied, only
    // video is requested. An empty list means all are already granted.
    List<String> requestPermissions = new ArrayList<>();
    for (String permission : permissions) {
      // requireNonNull throws if the fragment is not attached to an activity.
      if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()),
          permission) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions.add(permission);
      }
    }
    if (requestPermissions.isEmpty()) {
      return true;
    } else {
      requestPermissions(requestPermissions.toArray(new String[0]),
          requestCode);
      return false;
    }
  }

  private void startController() {
    Intent intent = new Intent(activity, ControllerActivity.class);
    // The stored pattern goes out and the possibly changed one comes back through
    // handlePatternResult; key_mode is fixed at 1.
    intent.putExtra("key_pattern", AppConfig.getInstance().getControllerPattern());
    intent.putExtra("key_mode", 1);
    startActivityForResult(intent, REQUEST_CODE_CONTROLLER);
  }

  private boolean checkCameraPermission() {
    if (ContextCompat.checkSelfPermission(getActivity(),
        Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED) {
      return true;
    } else {
      requestPermissions(
          new String[]{Manifest.permission.CAMERA},
          REQUEST_CODE_CAMERA_PERMISSION);
      return false;
    }
  }
}
