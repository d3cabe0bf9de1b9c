/*
 * Dispatches events from the OS side to annotated subscriber methods. As a StateListener,
 * onItemAdded scans a listener's declared methods marked @OnEventOfOS, records a Subscription per
 * event class, and registers a LibMcuCallback stub for that class with OpenSDK. When a stub
 * receives a JSON response, the response name picks a subscribed class, its params are parsed into
 * that class with fastjson, and the event is queued to each subscription's PostHandler on the main
 * looper or the EventBusThread looper, which invokes the method reflectively. onItemChanged undoes
 * a registration, and onItemRemoved forwards the object to OpenSDK as a CmdPostEvent. The three
 * maps are changed under the bus's own monitor.
 */
package com.renvivex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.eventbus.EventBusRuntimeException;
import com.renvivex.sdk.eventbus.OnEventOfOS;
import com.renvivex.sdk.eventbus.ThreadMode;
import com.renvivex.sdk.internal.command.common.CmdPostEvent;
import com.renvivex.sdk.internal.model.LibMcuCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.util.Logger;
import com.renvivex.sdk.util.ParseUtil;

import device.control.StateListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class OsEventBus implements StateListener {
    private static final String TAG = "OsEventBus";
    private static OsEventBus instance;

    /**
     * Maps each event class to its subscriptions; the copy-on-write lists let dispatch iterate a
     * snapshot outside the lock while registration changes them.
     */
    private final Map<Class, CopyOnWriteArrayList<Subscription>> subscriptionsByEvent = new HashMap<>();
    /**
     * Keeps one stub per event class, so when a second listener registers for the same class, the
     * newer stub replaces the stored one and is the one unregistered later.
     */
    private Map<Class, LibMcuCallback.Stub> stubsByEvent = new HashMap<>();
    /**
     * Maps each registered listener to the event classes it subscribed; presence of a key is what
     * shouldHandle treats as "registered".
     */
    private final Map<Object, List<Class<?>>> subscribedEvents = new HashMap<>();

    /**
     * The two dispatch queues, each allowed 10 ms of subscriber calls per handler message before
     * yielding the looper.
     */
    private PostHandler mainHandler = new PostHandler(Looper.getMainLooper(), 10);
    private PostHandler backgroundHandler = new PostHandler(EventBusThread.getThread().getLooper(), 10);

    private OsEventBus() {
    }

    /**
     * Lazily creates the single bus with double-checked locking on the class object.
     */
    public static OsEventBus getInstance() {
        if (instance == null) {
            synchronized (OsEventBus.class) {
                if (instance == null) {
                    instance = new OsEventBus();
                }
            }
        }
        return instance;
    }

    private synchronized void postEvent(Object event) {
        boolean subscriptionFound = postToSubscribers(event);

        if (!subscriptionFound) {
            Log.e(TAG, "No subscribers registered for event " + event.getClass());
        }
    }

    /**
     * Takes the subscription list under the lock but dispatches outside it; returns true when at
     * least one subscription exists, even though delivery happens later on a handler thread.
     */
    private boolean postToSubscribers(Object event) {
        CopyOnWriteArrayList<Subscription> subscriptions;
        Class eventType = event.getClass();
        synchronized (this) {
            subscriptions = subscriptionsByEvent.get(eventType);
        }
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription subscription : subscriptions) {
                dispatchToSubscription(subscription, event);
            }
            return true;
        }
        return false;
    }

    private void dispatchToSubscription(Subscription subscription, Object event) {
        // Dispatch only queues the event; the subscriber method runs later on the looper of the
        // chosen handler, and an unrecognized mode throws immediately.
        ThreadMode threadMode = subscription.subscriberMethod.threadMode;
        switch (threadMode) {
            case MAIN: {
                mainHandler.enqueue(subscription, event);
                break;
            }
            case BACKGROUND: {
                backgroundHandler.enqueue(subscription, event);
                break;
            }
            default:
                throw new IllegalStateException("Unknown thread mode: " + threadMode);
        }
    }

    private void addSubscriber(Object observer, SubscriberMethod subscribeMethod) {
        Class<?> eventType = subscribeMethod.eventType;
        Subscription newSubscription = new Subscription(observer, subscribeMethod);
        CopyOnWriteArrayList<Subscription> subscriptions =
                subscriptionsByEvent.get(eventType);

        if (subscriptions == null) {
            subscriptions = new CopyOnWriteArrayList<>();
            subscriptionsByEvent.put(eventType, subscriptions);
        } else {
            // Duplicate means the same subscriber object and an equal SubscriberMethod (same
            // declaring class, name, event type and thread mode), which is rejected with
            // EventBusRuntimeException.
            if (subscriptions.contains(newSubscription)) {
                throw new EventBusRuntimeException("Subscriber " + observer.getClass() + " already registered to event "
                        + eventType);
            }
        }

        List<Class<?>> list = subscribedEvents.get(observer);
        if (list == null) {
            list = new ArrayList<>();
            subscribedEvents.put(observer, list);
        }
        // 将事件类型类添加到List中
        list.add(eventType);
        subscriptions.add(newSubscription);
    }

    /**
     * Removes every subscription of this observer for the event type; marking it inactive first
     * makes handleMessage skip events that were already queued for it. Removing while iterating is
     * allowed because the copy-on-write iterator walks a snapshot.
     */
    private void removeSubscriber(Object observer, Class<?> eventType) {
        List<Subscription> subscriptions = subscriptionsByEvent.get(eventType);
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == observer) {
                    subscription.active = false;
                    subscriptions.remove(subscription);
                }
            }
        }
    }

    @Override
    public synchronized void onItemAdded(Object listener) {
        // A listener already present in subscribedEvents is refused with a log and no change.
        if (shouldHandle(listener)) {
            Logger.error(TAG, listener.getClass().getSimpleName() + " has been registered. It can not be registered again");
            return;
        }
        // getDeclaredMethods returns only methods declared on the listener's own class, so
        // annotated methods inherited from superclasses are not registered.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            OnEventOfOS subscribeAnnotation = method.getAnnotation(OnEventOfOS.class);
            if (subscribeAnnotation != null) {
                checkSubscriberMethod(method);
                // checkSubscriberMethod has just ensured exactly one parameter, whose type is the
                // event class.
                Class eventType = method.getParameterTypes()[0];
                SubscriberMethod subscriberMethod = new SubscriberMethod(eventType, method, subscribeAnnotation.threadMode());
                addSubscriber(listener, subscriberMethod);
                LibMcuCallback.Stub stub = new LibMcuCallback.Stub() {
                    @Override
                    public void onCall(String response) throws RemoteException {
                        SDKResponse result = ParseUtil.parseJson(response, SDKResponse.class);
                        Class<?> responseType = findSubscribedEventType(result.getResponseName());
                        if (responseType == null) {
                            Log.e(TAG, "No subscribers registered for event " + result.getResponseName());
                            return;
                        }
                        Object object = JSON.parseObject(result.getParamsJson(), responseType);
                        postEvent(object);
                    }
                };
                stubsByEvent.put(eventType, stub);
                // Each annotated method leads to its own registerCallback call with OpenSDK for
                // its event class.
                OpenSDK.getInstance().registerCallback(eventType, stub);
            }
        }
    }

    /**
     * Linear search over the subscribed classes, matching by fully qualified name.
     */
    private synchronized Class<?> findSubscribedEventType(String name) {
        for (Class<?> type : subscriptionsByEvent.keySet()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public synchronized boolean shouldHandle(Object listener) {
        // 根据subscribedEvents来判断是否被注册过
        return subscribedEvents.containsKey(listener);
    }

    @Override
    public void onItemRemoved(Object event) {
        CmdPostEvent cmdPostEvent = new CmdPostEvent(event);
        OpenSDK.getInstance().postCommand(cmdPostEvent, null);
    }

    @Override
    public synchronized void onItemChanged(Object listener) {
        if (!shouldHandle(listener)) {
            Logger.error(TAG, listener.getClass().getSimpleName() + " has not been registered. It can not be unregistered");
            return;
        }
        List<Class<?>> list = subscribedEvents.get(listener);
        if (list != null) {
            unregisterEvents(listener, list);
        } else {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + listener.getClass());
        }
    }

    private void checkSubscriberMethod(Method method) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length != 1) {
            throw new EventBusRuntimeException("@Subscribe method " + method.getName()
                    + "must have exactly 1 parameter but has " + parameterTypes.length);
        }
        int modifiers = method.getModifiers();
        // Besides the PUBLIC bit being required, any modifier bit in the 1096 mask rejects the
        // method.
        if ((modifiers & Modifier.PUBLIC) == 0 || (modifiers & 1096) > 0) {
            throw new EventBusRuntimeException(method.getName() + " is a illegal @Subscribe method: must be public, non-static, and non-abstract");
        }
    }

    /**
     * For each event class, unregisters the stored stub from OpenSDK and then the subscriptions;
     * removing the listener last makes shouldHandle false, so the listener can register again.
     */
    private void unregisterEvents(Object listener, List<Class<?>> list) {
        for (Class<?> event : list) {
            LibMcuCallback.Stub stub = stubsByEvent.remove(event);
            if (stub != null) {
                OpenSDK.getInstance().unregisterCallback(event, stub);
            }
            removeSubscriber(listener, event);
        }
        subscribedEvents.remove(listener);
    }

    /**
     * 派发事件到监听者
     *
     * @param subscription Subscription
     * @param event        事件
     */
    void invokeSubscriber(Subscription subscription, Object event) {
        // An exception thrown by the subscriber method is wrapped in EventBusRuntimeException and
        // propagates out of handleMessage on the handler thread.
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            throw new EventBusRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    class SubscriberMethod {
        Method method;
        ThreadMode threadMode;
        Class<?> eventType;

        SubscriberMethod(Class<?> eventType, Method method, ThreadMode threadMode) {
            this.eventType = eventType;
            this.method = method;
            this.threadMode = threadMode;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (other instanceof SubscriberMethod) {
                // Equality compares the toString text, so two SubscriberMethods are equal when
                // class name, method name, event type and thread mode all match.
                return toString().equals(other.toString());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return method.hashCode();
        }

        @Override
        public String toString() {
            return method.getDeclaringClass().getName() +
                    '.' +
                    method.getName() +
                    '(' +
                    eventType.getName() +
                    ") in " +
                    threadMode.name();
        }
    }

    /**
     * 事件订阅者
     */
    final class Subscription {
        final Object subscriber;            // 事件订阅者
        final SubscriberMethod subscriberMethod;        // 事件处理的方法
        /**
         * Volatile because unregistration clears it on the caller's thread while the handler
         * thread reads it before each invocation.
         */
        volatile boolean active;    // 是否激活当前订阅

        Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
            this.subscriber = subscriber;
            this.subscriberMethod = subscriberMethod;
            active = true;
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof Subscription) {
                Subscription otherSubscription = (Subscription) other;
                // Subscribers are compared by identity, so two equal but distinct listener objects
                // count as separate subscriptions.
                return subscriber == otherSubscription.subscriber
                        && subscriberMethod.equals(otherSubscription.subscriberMethod);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return subscriber.hashCode() + subscriberMethod.hashCode();
        }
    }

    /**
     * 基于Handler的事件派发
     */
    static final class PostHandler extends Handler {
        /**
         * Pending posts, plus the handlerActive flag, which is true while a handler message is
         * queued or running, so enqueue sends at most one message at a time.
         */
        private final ConcurrentLinkedQueue<PendingPost> pendingPosts = new ConcurrentLinkedQueue<>();
        private final int maxMillis;
        private boolean handlerActive;

        PostHandler(Looper looper, int maxMillisInsideHandleMessage) {
            super(looper);
            maxMillis = maxMillisInsideHandleMessage;
        }

        /**
         * The second poll is done under the same lock enqueue uses. Either it sees an item added
         * concurrently, or handlerActive is cleared before enqueue checks it, so enqueue then
         * sends a fresh message and no item is left without a message.
         */
        private PendingPost pollPendingPost() {
            PendingPost pendingPost = pendingPosts.poll();
            if (pendingPost == null) {
                synchronized (this) {
                    // Check again
                    pendingPost = pendingPosts.poll();
                    if (pendingPost == null) {
                        handlerActive = false;
                        return null;
                    }
                }
            }
            return pendingPost;
        }

        /**
         * Adding the item and testing the flag happen in one locked step, paired with the locked
         * recheck in pollPendingPost.
         */
        void enqueue(Subscription subscription, Object event) {
            PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
            synchronized (this) {
                pendingPosts.add(pendingPost);
                if (!handlerActive) {
                    handlerActive = true;
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusRuntimeException("Could not send handler message");
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Drains the queue until it is empty or the time budget is used up; for example, with
            // three events of 4 ms each, the check after the third (12 ms, at least 10) posts a
            // new message and returns, letting other looper messages run.
            boolean rescheduled = false;
            try {
                long started = SystemClock.uptimeMillis();
                while (true) {
                    PendingPost pendingPost = pollPendingPost();
                    if (pendingPost == null) {
                        return;
                    }
                    Object event = pendingPost.event;
                    Subscription subscription = pendingPost.subscription;
                    // The event and subscription are copied out first, because releasing the post
                    // clears its fields for reuse.
                    PendingPost.releasePendingPost(pendingPost);
                    if (subscription != null && subscription.active) {  // 执行订阅行为
                        OsEventBus.getInstance().invokeSubscriber(subscription, event);
                    }
                    // 取出maxMillis时间内的所有事件
                    long timeInMethod = SystemClock.uptimeMillis() - started;
                    if (timeInMethod >= maxMillis) {
                        if (!sendMessage(obtainMessage())) {
                            throw new EventBusRuntimeException("Could not send handler message");
                        }
                        rescheduled = true;
                        return;
                    }
                }
            } finally {
                // False when the queue ran dry or a subscriber threw, and true only when a
                // follow-up message was posted, so a later enqueue knows whether to send a
                // message.
                handlerActive = rescheduled;
            }
        }
    }

    /**
     * 事件 + 事件订阅者 封装类（用于保存在消息队列中）
     */
    static class PendingPost {
        /**
         * Recycled PendingPost objects shared by both handlers and guarded by the list's own
         * monitor; it is capped at 10000 entries in releasePendingPost.
         */
        private final static List<PendingPost> pendingPostPool = new ArrayList<>();

        Object event;   // 事件
        Subscription subscription;  // 订阅者
        PendingPost next;   // 下个pendingPost

        private PendingPost(Object event, Subscription subscription) {
            this.event = event;
            this.subscription = subscription;
        }

        /**
         * 从PendingPost池中获得一个PendingPost，如果没有则创建
         */
        static PendingPost obtainPendingPost(Subscription subscription, Object event) {
            synchronized (pendingPostPool) {
                int size = pendingPostPool.size();
                if (size > 0) {
                    // Removing the last element avoids shifting the ArrayList; when the pool is
                    // empty, a new object is allocated outside the lock.
                    PendingPost pendingPost = pendingPostPool.remove(size - 1); //获取最后一个
                    pendingPost.event = event;
                    pendingPost.subscription = subscription;
                    pendingPost.next = null;
                    return pendingPost;
                }
            }
            return new PendingPost(event, subscription);
        }

        /**
         * 回收pendingPost
         */
        static void releasePendingPost(PendingPost pendingPost) {
            // References are cleared before pooling so pooled entries do not keep events or
            // subscribers reachable; when the pool is full, the object is simply dropped.
            pendingPost.event = null;
            pendingPost.subscription = null;
            pendingPost.next = null;
            synchronized (pendingPostPool) {
                // Don't let the pool grow indefinitely
                if (pendingPostPool.size() < 10000) {
                    pendingPostPool.add(pendingPost);
                }
            }
        }
    }
}
