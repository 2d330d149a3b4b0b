/*
 * Int code that marks an error-level log entry, the only level defined here.
 */
package com.telrenix.Tool.Data;

public class TelreNixLogType {
	public static final int error = 1;
}
