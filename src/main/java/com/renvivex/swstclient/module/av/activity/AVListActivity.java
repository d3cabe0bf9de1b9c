package com.renvivex.swstclient.module.av.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.fragment.AudioListFragment;
import com.renvivex.swstclient.module.av.fragment.VideoListFragment;
import com.renvivex.swstclient.module.base.activity.BaseActivity;

/**
 * The phone's videos and music: a video tab (list or preview grid, switched in the top bar) and a music tab.
 * The chosen tab and video pattern go back to the menu as the result ("key_is_video", "key_video_pattern").
 */
public class AVListActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_IS_VIDEO = "key_is_video";
    public static final String KEY_VIDEO_PATTERN = "key_video_pattern";

    private boolean isVideo;
    private int pattern;
    private VideoListFragment videoFragment;
    private View patternSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_list);
        isVideo = getIntent().getBooleanExtra(KEY_IS_VIDEO, true);
        pattern = getIntent().getIntExtra(KEY_VIDEO_PATTERN, VideoListFragment.PATTERN_PREVIEW);
        patternSwitch = findViewById(R.id.av_pattern_switch);
        findViewById(R.id.av_list_back_imageView).setOnClickListener(this);
        findViewById(R.id.av_tab_video).setOnClickListener(this);
        findViewById(R.id.av_tab_audio).setOnClickListener(this);
        patternSwitch.setOnClickListener(this);
        showTab(isVideo);
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.av_list_top_bar);
    }

    private void showTab(boolean video) {
        isVideo = video;
        findViewById(R.id.av_tab_video).setSelected(video);
        findViewById(R.id.av_tab_audio).setSelected(!video);
        patternSwitch.setVisibility(video ? View.VISIBLE : View.GONE);
        patternSwitch.setSelected(pattern == VideoListFragment.PATTERN_LIST);
        if (video) {
            videoFragment = VideoListFragment.newInstance(pattern);
            getSupportFragmentManager().beginTransaction().replace(R.id.av_list_content, videoFragment).commit();
        } else {
            videoFragment = null;
            getSupportFragmentManager().beginTransaction().replace(R.id.av_list_content, AudioListFragment.newInstance()).commit();
        }
        updateResult();
    }

    private void updateResult() {
        Intent data = new Intent();
        data.putExtra(KEY_IS_VIDEO, isVideo);
        data.putExtra(KEY_VIDEO_PATTERN, pattern);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.av_list_back_imageView) {
            finish();
        } else if (id == R.id.av_tab_video) {
            if (!isVideo) {
                showTab(true);
            }
        } else if (id == R.id.av_tab_audio) {
            if (isVideo) {
                showTab(false);
            }
        } else if (id == R.id.av_pattern_switch) {
            pattern = pattern == VideoListFragment.PATTERN_LIST ? VideoListFragment.PATTERN_PREVIEW : VideoListFragment.PATTERN_LIST;
            patternSwitch.setSelected(pattern == VideoListFragment.PATTERN_LIST);
            if (videoFragment != null) {
                videoFragment.switchPattern(pattern);
            }
            updateResult();
        }
    }

    @Override
    protected boolean shouldInterceptBack() {
        return false;
    }

    @Override
    protected void handleBackIntercepted() {
        finish();
    }
}
