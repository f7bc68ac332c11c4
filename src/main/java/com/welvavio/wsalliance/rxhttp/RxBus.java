/*
 * Keeps one lazily created instance that holds a single subject. post pushes any object into that
 * subject, and register filters it by class, applies the caller's binding and subscribes.
 */
package com.welvavio.wsalliance.rxhttp;

import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus. Events go only to subscribers registered at the time of the post; nothing is
 * replayed to later subscribers.
 */
public class RxBus {

    private static volatile RxBus mInstance;
    private final Subject<Object> mBus;

    private RxBus() {
        // toSerialized lets post be called from several threads without overlapping onNext calls.
        mBus = PublishSubject.create().toSerialized();
    }

    public static RxBus get() {
        // Double-checked locking; volatile ensures another thread never sees a partly built
        // instance.
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * Delivers every later event of the given type to onNext until the subscriber's lifecycle binding
     * (such as bindUntilEvent(ActivityEvent.DESTROY)) ends it; the returned Disposable ends it too.
     */
    public <T> Disposable register(Class<T> eventType, ObservableTransformer<T, T> binding, Consumer<T> onNext, Consumer<Throwable> onError) {
        // ofType passes instances of subclasses too, so registering Object.class receives every
        // event.
        return mBus.ofType(eventType).compose(binding).subscribe(onNext, onError);
    }
}
