/*
 * Four correction types, each carrying an integer code that is registered in a lookup map while
 * the constants are constructed.
 */
package com.torbetra.model;

import java.util.HashMap;

public enum CorrectionType {
    CORS(0),
    ZHD(1),
    QX(2),
    PPP(3);

    private int code;

    // Filled from the constructors; no initializer so the entries are not reset afterwards
    private static HashMap<Integer, CorrectionType> codeMap;

    private static synchronized HashMap<Integer, CorrectionType> getCodeMap() {
        if (codeMap == null)
            codeMap = new HashMap<Integer, CorrectionType>();
        return codeMap;
    }

    private CorrectionType(int code) {
        this.code = code;
        getCodeMap().put(code, this);
    }

    /**
     * Unknown codes fall back to ZHD, so fromCode(9) returns ZHD and the result is never null.
     */
    public static CorrectionType fromCode(int code) {
        CorrectionType type = getCodeMap().get(code);
        return (type == null) ? ZHD : type;
    }

    public int getCode() {
        return code;
    }
}
