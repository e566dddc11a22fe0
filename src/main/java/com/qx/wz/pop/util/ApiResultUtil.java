/*
 * Turns a server answer into either a normal return or a WzException, so code after the check runs
 * only on success.
 */
package com.qx.wz.pop.util;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.common.ServerErrorCode;
import com.qx.wz.pop.rpc.result.Result;

public final class ApiResultUtil {

    private ApiResultUtil() {
    }

    /**
     * Throws when there is no answer or the answer is not a success (code 0).
     */
    public static void checkApiResult(Result result) throws WzException {
        if (result == null) {
            throw new WzException(ServerErrorCode.RESULT_IS_NULL.getCode(), "The result gets from server is null.");
        }
        // The server's own code and message pass through unchanged; e.g. code 401 gives
        // WzException(401, message).
        if (result.getCode() != 0) {
            throw new WzException(result.getCode(), result.getMessage());
        }
    }
}
