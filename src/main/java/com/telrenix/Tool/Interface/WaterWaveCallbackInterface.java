package com.telrenix.Tool.Interface;

/**
 * 水波动画
 *
 */
public interface WaterWaveCallbackInterface {

	/**
	 * 结束一次波动
	 */
	public void waveFinish();
	
}
