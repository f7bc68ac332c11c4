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
        // error() runs exactly once. The original exception is not kept as the cause.
        if (e instanceof XHException) {
            error((XHException) e);
        }else {
            // 非XHException的错误统一包装成未知错误后再次分发
            onError(new XHException(CustomException.UNKNOWN, new Throwable("Observer类 未知错误"), "Observer类 未知错误"));
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void next(T t);

    public abstract void error(XHException e);
}
