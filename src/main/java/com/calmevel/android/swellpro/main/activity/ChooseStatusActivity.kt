/*
 * First sign-in choice screen: its onClick opens a login, registration or sign-in activity,
 * depending on which view was tapped.
 */
package com.calmevel.android.swellpro.main.activity

import android.view.View
import com.calmevel.android.swellpro.R
import com.calmevel.android.swellpro.main.base.BaseActivity

class ChooseStatusActivity :BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_first_choose
    }

    /**
     * Views with other ids leave clazz null, so nothing starts. tv_old_login opens the
     * LoginActivity from the http.app.user.ui package, not the one opened by tv_sign_in.
     */
    fun onClick(view: View) {
        var clazz:Class<*>? = null

        when(view.id) {
            R.id.tv_old_login -> clazz = com.calmevel.android.swellpro.http.app.user.ui.LoginActivity::class.java
            R.id.tv_register -> clazz = RegisterEmailActivity::class.java
            R.id.tv_sign_in -> clazz = LoginActivity::class.java
        }
        clazz?.let { startPage(this, it) }

    }
}
