/*
 * Requests device location fixes through the location SDK and stores each usable result on the
 * current user. initLocation configures a shared client and listener, then starts the first
 * request. StartLocation uses the static positioning flag to avoid overlapping requests, and the
 * listener clears that flag when a fix arrives. When there is no network, or the listener reports
 * a server, network or criteria failure, RetryLocation waits one minute on an IO thread and then
 * calls StartLocation again on the main thread, so attempts repeat until a result is accepted.
 * initLocation must run before StartLocation or StopLocation, since the client is only created
 * there.
 */
package com.telrenix.Tool.Location;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.NetworkFunction;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorThrowable;
import rx.schedulers.Schedulers;

//获取定位
public class Location
{
    /**
     * Receives each fix from the shared client and is registered once in initLocation.
     */
    public static class BackgroundLocationListener implements BDLocationListener
    {

        //接收定位信息
        @Override
        public void onReceiveLocation(BDLocation bdLocation) 
        {
            // Set only for the three failure types below; those results are not stored and lead to
            // a delayed retry instead.
            boolean needretry = false;
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            double radius = bdLocation.getRadius();
            // Joins province and city with an encoded space, so province "P" and city "C" give
            // "P%20C"; if either is null the address is empty.
            String address = (bdLocation.getProvince() == null || bdLocation.getCity() == null) ? "" : bdLocation.getProvince() + "%20" + bdLocation.getCity();

            // Builds a multi-line log text of the fix, which the switch below extends per location
            // type.
            StringBuffer sb = new StringBuffer(256);

            sb.append("LocationTime : ");
            sb.append(bdLocation.getTime());

            sb.append("\nLocType : ");
            sb.append(bdLocation.getLocType());

            sb.append("\nLatitude : ");
            sb.append(latitude);

            sb.append("\nLongitude : ");
            sb.append(longitude);

            sb.append("\nRadius : ");
            sb.append(radius);

            sb.append("\nLocationAddress : ");
            sb.append(address);

            //根据定位结果类型补充信息
            switch(bdLocation.getLocType())
            {
                // Only GPS fixes add speed, satellite count and altitude to the log.
                case BDLocation.TypeGpsLocation:
                {
                    sb.append("\nSpeed : ");
                    sb.append(bdLocation.getSpeed());
                    sb.append("\nSatellite : ");
                    sb.append(bdLocation.getSatelliteNumber());
                    sb.append("\nHeight : ");
                    sb.append(bdLocation.getAltitude());
                    sb.append("\nDescribe : ");
                    sb.append("GPS定位成功");
                    break;
                }
                case BDLocation.TypeNetWorkLocation:
                {
                    sb.append("\nDescribe : ");
                    sb.append("网络定位成功");
                    break;
                }
                case BDLocation.TypeOffLineLocation:
                {
                    sb.append("\nDescribe : ");
                    sb.append("离线定位成功，离线定位结果也是有效的");
                    break;
                }
                // This case and the next two set needretry, so their coordinates are never passed
                // to the user.
                case BDLocation.TypeServerError:
                {
                    needretry = true;
                    sb.append("\nDescribe : ");
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    break;
                }
                case BDLocation.TypeNetWorkException:
                {
                    needretry = true;
                    sb.append("\nDescribe : ");
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                    break;
                }
                case BDLocation.TypeCriteriaException:
                {
                    needretry = true;
                    sb.append("\nDescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    break;
                }
                // Any other type, including codes not listed here, adds no description and is
                // still stored as a location.
                default:
                {
                    break;
                }
            }

            LogFunction.log("百度地图定位信息", sb.toString());

            //本次定位结束
            positioning = false;
            if(CommonFunction.isEmpty(address))
                address = "";
            // positioning was cleared just above, so the StartLocation call reached through
            // RetryLocation is not blocked by the flag.
            if(needretry)
                RetryLocation();
            else
                TelreNixUser.getUser().setLocation(latitude, longitude, radius, address);
        }
    }

    //等待多少毫秒后重新尝试定位
    private static final int RetryDuration = 1000 * 60;

    //全局变量
    private static LocationClient locationClient;
    private static LocationClientOption locationClientOption;
    private static BackgroundLocationListener backgroundLocationListener;
    /**
     * True from the moment StartLocation starts the client until the listener receives a result;
     * StartLocation ignores calls while it is set.
     */
    private static boolean positioning = false;

    //bd09ll（百度坐标系）
    public static final String COORDINATE_TYPE = "bd09ll";

    //初始化后台定位参数
    public static void initLocation(Application application)
    {
        //为locationClient的参数赋值
        locationClientOption = new LocationClientOption();
        // Uses high-accuracy mode with GPS on, bd09ll coordinates and address lookup for the
        // province and city the listener reads; the scan span is 0, and StartLocation restarts the
        // client for each new request.
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setCoorType(Location.COORDINATE_TYPE);
        locationClientOption.setScanSpan(0);
        locationClientOption.setOpenGps(true);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.disableCache(false);

        //新建监听器
        backgroundLocationListener = new BackgroundLocationListener();

        //新建locationClient
        locationClient = new LocationClient(application);
        //注册locationClient
        locationClient.registerLocationListener(backgroundLocationListener);
        //设置参数
        locationClient.setLocOption(locationClientOption);

        // Issues the first request immediately after setup.
        StartLocation();
    }

    /**
     * Synchronized so two callers cannot both see positioning as false and start the client twice.
     */
    public synchronized static void StartLocation()
    {
        if(!positioning)
        {
            boolean isNetworkConnected = NetworkFunction.isNetworkConnected();
            if(isNetworkConnected)
            {
                positioning = true;
                // Stopping before starting restarts the client, so each call issues a fresh
                // request.
                locationClient.stop();
                locationClient.start();
            }
            else
            {
                // With no network, no request is made and positioning stays false; the check
                // repeats after RetryDuration.
                RetryLocation();
            }
        }
    }

    public static void StopLocation()
    {
        // 关闭定位SDK
        locationClient.stop();
    }

    /**
     * Schedules one later call to StartLocation: the source sleeps RetryDuration (60000 ms) on an
     * IO thread and then completes, and the completion is delivered on the main thread.
     */
    private static void RetryLocation()
    {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    Thread.sleep(RetryDuration);
                } catch (InterruptedException e) {
                    // An interrupted sleep becomes an error, which onError ignores, so that retry
                    // never restarts location.
                    throw OnErrorThrowable.from(e);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Re-enters the guarded start, which checks the network and the
                        // positioning flag again.
                        StartLocation();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ;
                    }

                    @Override
                    public void onNext(String string) {
                        ;
                    }
                });
    }
}
