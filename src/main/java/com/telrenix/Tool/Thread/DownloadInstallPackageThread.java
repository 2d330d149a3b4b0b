/*
 * Downloads a new install package into a temporary file and renames it to the final path only
 * after the whole stream has been read. StartThread is synchronized and ignores calls while a
 * download is running. run clears instance on each exit path, so a later call can start again. A
 * failed connection or an exception during the copy shows a toast and sends a fail notice.
 */
package com.telrenix.Tool.Thread;

import com.telrenix.Model.VersionUpgrade;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.UpdateFunction;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载安装包线程
 * 
 */
public class DownloadInstallPackageThread implements Runnable{

	private static DownloadInstallPackageThread instance = null;
	private String installPackageUrl;
	private boolean stop;
	/**
	 * 5 * 1024 = 5120 bytes per read.
	 */
	private final int downloadBufferSize = 5 * 1024;
	/**
	 * Minimum gap in milliseconds between two progress notifications.
	 */
	private final int downloadProgressNotifyDuration = 500;
	
	private DownloadInstallPackageThread(String newVersionFileUrl){
		installPackageUrl = newVersionFileUrl;
	}
	
	synchronized public static void StartThread(String newVersionFileUrl){
		if (instance ==  null){
			instance = new DownloadInstallPackageThread(newVersionFileUrl);
			TelreNixThreadPool.getThreadPool().addFixedTask(instance);
		}
	}

	@Override
	public void run() {
		UpdateFunction.NotifyDownloadNewVersionProgress(0);
		// 开始下载
		boolean downloadSuccess = false;//开始时设为false，如果完成，则设为true
		byte[] buffer = new byte[downloadBufferSize];
		int tempInt;
		int downloadByte = 0;
		String localInstallPackageUrl = VersionUpgrade.GetInstallPackageUrl();
		String localInstallPackageTempUrl = VersionUpgrade.GetInstallPackageTempUrl();
		File localInstallPackageTempFile = new File(localInstallPackageTempUrl);
		File localInstallPackageFile = new File(localInstallPackageUrl);
		// Both the final and temporary files are removed first, so a failed download leaves no old
		// package at either path.
		if (localInstallPackageFile.exists())
			localInstallPackageFile.delete();
		if (localInstallPackageTempFile.exists())
			localInstallPackageTempFile.delete();
		HttpURLConnection httpConn = FileFunction.GetOnlineFileConnection(installPackageUrl);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// This early return clears instance itself because it skips the cleanup at the end of
			// run.
			if (httpConn == null || httpConn.getResponseCode() != 200) {
				UpdateFunction.ShowToastFromThread("下载安装包失败");
				UpdateFunction.NotifyDownloadNewVersionFail();
				instance = null;
				return;
			}
			localInstallPackageTempFile.createNewFile();
			int fileSize = httpConn.getContentLength();
			long nowTime = 0;
			// lastTime starts at 0, so the first read always sends a progress update.
			long lastTime = 0;
			is = httpConn.getInputStream();
			fos = new FileOutputStream(localInstallPackageTempFile);
			//更新进度并下载
			while ((tempInt = is.read(buffer)) > 0 && stop == false) {
				downloadByte += tempInt;
				nowTime = System.currentTimeMillis();
				// fileSize is -1 when the length is unknown, and the fileSize > 0 test then skips
				// progress. Example: 2,560,000 of 10,240,000 bytes gives 25; the 100L makes the
				// product a long so it cannot overflow an int.
				if (nowTime - lastTime > downloadProgressNotifyDuration && fileSize > 0) {
					UpdateFunction.NotifyDownloadNewVersionProgress((int) ((downloadByte * 100L) / fileSize));
					lastTime = nowTime;
				}
				fos.write(buffer, 0, tempInt);
			}
			// Set whenever the loop ends without an exception.
			downloadSuccess = true;
		} catch (Exception e) {
			LogFunction.error("下载安装包失败", e);
		}
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			LogFunction.error("关闭下载安装包输入流", e);
		}
		try {
			if (fos != null)
				fos.close();
		} catch (IOException e) {
			LogFunction.error("关闭存储安装包输出流", e);
		}
		//安装下载包
		if (downloadSuccess){
			// Runs after both streams are closed, so the temporary file is complete when it is
			// renamed.
			FileFunction.RenameFile(localInstallPackageTempUrl, localInstallPackageUrl);
			UpdateFunction.NotifyDownloadNewVersionSuccess();
		}
		else{
			UpdateFunction.ShowToastFromThread("下载安装包失败");
			UpdateFunction.NotifyDownloadNewVersionFail();
		}
		instance = null;
	}

}
