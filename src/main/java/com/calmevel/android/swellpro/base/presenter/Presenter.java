/*
 * Marker type with no methods; every presenter shown here implements it through BasePresenter.
 */
package com.calmevel.android.swellpro.base.presenter;

public interface Presenter {
}
