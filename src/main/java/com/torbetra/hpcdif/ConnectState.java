/*
 * Integer codes for stages of reaching a server: network enabled, connecting, connected, login,
 * done and disconnected.
 */
package com.torbetra.hpcdif;

/**
 * Connection state codes
 *
 */
public class ConnectState {
  /**
   * NONE is -1, outside the 101–107 and 200–201 ranges the other codes use.
   */
  public static final int NONE = -1;
  public static final int NETWROK_ENABLED_SUCC = 101;
  public static final int NETWROK_ENABLED_FAIL = 102;
  public static final int PRE_SERVER_CONN = 103;
  public static final int SERVER_CONN_SUCC = 104;
  public static final int SERVER_CONN_FAIL = 105;
  public static final int LOG_IN_SUCC = 106;
  public static final int LOG_IN_FAIL = 107;
  public static final int SERVER_CONN_DONE = 200;
  public static final int SERVER_DIS_CONN = 201;
}
