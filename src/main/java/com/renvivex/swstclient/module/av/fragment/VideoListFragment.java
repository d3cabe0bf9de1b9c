/*
 * Shows local videos in a sticky-header list, either as rows or as a preview grid, picked by the
 * pattern argument. onCreateView picks the column count and starts the loading animation.
 * onActivityCreated reads the pattern and sets up spacing, divider and a blank top header, and it
 * runs after onCreateView, which supplies rootView and columnCount. Each resume posts a
 * find-local-video request. The response builds a grid adapter and a list adapter over the shared
 * videos list and attaches one of them. Other subscriptions load thumbnails with Glide and apply
 * result-empty updates to existing adapters.
 */
package com.renvivex.swstclient.module.av.fragment;

import io.reactivex.functions.Consumer;

import app.action.VideoAction;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.adapter.VideoGridAdapter;
import com.renvivex.swstclient.module.av.adapter.VideoListAdapter;
import com.renvivex.swstclient.module.av.logic.DeviceListLoader;
import com.renvivex.swstclient.module.av.model.ThumbnailRequest;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.VendorDeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 用于展示本地视频文件列表
 */

public class VideoListFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the display pattern.
     */
    private static final String KEY_PATTERN = "key_pattern";
    /**
     * switchPattern treats any value other than PATTERN_LIST as the preview grid.
     */
    public static final int PATTERN_LIST = 0;//列表模式
    public static final int PATTERN_PREVIEW = 1;//预览模式
    /**
     * Height in dp of the blank header view added above the list.
     */
    private static final int GAP_HEIGHT_DP = 15;

    private View rootView;
    private StickyListHeadersListView listView;
    //视频列表界面相关设置
    private int columnCount;
    /**
     * Pixel gap passed to the grid adapter and used as the divider height in preview mode.
     */
    private int spacing;
    private DeviceListLoader logic;
    private List<VideoInfo> videos = new ArrayList<>();
    private VideoGridAdapter gridAdapter;
    private VideoListAdapter listAdapter;
    //加载动画
    private AnimationDrawable loadingAnimation;
    private int pattern;

    public static VideoListFragment newInstance(int pattern){
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PATTERN, pattern);
        // Storing the pattern in the arguments lets Android restore it when the fragment is
        // recreated.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must contain KEY_PATTERN, so the fragment must be created through
        // newInstance; otherwise the unboxing fails.
        pattern = (Integer) getArguments().get(KEY_PATTERN);
        setupList();
    }

    //根据视频的数据进行展示视频列表项
    private void showVideos(List<VideoInfo> videos) {
        rootView.findViewById(R.id.file_loading_layout).setVisibility(View.GONE);
        loadingAnimation.stop();
        // The parameter shadows the field; the field list is cleared and refilled so the adapters
        // built on it share one object.
        this.videos.clear();
        this.videos.addAll(videos);

        if (this.videos.isEmpty()) {
            rootView.findViewById(R.id.document_list_empty_view).setVisibility(View.VISIBLE);
            TextView empty_txt = (TextView) rootView.findViewById(R.id.empty_file_hint_view);
            empty_txt.setText(R.string.media_novideo);
            ImageView empty_view = (ImageView) rootView.findViewById(R.id.empty_file_hint_icon);
            empty_view.setImageResource(R.drawable.video_list_empty);

        } else {
            // Both adapters are built up front so switchPattern can swap between them without
            // reloading data.
            gridAdapter = new VideoGridAdapter(getActivity(), this.videos, columnCount, spacing);
            listAdapter = new VideoListAdapter(getActivity(), this.videos);
            switchPattern(pattern);
        }
    }

    //视频的列表界面相关设置，含间隔
    private void setupList() {
        // Screen width in dp is converted to px and split into columnCount * 9 parts, e.g. a width
        // giving 1080 px with 3 columns gives 1080 / 27 = 40 px; integer division drops any
        // remainder.
        int px = DimensionUtils.dpToPxInt(getResources().getConfiguration().screenWidthDp);
        spacing = px / (columnCount * 9);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.video_list_stickyListHeadersListView);
        // On Android O and later, the list and its children are excluded from autofill and the
        // list does not save its view state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            listView.setSaveEnabled(false);
        }
        // The divider is a white color drawable; its height is set per pattern in switchPattern.
        listView.setDivider(ContextCompat.getDrawable(getActivity(), R.color.white));

        // Blank view with the theme gray background, at least GAP_HEIGHT_DP tall, added as the
        // first header to leave a gap above the items.
        View empty = new View(getActivity());
        empty.setBackgroundColor(getResources().getColor(R.color.theme_white_gray));
        empty.setMinimumHeight(DimensionUtils.dpToPxInt(GAP_HEIGHT_DP));
        listView.addHeaderView(empty);
    }

    /**
     * Attaches one of the two prebuilt adapters to the same list view: list mode has no divider,
     * preview mode uses spacing as the divider height. Each switch reports a named event through
     * FridayUtil.reportEvent.
     */
    public void switchPattern(int pattern) {
        if (pattern == PATTERN_LIST) {
            listView.setAdapter(listAdapter);
            listView.setDividerHeight(0);
            FridayUtil.reportEvent("client_media_video_switch2list");
        } else {
            listView.setAdapter(gridAdapter);
            listView.setDividerHeight(spacing);
            FridayUtil.reportEvent("client_media_video_switch2preview");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logic = new DeviceListLoader();
        // Large screens get four preview columns, others three; this also sets the spacing
        // divisor.
        if (VendorDeviceUtil.isLargeScreen()) {
            columnCount = 4;
        } else {
            columnCount = 3;
        }
        rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.file_loading_view);
        loadingAnimation = (AnimationDrawable) imageView.getBackground();
        loadingAnimation.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (logic != null) {
            logic.removeObserver();
        }
        logic = null;
        // View-bound references are dropped so the next onCreateView and response rebuild them.
        listView = null;
        gridAdapter = null;
        listAdapter = null;
        videos.clear();
        // Null check because this may run when the animation was never set.
        if (null!=loadingAnimation){
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume; the reply is handled by the ACTION_FIND_LOCAL_VIDEO_RESPONSE
        // subscription.
        RxBus.getInstance().post(new VideoAction<List<VideoInfo>>(VideoAction.ACTION_FIND_LOCAL_VIDEO));
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        disposables.add(
                observeSingle(VideoAction.class, VideoAction.ACTION_FIND_LOCAL_VIDEO_RESPONSE)
                        .subscribe(new Consumer<VideoAction>() {
                            @Override
                            public void accept(VideoAction videoAction) throws Exception {
                                showVideos((List<VideoInfo>) videoAction.getObj());
                            }
                        },new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.errorThrowable(tag, throwable.getMessage(),throwable.getCause());
                            }
                        })
        );

        disposables.add(
                observeSingle(VideoAction.class, VideoAction.ACTION_GET_VIDEO_THUMBNAIL)
                        .subscribe(observeEvents(new Consumer<VideoAction<ThumbnailRequest>>() {
                            @Override
                            public void accept(VideoAction<ThumbnailRequest> action) throws Exception {
                                ThumbnailRequest request = action.getParams();
                                // If the requesting activity reference no longer yields an
                                // activity, the request is dropped and Glide is not started.
                                if (request.getActivityRef().get() == null) {
                                    return;
                                }
                                // request.getName is treated as a file path, turned into a file
                                // Uri and loaded into the request's own image view.
                                Glide.with((Activity) request.getActivityRef().get())
                                        .load(Uri.fromFile(new File(request.getName())))
                                        .into(request.getImageView());
                            }
                        }))
        );

        disposables.add(
                observeSingle(VideoAction.class, VideoAction.ACTION_RESULT_EMPTY)
                        .subscribe(new Consumer<VideoAction>() {
                            @Override
                            public void accept(VideoAction videoAction) throws Exception {
                                // Only List payloads are handled; any other payload leaves the
                                // screen unchanged.
                                if (videoAction.getObj() instanceof List) {
                                    videos.clear();
                                    videos.addAll((List<VideoInfo>) videoAction.getObj());
                                    // In the empty case the hint is shown, but the list view's
                                    // visibility and the loading animation are not changed here.
                                    if (videos.isEmpty()) {
                                        rootView.findViewById(R.id.document_list_empty_view).setVisibility(View.VISIBLE);
                                        TextView empty_txt = (TextView) rootView.findViewById(R.id.empty_file_hint_view);
                                        empty_txt.setText(R.string.media_novideo);
                                        ImageView empty_view = (ImageView) rootView.findViewById(R.id.empty_file_hint_icon);
                                        empty_view.setImageResource(R.drawable.video_list_empty);
                                    } else {
                                        // Both adapters are created together, so checking
                                        // listAdapter alone decides whether to build both or
                                        // update both with the refilled list.
                                        if (listAdapter == null) {
                                            gridAdapter = new VideoGridAdapter(getActivity(), videos, columnCount, spacing);
                                            listAdapter = new VideoListAdapter(getActivity(), videos);
                                            switchPattern(pattern);
                                        } else {
                                            listAdapter.updateData((List<VideoInfo>) (videos));
                                            gridAdapter.updateData((List<VideoInfo>) (videos));
                                        }
                                        rootView.findViewById(R.id.document_list_empty_view).setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        })
        );

    }
}
