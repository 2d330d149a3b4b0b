/*
 * Int codes for a dialog's layout type, severity level and state, with each set numbered from 0.
 */
package com.telrenix.Tool.Data;

public class DialogData {
	public class DialogType {
		public static final int NormalDialog = 0;
		public static final int ListDialog = 1;
	}

	public class DialogLevel {
		public static final int common = 0;
		public static final int danger = 1;
	}

	/**
	 * The states run from 0 to 7. They are distinct within this set only, and their values overlap
	 * those of the other two sets.
	 */
	public class DialogState {
		public static final int notice = 0;
		public static final int quit = 1;
		public static final int finish = 2;
		public static final int edit = 3;
		public static final int changeSetting = 4;
		public static final int cancelConcern = 5;
		public static final int empty = 6;
		public static final int save = 7;
	}
}
