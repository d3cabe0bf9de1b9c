package com.renvivex.swstclient.module.photo.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.MultiplePhotoAction;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.photo.R;
import com.renvivex.swstclient.module.photo.activity.PhotoActivity;
import com.renvivex.swstclient.module.photo.adapter.PhotoGridAdapter;
import com.renvivex.swstclient.module.photo.model.Photo;
import app.AppContext;
import com.renvivex.swstclient.module.base.component.action.PhotoEvent;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PhotoChartFragment extends BaseFragment implements OnItemClickListener, GrabCallback {
    private static final String SERVER_TAG = PhotoChartFragment.class.getName() + "/server";

    private View               rootView;
    private AnimationDrawable  loadingAnimation;
    private GridView           gridView;
    private PhotoGridAdapter   adapter;
    private ArrayList<Photo>   photos;
    private List<Uri> failedUris = new ArrayList<>();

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
                failedUris.add((Uri) model);
            }
            return false;
        }
    };

    private void updateAdapter() {
        if (adapter == null) {
            gridView.setOnItemClickListener(this);
            adapter = new PhotoGridAdapter(getActivity(), photos, imageLoadListener);
            gridView.setAdapter(adapter);
        } else {
            adapter.setPhotos(photos);
            adapter.notifyDataSetChanged();
        }
    }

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
    }

    private void onPhotoListEvent(PhotoEvent photoEvent) throws Exception {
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

    @Override
    public void onCancelRequest() {
        RxBus.getInstance().post(new MultiplePhotoAction("MultiplePhotoLogic.action_request_cancel_upload"));
        closeFragment(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_chart, container, false);
        gridView = rootView.findViewById(R.id.photo_chart_gridView);
        ImageView fileLoading = rootView.findViewById(R.id.file_loading_view);
        this.loadingAnimation = (AnimationDrawable) fileLoading.getBackground();
        loadingAnimation.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        adapter = null;
        AppContext.getHttpServerManager().removeServer(SERVER_TAG);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
