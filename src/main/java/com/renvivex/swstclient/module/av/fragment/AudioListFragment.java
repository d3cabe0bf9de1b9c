/*
 * Lists the device's local audio items and keeps the list, the empty hint and the side letter
 * index in step. Each resume posts a find-local-audio request on the RxBus. The response
 * subscription hides the loading animation, refills the shared audios list and either shows the
 * empty hint or builds an AudioAdapter and fills the SideBar. The refresh subscription reuses the
 * adapter when one exists and switches between the list and the empty view. Letter changes from
 * the SideBar scroll the list to the adapter's position for that section.
 */
package com.renvivex.swstclient.module.av.fragment;

import io.reactivex.functions.Consumer;

import app.action.AudioAction;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.adapter.AudioAdapter;
import com.renvivex.swstclient.module.av.logic.MediaListLoader;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.av.view.SideBar;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示本地音频文件列表
 *
 */
public class AudioListFragment extends BaseFragment implements SideBar.LetterChangeListener {

    private View rootView;
    private MediaListLoader logic;
    /**
     * Backing list for the adapter; every handler clears and refills this same object instead of
     * reassigning it, so an adapter built from it keeps pointing at the current contents.
     */
    private List<AudioInfo> audios = new ArrayList<>();
    private ListView listView;
    private SideBar sideBar;              //音频列表侧滑响应
    private AudioAdapter adapter;         //展示音频列表名称（分组显示）
    private AnimationDrawable loadingAnimation;

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.audio_listView);
        sideBar = (SideBar) rootView.findViewById(R.id.audio_sideBar);
        // The fragment itself receives letter changes from the side bar, handled in
        // onLetterChanged.
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    //返回一个音频fragment对象
    public static AudioListFragment newInstance() {
        AudioListFragment fragment = new AudioListFragment();
        return fragment;
    }

    @Override
    public void onLetterChanged(String s) {
        //索引拖动时点击响应监听器，含listview滚定事件响应
        if (adapter != null) {
            // Only the first character of the letter string is used, e.g. "B" asks the adapter for
            // the first position in section 'B'; -1 means no item in that section, so the list is
            // left where it is.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audio_list, container, false);
        initViews();

        // Loader created per view; its observer is removed and the reference dropped in
        // onDestroyView.
        logic = new MediaListLoader();

        ImageView imageView = (ImageView) rootView.findViewById(R.id.file_loading_view);
        // The cast needs the loading image's background to be an AnimationDrawable, otherwise it
        // throws ClassCastException.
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
        // Clearing the list and nulling the adapter means the next refresh event goes through the
        // adapter == null branch and builds a fresh adapter.
        if (audios != null) {
            audios.clear();
        }
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, so the list is reloaded each time the fragment comes back; the
        // answer is handled by the ACTION_FIND_LOCAL_AUDIO_RESPONSE subscription below.
        RxBus.getInstance().post(new AudioAction(AudioAction.ACTION_FIND_LOCAL_AUDIO));
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        disposables.add(
                observeSingle(AudioAction.class, AudioAction.ACTION_FIND_LOCAL_AUDIO_RESPONSE)
                        .subscribe(new Consumer<AudioAction>() {
                            @Override
                            public void accept(AudioAction audioAction) throws Exception {
                                rootView.findViewById(R.id.file_loading_layout).setVisibility(View.GONE);
                                loadingAnimation.stop();
                                audios.clear();
                                // Unchecked cast of the payload; a payload that is not a List
                                // throws ClassCastException here.
                                audios.addAll((List<AudioInfo>) audioAction.getObj());
                                // With no items, only the empty hint text and icon are shown; the
                                // side bar stays hidden.
                                if (audios.isEmpty()) {
                                    rootView.findViewById(R.id.document_list_empty_view).setVisibility(View.VISIBLE);
                                    TextView empty_txt = (TextView) rootView.findViewById(R.id.empty_file_hint_view);
                                    empty_txt.setText(R.string.media_noaudio);
                                    ImageView empty_view = (ImageView) rootView.findViewById(R.id.empty_file_hint_icon);
                                    empty_view.setImageResource(R.drawable.audio_list_empty);
                                } else {
                                    // A new adapter is built on every find response, replacing any
                                    // previous one.
                                    adapter = new AudioAdapter(getActivity(), audios);
                                    listView.setAdapter(adapter);
                                    sideBar.setVisibility(View.VISIBLE);
                                    sideBar.setContent(audios);
                                }
                            }
                        })
        );
        // Refresh events leave the loading layout and animation untouched and also hide or show
        // the list view itself.
        disposables.add(
                observeSingle(AudioAction.class, AudioAction.ACTION_REFRESH_LOCAL_AUDIO)
                        .subscribe(new Consumer<AudioAction>() {
                            @Override
                            public void accept(AudioAction action) throws Exception {
                                audios.clear();
                                audios.addAll((List<AudioInfo>) (action.getObj()));
                                if (audios.isEmpty()) {
                                    rootView.findViewById(R.id.document_list_empty_view).setVisibility(View.VISIBLE);
                                    TextView empty_txt = (TextView) rootView.findViewById(R.id.empty_file_hint_view);
                                    empty_txt.setText(R.string.media_noaudio);
                                    ImageView empty_view = (ImageView) rootView.findViewById(R.id.empty_file_hint_icon);
                                    empty_view.setImageResource(R.drawable.audio_list_empty);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    // The adapter is created at most once per view, then
                                    // updateData is called on every non-empty refresh.
                                    if (adapter == null) {
                                        adapter = new AudioAdapter(getActivity(), audios);
                                        listView.setAdapter(adapter);
                                        sideBar.setVisibility(View.VISIBLE);
                                    }
                                    adapter.updateData(audios);
                                    // Hides an empty hint that an earlier empty result may have
                                    // left visible.
                                    rootView.findViewById(R.id.document_list_empty_view).setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    sideBar.setContent(audios);
                                }
                            }
                        })
        );
    }


}
