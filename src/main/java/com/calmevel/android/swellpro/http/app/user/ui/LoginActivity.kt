/*
 * Collects a phone number and password, asks AccountPresenter to log in, and on a UserInfo reply
 * saves it, clears the session and opens the start screen chosen by the saved map language. The
 * presenter answers through the AccountView callbacks. bindDisposable hands its RxJava
 * subscriptions to the base activity, showResult receives the reply, and showMessage shows errors
 * as toasts. initData must run before onClick, since it creates the presenter that the click
 * handler dereferences with !!.
 */
package com.calmevel.android.swellpro.http.app.user.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.calmevel.android.swellpro.R
import com.calmevel.android.swellpro.activity.FlightCheckActivity
import com.calmevel.android.swellpro.activity.GoogleChinaActivity
import com.calmevel.android.swellpro.activity.HomeActivity
import com.calmevel.android.swellpro.activity.UserPageActivity
import com.calmevel.android.swellpro.account.presenter.AccountPresenter
import com.calmevel.android.swellpro.account.view.AccountView
import com.calmevel.android.swellpro.http.modle.entity.UserInfo
import com.calmevel.android.swellpro.main.activity.ForgetPswActivity
import com.calmevel.android.swellpro.main.base.BaseActivity
import com.calmevel.android.swellpro.main.base.SessionCleaner
import com.calmevel.android.swellpro.state.ActionFlags
import com.calmevel.android.swellpro.util.KeyboardUtils
import com.calmevel.android.swellpro.util.PrefsHelper

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_login2.*

/**
 * 旧版登录 (/apilogin): keeps the user in PrefsHelper (the login flag BriteVelApp.isOnline reads, the certification
 * code UserInfoActivity reads, as loginWithStatus reports it) and opens the flight screen by the map choice.
 */
class LoginActivity : BaseActivity(), AccountView {
    private var presenter: AccountPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_login2
    }

    override fun initData() {
        super.initData()
        presenter = AccountPresenter(this, this)
        val username = PrefsHelper.getUserName(this)
        if (!TextUtils.isEmpty(username)) {
            // This prefills the last saved user name and puts the cursor at its end.
            mEtPhoneNo.setText(username)
            mEtPhoneNo.setSelection(username.length)
        }
        mToolBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun bindDisposable(d: Disposable) {
        addDisposable(d)
    }

    override fun showResult(result: Any) {
        // Replies of any other type are ignored.
        if (result !is UserInfo) return
        PrefsHelper.saveUserInfo(result, this)
        SessionCleaner.getInstance().clear()
        // The map language picks the screen: "zh" or any unknown value goes to HomeActivity, "en"
        // to FlightCheckActivity, and "bao" or "here" to GoogleChinaActivity.
        when (PrefsHelper.getMapLanguage(this)) {
            "zh" -> startPage(this, HomeActivity::class.java)
            "en" -> startPage(this, FlightCheckActivity::class.java)
            "bao", "here" -> startPage(this, GoogleChinaActivity::class.java)
            else -> startPage(this, HomeActivity::class.java)
        }
    }

    override fun showMessage(result: String) {
        showToast(result)
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_sign_in -> {
                KeyboardUtils.hideKeyboard(this)
                // Trimming with it <= ' ' removes spaces and control characters at both ends. The
                // password is not trimmed, so its spaces count.
                val phoneNo = mEtPhoneNo.text.toString().trim { it <= ' ' }
                val password = mEtPassword.text.toString()
                if (TextUtils.isEmpty(phoneNo)) {
                    showToastRes(R.string.please_input_phone)
                } else if (TextUtils.isEmpty(password)) {
                    showToastRes(R.string.please_input_password)
                } else {
                    presenter!!.loginWithStatus(phoneNo, password)
                    presenter!!.login(phoneNo, password)
                }
            }
            R.id.tv_forget_psw -> startPage(this, ForgetPswActivity::class.java)
            R.id.tv_repair -> {
                val intent = Intent(this, UserPageActivity::class.java)
                // The repair form is a web page shown in UserPageActivity, with its address passed
                // in the "url" extra.
                intent.putExtra("url", ActionFlags.WEB_BASE_URL + "/ffh5/repair/upload")
                startActivity(intent)
            }
        }
    }
}
