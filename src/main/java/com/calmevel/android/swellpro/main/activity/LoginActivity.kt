/*
 * Runs the login screen. initData creates the presenter and pre-fills the last saved username.
 * Sign-in validates the two fields and calls loginApp, and the outcome comes back through
 * showResult or showMessage. showResult either saves a fresh user together with an MD5 of the
 * typed password, or checks the typed password against that saved hash. It then opens a start
 * screen chosen by the saved map language.
 */
package com.calmevel.android.swellpro.main.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.baidu.tts.tools.MD5Util
import com.jaeger.library.StatusBarUtil
import com.calmevel.android.swellpro.R
import com.calmevel.android.swellpro.activity.FlightCheckActivity
import com.calmevel.android.swellpro.activity.GoogleChinaActivity
import com.calmevel.android.swellpro.activity.HomeActivity
import com.calmevel.android.swellpro.activity.UserPageActivity
import com.calmevel.android.swellpro.http.modle.entity.UserInfo2
import com.calmevel.android.swellpro.main.base.UserPrefs
import com.calmevel.android.swellpro.main.base.BaseActivity
import com.calmevel.android.swellpro.main.base.SessionCleaner
import com.calmevel.android.swellpro.state.ActionFlags
import com.calmevel.android.swellpro.account.presenter.AccountPresenter
import com.calmevel.android.swellpro.account.view.AccountView
import com.calmevel.android.swellpro.util.KeyboardUtils
import com.calmevel.android.swellpro.util.PrefsHelper

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_login2.*

/**
 * 登录
 */
class LoginActivity : BaseActivity(), AccountView {
    private var presenter: AccountPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_login2
    }

    override fun initData() {
        super.initData()
        StatusBarUtil.setTransparent(this)
        presenter = AccountPresenter(this, this)
        // Pre-fills the last saved username and moves the cursor after it, for example to position
        // 11 for an 11-character number.
        val username = UserPrefs.getInstance().getUsername()

        if(username != null && username != "") {
            mEtPhoneNo.setText(username);
            mEtPhoneNo.setSelection(username.length)
        }

        mToolBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun bindDisposable(d: Disposable) {
        addDisposable(d)
    }

    // A UserInfo2 result saves the user, the name and a password hash. Any other result navigates
    // only if a hash was stored earlier and it equals the MD5 of the password now typed.
    override fun showResult(result: Any) {
        if (result is UserInfo2) {
            val password = mEtPassword.text.toString()
            UserPrefs.getInstance().saveUser(result)
            UserPrefs.getInstance().saveUsername(result.userName)
            // Hashes the text currently in the password field, the same value the else-branch
            // hashes for comparison.
            UserPrefs.getInstance().saveRegPsw(MD5Util.toMd5(password.toByteArray(), false))
        } else {
            val md5Reg = UserPrefs.getInstance().regPsw?: return
            val password = mEtPassword.text.toString()
            if (md5Reg != MD5Util.toMd5(password.toByteArray(), false)) return
        }
        navigateByLanguage()
    }

    /**
     * 根据语言类型导航
     */
    private fun navigateByLanguage() {
        // Clears the session first. If no map language is stored, it returns without leaving the
        // screen.
        SessionCleaner.getInstance().clear()
        val lang = PrefsHelper.getMapLanguage(this)?: return
        // "bao" and "here" both open GoogleChinaActivity. "zh" and any unknown value open
        // HomeActivity.
        when(lang) {
            "zh" ->startPage(this, HomeActivity::class.java)
            "en" -> startPage(this, FlightCheckActivity::class.java)
            "bao" -> startPage(this, GoogleChinaActivity::class.java)
            "here" -> startPage(this, GoogleChinaActivity::class.java)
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
                val phoneNo = mEtPhoneNo.text.toString().trim { it <= ' ' }
                val password = mEtPassword.text.toString()
                if (TextUtils.isEmpty(phoneNo)) {
                    showToastRes(R.string.please_input_phone)
                } else if (TextUtils.isEmpty(password)) {
                    showToastRes(R.string.please_input_password)
                } else {
                    // presenter is set in initData, so this relies on initData having run; the
                    // result lands in showResult.
                    presenter!!.loginApp(phoneNo ,password)
                }
            }
            R.id.tv_forget_psw -> startPage(this, ForgetPswActivity::class.java)
            R.id.tv_repair -> openRepairPage()
        }
    }

    /**
     * 维修页面
     */
    private fun openRepairPage() {
        val intent = Intent(this, UserPageActivity::class.java)
        intent.putExtra("url", ActionFlags.WEB_BASE_URL + "/ffh5/repair/upload")
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
