/*
 * Thin static front over the SoundPoolEngine singleton, so callers can play cues without fetching
 * the engine. Only the system message cue checks a user switch, Variable.systemMessageNotice; the
 * other methods call the engine unconditionally.
 */
package com.telrenix.Tool.Function;

import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Player.SoundPoolEngine;

public class SoundPoolFunction {
	public static void PlaySystemMessageNotice() {
		if (Variable.systemMessageNotice) {
			SoundPoolEngine.getInstance().playSystemMessageNotice();
		}
	}
	
	public static void PlaySendMusic() {
		SoundPoolEngine.getInstance().playSendMusic();
	}
	
	public static void PlaySwitchMusicNotice() {
		SoundPoolEngine.getInstance().playSwitchMusicNotice();
	}
	
	public static void StartOutgoingNotice() {
		SoundPoolEngine.getInstance().startOutgoingNotice();
	}
	
	public static void StopOutgoingNotice() {
		SoundPoolEngine.getInstance().stopOutgoingNotice();
	}
}
