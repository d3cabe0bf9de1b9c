/*
 * Shows one album's photos in a grid, opens a tapped photo in PhotoActivity, and uploads a
 * multi-selected set to a receiver. Photo lists arrive as PhotoEvent on RxBus. Uploading is an
 * RxBus exchange of MultiplePhotoAction: first ask how many photos may be sent, then serve the
 * picked photos from a local HTTP server and post a start request carrying its port, then read the
 * start result and the final per-photo result. The uploading list is shared by upload, the
 * response handler and the retry button. Glide load results are kept in failedUris, so tapping a
 * photo that could not be shown gives a toast instead of opening it.
 */
package com.renvivex.swstclient.module.photo.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvivex.swstclient.module.base.api.connectmode.GrabCallback;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.image.MultiImageFail;
import com.renvivex.easiair.protocol.image.MultiImageLoadResponse;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.MultiplePhotoAction;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.photo.R;
import com.renvivex.swstclient.module.photo.activity.PhotoActivity;
import com.renvivex.swstclient.module.photo.adapter.PhotoGridAdapter;
import com.renvivex.swstclient.module.photo.dialog.PhotoUploadTipDialog;
import com.renvivex.swstclient.module.photo.dialog.PhotoUploadingDialog;
import com.renvivex.swstclient.module.photo.model.Photo;
import app.AppContext;
import com.renvivex.swstclient.module.base.component.action.PhotoEvent;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoChartFragment extends BaseFragment implements OnItemClickListener, GrabCallback {
    /**
     * This key names the HTTP server in the manager: upload creates it, endUpload stops it and
     * onDestroyView removes it.
     */
    private static final String SERVER_TAG = PhotoChartFragment.class.getName() + "/server";

    private View               rootView;
    private AnimationDrawable  loadingAnimation;
    private GridView           gridView;
    private PhotoGridAdapter   adapter;
    private ArrayList<Photo>   photos;
    /**
     * Models whose last load failed; the listener below removes an entry once a later load of the
     * same model succeeds.
     */
    private List<Uri> failedUris = new ArrayList<>();
    private TextView uploadButton;
    private PhotoUploadingDialog uploadingDialog;
    /** The photos of the running (or last failed) upload to the receiver. */
    private List<Photo> uploading = new ArrayList<>();

    /**
     * Both callbacks return false, so Glide still does its normal handling of the result; they
     * only record the outcome.
     */
    private RequestListener<Bitmap> imageLoadListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                boolean isFirstResource) {
            if (failedUris.contains(model)) {
                failedUris.remove(model);
            }
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                boolean isFirstResource) {
            if (!failedUris.contains(model)) {
                // The cast assumes every model that fails to load is a Uri.
                failedUris.add((Uri) model);
            }
            return false;
        }
    };

    private void updateAdapter() {
        // The first call binds a new adapter and the click listener; later calls only swap the
        // list. onDestroyView nulls the adapter, so a recreated view gets a fresh binding.
        if (adapter == null) {
            gridView.setOnItemClickListener(this);
            adapter = new PhotoGridAdapter(getActivity(), photos, imageLoadListener);
            gridView.setAdapter(adapter);
        } else {
            adapter.setPhotos(photos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This is a linear scan using equals, the same test failedUris.contains uses.
     */
    private boolean isFailedUri(Uri uri) {
        for (Uri match : failedUris) {
            if (match.equals(uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        Disposable disposable = observeSingle(PhotoEvent.class, new String[]{PhotoEvent.ACTION_PHOTO_LIST})
            .subscribe(photoEvent -> onPhotoListEvent(photoEvent));
        disposables.add(disposable);
        // All three upload responses go to onUploadEvent, which branches on the action string.
        disposables.add(observeSingle(MultiplePhotoAction.class, "MultiplePhotoLogic.action_response_uploadable_size",
                "MultiplePhotoLogic.action_response_start_upload", "MultiplePhotoLogic.action_response_upload")
                .subscribe(this::onUploadEvent));
    }

    private void onPhotoListEvent(PhotoEvent photoEvent) throws Exception {
        // An unchecked cast; PhotoAlbumLogic posts an ArrayList built from the selected album's
        // photos.
        ArrayList<Photo> list = (ArrayList<Photo>) photoEvent.getObj();
        showPhotos(list);
    }

    public static PhotoChartFragment newInstance(){
        PhotoChartFragment fragment = new PhotoChartFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void closeFragment(boolean animate) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void showPhotos(ArrayList<Photo> photos) {
        Logger.debug(tag,
                "onGetPhotoList size: " + photos.size());
        this.photos = photos;
        rootView.findViewById(R.id.file_loading_layout).setVisibility(View.GONE);
        // The animation started in onCreateView is stopped once the first list arrives.
        loadingAnimation.stop();
        if (photos.isEmpty()) {
            rootView.findViewById(R.id.document_list_empty_view).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.empty_file_hint_view)).setText(R.string.image_nophoto);
            ((ImageView) rootView.findViewById(R.id.empty_file_hint_icon))
                    .setImageResource(R.drawable.image_list_empty);
        } else {
            updateAdapter();
            rootView.findViewById(R.id.document_list_empty_view).setVisibility(View.GONE);
        }
    }

    /** The first tap lets the user pick photos in the grid; the next one uploads the picked ones to the receiver. */
    private void onUploadClick() {
        // The grid's choice mode is the only record of picking state: NONE means browsing,
        // MULTIPLE means picking.
        if (gridView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            uploadButton.setText(R.string.photo_upload_start);
        } else if (gridView.getCheckedItemCount() > 0) {
            // A tap with nothing checked does nothing; the answer to this request arrives as
            // action_response_uploadable_size.
            RxBus.getInstance().post(new MultiplePhotoAction("MultiplePhotoLogic.action_request_uploadable_size"));
        }
    }

    private void onUploadEvent(MultiplePhotoAction<?> action) {
        switch (action.getAction()) {
            case "MultiplePhotoLogic.action_response_uploadable_size":
                List<Photo> picked = new ArrayList<>();
                // Grid positions match indices in photos, so with positions 1 and 3 checked,
                // picked is [photos[1], photos[3]].
                for (int i = 0; i < photos.size(); i++) {
                    if (gridView.isItemChecked(i)) {
                        picked.add(photos.get(i));
                    }
                }
                // arg1 is the allowed count. For example, with arg1 = 3 and 4 picked, only a tip
                // without retry is shown; the picks stay and no server is started.
                if (picked.size() > action.getArg1()) {
                    showUploadTip(getString(R.string.photo_upload_too_many, action.getArg1()), false);
                } else {
                    upload(picked);
                }
                break;
            case "MultiplePhotoLogic.action_response_start_upload":
                BaseResponse started = (BaseResponse) action.getMessage();
                // Any result type other than 1 counts as failure. Retry stays on, so the picks are
                // kept and uploading still holds the full set.
                if (started.getResultType() != 1) {
                    endUpload(started.getFailReason() == null ? getString(R.string.unknown_failure) : started.getFailReason(), true);
                }
                break;
            case "MultiplePhotoLogic.action_response_upload":
                MultiImageFail[] fails = ((MultiImageLoadResponse) action.getMessage()).getFailPictures();
                List<Photo> failed = new ArrayList<>();
                for (Photo photo : uploading) {
                    // A null fail array counts as no failures.
                    for (int i = 0; fails != null && i < fails.length; i++) {
                        // The path without its first character is compared with the receiver's
                        // uri; a path "/x/a.jpg" matches a fail entry "x/a.jpg".
                        if (photo.getPath().substring(1).equals(fails[i].getUri())) {
                            failed.add(photo);
                        }
                    }
                }
                // With 4 uploading and 1 failed, done is 3, the tip reports 1 failure with retry,
                // and uploading keeps only that photo.
                int done = uploading.size() - failed.size();
                // Retry resends only what failed; after full success this leaves an empty list.
                uploading = failed;
                endUpload(failed.isEmpty() ? getString(R.string.photo_upload_done, done)
                        : getString(R.string.photo_upload_failed, failed.size()), !failed.isEmpty());
                break;
            default:
                break;
        }
    }

    /** Serves the photos on this screen's HTTP server and asks the receiver to fetch them all. */
    private void upload(List<Photo> photos) {
        // Kept for matching the final response and for retry.
        uploading = photos;
        IHttpServer server = AppContext.getHttpServerManager().createServer(SERVER_TAG);
        for (Photo photo : photos) {
            server.bindPlayObject(photo, 3);
        }
        // A failed start is only logged; the start request below is still posted.
        try {
            server.start();
        } catch (IOException e) {
            Logger.error(tag, "cannot start the photo server: " + e);
        }
        MultiplePhotoAction start = new MultiplePhotoAction("MultiplePhotoLogic.action_request_start_upload", photos);
        // arg1 carries the listening port so the receiver can fetch the bound photos.
        start.setArg1(server.getListeningPort());
        RxBus.getInstance().post(start);
        // A new dialog is made on each upload; endUpload dismisses the latest one.
        uploadingDialog = new PhotoUploadingDialog(getActivity(), false);
        uploadingDialog.setMessage(getString(R.string.photo_uploading, photos.size()));
        uploadingDialog.show();
    }

    private void endUpload(String message, boolean retry) {
        if (uploadingDialog != null) {
            uploadingDialog.dismiss();
        }
        // The server is stopped after every outcome, success or failure, so a retry starts it
        // again in upload.
        AppContext.getHttpServerManager().stopServer(SERVER_TAG);
        // On success or a non-retry outcome the grid leaves picking mode; with retry the checks
        // and mode are kept for another try.
        if (!retry) {
            gridView.clearChoices();
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            uploadButton.setText(R.string.photo_upload);
            // Redraws items so the cleared checks show.
            adapter.notifyDataSetChanged();
        }
        showUploadTip(message, retry);
    }

    private void showUploadTip(String message, boolean retry) {
        PhotoUploadTipDialog tip = new PhotoUploadTipDialog(getActivity(), false);
        tip.setTitleText(message);
        tip.setActionText(getString(R.string.confirm));
        if (retry) {
            tip.setRetryText(getString(R.string.photo_upload_retry));
        }
        tip.setListener(new PhotoUploadTipDialog.UploadTipListener() {
            @Override
            public void onRetry() {
                // This resends the current uploading list: the full set after a start failure,
                // only the failed photos after a partial one.
                upload(uploading);
            }

            @Override
            public void onAction() {
                // the tip only
            }
        });
        tip.show();
    }

    @Override
    public void onCancelRequest() {
        // Cancels any running upload, then finishes the host activity.
        RxBus.getInstance().post(new MultiplePhotoAction("MultiplePhotoLogic.action_request_cancel_upload"));
        closeFragment(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_chart, container, false);
        gridView = rootView.findViewById(R.id.photo_chart_gridView);
        ImageView fileLoading = rootView.findViewById(R.id.file_loading_view);
        // The cast assumes the loading view's background is an AnimationDrawable.
        this.loadingAnimation = (AnimationDrawable) fileLoading.getBackground();
        loadingAnimation.start();
        uploadButton = rootView.findViewById(R.id.photo_upload_button);
        uploadButton.setOnClickListener(v -> onUploadClick());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Nulling the adapter makes updateAdapter bind a new one to the next grid; the server is
        // dropped with the view.
        adapter = null;
        AppContext.getHttpServerManager().removeServer(SERVER_TAG);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In picking mode a tap only toggles its check.
        if (gridView.getChoiceMode() != AbsListView.CHOICE_MODE_NONE) {
            // picking photos to upload
            return;
        }
        // A photo whose load failed gets a toast and a reported event instead of opening the
        // viewer.
        if (isFailedUri(photos.get(position).getUri())) {
            ToastUtil.showShortToastText(getActivity(), getString(R.string.image_bad));
            FridayUtil.reportEvent("client_photo_failure");
        } else {
            PhotoActivity.start(getActivity(), position, photos);
        }
    }

    @Override
    public void onRequestDeny() {
        Logger.debug(tag, "onRequestDenyConfirm");
    }
}
