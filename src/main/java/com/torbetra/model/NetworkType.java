package com.torbetra.model;

import java.util.HashMap;

public enum NetworkType {
  /**
   * Internet over GPRS.
   */
  GPRS(0),
  /**
   * Internet over GSM.
   */
  GSM(1),
  /**
   * Internet over CDMA.
   */
  CDMA(2),
  /**
   * Internet over WIFI.
   */
  WIFI(3);

  private int code;

  // Filled from the constructors; no initializer so the entries are not reset afterwards
  private static HashMap<Integer, NetworkType> codeMap;

  private static synchronized HashMap<Integer, NetworkType> getCodeMap() {
    if (codeMap == null)
      codeMap = new HashMap<Integer, NetworkType>();
    return codeMap;
  }

  private NetworkType(int code) {
    this.code = code;
    getCodeMap().put(code, this);
  }

  /**
   * Any code not listed falls back to GPRS instead of returning null.
   */
  public static NetworkType fromCode(int code) {
    NetworkType type = getCodeMap().get(code);
    return (type == null) ? GPRS : type;
  }

  public int getCode() {
    return code;
  }
}
