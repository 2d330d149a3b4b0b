/*
 * Keeps an RFCOMM link to a connected Bluetooth headset, turns incoming text frames into commands
 * and forwards them to CommandService as intents, and wraps outgoing commands with a checksum
 * letter. onStartCommand starts CreateSocketThread, which retries the socket every 5 s and on
 * success starts ReadDataThread. That reader opens the input stream and feeds each chunk to
 * commandParser; on any failure it closes everything and starts a new CreateSocketThread.
 * commandParser posts a Message to the static handler, whose switch picks the CommandService
 * action. The socket, handler, device list and thread generation counters are static and shared by
 * all threads; onDestroy clears the handler and runs ShutdownThread to stop both loops and close
 * the socket.
 */
package com.telrenix.Tool.Service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Message;
import android.util.Base64;

import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.BaseClass.Context.BaseService;
import com.telrenix.Tool.Data.ActionData;
import com.telrenix.Tool.Data.BluetoothCommand;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixBluetooth;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 手机通过蓝牙与智能耳机间接连接，此服务用于与智能耳机通信，不做最终的指令处理
 */
public class BluetoothService extends BaseService {
    /**
     * Set in init during onCreate and never cleared, so getInstance returns null only before the
     * first onCreate.
     */
    private static BluetoothService instance;//本Service的实例，方便外部获取
    /**
     * Shared by the creator, reader and sender threads; it is replaced in createBluetoothSocket
     * and nulled in closeBluetoothSocket, both synchronized on the class.
     */
    private static BluetoothSocket bluetoothSocket;//经典蓝牙套接字
    /**
     * Holds the decoded text of the last '$' frame, or "" when none arrived or decoding failed;
     * getDeviceListData resets it before each attempt.
     */
    private static String deviceList;//设备列表
    /**
     * commandParser drops all input while this is null, which is the case before onCreate and
     * after onDestroy.
     */
    private static BaseHandler handler;

    public void onCreate() {
        super.onCreate();

        init();
    }

    /**
     * init ：初始化
     */
    private void init() {
        initData();

        instance = this;
    }

    /**
     * initData ：初始化变量
     */
    private void initData() {
        deviceList = "";
        // Receives the Messages posted by commandParser; msg.what is a BluetoothCommand value, or
        // -1 for unknown command frames and device-list frames, which fall to default and do
        // nothing.
        handler = new BaseHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                Intent commandServiceIntent = new Intent(BluetoothService.this, CommandService.class);
                // Every command started from here carries FromHand set to false; only the action
                // differs per case below.
                commandServiceIntent.putExtra("FromHand", false);

                switch (msg.what) {
                    case BluetoothCommand.TwoKnockValue:
                        // 敲两下
                        application.showToast("指令:敲击两下", "BluetoothService");
                        commandServiceIntent.setAction(ActionData.TwoKnock);
                        startService(commandServiceIntent);
                        break;
                    case BluetoothCommand.ThreeKnockValue:
                        //敲三下
                        application.showToast("指令:敲击三下", "BluetoothService");
                        commandServiceIntent.setAction(ActionData.ThreeKnock);
                        startService(commandServiceIntent);
                        break;
                    case BluetoothCommand.LongClickValue:
                        application.showToast("指令:长按播放键", "BluetoothService");
                        commandServiceIntent.setAction(ActionData.LongClick);
                        startService(commandServiceIntent);
                        break;
                    // The three slide values only show a toast and do not start CommandService.
                    case BluetoothCommand.SlideFontValue:
                        // 下一首
                        application.showToast("下一首", "MediaButtonReciever");
                        break;
                    case BluetoothCommand.SlideBackValue:
                        // 上一首
                        application.showToast("上一首", "MediaButtonReciever");
                        break;
                    case BluetoothCommand.SlideDeleteValue:
                        // 快速滑动
                        application.showToast("指令:快速滑动", "BluetoothService");
                        break;
                    case BluetoothCommand.CoverValue:
                        application.showToast("指令:捂住耳机", "BluetoothService");
                        commandServiceIntent.setAction(ActionData.CoverHeadset);
                        startService(commandServiceIntent);
                        break;
                    case BluetoothCommand.UncoverValue:
                        application.showToast("指令:松开耳机", "BluetoothService");
                        commandServiceIntent.setAction(ActionData.UncoverHeadset);
                        startService(commandServiceIntent);
                        break;
                    case BluetoothCommand.OnheadValue:
                        application.showToast("指令:带上耳机", "BluetoothService");
                        commandServiceIntent.setAction(ActionData.HeadsetOn);
                        startService(commandServiceIntent);
                        break;
                    case BluetoothCommand.OffheadValue:
                        application.showToast("指令:摘下耳机", "BluetoothService");
                        commandServiceIntent.setAction(ActionData.HeadsetOff);
                        startService(commandServiceIntent);
                        break;
                    case BluetoothCommand.PowerButtonClickValue:
                        application.showToast("指令:按一下开关键", "BluetoothService");
                        commandServiceIntent.setAction(ActionData.PowerButtonClick);
                        startService(commandServiceIntent);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Runs on each start request: with a connected device it launches a socket-creation thread,
     * otherwise it starts GetConnectedBluetoothDeviceService instead and creates no socket.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        BluetoothDevice bluetoothDevice = TelreNixBluetooth.getConnectedBluetoothDevice();
        if (bluetoothDevice != null) {
            LogFunction.log("经典蓝牙设备", "设备名:" + bluetoothDevice.getName() + " 设备绑定状态:" + bluetoothDevice.getBondState()
                    + " 设备描述内容:" + bluetoothDevice.describeContents() + " 设备地址:" + bluetoothDevice.getAddress());
            // Each call supersedes any earlier CreateSocketThread because startThread bumps the
            // generation counter; if the socket is still connected, createBluetoothSocket returns
            // true at once and a fresh ReadDataThread replaces the old reader.
            CreateSocketThread.startThread();
        } else {
            Intent getConnectedBluetoothDeviceServiceIntent = new Intent(this, GetConnectedBluetoothDeviceService.class);
            startService(getConnectedBluetoothDeviceServiceIntent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        // Cleared before shutdown so frames still arriving while the reader unwinds are ignored by
        // commandParser rather than posted.
        handler = null;

        // The shutdown runs on the thread pool, so super.onDestroy can return before the socket is
        // actually closed.
        ShutdownThread.startThread();

        super.onDestroy();
    }

    /**
     * getInstance ：获取本Service的实例
     */
    public static BluetoothService getInstance() {
        return instance;
    }

    /**
     * createBluetoothSocket ：建立经典蓝牙套接字连接
     */
    private static synchronized boolean createBluetoothSocket(BluetoothDevice device) {
        boolean flag = false;
        LogFunction.log("蓝牙套接字连接", "开始建立");
        try {
            // A socket that is still connected is reused and the method returns true without
            // reconnecting; a null or disconnected one is replaced by a new RFCOMM socket for the
            // fixed service UUID, and connect blocks until it succeeds or throws.
            if (bluetoothSocket == null || !bluetoothSocket.isConnected()) {
                LogFunction.log("蓝牙套接字连接", "开始连接");
                bluetoothSocket = device
                        .createRfcommSocketToServiceRecord(UUID
                                .fromString("00001101-0000-1000-8000-00805F9B34FB"));
                bluetoothSocket.connect();
            }
            LogFunction.log("蓝牙套接字连接", "连接成功");
            flag = true;
        } catch (IOException e) {
            // On failure the half-open socket is closed and nulled, so the caller gets false and
            // the next attempt starts from a new socket.
            LogFunction.error("蓝牙套接字连接异常 ", e.toString());
            closeBluetoothSocket();
        }
        return flag;
    }

    /**
     * closeBluetoothSocket ：关闭经典蓝牙连接
     */
    private static synchronized void closeBluetoothSocket() {

        // 关闭蓝牙耳机连接
        try {
            // Close errors are only logged; the field is nulled in every case so later callers see
            // no socket.
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (Exception ex) {
            LogFunction.error("蓝牙耳机数据输入流操作，关闭蓝牙套接字异常", ex.toString());
        }

        bluetoothSocket = null;
    }

    /**
     * getBluetoothDataInputStream ：获取蓝牙数据输入流
     */
    private static synchronized InputStream getBluetoothDataInputStream(BluetoothSocket bluetoothSocket) {
        InputStream bluetoothDataInputStream = null;
        // The parameter shadows the static field and callers pass the field. A null socket, or an
        // IOException (which also closes the shared socket), yields null, which the reader treats
        // as a reason to rebuild the socket.
        if (bluetoothSocket != null) {
            try {
                LogFunction.log("蓝牙数据输入流操作", "开始打开蓝牙输入流");
                bluetoothDataInputStream = bluetoothSocket.getInputStream();
                LogFunction.log("蓝牙数据输入流操作", "已打开蓝牙输入流");
                return bluetoothDataInputStream;
            } catch (IOException e) {
                LogFunction.error("蓝牙数据输入流操作，打开蓝牙输入流异常", e.toString());
                closeBluetoothSocket();
            }
        }

        LogFunction.log("蓝牙数据输入流操作", "打开蓝牙输入流失败");
        return bluetoothDataInputStream;
    }

    /**
     * closeBluetoothDataInptuStream ：关闭蓝牙输入流
     *
     * @param bluetoothDataInputStream ：蓝牙输入流
     */
    private static synchronized void closeBluetoothDataInptuStream(InputStream bluetoothDataInputStream) {
        if (bluetoothDataInputStream != null) {
            try {
                bluetoothDataInputStream.close();
            } catch (Exception ex) {
                LogFunction.error("关闭蓝牙耳机输入数据流异常", ex.toString());
            }
        }
    }

    /**
     * checkCommand ：获取单个字节累加和范围的字母
     *
     * @param sum：累加和
     */
    private static char checkCommand(int sum) {
        // Maps a checksum to an uppercase letter 'A' to 'Z': only the low 8 bits are kept, then
        // taken modulo 26 and offset by 65. Example: sum 195 gives 195 % 26 = 13, so 'N'; sum 300
        // keeps 44, gives 18, so 'S'.
        return (char) ((sum & 0x000000FF) % 26 + 65);
    }

    /**
     * commandParser ：处理指令
     *
     * @param data
     */
    public static void commandParser(String data) {
        // Input is one text chunk; chunks shorter than 6 characters, or any chunk while handler is
        // null, are dropped. Character 2 picks the kind: '#' for a command whose checksum letter
        // sits at index 3, '$' for a device list.
        if (handler != null) {
            Message message = Message.obtain(handler);
            message.what = -1;
            LogFunction.log("蓝牙耳机指令", data);
            if (data.length() >= 6) {//保证指令数据的完整性
                switch (data.charAt(2)) {//判断是否发过来获取设备列表的数据
                    case '#':
                        char checkCharacter = data.charAt(3);//每条指令发给手机的校验和字符
                        int checkSum = 0;//每条指令累加和
                        // If there is no ']', indexOf returns -1 and the body starts at index 0.
                        int dataBodyStartIndex = data.indexOf("]") + 1;
                        // The chunk must contain '\r' after ']'. Otherwise it is logged and
                        // dropped.
                        int dataBodyEndIndex = data.indexOf("\r");
                        if (dataBodyEndIndex < dataBodyStartIndex) {
                            LogFunction.error("蓝牙耳机指令解析失败", "不完整的数据指令");
                            break;
                        }
                        // Example: ">S#N]ab\r\n" has ']' at 4 and '\r' at 7, so the body is "ab".
                        String dataBody = data.substring(dataBodyStartIndex, dataBodyEndIndex);

                        //统计[]中数据的校验和
                        for (int i = dataBodyStartIndex; i < dataBodyEndIndex; i++) {
                            // Characters are summed as UTF-16 code values; "ab" gives 97 + 98 =
                            // 195, which checkCommand maps to 'N', matching index 3, so that frame
                            // is accepted.
                            checkSum += data.charAt(i);
                        }

                        // Same sum-and-letter rule that sendCMD applies, so a frame built by
                        // sendCMD passes this check.
                        if (checkCharacter == checkCommand(checkSum)) {// 比较每条数据的校验和字符是否正确
                            // An empty body makes charAt(0) throw, and the read loop then
                            // rebuilds the socket.
                            switch (dataBody.charAt(0)) {
                                // The first body character only narrows the candidates; the exact
                                // comparison against the BluetoothCommand strings decides, and an
                                // unmatched body leaves what at -1.
                                case 'b':
                                    if (dataBody.equals(BluetoothCommand.PowerButtonClickCmd)) {
                                        message.what = BluetoothCommand.PowerButtonClickValue;
                                    }
                                    break;
                                case 'o':
                                    if (dataBody.equals(BluetoothCommand.OnheadCmd)) {
                                        message.what = BluetoothCommand.OnheadValue;
                                    } else if (dataBody.equals(BluetoothCommand.OffheadCmd)) {
                                        message.what = BluetoothCommand.OffheadValue;
                                    }
                                    break;
                                case 'q':
                                    if (dataBody.equals(BluetoothCommand.TwoKnockCmd)) {
                                        message.what = BluetoothCommand.TwoKnockValue;
                                    } else if (dataBody.equals(BluetoothCommand.ThreeKnockCmd)) {
                                        message.what = BluetoothCommand.ThreeKnockValue;
                                    }
                                    break;
                                case 't':
                                    if (dataBody.equals(BluetoothCommand.LongClickCmd)) {
                                        message.what = BluetoothCommand.LongClickValue;
                                    } else if (dataBody.equals(BluetoothCommand.SlideFontCmd)) {
                                        message.what = BluetoothCommand.SlideFontValue;
                                    } else if (dataBody.equals(BluetoothCommand.SlideBackCmd)) {
                                        message.what = BluetoothCommand.SlideBackValue;
                                    } else if (dataBody.equals(BluetoothCommand.SlideDeleteCmd)) {
                                        message.what = BluetoothCommand.SlideDeleteValue;
                                    } else if (dataBody.equals(BluetoothCommand.CoverCmd)) {
                                        message.what = BluetoothCommand.CoverValue;
                                    } else if (dataBody.equals(BluetoothCommand.UncoverCmd)) {
                                        message.what = BluetoothCommand.UncoverValue;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Sent even when no constant matched; the handler ignores -1.
                            message.sendToTarget();
                        } else {
                            // A frame whose checksum letter differs is only logged and nothing is
                            // posted.
                            LogFunction.error("蓝牙耳机指令解析失败", "不正确的数据指令");
                        }
                        break;
                    case '$':
                        message.what = -1;
                        // Device-list frames refresh deviceList and then post -1, which the
                        // handler ignores.
                        getDeviceListData(data);
                        message.sendToTarget();
                        break;
                }
            }
        }
    }

    /**
     * getDeviceListData ：将获取到的设备列表信息格式化到静态变量deviceList中
     *
     * @param data
     */
    private static void getDeviceListData(String data) {
        // Reset first so any failure below leaves deviceList empty rather than holding the
        // previous list.
        deviceList = "";
        // Characters 3 to 5 hold the declared body length, converted by
        // CommonFunction.convertStringToInteger; the body runs from index 7 to the first '\r'.
        // Example: if they convert to 8, exactly eight characters must lie between index 7 and
        // '\r', and seven or nine are rejected.
        String deviceListLength = data.substring(3, 6);
        int deviceListEndIndex = data.indexOf('\r');
        // A missing '\r' gives -1, and any end before index 7 would make substring throw, so both
        // are rejected here.
        if (deviceListEndIndex < 7) {
            LogFunction.log("获取蓝牙设备列表", "获取设备列表失败");
            return;
        }
        String deviceListString = data.substring(7, deviceListEndIndex);
        if (deviceListString.length() == CommonFunction.convertStringToInteger(deviceListLength)) {
            try {
                // Base64.decode throws IllegalArgumentException on malformed input; the catch
                // below swallows it and deviceList stays "".
                byte[] base64Decode = Base64.decode(deviceListString, Base64.DEFAULT);
                // The decoded bytes are read as UTF-8 text.
                deviceList = new String(base64Decode, "UTF-8");
                LogFunction.log("获取蓝牙设备列表", deviceList);
            } catch (Exception item) {
                item.printStackTrace();
            }
        } else {
            LogFunction.log("获取蓝牙设备列表", "获取设备列表失败");
        }
    }

    /**
     * sendMessage ：向蓝牙耳机发送消息
     *
     * @param msg：发送给蓝牙耳机的消息
     */
    private static void sendMessage(String msg) {
        LogFunction.log("指令", msg);
        // Reads the shared field once so the check and the write use the same socket even if
        // another thread replaces it. With no socket only a toast is shown and the message is
        // discarded.
        BluetoothSocket socket = bluetoothSocket;
        if (socket == null) {
            CommonFunction.showToast("没有连接耳机", "BluetoothService", false);
        } else {
            try {
                if (socket != null) {
                    // getBytes uses the platform default charset. A write failure shows a toast
                    // and logs, but leaves the socket open; reconnection is left to the reader
                    // thread.
                    socket.getOutputStream().write(
                            msg.getBytes());
                }
            } catch (IOException e) {
                CommonFunction.showToast("向蓝牙耳机发送消息异常", "BluetoothService", false);
                LogFunction.error("向蓝牙耳机发送消息异常", e.toString());
            }
        }
    }

    /**
     * sendCMD ：向蓝牙耳机发送指令
     *
     * @param cmd：发送给耳机的指令
     */
    public static void sendCMD(String cmd) {
        String cmdString = "";
        int sum = 0;
        // Builds the frame commandParser expects: e.g. "ab" sums to 195, letter 'N', and is sent
        // as ">S#N]ab\r\n".
        for (int i = 0; i < cmd.length(); i++) {
            sum += cmd.charAt(i);
        }
        cmdString = ">S#" + checkCommand(sum) + "]" + cmd + "\r\n";
        sendMessage(cmdString);
    }

    /**
     * ShutdownThread ：用于停用读取蓝牙数据的线程
     * func：startThread()->run()
     */
    private static class ShutdownThread implements Runnable {
        /**
         * Shutdown runs on a pooled thread so the caller does not wait for the socket close.
         */
        private static void startThread() {
            //开启异步线程
            TelreNixThreadPool.getThreadPool().addCachedTask(new ShutdownThread());
        }

        /**
         * Both stop calls come before the close: closing the socket makes a blocked read in the
         * reader throw, and because the reader's number is already stale by then, its catch branch
         * exits without starting a new CreateSocketThread.
         */
        public void run() {
            //停止创建套接字线程
            CreateSocketThread.stopThread();
            //停止读取数据线程
            ReadDataThread.stopThread();
            //关闭经典蓝牙套接字连接
            closeBluetoothSocket();
            LogFunction.error("关闭经典蓝牙数据连接", "已关闭经典蓝牙数据连接");
        }
    }

    /**
     * ReadDataThread ：用于读取蓝牙数据的线程
     * func：startThread()->run()
     */
    private static class ReadDataThread implements Runnable {
        /**
         * Refers only to the newest reader; older readers keep running until they notice their
         * number is stale.
         */
        private static ReadDataThread instance;
        /**
         * Generation counter guarded by the class lock; a reader keeps looping only while its own
         * number equals this value.
         */
        private static int topReadDataThreadNumber = 0;
        private int nowReadDataThreadNumber;
        private InputStream bluetoothDataInputStream;//蓝牙数据输入流
        private byte[] buffer;//数据输入缓存
        private int byteNumber;//每次读取到的有效数据字节数

        private ReadDataThread(int nowThreadNumber) {
            this.nowReadDataThreadNumber = nowThreadNumber;
            // Each read takes at most 1024 bytes.
            buffer = new byte[1024];
        }

        public static synchronized void startThread() {
            //顶层引用增1
            topReadDataThreadNumber++;
            //创建新引用实例
            instance = new ReadDataThread(topReadDataThreadNumber);
            //开启异步线程
            TelreNixThreadPool.getThreadPool().addCachedTask(instance);
        }

        /**
         * Bumping the counter makes every existing reader stale without touching the threads; e.g.
         * reader 3 with top 3 becomes stale once top is 4 and stops at its next loop check.
         */
        public static synchronized void stopThread() {
            //顶层引用增1（此时无实例的nowReadDataThreadNumber满足此条件），停止线程
            topReadDataThreadNumber++;
        }

        public void run() {
            //打开蓝牙输入流
            bluetoothDataInputStream = getBluetoothDataInputStream(bluetoothSocket);
            if (bluetoothDataInputStream == null) {//若打开蓝牙输入流失败，则尝试重置套接字，然后退出本线程
                LogFunction.error("蓝牙数据流读取线程", "重置套接字");
                CreateSocketThread.startThread();
            } else {//打开蓝牙输入流成功，则尝试读取蓝牙模块传送的数据
                // Also exits when the global Variable.requestDataFromBluetooth flag turns false,
                // in which case the socket is left open.
                while (nowReadDataThreadNumber == topReadDataThreadNumber
                        && Variable.requestDataFromBluetooth) {
                    try {
                        if (bluetoothDataInputStream == null) {
                            LogFunction.error("蓝牙数据流读取线程", "重置数据输入流");
                            bluetoothDataInputStream = getBluetoothDataInputStream(bluetoothSocket);
                            if (bluetoothDataInputStream == null) {
                                LogFunction.error("蓝牙数据流读取线程", "重置套接字");
                                CreateSocketThread.startThread();
                                break;
                            }
                        } else {
                            // read blocks until data arrives; each chunk is parsed on its own, so
                            // commandParser sees whatever bytes one read returned. A result of 0
                            // or -1 is skipped and the loop continues.
                            byteNumber = bluetoothDataInputStream.read(buffer);
                            if (byteNumber > 0) {
                                byte[] rawData = new byte[byteNumber];
                                for (int i = 0; i < byteNumber; i++) {
                                    rawData[i] = buffer[i];
                                }
                                //处理数据
                                commandParser(new String(rawData));
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including one thrown by the parser, discards the stream and
                        // socket and, while this reader is still current, hands reconnection to a
                        // new CreateSocketThread before this reader exits.
                        LogFunction.error("读取蓝牙耳机输入数据流异常", e.toString());
                        //关闭蓝牙输入流
                        closeBluetoothDataInptuStream(bluetoothDataInputStream);
                        bluetoothDataInputStream = null;
                        //关闭经典蓝牙套接字连接
                        closeBluetoothSocket();
                        //创建新的套接字
                        if (nowReadDataThreadNumber == topReadDataThreadNumber) {
                            LogFunction.error("蓝牙数据流读取线程", "重置套接字");
                            CreateSocketThread.startThread();
                        }
                        break;
                    }
                    try {
                        // Pauses 100 ms between reads; an interrupt is ignored.
                        Thread.sleep(100);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * CreateSocketThread ：用于开启创建蓝牙套接字的线程
     * func：startThread()->run()
     */
    private static class CreateSocketThread implements Runnable {
        private static CreateSocketThread instance;
        /**
         * Same generation scheme as ReadDataThread: each startThread or stopThread makes every
         * earlier creator stale.
         */
        private static int topCreateSocketThreadNumber = 0;
        private int nowCreateSocketThreadNumber;
        /**
         * Per-instance success flag; once true the loop ends and this instance never retries.
         */
        private boolean readyForReceiveData;

        private CreateSocketThread(int nowThreadNumber) {
            this.nowCreateSocketThreadNumber = nowThreadNumber;
            this.readyForReceiveData = false;
        }

        public static synchronized void startThread() {
            //顶层引用增1
            topCreateSocketThreadNumber++;
            //创建新引用实例
            instance = new CreateSocketThread(topCreateSocketThreadNumber);
            //开启异步线程
            TelreNixThreadPool.getThreadPool().addCachedTask(instance);
        }

        public static synchronized void stopThread() {
            //顶层引用增1
            topCreateSocketThreadNumber++;
        }

        /**
         * Retries until a socket connects, no device is connected, a newer start or a stop bumps
         * the counter, or the global flag turns false; attempts are 5 s apart.
         */
        public void run() {
            //直到准备好接收数据才停用线程
            while (nowCreateSocketThreadNumber == topCreateSocketThreadNumber
                    && !readyForReceiveData
                    && Variable.requestDataFromBluetooth) {
                // 获取已连接的设备
                BluetoothDevice bluetoothDevice = TelreNixBluetooth.getConnectedBluetoothDevice();
                // 没有已连接的蓝牙设备则退出本线程
                if (bluetoothDevice == null) {
                    break;
                }
                readyForReceiveData = createBluetoothSocket(bluetoothDevice);
                if (readyForReceiveData) {
                    LogFunction.log("蓝牙套接字建立线程", "已准备好接收数据");
                    //开始读取蓝牙发送的数据
                    ReadDataThread.startThread();
                    break;
                }

                try {
                    //休眠5000ms
                    Thread.sleep(5000);
                } catch (Exception e) {
                }
                //若准备接收数据的标志位为false，则记录错误
                LogFunction.error("蓝牙套接字建立线程", "蓝牙套接字建立失败");
            }
        }
    }
}
