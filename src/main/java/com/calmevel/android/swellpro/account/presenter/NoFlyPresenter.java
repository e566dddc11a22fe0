package com.calmevel.android.swellpro.account.presenter;

import android.content.Context;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.http.modle.entity.IOTBean;
import com.calmevel.android.swellpro.http.modle.entity.NoFlyStatus;
import com.calmevel.android.swellpro.http.modle.entity.StatusResult;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.account.view.AccountView;
import com.calmevel.android.swellpro.base.presenter.BasePresenter;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import timber.log.Timber;

/**
 * Handles no-fly status, certificate upload, token and IoT info requests for an AccountView.
 */
public class NoFlyPresenter extends BasePresenter<AccountView> {
    private Context context;

    public NoFlyPresenter(AccountView view, Context context) {
        this.context = context;
        attachView(view);
    }

    public void queryNoFlyStatus(String uid) {
        if (view == null) {
            return;
        }
        ApiClient.getApi().getNoFlyStatus(uid)
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .a(new Observer<NoFlyStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handing the disposable to the view lets it cancel the request while it
                        // is in flight.
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(NoFlyStatus no) {
                        view.showResult(no);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(context.getString(R.string.net_fail));
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * The form part name comes from list position, so callers must pass images in this order:
     * certificate, ID front and back, approval, drone.
     */
    public void uploadCertificates(List<LocalMedia> es, String contact_num, String contact_user) {
        if (view == null) {
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < es.size(); i++) {
            LocalMedia e = es.get(i);
            File file = new File(e.getPath());
            // A sixth or later image keeps an empty label and is still added as a part.
            String label = "";
            //根据index确定label
            if (i == 0) {
                label = "certificate";
            } else if (i == 1) {
                label = "idphonea";
            } else if (i == 2) {
                label = "idphoneb";
            } else if (i == 3) {
                label = "approvalphoto";
            } else if (i == 4) {
                label = "dronephoto";
            }

            //封装requestBody对象
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            //将requestBody封装为formData类型
            builder.addFormDataPart(label, file.getName(), fileBody);
        }
        //获取multipartBody,里面保存了多张图片
        MultipartBody multipartBody = builder.build();
        // Only the parts are sent; the API call builds its own multipart request around them.
        List<MultipartBody.Part> parts = multipartBody.parts();
        //扔给ApiClient
        ApiClient.getApi().uploadCertificates(parts, contact_num, contact_user).b(Schedulers.a())
                .a(AndroidSchedulers.mainThread()).a(new Observer<StatusResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                view.bindDisposable(d);
            }

            @Override
            public void onNext(StatusResult statusResult) {
                String msg = statusResult.getMessage();
                // A response without a message produces no feedback for the user.
                if (msg != null) {
                    view.showMessage(msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(context.getString(R.string.net_fail));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void fetchToken() {
        if (view == null) {
            return;
        }
        ApiClient.getApi().getToken().b(Schedulers.a())
                .a(AndroidSchedulers.mainThread()).a(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                view.bindDisposable(d);
            }

            @Override
            public void onNext(String statusResult) {
                view.showResult(statusResult);
            }

            // Token failures are swallowed, so the view gets no callback on error.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

    }

    public void fetchIotInfo(String sn) {
        if (view == null) {
            return;
        }

        ApiClient.getSecondaryApi().getIotInfo(sn).b(Schedulers.a())
                .a(AndroidSchedulers.mainThread()).a(new Observer<StatusResult<IOTBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                view.bindDisposable(d);
            }

            @Override
            public void onNext(StatusResult<IOTBean> iot) {
                // Only code 0 reaches the view; any other code is dropped silently.
                if (iot.getCode() == 0) {
                    IOTBean io = iot.getResult();
                    Timber.a(io.toString());
                    view.showResult(io);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
