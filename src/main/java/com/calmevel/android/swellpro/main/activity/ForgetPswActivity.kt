/*
 * Runs the forgot-password screen, where the user gets a verification code by phone or email and
 * then sets a new password. A tab bar switches between the phone and email inputs, and in a
 * Chinese locale the tab bar is hidden. Send-code first checks the account with a signed request
 * to /ffh5/check. Only a reply code of 4 leads on to requestVerifyCode and the button countdown.
 * The reset goes through AccountPresenter, which reports back through the AccountView callbacks.
 * On success the session is cleared and the login screen opens. Every subscription is handed to
 * addDisposable.
 */
package com.calmevel.android.swellpro.main.activity

import android.content.Intent
import android.support.design.widget.TabLayout
import android.text.TextUtils
import android.view.View

import com.calmevel.android.swellpro.BriteVelApp
import com.calmevel.android.swellpro.R
import com.calmevel.android.swellpro.account.util.AccountValidator
import com.calmevel.android.swellpro.account.util.Md5Utils
import com.calmevel.android.swellpro.account.util.PasswordValidator
import com.calmevel.android.swellpro.account.util.RtkStatusHelper
import com.calmevel.android.swellpro.activity.UserPageActivity
import com.calmevel.android.swellpro.http.modle.entity.ApiBaseResult
import com.calmevel.android.swellpro.http.util.ApiClient
import com.calmevel.android.swellpro.main.base.BaseActivity
import com.calmevel.android.swellpro.main.base.SessionCleaner
import com.calmevel.android.swellpro.state.ActionFlags
import com.calmevel.android.swellpro.account.presenter.AccountPresenter
import com.calmevel.android.swellpro.account.view.AccountView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_forget_password.*

/**
 * 找回密码
 */
class ForgetPswActivity : BaseActivity(), AccountView {
    // Created at the end of initViews; used only for resetPassword, whose outcome comes back
    // through showResult or showMessage.
    private var presenter: AccountPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_password
    }

    override fun initViews() {
        super.initViews()
        // Runs before the listener is added, so in a Chinese locale the user cannot change tabs,
        // and both branches below follow whichever tab stays selected.
        updateTabVisibility()

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Tab 0 shows the phone input and any other position shows the email input; onClick
            // reads selectedTabPosition, so the field it reads is the one on screen.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 0){
                    viewPhone.visibility = View.VISIBLE
                    viewEmail.visibility = View.GONE
                }else{
                    viewPhone.visibility = View.GONE
                    viewEmail.visibility = View.VISIBLE
                }
            }

        })
        toolbar.setOnClickListener({
            finish()
        })
        presenter = AccountPresenter(this, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only checks for a non-null intent, not the request or result code; a returned "44" shows
        // as "+44", and checkAccount strips the "+" again before sending.
        if (data != null) {
            val countryCode = data.getStringExtra("country_code")
            tvCountry.text = "+$countryCode"
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.tvCountry -> {
                // Request code 1001; the chosen code comes back in onActivityResult.
                startActivityForResult(Intent(this, CountryCodeActivity::class.java), 1001)
            }
            R.id.tv_repair -> {
                openRepairPage()
            }
            // Both tabs accept either a phone number or an email here. Empty input and input
            // matching neither format stop with different toasts. A valid account goes to
            // checkAccount, which starts the server exchange.
            R.id.mTvSendCode -> {
                val account: String

                if (mTabLayout.selectedTabPosition == 0) {
                    account = mEtPhone.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(account)) {
                        showToastRes(R.string.please_input_phone_or_email)
                        return
                    } else if (!AccountValidator.isPhoneNumber(account) && !AccountValidator.isEmailAddress(account)) {
                        showToastRes(R.string.register_failure)
                        return
                    }
                } else {
                    account = mEtEmail.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(account)) {
                        showToastRes(R.string.please_input_phone_or_email)
                        return
                    } else if (!AccountValidator.isPhoneNumber(account) && !AccountValidator.isEmailAddress(account)) {
                        showToastRes(R.string.register_failure)
                        return
                    }
                }
                checkAccount(account)
            }
            // Unlike send-code, each tab here requires its own format: phone on tab 0 and email
            // otherwise. The verification code must also be non-empty.
            R.id.tv_register -> {
                val account: String
                val tabPosition = mTabLayout.selectedTabPosition
                if (tabPosition == 0) {
                    account = mEtPhone.text.toString().trim { it <= ' ' }
                } else {
                    account = mEtEmail.text.toString().trim { it <= ' ' }
                }
                if (TextUtils.isEmpty(account)) {
                    showToastRes(R.string.please_check_input_mobile_empty)
                    return
                }
                if (tabPosition == 0) {
                    if(!AccountValidator.isPhoneNumber(account)) {
                        showToastRes(R.string.please_check_input_mobile)
                        return
                    }
                } else {
                    if(!AccountValidator.isEmailAddress(account)) {
                        showToastRes(R.string.email_info)
                        return
                    }
                }
                val code = mEtPhoneNo.text.toString()
                if (TextUtils.isEmpty(code)) {
                    showToastRes(R.string.code_info)
                    return
                }
                // button holds the first password entry and newPwd its confirmation. Both must be
                // non-empty, button must pass PasswordValidator, and the two must be equal,
                // checked in that order.
                val button = mEtSetPwd.text.toString()
                val newPwd = mEtNewSetPwd.text.toString()
                if (TextUtils.isEmpty(button)) {
                    showToastRes(R.string.please_input_password)
                    return
                }
                if (TextUtils.isEmpty(newPwd)) {
                    showToastRes(R.string.please_input_password)
                    return
                }
                if (PasswordValidator.isValidPassword(button)) {
                    if (button == newPwd) {
                        if (tabPosition == 0) {
                            presenter?: return
                        } else {
                            presenter?: return
                        }
                        // Sends the account, the new password and the code typed into mEtPhoneNo.
                        presenter!!.resetPassword(account, button, code)
                    } else {
                        showToastRes(R.string.pwd_not_match)
                    }
                } else {
                    showToastRes(R.string.pwd_limit)
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels any countdown still running on the send-code view before the base teardown.
        mTvSendCode?.let { it.cancelCountDown() }
        super.onDestroy()
    }


    // area receives the account kind ("phone" or "email") and phone receives the zone code or "".
    // The signature is an MD5 of the millisecond timestamp, the short hash of the path and a fixed
    // salt. The same timestamp string and uri are sent alongside it.
    private fun requestVerifyCode(account: String, area: String, phone: String) {
        val time = System.currentTimeMillis()
        val uri = RtkStatusHelper.md5Short("/ffh5/send_phone_email_captcha")
        val signature = Md5Utils.md5("$time" + uri + "YOUR_SIGN_SALT", false)
        ApiClient.getSecondaryApi().sendCaptcha(area, account, "" + time, uri, signature, "0002", phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<*>> {
                    override fun onNext(statusResult: ApiBaseResult<*>) {
                        // Code 0 counts as success and changes nothing. Any other code cancels the
                        // countdown and shows the server message, and a transport error only
                        // cancels it.
                        if (statusResult.code != 0) {
                            val message = statusResult.message
                            mTvSendCode.cancelCountDown()
                            showToast(message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mTvSendCode.cancelCountDown()
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }

    // Pre-checks the account at /ffh5/check, signed the same way as requestVerifyCode, before any
    // code is sent.
    private fun checkAccount(account: String) {
        val time = System.currentTimeMillis()
        val uri = RtkStatusHelper.md5Short("/ffh5/check")
        val signature = Md5Utils.md5("$time" + uri + "YOUR_SIGN_SALT", false)
        ApiClient.getSecondaryApi().verifyCaptcha(account, "account", "" + time, uri, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<*>> {
                    override fun onNext(statusResult: ApiBaseResult<*>) {
                        // Only code 4 moves on to sending a code; every other code shows the
                        // server message instead.
                        if (statusResult.code != 4) {
                            val message = statusResult.message
                            mTvSendCode.cancelCountDown()
                            showToast(message)
                        } else {
                            if (mTabLayout.selectedTabPosition == 0) {
                                // Reuses the displayed country code, so "+86" is sent as "86".
                                val zoneCode = tvCountry.text.toString().replace("+", "")
                                requestVerifyCode(account, "phone", zoneCode)
                            } else {
                                requestVerifyCode(account, "email", "")
                            }
                            // Starts as soon as the send request is subscribed, not when it
                            // answers; a failing send later cancels it on the main thread.
                            mTvSendCode.startCountDown()
                        }
                    }

                    override fun onError(e: Throwable) {
                        mTvSendCode.cancelCountDown()
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }


    override fun bindDisposable(d: Disposable?) {
        addDisposable(d)
    }

    override fun showResult(result: Any?) {
        // The result value is ignored: any success clears the session and returns to login.
        SessionCleaner.getInstance().clear()
        startPage(this, LoginActivity::class.java)
    }

    override fun showMessage(result: String?) {
        showToast(result)
    }

    /**
     * 维修页面
     */
    private fun openRepairPage() {
        val intent = Intent(this, UserPageActivity::class.java)
        intent.putExtra("url", ActionFlags.WEB_BASE_URL + "/ffh5/repair/upload")
        startActivity(intent)
    }

    /**
     * 按语言环境设置标签栏的可见性
     */
    private fun updateTabVisibility() {
        // Hiding the tabs in a Chinese locale leaves the screen on the selected tab's input alone.
        if (BriteVelApp.getInstance().isChineseLocale()) {
            mTabLayout.visibility = View.GONE
        } else {
            mTabLayout.visibility = View.VISIBLE
        }
    }
}
