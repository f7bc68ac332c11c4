/*
 * Holds RxJava disposables in one CompositeDisposable and disposes them all when the fragment is
 * destroyed. After clearDisposable the field is null, so any later addDisposable call is silently
 * ignored.
 */
package com.welvavio.wsalliance.fragment;

import android.os.Bundle;

import com.trello.rxlifecycle3.components.RxFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseFragment extends RxFragment {
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        // Adding after clearDisposable, or to a disposed container, is skipped, and the passed
        // disposable is not disposed here.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed())
            return;
        mCompositeDisposable.add(disposable);
    }

    public void clearDisposable() {
        if (mCompositeDisposable != null) {
            // clear disposes every held disposable. Setting the field to null afterwards makes the
            // clear happen only once.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        clearDisposable();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
