/*
 * Hook letting callers rework buffered network bytes on the TCP path.
 */
package com.torbetra.hpcdif;

import java.util.ArrayList;

public abstract interface IDifMsgFilter
{
    public abstract void filterDifMsg(ArrayList<Byte> responseData, ArrayList<Byte> rtcmData);
}
