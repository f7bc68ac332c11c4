package com.welvavio.wsalliance.rxhttp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * RxJava, Observer回调重写
 */
public abstract class BaseObserver<T> implements Observer<T> {


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        next(t);
    }

    @Override
    public void onError(Throwable e) {
        // The re-dispatch below stops after one pass because the wrapper is an XHException, so
        // error() runs exactly once. The original exception is classified and kept as the cause.
        if (e instanceof XHException) {
            error((XHException) e);
        }else {
            // 非XHException的错误按类型包装后再次分发
            onError(CustomException.handleException(e));
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void next(T t);

    public abstract void error(XHException e);
}
