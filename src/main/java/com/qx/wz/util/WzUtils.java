/*
 * Static helpers that read phone network facts through TelephonyManager and never throw. Any
 * exception, including the one a null system service causes, is swallowed and replaced by an empty
 * or neutral value.
 */
package com.qx.wz.util;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone facts for the track of a session; what the app may not read (no permission) comes back
 * empty.
 */
public final class WzUtils {

    private WzUtils() {
    }

    /**
     * Restores the interrupt flag after an interrupted sleep so code further up the stack can
     * still see it; the sleep may then end early.
     */
    public static void sleepInMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static String getOperator(Context context) {
        try {
            String name = telephony(context).getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getPhoneType(Context context) {
        try {
            return telephony(context).getPhoneType();
        } catch (Exception e) {
            // Falls back to PHONE_TYPE_NONE, the same answer a phone with no radio gives.
            return TelephonyManager.PHONE_TYPE_NONE;
        }
    }

    /**
     * Only LTE and GSM cells are read, through getCi() and getCid(); other cell kinds are skipped.
     * If an exception stops the loop partway, the ids gathered so far are still returned. The
     * result is empty, never null, when nothing could be read.
     */
    public static List<Integer> getCellIdList(Context context) {
        List<Integer> ids = new ArrayList<>();
        try {
            List<CellInfo> cells = telephony(context).getAllCellInfo();
            if (cells != null) {
                for (CellInfo cell : cells) {
                    if (cell instanceof CellInfoLte) {
                        CellIdentityLte identity = ((CellInfoLte) cell).getCellIdentity();
                        ids.add(identity.getCi());
                    } else if (cell instanceof CellInfoGsm) {
                        CellIdentityGsm identity = ((CellInfoGsm) cell).getCellIdentity();
                        ids.add(identity.getCid());
                    }
                }
            }
        } catch (Exception e) {
            // no permission to read the cells
        }
        return ids;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
