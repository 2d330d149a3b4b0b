/*
 * Describes a log file to upload, tagged with the current user id from CommonFunction and a log
 * type, and hands it to UploadTelreNixLogThread.
 */
package com.telrenix.Model;

import com.telrenix.Tool.Data.TelreNixLogType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Thread.UploadTelreNixLogThread;

public class TelreNixLog
{
	protected int UserId;
	protected int LogType;
	protected String FilePath;

	/**
	 * Private, so instances come only from static methods such as UploadErrorLog.
	 */
	private TelreNixLog(int logType, String filePath)
	{
		this.UserId = CommonFunction.getUserId();
		this.LogType = logType;
		this.FilePath = filePath;
	}
	
	public int getLogType()
	{
		return LogType;
	}

	public String getFilePath()
	{
		return FilePath;
	}

	public static void UploadErrorLog()
	{
		// The error type marks the error log file.
		TelreNixLog telreNixLog = new TelreNixLog(TelreNixLogType.error, Variable.ErrorFilePath);
		UploadTelreNixLogThread.startThread(telreNixLog);
	}
}
