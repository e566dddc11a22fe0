package com.calmevel.android.swellpro.account.presenter;

import android.content.Context;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.account.util.Md5Utils;
import com.calmevel.android.swellpro.account.util.RtkStatusHelper;
import com.calmevel.android.swellpro.account.view.AccountView;
import com.calmevel.android.swellpro.base.presenter.BasePresenter;
import com.calmevel.android.swellpro.http.modle.entity.ApiBaseResult;
import com.calmevel.android.swellpro.http.modle.entity.AvatarEntity;
import com.calmevel.android.swellpro.http.modle.entity.StatusResult;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo2;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.main.base.UserPrefs;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AccountPresenter extends BasePresenter<AccountView> {

    private Context context;

    public AccountPresenter(AccountView mView, Context context) {
        attachView(mView);
        this.context = context;
    }

    public void releaseView() {
        if (view != null) {
        }
    }

    public void loginWithStatus(String username, String password) {
        if (view == null) return;
        ApiClient.getApi()
                .loginStatus(username, password)
                .b(io.reactivex.t.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new Observer<StatusResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(StatusResult t) {
                        PrefsHelper.saveCode(context, t.getCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loginApp(String username, String password) {
        if (view == null) return;
        ApiClient.getSecondaryApi().loginApp(username,password)
                .b(io.reactivex.t.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new Observer<ApiBaseResult<UserInfo2>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult<UserInfo2> t) {
                        String msg = t.getMessage();
                        int code = t.code;
                        UserInfo2 info = t.data;
                        if ( code == 1 )
                        {
                            view.showMessage(msg);
                            view.showResult(1);
                            return;
                        }
                        if (info != null) {
                            view.showResult(info);
                        } else {
                            view.showMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(context.getString(R.string.net_fail));
                        view.showResult(1);
                        UserInfo2 info = new UserInfo2();
                        info.setIdStatus(1);
                        UserPrefs.getInstance().saveUser(info);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void changePassword(String oldpwd, String newpwd, String confirm, String userId) {
        if (view == null) return;
        ApiClient.getApi()
                .changePassword(oldpwd, newpwd, confirm, userId)
                .b(io.reactivex.t.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new Observer<StatusResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(StatusResult t) {
                        view.showResult(t);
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

    public void resetPassword(String username, String password, String code) {
        if (view == null) return;
        long ti = System.currentTimeMillis();
        String url = RtkStatusHelper.INSTANCE.md5Short("/ffh5/user/retrievepw");
        String ALPHABET = "YOUR_SIGN_SALT";
        // request signature over timestamp, path code and salt
        String sign = Md5Utils.md5(ti + url + ALPHABET,false);
        ApiClient.getSecondaryApi()
                .retrievePassword(username, password, code, ti + "", url, sign)
                .b(io.reactivex.t.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult t) {
                        int code = t.getCode();
                        if (code == 0) {
                            view.showResult(t);
                        } else {
                            String msg = t.getMessage();
                            if (msg != null) {
                                view.showMessage(msg);
                            }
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

    public void uploadAuthImages(List<LocalMedia> urlList, String url) {
        if (view == null) return;
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        for (LocalMedia localMedia : urlList) {
            File file = new File(localMedia.getPath());
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart(url, file.getName(), imageBody);
        }

        List<MultipartBody.Part> parts = builder.build().parts();
        ApiClient.getApi()
                .uploadUserAuth(parts)
                .b(io.reactivex.t.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new Observer<StatusResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(StatusResult t) {
                        String msg = t.getMessage();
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

    public void login(String username, final String password) {
        if (view == null) return;
        ApiClient.getApi()
                .login(username, password)
                .b(io.reactivex.t.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new Observer<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(UserInfo t) {
                        String msg = t.getMessage();
                        int code = t.getCode();
                        if (msg == null) {
                            view.showResult(t);
                        } else {
                            view.showMessage(msg);
                            if (code == 2 || code == 3) {
                                view.showMessage("0x123");
                            }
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

    public void register(String username, String password, String code, String type) {
        if (view == null) return;
        long ti = System.currentTimeMillis();
        String url = RtkStatusHelper.INSTANCE.md5Short("/ffh5/user/signup");
        String ALPHABET = "YOUR_SIGN_SALT";
        // request signature over timestamp, path code and salt
        String sign = Md5Utils.md5(ti + url + ALPHABET,false);
        ApiClient.getSecondaryApi().signUp(username, password, code, type, ti + "", url, sign)
                .b(io.reactivex.t.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new Observer<ApiBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(ApiBaseResult t) {
                        int code = t.getCode();
                        if (code == 0) {
                            view.showResult(t);
                        } else {
                            String msg = t.getMessage();
                            if (msg != null) {
                                view.showMessage(msg);
                            }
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

    public void startQrLogin(String token) {
        if (view == null) return;
        ApiClient.getApi()
                .loginQrCodeToken(token)
                .b(io.reactivex.t.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new Observer<StatusResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(StatusResult t) {
                        String msg = t.getMessage();
                        int code = t.getCode();
                        if (code == 1) {
                            view.showResult("start");
                        } else {
                            if (msg != null) {
                                view.showMessage(msg);
                            }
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

    public void endQrLogin(String token) {
        if (view == null) return;
        ApiClient.getApi()
                .loginQrCodeStart(token)
                .b(io.reactivex.t.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new Observer<StatusResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(StatusResult t) {
                        String msg = t.getMessage();
                        int code = t.getCode();
                        if (code == 1) {
                            view.showResult("end");
                        } else {
                            if (msg != null) {
                                view.showMessage(msg);
                            }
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

    public void uploadAvatar(String picturePath, String url) {
        if (view == null) return;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(picturePath);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart(url, file.getName(), imageBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        ApiClient.getApi()
                .uploadAvatar(parts, 1, 1, 160, 160)
                .b(io.reactivex.t.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new Observer<AvatarEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.bindDisposable(d);
                    }

                    @Override
                    public void onNext(AvatarEntity t) {
                        String msg = t.getMessage();
                        if (msg != null) {
                            view.showMessage(msg);
                            view.showResult(t);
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
}
