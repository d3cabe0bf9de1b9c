package com.renvivex.swstclient.module.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renvivex.swstclient.module.base.component.ObserverLifecycle;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of the app's screens: a translucent status bar with the screen's top bar padded below it,
 * and the RxBus subscriptions of the screen, registered in onCreate and disposed in onDestroy.
 */
public abstract class TranslucentBarActivity extends AppCompatActivity implements ObserverLifecycle {
    protected CompositeDisposable disposables = new CompositeDisposable();
    protected CompositeDisposable compositeDisposable = disposables;
    protected String TAG = getClass().getSimpleName();
    protected String logTag = TAG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        registerObserver();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View topBar = getTopBarView();
        if (topBar != null) {
            topBar.setPadding(topBar.getPaddingLeft(), getTopBarHeight(), topBar.getPaddingRight(), topBar.getPaddingBottom());
        }
    }

    /** The view drawn under the status bar, padded by its height; none by default. */
    protected View getTopBarView() {
        return null;
    }

    /** The height of the status bar the top bar sits under. */
    public int getTopBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeObserver() {
        disposables.clear();
    }

    @Override
    protected void onDestroy() {
        removeObserver();
        super.onDestroy();
    }
}
