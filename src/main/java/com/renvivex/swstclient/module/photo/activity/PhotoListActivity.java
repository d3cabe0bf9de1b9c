/*
 * Shows an album picker popup above a fragment that is added into the content area. The title bar
 * toggles a ListView whose height animates between 0 and the album count times one row height.
 * Album data arrives over RxBus: onCreate posts a load request, registerObserver subscribes on the
 * main thread, and a loaded event with arg1 of 1 fills the adapter and sizes the popup. The
 * selection map is shared with the adapter, which reads it to draw each row's marker icon. Picking
 * a row rewrites the map, changes the title and posts a switch event, and onResume posts the
 * selected position again.
 */
package com.renvivex.swstclient.module.photo.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.activity.BaseActivity;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.util.BitmapUtils;
import com.renvivex.swstclient.module.base.util.FragmentUtils;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.photo.R;
import com.renvivex.swstclient.module.photo.adapter.PhotoAlbumAdapter;
import com.renvivex.swstclient.module.photo.fragment.PhotoChartFragment;
import com.renvivex.swstclient.module.photo.logic.PhotoAlbumLogic;
import com.renvivex.swstclient.module.photo.model.Album;
import com.renvivex.swstclient.module.photo.model.AlbumItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.renvivex.swstclient.module.base.component.action.PhotoEvent;

public class PhotoListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Tag used to add the fragment and to find it again in the fragment manager when the activity
     * is recreated.
     */
    private static final String CHART_FRAGMENT_TAG = "char_fragment";
    /**
     * SHOW_TAG and HIDE_TAG are stored as the popup list's view tag to record which way the last
     * toggle went; back handling and the animation end both read it.
     */
    private final String SHOW_TAG = "show";
    private final String HIDE_TAG = "hide";
    /**
     * Length of the popup height animation in milliseconds.
     */
    private final int ANIMATION_DURATION = 300;

    private ImageView backImageView;
    private TextView titleTextView;
    private View albumIndicator;
    private Drawable showIcon;
    private Drawable hideIcon;

    private View layerView;
    private ListView popupListView;

    private LinearLayout titleContainer;

    private PhotoChartFragment chartFragment;

    //full height of the popup album list
    private int popupHeight;

    private Album album;
    //height of one album list item
    private int listItemHeight;

    private PhotoAlbumLogic logic;

    private FragmentManager fragmentManager;

    private PhotoAlbumAdapter albumAdapter;
    /**
     * Starts at 0 to match the selection of position 0 made in initPopup, so picking the first
     * album again posts no switch event.
     */
    private int currentAlbumIndex;

    /**
     * album position -> whether it is selected
     */
    private HashMap<Integer, Boolean> selectionMap;

    /**
     * Row count times the fixed row height, for example 4 albums at 48px give 192px. The adapter
     * must already be set, and every row is assumed to be the same height.
     */
    private int computeListHeight(ListView lv) {
        return lv.getAdapter().getCount() * listItemHeight;
    }

    /**
     * Starts the popup collapsed at height 0 with HIDE_TAG and position 0 marked selected, so the
     * first togglePopup opens it.
     */
    private void initPopup() {
        popupListView = findViewById(R.id.activity_popup_listView);
        selectionMap = new HashMap<>();
        selectionMap.put(0, true);
        popupListView.setOnItemClickListener(this);
        ViewGroup.LayoutParams lp = popupListView.getLayoutParams();
        lp.height = 0;
        popupListView.setLayoutParams(lp);
        this.popupListView.setTag(HIDE_TAG);
        // albumIndicator must already be looked up, which onCreate does before calling this.
        setShowIcon();
    }

    @Override
    protected boolean shouldInterceptBack() {
        return true;
    }

    private void initTitleBar() {
        backImageView = findViewById(R.id.photo_back_imageView);
        titleTextView = findViewById(R.id.photo_title_textView);
        titleContainer = findViewById(R.id.id_photo_title_container);
        showIcon = ContextCompat.getDrawable(this, R.drawable.icon_photo_show);
        hideIcon = ContextCompat.getDrawable(this, R.drawable.icon_photo_hide);
        setShowIcon();
        backImageView.setOnClickListener(this);
        titleContainer.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // The BitmapUtils disk cache is cleared every time this activity finishes.
        BitmapUtils.clearDiskCache();
        super.finish();
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.activity_photo_topBar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_back_imageView) {
            // The back arrow takes the same path as the system back key, so an open popup is
            // closed before the activity finishes.
            handleBackIntercepted();
        } else if (id == R.id.id_photo_title_container
                || id == R.id.activity_layer) {
            // Both the title and the dim layer toggle the popup, so tapping the layer while the
            // list is open closes it.
            togglePopup();
        }
    }

    private void onAlbumEvent(PhotoEvent event) throws Exception {
        // Only loaded events whose arg1 is 1 are handled; updated and fetched events reach this
        // method but are ignored.
        if (PhotoEvent.ACTION_ALBUM_LOADED.equals(event.getAction()) && event.getArg1() == 1) {
            onAlbumLoaded((Album) event.getObj());
        }
    }

    private void updateListHeight(ViewGroup.LayoutParams lp, ValueAnimator anim) {
        // The animated value is an Integer because the animator was built with ofInt.
        lp.height = (Integer) anim.getAnimatedValue();
        popupListView.setLayoutParams(lp);
    }

    private void onAlbumLoaded(Album album) {
        Logger.debug(logTag, "onAlbumLoaded==" + "album.size: " + album.albumItems.size());
        // An empty album leaves album, adapter and popupHeight unchanged, so before any non-empty
        // load the popup opens to zero height.
        if (album.isEmpty()) {
            return;
        }
        this.album = album;
        AlbumItem defAlbum = album.getItem(0);
        //show album name and photoCount
        titleTextView.setText(String.format(
                Locale.getDefault(),
                PhotoAlbumAdapter.ALBUM_LABEL_FORMAT,
                defAlbum.name,
                defAlbum.getPhotoCount()));
        this.albumAdapter = new PhotoAlbumAdapter(this, album.albumItems, selectionMap);
        this.popupListView.setAdapter(albumAdapter);
        // Must come after setAdapter, because computeListHeight reads the count from the list's
        // adapter.
        popupHeight = computeListHeight(popupListView);
        this.layerView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any album loads, because computeListHeight multiplies by it.
        listItemHeight = getResources().getDimensionPixelSize(R.dimen.photo_file_list_item_height);
        setContentView(R.layout.activity_photo_list);
        logic = new PhotoAlbumLogic();
        albumIndicator = findViewById(R.id.id_album_state_indicator);
        initTitleBar();
        layerView = findViewById(R.id.activity_layer);
        // Runs after albumIndicator and layerView are looked up, because initPopup sets the
        // indicator icon.
        initPopup();
        this.layerView.setVisibility(View.GONE);
        this.layerView.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // After recreation the fragment manager already holds the fragment, so it is looked up
            // by tag instead of being built anew. The result goes to addFragmentWithTag in both
            // cases.
            chartFragment = (PhotoChartFragment) getSupportFragmentManager().findFragmentByTag(CHART_FRAGMENT_TAG);
        } else {
            chartFragment = PhotoChartFragment.newInstance();
        }
        FragmentUtils.addFragmentWithTag(R.id.activity_content, fragmentManager, chartFragment, CHART_FRAGMENT_TAG);
        // The reply comes back as a loaded event through the subscription made in
        // registerObserver.
        RxBus.getInstance().post(new PhotoEvent(PhotoEvent.ACTION_LOAD_ALBUM));
    }

    @Override
    protected void onDestroy() {
        if (logic != null) {
            logic.removeObserver();
        }
        // Cleared after removeObserver so that logic is not used again after destroy.
        this.logic = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(logTag, "onItemClick position: " + position);
        // Select first, then toggle: a row can only be tapped while the popup is open, so the
        // toggle closes it.
        selectAlbum(position);
        //close popupListView
        togglePopup();
    }

    /**
     * Clears every flag and then sets the tapped one, so at most one entry is true. The adapter
     * shares this map, so notifyDataSetChanged redraws the markers. For example, with
     * currentAlbumIndex 0, tapping 2 retitles and posts a switch to 2; tapping 2 again only
     * redraws.
     */
    private void selectAlbum(int position) {
        for (int key : selectionMap.keySet()) {
            selectionMap.put(key, false);
        }
        selectionMap.put(position, true);
        albumAdapter.notifyDataSetChanged();
        if (position != currentAlbumIndex) {
            //update current select album
            currentAlbumIndex = position;
            //refresh album label
            titleTextView.setText(String.format(
                    Locale.getDefault(),
                    PhotoAlbumAdapter.ALBUM_LABEL_FORMAT,
                    album.albumItems.get(position).name,
                    album.albumItems.get(position).getPhotoCount()));
            RxBus.getInstance().post(new PhotoEvent(PhotoEvent.ACTION_SWITCH_ALBUM, position));
        }
        // Reported on every pick, even when the same album is picked again.
        FridayUtil.reportEvent("client_photo_change_album");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts the current selection again, including the first resume, which posts
        // position 0.
        restoreSelection();
    }

    /**
     * Posts a switch event for each true entry. selectAlbum keeps at most one true entry, so this
     * posts at most one event.
     */
    private void restoreSelection() {
        for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()) {
            if (entry.getValue()) {
                RxBus.getInstance().post(new PhotoEvent(PhotoEvent.ACTION_SWITCH_ALBUM, entry.getKey().intValue()));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates. The selection and currentAlbumIndex are not saved, so after recreation
        // they start again at position 0.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void registerObserver() {
        super.registerObserver();
        String[] actions = {PhotoEvent.ACTION_ALBUM_UPDATED,
                PhotoEvent.ACTION_ALBUM_FETCHED,
                PhotoEvent.ACTION_ALBUM_LOADED};
        // Delivered on the main thread because onAlbumEvent updates views.
        Disposable disposable = RxBus.observableOfActions(PhotoEvent.class,
                actions)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAlbumEvent);
        // Kept in the inherited disposables collection together with the base activity's
        // subscriptions.
        this.disposables.add(disposable);
    }

    @Override
    protected void handleBackIntercepted() {
        // SHOW_TAG means the last toggle opened the popup, even if the animation is still running,
        // so back closes it instead of finishing.
        if (this.popupListView != null && SHOW_TAG.equals(this.popupListView.getTag())) {
            togglePopup();
        } else {
            finish();
        }
    }

    private void setHideIcon() {
        albumIndicator.setBackground(hideIcon);
    }

    private void setShowIcon() {
        albumIndicator.setBackground(showIcon);
    }

    /**
     * The direction comes from the current height, not from the tag. Any height above 0 collapses
     * from that height to 0, and height 0 expands to popupHeight. For example, a tap at 80px
     * during opening animates from 80 to 0. The tag is set before the animation starts, so back
     * handling sees the new direction at once.
     */
    private void togglePopup() {
        ViewGroup.LayoutParams lp = this.popupListView.getLayoutParams();
        int start = 0;
        int end = 0;
        if (lp.height > 0) {
            this.popupListView.setTag(HIDE_TAG);
            end = 0;
            start = lp.height;
        } else {
            this.popupListView.setTag(SHOW_TAG);
            end = popupHeight;
            start = lp.height;
        }
        animatePopup(lp, start, end);
    }

    /**
     * Each frame writes the animated height into the shared layout params. At the end, the tag
     * decides the indicator icon and whether the dim layer shows.
     */
    private void animatePopup(ViewGroup.LayoutParams lp, int start, int end) {
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.addUpdateListener(it -> updateListHeight(lp, it));
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tag is read when the animation ends, so a later toggle's tag decides the
                // final icon and layer state.
                if (HIDE_TAG.equals(popupListView.getTag())) {
                    setShowIcon();
                    layerView.setVisibility(View.GONE);
                } else {
                    setHideIcon();
                    layerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.setDuration(ANIMATION_DURATION);
        // Starts slowly and speeds up toward the end height.
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();
    }
}
