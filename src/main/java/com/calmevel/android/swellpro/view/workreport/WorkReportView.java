/*
 * Callbacks WorkReportPresenter uses to deliver report pages, search results, disposables and
 * error text.
 */
package com.calmevel.android.swellpro.view.workreport;

import io.reactivex.disposables.Disposable;

public interface WorkReportView {

    void addDisposable(Disposable disposable);

    void showPageResults(Object data);

    void showSearchResults(Object data);

    void showError(String errorMsg);
}
