/*
 * Fetches the audio recognition coefficients from the server, restores the coefficient array and
 * publishes it with the offset in the shared Variable fields. GetRecognizeAudioRatio checks
 * connectivity, then issues a GET whose parsed body goes to the success method or the failure
 * method. Transport errors also go to the failure method. The success path writes the shared
 * fields only when the array has exactly 128 entries, after passing it through decrypt.
 */
package com.telrenix.Model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Response.Data.Analysis.RecognizeAudioRatioData;
import com.telrenix.Tool.Response.RequestResponse;

import java.util.Arrays;

/**
 * 获取音频数据识别模型类
 * 请求到的系数数组需要解码后才能使用
 */
public class RecognizeAudioRatio {
    /**
     * 请求音频数据识别系数
     */
    public static void GetRecognizeAudioRatio() {
        //判断网络是否连接，没有连接直接返回失败
        if (!NetworkFunction.isNetworkConnected()) {
            // Offline: fail at once with the localized message and send no request.
            GetRecognizeAudioRatioFail(CommonFunction.getStringByResourceId(R.string.not_connect_network));
            return;
        }

        //开启请求，请求系数
        Response.ResponseListener<String> responseListener = new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                //解析返回值
                RequestResponse<RecognizeAudioRatioData> requestResponse = RecognizeAudioRatioData.analysisResponse(response);
                //如果解析返回值为空，表明网络请求失败
                if (requestResponse == null) {
                    // A null parse result means the body could not be read, and is handled like a
                    // transport error.
                    GetRecognizeAudioRatioFail("获取音频数据识别系数失败");
                } else if (requestResponse.success) { //成功返回真实数据，返回成功方法
                    GetRecognizeAudioRatioSuccess(requestResponse.data);
                } else { //返回失败错误信息，返回失败方法
                    GetRecognizeAudioRatioFail(requestResponse.getMessage());
                }
            }
        };


        //返回错误，返回错误方法
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GetRecognizeAudioRatioFail("获取音频数据识别系数失败");
            }
        };

        NetworkFunction.getRequest("http://api2.service.example/index.php?c=AI&m=model",responseListener,errorListener);
    }

    /**
     * 获取音频识别系数成功，调用该方法
     * @param recognizeAudioRatioData 音频识别系数
     */
    private static void GetRecognizeAudioRatioSuccess(RecognizeAudioRatioData recognizeAudioRatioData) {
        //获取偏移系数
        double recognizeAudioOffset = recognizeAudioRatioData.getB();
        //获取系数数组
        double[] encryptRecognizeAudioRatioArray = recognizeAudioRatioData.getW();

        //如果为空或者大小不为128，不处理
        if (encryptRecognizeAudioRatioArray == null || encryptRecognizeAudioRatioArray.length != 128) {
            // A rejected array leaves Variable.recognizeAudioRatioArray and
            // Variable.recognizeAudioOffset unchanged, as every failure path does.
            return;
        }

        //解密系数数组
        double[] recognizeAudioRatioArray = decrypt(recognizeAudioOffset, encryptRecognizeAudioRatioArray);

        //将分析成功的系数，赋值给各个参数
        Variable.recognizeAudioRatioArray = recognizeAudioRatioArray;
        // The offset is stored as received; only the array is transformed.
        Variable.recognizeAudioOffset = recognizeAudioOffset;
    }

    /**
     * 获取音频识别系数失败，调用该方法
     */
    private static void GetRecognizeAudioRatioFail(String failMessage) {
    }

    /**
     * 解码系数数组
     * @param recognizeAudioOffset 偏移系数
     * @param encryptRecognizeAudioRatioArray 加密的系数数组
     * @return 解码后的系数数组
     */
    private static double[] decrypt(double recognizeAudioOffset, double[] encryptRecognizeAudioRatioArray) {

        int encryptRecognizeAudioRatioArrayLength = encryptRecognizeAudioRatioArray.length;
        // The boundary between the two parts of the array is always in 32..63. A model version of
        // 70 gives 70 % 64 = 6, which is raised to 32, while a version of 45 gives 45. A negative
        // version gives a negative remainder, which also becomes 32. With the 128-entry check done
        // by the caller, the boundary always lies inside the array.
        int splitDot = Math.max(Variable.recognizeAudioModelVersion % 64,32);

        //获取特定的关键系数，让后面的系数与该系数关联产生关系
        double[] magicPattenArray = Arrays.copyOfRange(encryptRecognizeAudioRatioArray,0,splitDot);

        //定义最终的系数数组，大小不变
        double[] result = new double[encryptRecognizeAudioRatioArrayLength];

        int i;
        //将magicPattenArray数组逆向赋值到结果的前部
        for (i = 0; i < splitDot; i++) {
            // The first splitDot entries are copied in reverse order and are not scaled.
            result[i] = magicPattenArray[splitDot - 1 - i];
        }


        for (i = splitDot; i < encryptRecognizeAudioRatioArrayLength; i++) {
            // Each later entry is divided by (magic[j] * offset / 2 + 1), where j = i % splitDot
            // cycles over the leading raw entries. For example, magic[j] = 0.4 and offset = 1 give
            // a divisor of 1.2, which turns 0.6 into 0.5. A divisor of zero yields Infinity or NaN
            // under double arithmetic rather than an exception.
            int j = i % splitDot;
            //根据关键系数与偏移系数还原系数值
            result[i] = encryptRecognizeAudioRatioArray[i]/(magicPattenArray[j] * recognizeAudioOffset / 2 + 1);
        }

        return result;

    }
}
