/*
 * Callbacks a presenter uses to report messages, results and subscriptions.
 */
package com.calmevel.android.swellpro.account.view;

import io.reactivex.disposables.Disposable;

public interface AccountView {
    void showMessage(String msg);

    void showResult(Object t);

    void bindDisposable(Disposable d);
}
