/*
 * Process-wide event bus built on RxJava. A singleton holds a serialized PublishSubject for plain
 * events, a serialized PublishProcessor for backpressured ones, and the last sticky event per
 * class. Posting drops an event when nobody is subscribed, and subscribers select events by class
 * through ofType. The static helpers add an action-name filter and move delivery to the Android
 * main thread. Sticky events are stored by runtime class and emitted once to each stickyObservable
 * subscriber.
 */
package com.renvivex.swstclient.module.base.component;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class RxBus {
    private static volatile RxBus instance;
    private final Subject<Object> eventSubject = PublishSubject.create().toSerialized();
    /**
     * Pending delayed posts are keyed by the event object itself, so cancelDelayed needs an equal
     * object to find and dispose the pending emission.
     */
    private final Map<Object, Disposable> delayedEvents = new HashMap();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap();
    private final FlowableProcessor<Object> stickySubject = PublishProcessor.create().toSerialized();

    private RxBus() {
    }

    public static <T extends BaseAction> Flowable<T> flowableOfActions(Class<T> clazz, String... strArr) {
        // observeOn with delayError false and a buffer of 512: up to 512 events queue for the main
        // thread, and an error is passed on without waiting for queued items.
        return getInstance().flowable(clazz).filter(new ActionNamePredicate(strArr)).observeOn(AndroidSchedulers.mainThread(), false, 512);
    }

    public static <T extends BaseAction> Observable<T> observableOfActions(Class<T> clazz, String... strArr) {
        return getInstance().observable(clazz).filter(new ActionNamePredicate(strArr)).observeOn(AndroidSchedulers.mainThread());
    }

    public static <E extends BaseAction> Consumer<E> wrapConsumer(final Consumer actionConsumer) {
        return new Consumer<E>() {
            @Override
            public void accept(E action) throws Exception {
                actionConsumer.accept(action);
            }
        };
    }

    public static RxBus getInstance() {
        // Double-checked locking; the volatile field lets other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public <T> Disposable subscribeObservable(Class<T> clazz, Predicate<T> actionFilter, Consumer<T> actionConsumer) {
        return observable(clazz).filter(actionFilter).subscribe(actionConsumer);
    }

    public <T> Disposable subscribeFlowable(Class<T> clazz, Predicate<T> actionFilter, Consumer<T> actionConsumer) {
        return flowable(clazz).filter(actionFilter).subscribe(actionConsumer);
    }

    public void cancelDelayed(Object event) {
        if (this.delayedEvents.containsKey(event)) {
            this.delayedEvents.get(event).dispose();
            this.delayedEvents.remove(event);
        }
    }

    public void clearSticky() {
        synchronized (this.stickyEvents) {
            this.stickyEvents.clear();
        }
    }

    public <T> T getSticky(Class<T> clazz) {
        T t;
        synchronized (this.stickyEvents) {
            t = (T) clazz.cast(this.stickyEvents.get(clazz));
        }
        return t;
    }

    public void post(Object event) {
        // With no observers the event is dropped, not queued; only postSticky also keeps a copy.
        if (this.eventSubject.hasObservers()) {
            this.eventSubject.onNext(event);
        }
    }

    public void postBackpressure(Object event) {
        if (this.stickySubject.hasSubscribers()) {
            this.stickySubject.onNext(event);
        }
    }

    /**
     * The observer check happens at post time, not at emission. For example, postDelayed(e, 500)
     * emits e to eventSubject 500 ms later on RxJava's computation scheduler. The map entry stays
     * after it fires until cancelDelayed removes it.
     */
    public void postDelayed(Object event, long delayMillis) {
        if (this.eventSubject.hasObservers()) {
            this.delayedEvents.put(event, Observable.just(event).delay(delayMillis, TimeUnit.MILLISECONDS).doOnNext(new Consumer<Object>() {
                @Override
                public void accept(Object action) {
                    RxBus.this.eventSubject.onNext(action);
                }
            }).subscribe());
        }
    }

    public void postSticky(Object event) {
        synchronized (this.stickyEvents) {
            // Keyed by runtime class, so a newer event of the same class replaces the older one,
            // and getSticky(Superclass.class) does not find a subclass event.
            this.stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public <T> T removeSticky(Class<T> clazz) {
        T t;
        synchronized (this.stickyEvents) {
            t = (T) clazz.cast(this.stickyEvents.remove(clazz));
        }
        return t;
    }

    public <T> Flowable<T> flowable(Class<T> clazz) {
        return this.stickySubject.ofType(clazz);
    }

    public <T> Observable<T> observable(final Class<T> clazz) {
        return this.eventSubject.ofType(clazz);
    }

    public <T> Observable<T> stickyObservable(Class<T> eventType) {
        synchronized (this.stickyEvents) {
            Observable<T> cObservable = this.eventSubject.ofType(eventType);
            final Object event = this.stickyEvents.get(eventType);
            if (event == null) {
                return cObservable;
            }
            // The stored event is read when stickyObservable is called, so each later subscriber
            // gets that captured event first, even if it has since been replaced or removed,
            // merged with the live events.
            return cObservable.mergeWith(Observable.create(emitter -> emitter.onNext(eventType.cast(event))));
        }
    }
}
