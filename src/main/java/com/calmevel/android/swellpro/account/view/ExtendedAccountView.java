/*
 * Like AccountView, except that each result is passed together with an integer code.
 */
package com.calmevel.android.swellpro.account.view;

import io.reactivex.disposables.Disposable;

public interface ExtendedAccountView {
    void showMessage(String msg);

    void showResult(Object t, int code);

    void bindDisposable(Disposable d);
}
