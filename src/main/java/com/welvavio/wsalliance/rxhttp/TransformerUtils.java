/*
 * Supplies three reusable Observable transformers: one maps errors, one switches threads, and one
 * checks Retrofit Response objects for synchronous calls. The third builds on the first, and all
 * are applied with compose.
 */
package com.welvavio.wsalliance.rxhttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Transformers shared by the RetrofitUtil requests.
 */
public class TransformerUtils {

    /**
     * Turns any upstream error into the XHException given by CustomException.handleException.
     */
    public static <T> ObservableTransformer<T, T> handleResult() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Only errors reach this function; values pass through unchanged, and the stream
                // still ends on the first error.
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>() {
                    @Override
                    public ObservableSource<? extends T> apply(Throwable throwable) {
                        return Observable.error(CustomException.handleException(throwable));
                    }
                });
            }
        };
    }

    /**
     * Subscribes on the IO scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn sets the thread for the upstream work wherever it appears, while
                // observeOn affects only what follows it, so everything downstream of this runs on
                // the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * For synchronous calls: upstream errors are mapped as in handleResult, a non-2xx response
     * becomes the mapped HttpException and a response without a body becomes RESPONSE_NULL.
     */
    public static <T extends Response<String>> ObservableTransformer<T, T> handleResultSync() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // handleResult is applied before flatMap, so it maps only upstream failures; the
                // errors raised inside flatMap are built here and are not passed through it again.
                return upstream.compose(TransformerUtils.<T>handleResult())
                        .flatMap(new Function<T, ObservableSource<T>>() {
                            @Override
                            public ObservableSource<T> apply(T response) {
                                // For example, a 404 response has isSuccessful false and becomes
                                // the exception handleException gives for that HttpException;
                                // codes 200 to 299 pass on to the body check.
                                if (!response.isSuccessful()) {
                                    return Observable.error(CustomException.handleException(new HttpException(response)));
                                }
                                // Retrofit gives a null body for a 204 or 205 reply, so such a
                                // reply ends here with code RESPONSE_NULL.
                                if (response.body() == null) {
                                    return Observable.error(new XHException(CustomException.RESPONSE_NULL,
                                            new Throwable("response body is null"), "请求数据返回为空"));
                                }
                                return Observable.just(response);
                            }
                        });
            }
        };
    }
}
