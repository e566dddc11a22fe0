/*
 * Reads, shows and writes the KBOX_UPDATE_EN parameter, and shows status frames for a box. A click
 * on the read or save button registers this fragment as the parameter listener and shows a loading
 * indicator. It then either reads the parameter or sends updateParam, and onParameterReceived
 * updates the label and toggle and dismisses the loading once per click. onFrame fills the status
 * labels from each connect frame and, at most every five seconds, calls the presenter and posts a
 * notification. showResult writes the returned deadline, payment state or version into the view.
 */
package com.calmevel.android.swellpro.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import com.calmevel.android.swellpro.R
import com.calmevel.android.swellpro.account.presenter.NoFlyPresenter
import com.calmevel.android.swellpro.account.view.AccountView
import com.calmevel.android.swellpro.activity.BaseFragment
import com.calmevel.android.swellpro.callback.FrameListener
import com.calmevel.android.swellpro.http.modle.entity.IOTBean
import com.calmevel.android.swellpro.util.StringUtils
import com.calmevel.android.swellpro.util.DateUtil
import com.calmevel.android.swellpro.util.NotificationHelper

import io.reactivex.disposables.Disposable

import java.text.ParseException

import org.britevel.core.drone.ParameterListener

import timber.log.Timber

class KboxFragment : BaseFragment(), ParameterListener, FrameListener, AccountView, View.OnClickListener {

    /**
     * Time in milliseconds of the last presenter call and notification from onFrame; it starts at
     * 0, so the first connect frame always passes the five-second check.
     */
    private var lastUpdateTime = 0L

    private var presenter: NoFlyPresenter? = null

    /**
     * Set by onClick before each request, so onParameterReceived can tell a save apart from a read
     * when it shows the toast.
     */
    private var requestState: ERequestStates? = null
    /**
     * Becomes true only when a KBOX_UPDATE_EN reply arrives; other parameter names leave it false,
     * so they never dismiss the loading.
     */
    private var stateReceived = false


    /**
     * A single command object that sendUpdateParam reuses, setting its value before each send.
     */
    private val updateParam = org.britevel.core.parameters.CalibrationCommand("KBOX_UPDATE_EN")

    /**
     * Makes the toast and dismissLoading run once per click: onClick sets it to true, and the
     * first matching reply sets it back to false.
     */
    private var needsSync = true

    override fun onParameterReceived(parameter: org.britevel.core.parameters.CalibrationCommand, index: Int, count: Int) {
        when (parameter.name) {
            "KBOX_UPDATE_EN" -> {

                val parameterValue = parameter.value
                // A value of exactly 0.0 picks kbox_update_state_c and unchecks the toggle; any
                // other value, for example 1.0, picks kbox_update_state and checks it.
                view!!.findViewById<TextView>(R.id.kbox_state).text = getString(
                    if (parameterValue == 0.0) {
                        R.string.kbox_update_state_c
                    } else {
                        R.string.kbox_update_state
                    }
                )
                // Setting isChecked here also runs the toggle listener from setupListeners, which
                // writes the same label text again.
                view!!.findViewById<ToggleButton>(R.id.sw_4g_open).isChecked =
                    parameterValue != 0.0

                stateReceived = true
            }
        }

        // Both flags are needed: stateReceived proves the reply came, and needsSync keeps later
        // replies from repeating the toast.
        if (stateReceived && needsSync) {
            needsSync = false
            if (requestState == ERequestStates.WRITE) {
                Toast.makeText(activity, getString(R.string.write), Toast.LENGTH_SHORT).show()
            }
            dismissLoading()
        }
    }

    override fun onParametersReceived(parameter: List<org.britevel.core.parameters.CalibrationCommand>) {

    }

    private fun setupListeners() {
        val readButton: Button = view!!.findViewById(R.id.btn_battery_read) as Button
        readButton.setOnClickListener(this)

        val writeButton: Button = view!!.findViewById(R.id.btnSaveBattery) as Button
        writeButton.setOnClickListener(this)

        val toggleButton = view!!.findViewById<ToggleButton>(R.id.sw_4g_open)
        // The toggle only changes the label text, and sendUpdateParam later reads that text to
        // choose the value to write.
        toggleButton.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            val kbox_state =
                if (isChecked) getString(R.string.kbox_update_state) else getString(R.string.kbox_update_state_c)
            view!!.findViewById<TextView>(R.id.kbox_state).text = kbox_state
        })
    }

    override fun onClick(v: View?) {
        // Without a connection, no listener is set and no loading is shown; only the flight toast
        // appears.
        if (drone.mavClient.isConnected) {
            drone.parameters.parameterListener = this
            stateReceived = false
            needsSync = true
            when (v!!.id) {
                R.id.btn_battery_read -> {
                    // The save button becomes visible only after a read has been requested.
                    val writeButton: Button = view!!.findViewById(R.id.btnSaveBattery) as Button
                    writeButton.visibility = View.VISIBLE
                    requestState = ERequestStates.READ
                    showDefaultLoading()
                    drone.parameters.readParameter("KBOX_UPDATE_EN")
                }
                R.id.btnSaveBattery -> {
                    requestState = ERequestStates.WRITE
                    showDefaultLoading()
                    sendUpdateParam()
                }
            }
        } else {
            Toast.makeText(activity, getString(R.string.flight), Toast.LENGTH_LONG).show()
        }
    }


    private fun sendUpdateParam() {
        val kbox_state = view!!.findViewById<TextView>(R.id.kbox_state)
        // The value comes from the label, not the toggle: a label equal to kbox_update_state sends
        // 1.0, and any other text sends 0.0.
        updateParam.value =
            if (kbox_state.text == getString(R.string.kbox_update_state)) 1.0 else 0.0
        drone.parameters.sendParameter(updateParam)
    }

    override fun onFrame(type: Byte, value: Int, sim_id: ByteArray, percent: Byte, box35: Byte, box10: Byte) {
        // Types other than 0 and 1 fall through and change nothing.
        when (type) {
            CMD_IOT_NET_DISCONNECT -> {
                view!!.findViewById<TextView>(R.id.tvBox_3).let {
                    it.text = getString(R.string.disconnected)
                    it.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                }

            }
            CMD_IOT_NET_CONNECT -> {
                view!!.findViewById<TextView>(R.id.tvBox_3).let {
                    it.text = getString(R.string.connected)
                    it.setTextColor(ContextCompat.getColor(activity!!, R.color.green))
                }
                // Kotlin decodes the sim_id bytes as UTF-8; the result is shown and also used as
                // the key for the presenter and the notification.
                val version = String(sim_id)
                view!!.findViewById<TextView>(R.id.tvBox_2).let {
                    it.text = version
                }
                //电量
                var percent2 = percent
                // Clamps the raw level to 10..31 before bucketing, so every level falls in one of
                // the ranges below.
                if (percent2 < 10) {
                    percent2 = 10
                } else if (percent > 31) {
                    percent2 = 31
                }
                // Worked cases: a raw 5 is raised to 10 and shows v3 in red, 20 shows v6 in
                // yellow, and 40 is lowered to 31 and shows v5 in green.
                if (10 <= percent2 && 16 >= percent2) {
                    view!!.findViewById<TextView>(R.id.tvBox_4).let {
                        it.text = getString(R.string.v3)
                        it.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                    }
                } else if (17 <= percent2 && 23 >= percent2) {
                    view!!.findViewById<TextView>(R.id.tvBox_4).let {
                        it.text = getString(R.string.v6)
                        it.setTextColor(ContextCompat.getColor(activity!!, R.color.yellow))
                    }
                } else if (24 <= percent2 && 31 >= percent2) {
                    view!!.findViewById<TextView>(R.id.tvBox_4).let {
                        it.text = getString(R.string.v5)
                        it.setTextColor(ContextCompat.getColor(activity!!, R.color.green))
                    }
                }
                //局域网
                if (0 == box35.toInt()) {
                    view!!.findViewById<TextView>(R.id.tvBox_6).let {
                        it.text = getString(R.string.box1)
                        it.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                    }
                } else if (1 == box35.toInt()) {
                    view!!.findViewById<TextView>(R.id.tvBox_6).let {
                        it.text = getString(R.string.box2)
                        it.setTextColor(ContextCompat.getColor(activity!!, R.color.green))
                    }
                }
                //等级
                if (0 == box10.toInt()) {
                    view!!.findViewById<TextView>(R.id.tvBox_5).let {
                        it.text = getString(R.string.box3)
                        it.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                    }

                } else if (1 == box10.toInt()) {
                    view!!.findViewById<TextView>(R.id.tvBox_5).let {
                        it.text = getString(R.string.box4)
                        it.setTextColor(ContextCompat.getColor(activity!!, R.color.green))
                    }
                }
                //信号
                view!!.findViewById<TextView>(R.id.tvBox_1).let {
                    it.text = value.toString() + ""
                }

                Timber.d("queryIotStatus=$version")
                // This throttles the presenter call and notification: for example, frames at 0 s,
                // 3 s and 6 s after an update trigger again only at 6 s.
                if (System.currentTimeMillis() - lastUpdateTime > 5000) {
                    presenter?.fetchIotInfo(version)
                    NotificationHelper.sendNotification(context, version)
                    lastUpdateTime = System.currentTimeMillis()
                }
            }
        }
    }

    override fun showMessage(result: String) {

    }

    /**
     * Hands the presenter's subscription to the fragment's disposable handling.
     */
    override fun bindDisposable(subscription: Disposable) {
        addDisposable(subscription)
    }

    /**
     * An IOTBean fills the deadline and payment labels, while any other result is cast to String
     * for the version label.
     */
    override fun showResult(data: Any) {
        when (data) {
            is IOTBean -> {
                data.also {
                    val deadline = it.deadline
                    Timber.d("deadline=$deadline")
                    view!!.findViewById<TextView>(R.id.tvKboxStatus).let {
                        it.text = deadline.toString()
                    }
                    // A blank deadline is still shown, but the payment label is left unchanged.
                    if (StringUtils.isNotBlank(deadline)) {
                        try {
                            // dateToStamp returns a string, which is parsed as milliseconds and
                            // compared with the current time. A deadline still in the future
                            // writes the literal text, and a past one writes equipment_pay.
                            val stamp = DateUtil.dateToStamp(deadline)
                            if (java.lang.Long.parseLong(stamp) >= System.currentTimeMillis()) {
                                view!!.findViewById<TextView>(R.id.tvKboxPay).let {
                                    it.text = "否"
                                }
                            } else {
                                view!!.findViewById<TextView>(R.id.tvKboxPay).let {
                                    it.text = getString(R.string.equipment_pay)
                                }
                            }
                        } catch (e: ParseException) {

                        }
                    }
                }
            }
            else -> {
                val result = data as String
                // Only a result that contains a comma is used, and the part before the first comma
                // is shown. For example, "A,B" shows A, while a result with no comma changes
                // nothing.
                if (result.contains(",")) {
                    val str = result.split(",").toTypedArray()
                    view!!.findViewById<TextView>(R.id.tvKboxVersion).let {
                        it.text = str[0]
                    }
                }
            }
        }
    }


    private enum class ERequestStates {
        READ, WRITE, IDLE
    }

    companion object {
        private const val CMD_IOT_NET_DISCONNECT: Byte = 0
        private const val CMD_IOT_NET_CONNECT: Byte = 1
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_extra_kbox, container, false)

        // drone must be set here, before any click or lifecycle call uses drone.parameters.
        drone = app.drone
        app.setSimStatusListener(this)

        // fetchToken is called again from onHiddenChanged and setUserVisibleHint whenever the
        // fragment becomes visible.
        presenter = NoFlyPresenter(this, activity)
        presenter!!.fetchToken()

        return view

    }

    /**
     * Clearing both listeners stops callbacks after the view is gone, since every handler uses
     * view!!.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        app.setSimStatusListener(null)
        drone.parameters.parameterListener = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Registers the fragment again when it is shown, so parameter replies reach this
            // screen.
            drone.parameters.parameterListener = this
            presenter!!.fetchToken()
        }
    }

    override fun onStart() {
        super.onStart()

        drone.parameters.parameterListener = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // This check guards the case where the hint arrives while drone is still null.
            if (null != drone) {
                drone.parameters.parameterListener = this
                presenter!!.fetchToken()
            }
        }

    }

}
