/*
 * Registers a new account with either a phone number or an email address, chosen by a tab that
 * swaps the two input views. The send-code button validates the typed account and sends a signed
 * existence check. Only when that check succeeds does it request a captcha and start the button's
 * countdown; any failure cancels the countdown again. The register button validates the account,
 * code and password, then hands them to AccountPresenter. The presenter's reply through showResult
 * clears the session and opens the login page. The country code chosen in CountryCodeActivity
 * comes back through onActivityResult and is later read back from the tvCountry label.
 */
package com.calmevel.android.swellpro.main.activity

import android.content.Intent
import android.support.design.widget.TabLayout
import android.text.TextUtils
import android.view.View
import com.calmevel.android.swellpro.BriteVelApp
import com.calmevel.android.swellpro.R
import com.calmevel.android.swellpro.account.util.AccountValidator
import com.calmevel.android.swellpro.account.util.RtkStatusHelper
import com.calmevel.android.swellpro.account.util.Md5Utils
import com.calmevel.android.swellpro.account.util.PasswordValidator
import com.calmevel.android.swellpro.activity.UserPageActivity
import com.calmevel.android.swellpro.http.modle.entity.ApiBaseResult
import com.calmevel.android.swellpro.http.util.ApiClient
import com.calmevel.android.swellpro.main.base.BaseActivity
import com.calmevel.android.swellpro.main.base.SessionCleaner
import com.calmevel.android.swellpro.account.presenter.AccountPresenter
import com.calmevel.android.swellpro.account.view.AccountView
import com.calmevel.android.swellpro.state.ActionFlags
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.register_phone_layout.*

class RegisterEmailActivity : BaseActivity(), AccountView {

    // Created in initViews and null before that, so the register call below goes through a safe
    // call and does nothing without it.
    private var presenter: AccountPresenter? = null

    // AccountView callback that lets the presenter hand its subscriptions to the base activity's
    // addDisposable, where this activity's own requests are also kept.
    override fun bindDisposable(disposable: Disposable?) {
        addDisposable(disposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.register_phone_layout
    }

    override fun initViews() {
        super.initViews()

        //获取 region 设备的 region
        refreshTabVisibility()
        // Position 0 shows the phone input and any other position shows the email input. The click
        // handlers read selectedTabPosition the same way, so the visible field is the one that
        // gets validated.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 0) {
                    viewPhone.visibility = View.VISIBLE
                    viewEmail.visibility = View.GONE
                } else {
                    viewPhone.visibility = View.GONE
                    viewEmail.visibility = View.VISIBLE
                }
            }

        })
        toolbar.setOnClickListener { finish() }
        // Receives this activity both as its first argument and as its AccountView, so results
        // come back through showMessage and showResult.
        presenter = AccountPresenter(this, this)
    }

    // Updates the label for any returned data, whatever the requestCode or resultCode. For
    // example, an extra of 86 shows "+86"; checkAccount strips the plus sign again before sending.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val countryCode = data.getStringExtra("country_code")
            tvCountry.text = "+$countryCode"
        }
    }

    override fun showMessage(msg: String?) {
        showToast(msg)
    }

    // Ignores the result's content: it clears the SessionCleaner singleton, then opens
    // LoginActivity.
    override fun showResult(result: Any?) {
        SessionCleaner.getInstance().clear()
        startPage(this, LoginActivity::class.java)
    }

    // Dispatches on the clicked view's id; ids not listed here do nothing.
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvCountry -> startActivityForResult(Intent(this, CountryCodeActivity::class.java), 1001)
            R.id.mTvSendCode -> {
                // Reads the field of the selected tab and trims leading and trailing characters up
                // to and including the space, which covers spaces and control characters.
                val regionCode = when {
                    mTabLayout.selectedTabPosition == 0 -> mEtPhone.text.toString().trim { it <= ' ' }
                    else -> mEtEmail.text.toString().trim { it <= ' ' }
                }

                if (TextUtils.isEmpty(regionCode)) {
                    showToastRes(R.string.please_input_phone_or_email)
                    return
                }
                // Passes if the text matches either the phone or the email pattern, whichever tab
                // is selected.
                if (!AccountValidator.isPhoneNumber(regionCode) && !AccountValidator.isEmailAddress(regionCode)) {
                    showToastRes(R.string.register_failure)
                    return
                }
                // The countdown is not started here; checkAccount starts it only after the server
                // accepts the account.
                checkAccount(regionCode)

            }
            R.id.tv_register -> {
                val phone = if (mTabLayout.selectedTabPosition == 0) {
                    mEtPhone.text.toString().trim { it <= ' ' }
                } else {
                    mEtEmail.text.toString().trim { it <= ' ' }
                }
                if (TextUtils.isEmpty(phone)) {
                    showToastRes(R.string.please_check_input_mobile_empty)
                    return
                }
                // Unlike the send-code path, registration checks only the validator that matches
                // the selected tab.
                if (mTabLayout.selectedTabPosition == 0 && !AccountValidator.isPhoneNumber(phone)) {
                    showToastRes(R.string.please_check_input_mobile)
                    return
                } else if (mTabLayout.selectedTabPosition != 0 && !AccountValidator.isEmailAddress(phone)) {
                    showToastRes(R.string.email_info)
                    return
                }
                // The code and the password are read untrimmed, unlike the account.
                val code = mEtPhoneNo.text.toString()
                if (TextUtils.isEmpty(code)) {
                    showToastRes(R.string.code_info)
                    return
                }
                val pwd = mEtSetPwd.text.toString()
                if (TextUtils.isEmpty(pwd)) {
                    showToastRes(R.string.please_input_password)
                    return
                }
                if (!PasswordValidator.isValidPassword(pwd)) {
                    showToastRes(R.string.pwd_limit)
                    return
                }
                // Arguments go in the order account, password, code, then the type, which is
                // "phone" or "email" by tab.
                presenter?.register(phone, pwd, code, if (mTabLayout.selectedTabPosition == 0) "phone" else "email")
            }
            R.id.tv_repair -> openRepairPage()
        }
    }

    // Signs with the current time in milliseconds and a value derived from the endpoint path.
    // Md5Utils.md5 hashes the timestamp, that value and the salt joined in that order, and all
    // three are sent with the request.
    private fun sendCaptcha(phone: String, type: String, countryCode: String) {
        val times = System.currentTimeMillis()
        val secret = RtkStatusHelper.md5Short("/ffh5/send_phone_email_captcha")
        // Request signature: md5 of timestamp + signed path + salt
        val signatureOri = times.toString() + secret + "YOUR_SIGN_SALT"
        val signature = Md5Utils.md5(signatureOri, false)
        ApiClient.getSecondaryApi().sendCaptcha(type, phone, times.toString(), secret, signature, "0001", countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<*>> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // A nonzero code means failure: the countdown stops and the server's message
                    // is shown. Code 0 needs no action because the countdown is already running.
                    override fun onNext(statusResult: ApiBaseResult<*>) {
                        if (statusResult.code != 0) {
                            val result = statusResult.message
                            mTvSendCode.cancelCountDown()
                            showToast(result)
                        }
                    }

                    // On a transport error the countdown stops with no message shown.
                    override fun onError(e: Throwable) {
                        mTvSendCode.cancelCountDown()
                    }

                    override fun onComplete() {}
                })
    }

    private fun checkAccount(account: String) {
        val times = System.currentTimeMillis()
        // Same signing scheme as sendCaptcha, using the check endpoint's path instead.
        val secret = RtkStatusHelper.md5Short("/ffh5/check")
        // Request signature: md5 of timestamp + signed path + salt
        val signatureOri = times.toString() + secret + "YOUR_SIGN_SALT"
        val signature = Md5Utils.md5(signatureOri, false)
        // The type "account" makes this call an existence check on the account rather than a
        // captcha check.
        ApiClient.getSecondaryApi().verifyCaptcha(account, "account", times.toString(), secret, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiBaseResult<*>> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(statusResult: ApiBaseResult<*>) {
                        if (statusResult.code != 0) {
                            val result = statusResult.message
                            mTvSendCode.cancelCountDown()
                            showToast(result)
                        } else {

                            // On success the captcha type follows the tab. A phone number sends
                            // the label's digits, so "+86" becomes "86", while an email sends an
                            // empty country code.
                            if (mTabLayout.selectedTabPosition == 0) {
                                val countryCode = tvCountry.text.toString().replace("+", "")
                                sendCaptcha(account, "phone", countryCode)
                            } else {
                                sendCaptcha(account, "email", "")
                            }
                            // The countdown starts as soon as the existence check succeeds,
                            // without waiting for sendCaptcha's reply; a later failure in
                            // sendCaptcha calls cancelCountDown to stop it.
                            mTvSendCode!!.startCountDown()
                        }
                    }

                    // A network failure stops the countdown silently, the same as in sendCaptcha.
                    override fun onError(e: Throwable) {
                        mTvSendCode.cancelCountDown()
                    }

                    override fun onComplete() {}
                })
    }


    // Stops any running countdown on the send-code view before the base class tears down.
    override fun onDestroy() {
        if (mTvSendCode != null) {
            mTvSendCode!!.cancelCountDown()
        }
        super.onDestroy()
    }

    private fun openRepairPage() {
        val intent = Intent(this, UserPageActivity::class.java)
        // Builds the repair page address from ActionFlags.WEB_BASE_URL and passes it as the "url"
        // extra to UserPageActivity.
        intent.putExtra("url", "${ActionFlags.WEB_BASE_URL}/ffh5/repair/upload")
        startActivity(intent)
    }

    // Hides the whole tab bar when the app reports a Chinese locale. The user then cannot switch
    // tabs, so both flows follow whichever tab is already selected.
    private fun refreshTabVisibility() {
        val app = BriteVelApp.getInstance()
        mTabLayout.visibility = if (app.isChineseLocale) { View.GONE } else View.VISIBLE
    }
}
