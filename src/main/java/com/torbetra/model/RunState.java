/*
 * Three run states with no codes or behaviour attached.
 */
package com.torbetra.model;

public enum RunState {
	Normal,
	ReConnect,
	PAUSE,
}
