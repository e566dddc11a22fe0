/*
 * Holds the one view a presenter reports to; detaching sets it to null, which makes presenter
 * methods return early.
 */
package com.calmevel.android.swellpro.base.presenter;

public class BasePresenter<T> implements Presenter {
    public T view;

    /**
     * 解绑定
     */
    public void detachView() {
        this.view = null;
    }

    /**
     * 绑定
     */
    protected void attachView(T v) {
        this.view = v;
    }
}
