/*
 * Base for components that listen on RxBus. The constructor calls the subclass's registerObserver,
 * and removeObserver clears the subscriptions collected in mCompositeDisposable. The protected
 * helpers build action-name-filtered streams that deliver on the main thread.
 */
package com.renvivex.swstclient.module.base.component;

import io.reactivex.functions.Consumer;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseComponent implements ObserverLifecycle {
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BaseComponent() {
        // registerObserver runs before subclass constructors and field initializers, so it must
        // not rely on subclass fields being set.
        registerObserver();
    }

    protected <T extends BaseAction> Flowable<T> createDefaultFlowable(Class<T> clazz, String... names) {
        return RxBus.flowableOfActions(clazz, names);
    }

    protected <T extends BaseAction> Observable<T> createDefaultObservable(Class<T> clazz, String... names) {
        return RxBus.observableOfActions(clazz, names);
    }

    protected <E extends BaseAction> Consumer<E> createDefaultParamsConsumer(Consumer consumer) {
        return RxBus.wrapConsumer(consumer);
    }

    @Override
    public void removeObserver() {
        // clear, not dispose, so the same container can accept new subscriptions later.
        this.mCompositeDisposable.clear();
    }
}
