/*
 * Base fragment that ties Rx subscriptions, page tracking, hidden-state restore and back handling
 * to the fragment lifecycle. Subclasses add subscriptions in registerObserver, which runs once the
 * activity is created, and they are cleared in onDestroy through removeObserver. onResume and
 * onPause report page start and stop under the class's simple name, and started activities are
 * also reported to AppContext. Each onStart installs, at most once until onDestroy, a back
 * callback that either lets the subclass swallow the press or passes it on.
 */
package com.renvivex.swstclient.module.base.fragment;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.ObserverLifecycle;
import com.renvivex.swstclient.module.base.component.RxBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.util.FridayUtil;

import app.AppContext;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * Basic Fragment class that extends from {@link Fragment}
 * and implements {@link ObserverLifecycle}.
 */
public class BaseFragment extends Fragment implements ObserverLifecycle {
    private static final String KEY_SAVE_IS_HIDDEN = "state_save_is_hidden";

    protected final String tag = getClass().getSimpleName();
    /**
     * Holds subscriptions made by subclasses; clear() in removeObserver disposes them but keeps
     * the container usable if registerObserver runs again.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True from onCreate until the following onStart, which is how onFirstStart fires once per
     * creation, including recreation from saved state.
     */
    private boolean wasCreated;

    private OnBackPressedCallback backCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerObserver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, "onCreate:" + this);
        // On recreation the hidden flag saved in onSaveInstanceState is reapplied through a
        // transaction, so a fragment hidden before the activity was destroyed comes back hidden.
        if (savedInstanceState != null) {
            boolean hidden = savedInstanceState.getBoolean(KEY_SAVE_IS_HIDDEN);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (hidden) {
                transaction.hide(this);
            } else {
                transaction.show(this);
            }
            transaction.commit();
        }
        wasCreated = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the back callback from the dispatcher so it stops referring to this fragment.
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        removeObserver();
        Logger.debug(tag, "onDestroy:" + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FridayUtil.onPageStop(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        FridayUtil.onPageStart(tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_SAVE_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (wasCreated) {
            onFirstStart();
        }
        wasCreated = false;
        // Runs on every start, but setupBackCallback builds the callback only while none exists.
        setupBackCallback();
    }

    protected void onFirstStart() {
    }

    @Override
    public void registerObserver() {
        // default implementation is empty.
    }

    @Override
    public void removeObserver() {
        disposables.clear();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        AppContext.getInstance().onStartActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        AppContext.getInstance().onStartActivity(intent);
    }

    protected <T extends BaseAction> Flowable<T> observeActions(Class<T> actionCls,
                                                           String... types) {
        return RxBus.flowableOfActions(actionCls, types);
    }

    protected <T extends BaseAction> Observable<T> observeSingle(Class<T> actionCls,
                                                          String... types) {
        return RxBus.observableOfActions(actionCls, types);
    }

    protected <E extends BaseAction> Consumer<E> observeEvents(Consumer consumer) {
        return RxBus.wrapConsumer(consumer);
    }

    public boolean shouldConsumeBack() {
        return false;
    }

    protected void setupBackCallback() {
        if (backCallback == null && requireActivity() != null) {
            // The enabled state is read from isBackEnabled once, at creation; with the default
            // false the callback never intercepts presses.
            backCallback = new OnBackPressedCallback(isBackEnabled()) {
                @Override
                public void handleOnBackPressed() {
                    // If the subclass does not consume the press, the callback disables itself and
                    // re-dispatches, so the next enabled callback or the activity's default back
                    // handling runs; nothing here enables it again.
                    if (!shouldConsumeBack()) {
                        setEnabled(false);
                        requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    }
                }
            };
            // Registered with this fragment as lifecycle owner, so the dispatcher uses it only
            // while the fragment is started.
            requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
        }
    }

    protected boolean isBackEnabled() {
        return false;
    }
}
