/*
 * Turns box messages into a position and a status text on an AppSession. updateRtkStatus reads
 * coordinates, altitude and a solution value from the message fields chosen by msgId. It then
 * keeps or zeroes the session latitude and longitude, and sets the status text from altitude
 * bands. md5Short is separate from that path and shortens an MD5 string.
 */
package com.calmevel.android.swellpro.account.util

import com.calmevel.android.swellpro.AppSession
import com.calmevel.android.swellpro.BriteVelApp
import com.calmevel.android.swellpro.R
import com.calmevel.android.swellpro.box.BoxMessage
import com.calmevel.android.swellpro.box.message.ConfigInfoMessage
import com.calmevel.android.swellpro.box.message.SerialMessage
import com.calmevel.android.swellpro.box.message.StatusMessage
import com.calmevel.android.swellpro.box.message.TelemetryMessage

object RtkStatusHelper {

    /**
     * Returns characters 3 through 8 of the string from Md5Utils.md5, six in all, and throws if
     * that string is shorter than 9 characters.
     */
    fun md5Short(url:String): String {
        val mdStr = Md5Utils.md5(url,false)
        val md5Short = mdStr.substring(3,9)
        return md5Short
    }

    /**
     * Altitude and solution start at 0. msgId 2 and unknown ids set neither, so they end with
     * cleared coordinates and the v4 text. msgId 3 sets only the solution, so with a solution
     * above 8 and altitude 0 it gets the v1 text.
     */
    fun updateRtkStatus(rtkMsg: BoxMessage, planeStatStore: AppSession) {
        var alt = 0f
        var lat = 0.0
        var lng =0.0
        var soultion:Byte = 0
        when (rtkMsg.msgId) {

            1 -> {
                rtkMsg as ConfigInfoMessage
                val starNum = rtkMsg.value5
                // Coordinates arrive as integers scaled by 10^7, so 225000000 becomes 22.5.
                val base_lat = rtkMsg.value2.toDouble() / 10000000.0
                val base_lon = rtkMsg.value1.toDouble() / 10000000.0
                soultion = rtkMsg.flag2
                val by = rtkMsg.value4
                val diffAge = rtkMsg.value3
                val by1 = rtkMsg.flag1
                // value4 is in thousandths, so 1500 becomes an altitude of 1.5.
                alt =  by / 1000.0F
                lat = base_lat
                lng =base_lon
            }

            2 -> {
                rtkMsg as StatusMessage
                val status = rtkMsg.value
            }
            3 -> {
                rtkMsg as SerialMessage
                val flag = rtkMsg.flag
                soultion = rtkMsg.tail
            }

            4 -> {
                rtkMsg as TelemetryMessage
                val mode = rtkMsg.value3
                lat = rtkMsg.value2.toDouble() / 10000000.0
                lng = rtkMsg.value1.toDouble() / 10000000.0
                alt = rtkMsg.value4 / 1000.0F
            }
        }

        // Coordinates are kept only for an altitude in (0, 2] with a solution above 8. For
        // example, altitude 1.5 with solution 9 is kept, while altitude 2.5 is cleared to 0.0.
        if(alt>0 && alt<=2 && soultion>8) {
            planeStatStore.latitude = lat
            planeStatStore.longitude = lng
        }else{
            planeStatStore.latitude = 0.0
            planeStatStore.longitude = 0.0
        }

        // With a solution above 8, the altitude bands map to text: up to 0.6 gives v1, (0.6, 1]
        // gives v5, (1, 2] gives v6, and above 2 gives v3. For example, 0.8 gives v5. A solution
        // of 8 or below always gives v4.
        if (soultion >8 && alt<=0.6)
            planeStatStore.rtkStatusText = BriteVelApp.getInstance().getString(R.string.v1)
        else if(soultion >8 && alt>0.6 && alt<=1.0){
            planeStatStore.rtkStatusText = BriteVelApp.getInstance().getString(R.string.v5)

        }else if(soultion >8 && alt >1.0 && alt<=2){
            planeStatStore.rtkStatusText = BriteVelApp.getInstance().getString(R.string.v6)

        }else if(soultion >8 && alt >2)
            planeStatStore.rtkStatusText = BriteVelApp.getInstance().getString(R.string.v3)
        else if(soultion >8)
            return
        else
            planeStatStore.rtkStatusText = BriteVelApp.getInstance().getString(R.string.v4)
    }
}
