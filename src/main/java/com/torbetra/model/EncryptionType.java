/*
 * Encryption options with integer codes, indexed in a map filled as each constant is constructed
 * so fromCode can look them up.
 */
package com.torbetra.model;

import java.util.HashMap;

public enum EncryptionType {
    NONE(0), WAP_EAP(1), WPA_PSK(2);

    private int code;

    // Filled from the constructors; no initializer so the entries are not reset afterwards
    private static HashMap<Integer, EncryptionType> codeMap;

    private static synchronized HashMap<Integer, EncryptionType> getCodeMap() {
        if (codeMap == null)
            codeMap = new HashMap<Integer, EncryptionType>();
        return codeMap;
    }

    private EncryptionType(int code) {
        this.code = code;
        getCodeMap().put(code, this);
    }

    /**
     * A code with no matching constant, such as 5, yields NONE, so the result is never null.
     */
    public static EncryptionType fromCode(int code) {
        EncryptionType type = getCodeMap().get(code);
        return (type == null) ? NONE : type;
    }

    public int getCode() {
        return code;
    }

}
