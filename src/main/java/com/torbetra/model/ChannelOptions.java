/*
 * Mutable record of four int channel fields, with field initializers supplying the defaults and
 * copy producing an independent duplicate.
 */
package com.torbetra.model;

import java.io.Serializable;

public class ChannelOptions implements Serializable, Cloneable {
  private static final long SERIAL_VERSION = 1L;

  public static final int LIMIT_LOW = 40;
  public static final int LIMIT_HIGH = 45;
  
  public int enabled = 1; 

  public int mode = 1;
  
  public int index = 0;

  public int active = 1;

  public ChannelOptions() {
  }
    
  /**
   * Copies all four fields into a fresh instance; they are primitive ints, so the copy shares no
   * state with the source.
   */
  public ChannelOptions copy() {
	  ChannelOptions chanOptions = new ChannelOptions();
	    chanOptions.index = this.index;
	    chanOptions.enabled = this.enabled;
	    chanOptions.mode = this.mode;
	    chanOptions.active = this.active;
	    return chanOptions;
	  }
  
  @Override
  public Object clone() {
    return copy();
  }

}
