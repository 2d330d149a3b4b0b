/*
 * Defines action codes as int constants, each paired with a String that holds the same digits from
 * String.valueOf, so a code can be compared as a number or stored and matched as text. The codes
 * fall into groups: 0-12, 30-33, 50-51 and 100-103.
 */
package com.telrenix.Tool.Data;

public class ActionData {
	/**
	 * Each String is built from its Value field when the class initializes, so changing a number
	 * also changes its text. Two actions given the same number could not be told apart in either
	 * form.
	 */
	public static final int VolumeLowerValue = 0;
	/**
	 * String.valueOf is a method call, so these Strings are not compile-time constants and cannot
	 * be used as case labels in a switch. Only the int fields can.
	 */
	public static final String VolumeLower = String.valueOf(VolumeLowerValue);
	public static final int VolumeRaiseValue = 1;
	public static final String VolumeRaise = String.valueOf(VolumeRaiseValue);
	public static final int SlideFontValue = 2;
	public static final String SlideFont = String.valueOf(SlideFontValue);
	public static final int SlideBackValue = 3;
	public static final String SlideBack = String.valueOf(SlideBackValue);
	public static final int OneClickValue = 4;
	public static final String OneClick = String.valueOf(OneClickValue);
	public static final int LongClickValue = 5;
	public static final String LongClick = String.valueOf(LongClickValue);
	public static final int TwoKnockValue = 6;
	public static final String TwoKnock = String.valueOf(TwoKnockValue);
	public static final int ThreeKnockValue = 7;
	public static final String ThreeKnock = String.valueOf(ThreeKnockValue);
	public static final int HeadsetOnValue = 8;
	public static final String HeadsetOn = String.valueOf(HeadsetOnValue);
	public static final int HeadsetOffValue = 9;
	public static final String HeadsetOff = String.valueOf(HeadsetOffValue);
	public static final int CoverHeadsetValue = 10;
	public static final String CoverHeadset = String.valueOf(CoverHeadsetValue);
	public static final int UncoverHeadsetValue = 11;
	public static final String UncoverHeadset = String.valueOf(UncoverHeadsetValue);
	public static final int PowerButtonClickValue = 12;
	public static final String PowerButtonClick = String.valueOf(PowerButtonClickValue);
	/**
	 * This group starts at 30 and leaves 13 to 29 unused, so these codes cannot collide with the
	 * 0-12 group.
	 */
	public static final int SuperEAOneClickValue = 30;
	public static final String SuperEAOneClick = String.valueOf(SuperEAOneClickValue);
	public static final int SuperEATwoClickValue = 31;
	public static final String SuperEATwoClick = String.valueOf(SuperEATwoClickValue);
	public static final int SuperEAThreeClickValue = 32;
	public static final String SuperEAThreeClick = String.valueOf(SuperEAThreeClickValue);
	public static final int SuperEALongClickValue = 33;
	public static final String SuperEALongClick = String.valueOf(SuperEALongClickValue);
	/**
	 * These codes use 50 and 51, apart from TwoKnock and ThreeKnock at 6 and 7.
	 */
	public static final int TwoKnockPhoneValue = 50;
	public static final String TwoKnockPhone = String.valueOf(TwoKnockPhoneValue);
	public static final int ThreeKnockPhoneValue = 51;
	public static final String ThreeKnockPhone = String.valueOf(ThreeKnockPhoneValue);
	/**
	 * Codes from 100 upward form a separate group above all the event codes.
	 */
	public static final int CloseMusicNotificationValue = 100;
	public static final String CloseMusicNotification = String.valueOf(CloseMusicNotificationValue);
	public static final int ServiceStayForegroundValue = 101;
	public static final String ServiceStayForeground = String.valueOf(ServiceStayForegroundValue);
	public static final int OpenLineControlValue = 102;
	public static final String OpenLineControl = String.valueOf(OpenLineControlValue);
	public static final int CloseLineControlValue = 103;
	public static final String CloseLineControl = String.valueOf(CloseLineControlValue);
}
