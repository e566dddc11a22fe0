/*
 * Base for fragments that share one reusable loading dialog, a styled alert helper and an RxJava
 * subscription bag tied to the view's lifetime. onCreate fills in the application instance and its
 * drone only when a subclass has not already set them. Subscriptions added through addDisposable
 * are disposed in onDestroyView, and the bag is created again lazily on the next add.
 */
package com.calmevel.android.swellpro.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.StringUtils;
import com.calmevel.android.swellpro.view.LoadingDialog;

import org.britevel.core.drone.Drone;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseFragment extends Fragment {
    private LoadingDialog loadingDialog;
    protected Drone drone;
    protected BriteVelApp app;

    private CompositeDisposable disposables;

    /**
     * Builds the dialog on first use; afterwards it only updates the message and cancelability, so
     * repeated calls show the same instance. A blank message falls back to the loading string.
     */
    public LoadingDialog showLoading(String message, boolean cancel) {
        if (StringUtils.isBlank(message)) {
            message = getString(R.string.loading);
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), message, cancel);
        } else {
            loadingDialog.setCancelable(cancel);
            loadingDialog.setMessage(message);
        }
        LoadingDialog dialog = loadingDialog;
        dialog.show();
        return dialog;
    }

    /**
     * Applies the cancelability, background, 0.9 alpha and a dp-based size, with the size set
     * after show(). If the dialog has no window, none of the styling runs and the dialog is not
     * shown.
     */
    public void showStyledDialog(AlertDialog dialog, int wdp, int hdp, boolean cancel) {
        dialog.setCancelable(cancel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_dialog));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = 0.9f;
            window.setAttributes(attributes);
            dialog.show();
            window.setLayout(
                    FlightDisplayUtils.dpToPx(getActivity(), wdp),
                    FlightDisplayUtils.dpToPx(getActivity(), hdp)
            );
        }
    }

    public LoadingDialog showCancelableLoading(String message) {
        return showLoading(message, true);
    }

    public void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    /**
     * Chain: null goes to showCancelableLoading, which makes the dialog cancelable, and
     * showLoading then substitutes the default loading text.
     */
    public LoadingDialog showDefaultLoading() {
        return showCancelableLoading(null);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app == null) {
            app = BriteVelApp.getInstance();
        }
        if (drone == null) {
            drone = app.drone;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field matters because a disposed CompositeDisposable disposes anything added
        // to it later, so addDisposable must build a fresh one for the next view.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }
}
