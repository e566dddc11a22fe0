/*
 * Same four-field channel record as ChannelOptions, but the defaults (enabled 1, mode 1, index 0,
 * active 1) are assigned in the constructor.
 */
package com.torbetra.model;

import java.io.Serializable;

public class ChannelSettings implements Serializable, Cloneable {
  private static final long SERIAL_VERSION = 1L;

  public static final int LIMIT_LOW = 40;
  public static final int LIMIT_HIGH = 45;
  
  public int enabled = 1; 

  public int mode;
  
  public int index;

  public int active;

  public ChannelSettings() {
	  // enabled also has a field initializer, so both places must agree if its default changes.
	  this.enabled = 1;
	  this.mode=1;
	  this.index = 0;
	  this.active = 1;
  }
    
  /**
   * Delegated to by clone, so super.clone and CloneNotSupportedException never come into play.
   */
  public ChannelSettings copy() {
	    ChannelSettings chanOptions = new ChannelSettings();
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
