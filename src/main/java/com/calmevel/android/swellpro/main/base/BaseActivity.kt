/*
 * Fixes the start-up order of the account screens and ties their lifetime to the app's activity
 * registry and to their Rx subscriptions. Subclasses supply a layout id and fill in views and
 * data. They pass subscriptions to addDisposable so that those end when the screen is destroyed.
 */
package com.calmevel.android.swellpro.main.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.calmevel.android.swellpro.BriteVelApp
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the account screens: shows the layout of getLayoutId, then initViews and initData run. The screen is in
 * BriteVelApp's registry while it lives (SessionCleaner finishes those), and its requests end with it.
 */
abstract class BaseActivity : AppCompatActivity() {

    private val disposables = CompositeDisposable()

    abstract fun getLayoutId(): Int

    open fun initViews() {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BriteVelApp.getInstance().registerActivity(this)
        setContentView(getLayoutId())
        // initViews runs after setContentView so views can be looked up, and before initData so
        // loaded data has views to fill.
        initViews()
        initData()
    }

    fun startPage(context: Context, cls: Class<*>) {
        context.startActivity(Intent(context, cls))
    }

    fun showToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToastRes(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    fun addDisposable(disposable: Disposable?) {
        // A null disposable is ignored.
        disposable?.let { disposables.add(it) }
    }

    override fun onDestroy() {
        // clear disposes every subscription but, unlike dispose, leaves the container able to take
        // new ones.
        disposables.clear()
        BriteVelApp.getInstance().unregisterActivity(this)
        super.onDestroy()
    }
}
