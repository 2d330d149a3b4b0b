/*
 * Static helpers shared across the app, grouped by job: text and time formatting, 16-bit PCM byte
 * packing, window and input handling, process and task queries, touch-gesture geometry, charset
 * repair and lyric excerpts. Most system access uses TelreNixApplication.getInstance() as the
 * Context. Several methods read or write static fields of Variable, such as the foreground flags,
 * unread counts, the headset battery and the native byte order. The sample helpers share one
 * bigEnding convention: GetBytes and GetByteBuffer write what GetShort reads, and the averaging
 * and weighting methods decode with GetShort first. HandleTime parses through ConvertToDate and
 * FormatTimeSize and falls back to comparing fields with GetDate text, whose pattern matches.
 * getExplicitServiceIntent and creatBitmap are instance methods; the rest are static.
 */
package com.telrenix.Tool.Function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.telrenix.Model.Helper.RecommendMusicHelper;
import com.telrenix.Model.Message;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.Activity.Lock.LockActivity;
import com.telrenix.Tool.Adpater.Information.Information;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.BaseClass.Context.BaseFragment;
import com.telrenix.Tool.Data.ActionData;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;
import com.telrenix.Tool.Lyric.LyricHelper;
import com.telrenix.Tool.Lyric.LyricRow;
import com.telrenix.Tool.Service.CommandService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CommonFunction
{
  /**
   * Splits on ";" into a new mutable list, and null or empty input gives an empty list.
   * String.split drops trailing empty pieces but keeps inner ones, so "a;;b;" yields [a, "", b].
   */
  public static ArrayList<String> SplitStringToList(String string)
  {
    ArrayList<String> voiceTagList = new ArrayList<String>();
    if (CommonFunction.notEmpty(string))
    {
      voiceTagList.addAll(Arrays.asList(string.split(";")));
    }
    return voiceTagList;
  }
  
  /**
   * Formats seconds as zero-padded "MM:SS": 125 gives minute 2 and second 5, so "02:05", and 0
   * gives "00:00". Minutes of 100 or more are written in full, so 6000 gives "100:00".
   */
  public static String FormatRecordingTime(int recordTime)
  {
    int minute = recordTime / 60;
    int second = recordTime % 60;
    String formatRecordTime = "";
    if(minute != 0)
    {
      if(minute / 10 > 0)
      {
        formatRecordTime = formatRecordTime + String.valueOf(minute);
      }
      else
      {
        formatRecordTime = formatRecordTime + "0" + String.valueOf(minute);
      }
    }
    else
    {
      formatRecordTime = formatRecordTime + "00";
    }
    formatRecordTime = formatRecordTime + ":";
    if(second / 10 > 0)
    {
      formatRecordTime = formatRecordTime + String.valueOf(second);
    }
    else
    {
      formatRecordTime = formatRecordTime + "0" + String.valueOf(second);
    }
    return formatRecordTime;
  }
  
  /**
   * Compact form with prime marks: 65 gives "1′5″". Under a minute only seconds appear, so 45
   * gives "45″". No zero padding is added.
   */
  public static String FormatRecordTime(int recordTime)
  {
    int minute = recordTime / 60;
    int second = recordTime % 60;
    String formatRecordTime = "";
    if(minute != 0)
    {
      formatRecordTime = formatRecordTime + String.valueOf(minute) + "′";
    }
    formatRecordTime = formatRecordTime + String.valueOf(second) + "″";
    return formatRecordTime;
  }
  
  public static void Redirect(Context context,String redirectUrl)
  {
    String url = !CommonFunction.IsHttpUrl(redirectUrl) ? ("http://" + redirectUrl) : redirectUrl;
    try
    {
      Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
      context.startActivity(intent);
    }
    catch (Exception e)
    {
      LogFunction.error("网页跳转异常", e);
    }
  }
  
  /**
   * Swaps the two bytes of every 16-bit sample in place, which switches its byte order: {1,2,3,4}
   * becomes {2,1,4,3}. With an odd length the last byte has no partner and stays where it is.
   */
  public static void FlipShort(byte[] byteArray)
  {
    int byteArrayLength = byteArray.length;
    int halfByteArrayLength = byteArrayLength / 2;
    byte tempByte;
    for (int index = 0; index < halfByteArrayLength; index++)
    {
      tempByte = byteArray[index * 2];
      byteArray[index * 2] = byteArray[index * 2 + 1];
      byteArray[index * 2 + 1] = tempByte;
    }
  }
  
  /**
   * Counts of 10000 and above collapse to the fixed label "1万+". Smaller counts, including
   * negatives, are printed as they are.
   */
  public static String HandleBehaviorNumber(int number)
  {
    return number >= 10000 ? "1万+" : String.valueOf(number);
  }
  
  /**
   * Stores the device's native byte order in the shared Variable.isBigEnding flag. The byte
   * helpers below do not read this flag; they take the order as a bigEnding argument instead.
   */
  public static void TestCPU()
  {
    if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN)
    {
      Variable.isBigEnding = true;
    }
    else
    {
      Variable.isBigEnding = false;
    }
  }
  
  /**
   * Converts the whole array; the three-argument overload describes the layout.
   */
  @SuppressWarnings("static-access")
  public static byte[] GetByteBuffer(short[] shortArray,boolean bigEnding)
  {
    return CommonFunction.GetByteBuffer(shortArray, shortArray.length, bigEnding);
  }
  
  /**
   * The requested length is capped at the array's real length, so asking for more than exists
   * never overruns, and the result holds two bytes per sample. With bigEnding the high byte comes
   * first, so 0x1234 becomes {0x12, 0x34}; otherwise it becomes {0x34, 0x12}.
   */
  public static byte[] GetByteBuffer(short[] shortArray ,int shortArrayLength, boolean bigEnding)
  {
    int actualShortArrayLength = shortArray.length;
    if (shortArrayLength > actualShortArrayLength)
    {
      shortArrayLength = actualShortArrayLength;
    }
    byte[] byteArray = new byte[shortArrayLength * 2];
    for (int i = 0; i < shortArrayLength; i++)
    {
      short shortValue = shortArray[i];
      if (bigEnding)
      {
        byteArray[i * 2 + 1] = (byte)(shortValue & 0xFF);
        // The shift is arithmetic, but masking with 0xFF keeps only the high byte's bits, so
        // negative samples still encode as their two's-complement bytes: -2 (0xFFFE) gives 0xFF
        // and 0xFE.
        shortValue = (short)(shortValue >> 8);
        byteArray[i * 2] = (byte)(shortValue & 0xFF);
      }
      else
      {
        byteArray[i * 2] = (byte)(shortValue & 0xFF);
        shortValue = (short)(shortValue >> 8);
        byteArray[i * 2 + 1] = (byte)(shortValue & 0xFF);
      }
    }
    return byteArray;
  }
  
  /**
   * Uses the same layout as GetByteBuffer, for a single value.
   */
  public static byte[] GetBytes(short shortValue, boolean bigEnding)
  {
    byte[] byteArray = new byte[2];
    if (bigEnding)
    {
      byteArray[1] = (byte)(shortValue & 0xFF);
      byteArray[0] = (byte)((shortValue >> 8) & 0xFF);
    }
    else
    {
      byteArray[0] = (byte)(shortValue & 0xFF);
      byteArray[1] = (byte)((shortValue >> 8) & 0xFF);
    }
    return byteArray;
  }
  
  /**
   * Inverse of GetBytes. With bigEnding the first byte is the high one, so (0x12, 0x34) gives
   * 0x1234; otherwise the second byte is high and the result is 0x3412. Masking each byte with
   * 0xFF stops sign extension before the bytes are combined.
   */
  public static short GetShort(byte firstByte, byte secondByte, boolean bigEnding)
  {
    short shortValue = 0;
    if (bigEnding)
    {
      shortValue = (short)(shortValue | (firstByte & 0xFF));
      shortValue = (short)(shortValue << 8);
      shortValue = (short)(shortValue | (secondByte & 0xFF));
    }
    else
    {
      shortValue = (short)(shortValue | (secondByte & 0xFF));
      shortValue = (short)(shortValue << 8);
      shortValue = (short)(shortValue | (firstByte & 0xFF));
    }
    return shortValue;
  }
  
  /**
   * Decodes two samples with GetShort under the given byte order. It returns their average
   * re-encoded with GetBytes in that same order.
   */
  @SuppressWarnings("static-access")
  public static byte[] AverageShortByteArray(byte firstShortHighByte, byte firstShortLowByte, byte secondShortHighByte, byte secondShortLowByte, boolean bigEnding)
  {
    short firstShort = GetShort(firstShortHighByte, firstShortLowByte, bigEnding);
    short secondShort = GetShort(secondShortHighByte, secondShortLowByte, bigEnding);
    // Each sample is halved before the two are added, so the sum stays inside the short range.
    // Integer division truncates toward zero, so 3 and 3 average to 1 + 1 = 2.
    return CommonFunction.GetBytes((short)(firstShort / 2 + secondShort / 2), bigEnding);
  }
  
  /**
   * Averages the same way as AverageShortByteArray but returns the sample itself: -3 and -3 give
   * -1 + -1 = -2.
   */
  public static short AverageShort(byte firstShortHighByte, byte firstShortLowByte, byte secondShortHighByte, byte secondShortLowByte, boolean bigEnding)
  {
    short firstShort = GetShort(firstShortHighByte, firstShortLowByte, bigEnding);
    short secondShort = GetShort(secondShortHighByte, secondShortLowByte, bigEnding);
    return (short)(firstShort / 2 + secondShort / 2);
  }
  
  /**
   * Mixes two decoded samples with float weights. The float result is narrowed to int and then to
   * short, so a result outside the short range wraps: 40000.0 becomes -25536.
   */
  @SuppressWarnings("static-access")
  public static short WeightShort(byte firstShortHighByte, byte firstShortLowByte, byte secondShortHighByte, byte secondShortLowByte, float firstWeight, float secondWeight, boolean bigEnding)
  {
    short firstShort = GetShort(firstShortHighByte, firstShortLowByte, bigEnding);
    short secondShort = GetShort(secondShortHighByte, secondShortLowByte, bigEnding);
    return (short)(firstShort * firstWeight + secondShort * secondWeight);
  }
  
  /**
   * Removes the navigation bar height from a measured hidden height when the shared flag says a
   * bar exists. On MeiZu devices before Lollipop it also subtracts that height, but only for a
   * non-zero height, so a zero reading stays zero.
   */
  public static int HandleInvisibleHeight(int rootInvisibleHeight)
  {
    if(Variable.hasNavigationBar)
    {
      rootInvisibleHeight -= Variable.navigationBarHeight;
    }
    else if(BrandFunction.IsMeiZu()&&!VersionFunction.hasLOLLIPOP()  && rootInvisibleHeight != 0)
		{
    	rootInvisibleHeight -= Variable.navigationBarHeight;
		}
    return rootInvisibleHeight;
  }
  
  /**
   * True when called on the thread that owns the main Looper. A thread with no Looper gets null
   * from myLooper() and so returns false.
   */
  public static boolean IsInMainThread()
  {
    return (Looper.myLooper() == Looper.getMainLooper());
  }
  
  /**
   * Resets the shared per-session state in Variable: indices, unread counts, flags, and the cached
   * music and behaviour lists. It then clears the Message and RecommendMusicHelper state, so the
   * app holds no previously loaded user data.
   */
  public static void clearGlobalData()
  {
    Variable.playingMusicIndex = 0;
    Variable.unreadSystemMessageNumber = 0;
		Variable.uploadUmengDeviceTokenSuccess = false;
	  Variable.recommendMusicList.clear();
	  Variable.downloadedMusicList.clear();
	  Variable.downloadingMusicList.clear();
	  Variable.receiveMusicList.clear();
	  Variable.playHistoryList.clear();
    Variable.userSparseArray.clear();
    Variable.discoveryBehaviorList.clear();
    Variable.recommendBehaviorList.clear();
    Variable.loadingDiscovery = false;
    Variable.loadingRecommend = false;
	  Message.Destroy();
	  RecommendMusicHelper.ResetRecommendMusic();
  }
  
  /**
   * The width scales with the label length: 5% of the given width per character, plus 9%. For
   * width 1000 and a two-character label, 1000 × 0.19 = 190. A null or empty label gives 90.
   */
  public static int GetListSideMenuWidth(int width, String menuContent)
  {
    menuContent = isEmpty(menuContent) ? "" : menuContent;
    return (int)(width * (menuContent.length() * 0.05 + 0.09));
  }
  
  /**
   * A case-sensitive prefix check; null and empty strings are not URLs.
   */
  public static boolean IsHttpUrl(String redirectUrl)
  {
    return (!CommonFunction.isEmpty(redirectUrl)) && (redirectUrl.startsWith("http://") || redirectUrl.startsWith("https://"));
  }

  /**
   * Removes the elements in [fromIndex, toIndex), with toIndex capped at the list size. Each pass
   * removes at fromIndex and then steps both index and toIndex back by one, so later elements
   * slide into that slot and are removed next. For a list of size 10, the range 2 to 5 removes
   * three elements and leaves size 7. A fromIndex at or past the capped toIndex removes nothing.
   */
  public static void RemoveRange(ArrayList<TelreNixMusic> musicList,int fromIndex,int toIndex)
  {
    int musicListSize = musicList.size();
    if(toIndex > musicListSize)
    {
      toIndex = musicListSize;
    }
    for (int index = fromIndex; index < toIndex; index++)
    {
      musicList.remove(index);
      index = index - 1;
      toIndex = toIndex - 1;
    }
  }
  
  public static void firstLogin(BaseActivity activityContext)
  {
  }
  
  /**
   * Shifts a 0–255 alpha into the top byte of an ARGB colour, so 0x80 gives 0x80000000. Bits above
   * the low byte are shifted out and lost.
   */
  public static int convertAlpha(int alpha)
  {
    return alpha << 24;
  }
  
  /**
   * ActivityId.Lock only marks the app as foreground; it does not mark it on top or close the
   * lock screen.
   */
  public static void changeTaskStateToForeground(int activityId)
  {
    // The foreground flag is set for every activity id, the lock screen included.
    Variable.applicationInForeground = true;
    if(activityId != ActivityId.Lock)
  	{
      Variable.applicationInTop = true;
      LockActivity.quit();
  	}
  }
  
  /**
   * Only the foreground flag is cleared; Variable.applicationInTop keeps its value. Cached bitmaps
   * are dropped when the app moves to the background.
   */
  public static void changeTaskStateToBackground()
  {
    Variable.applicationInForeground = false;
    ImageFunction.ClearCacheBitmap();
  }
  
  public static List<Camera.Size> getCameraPreviewSizeList(Camera camera)
  {
    android.hardware.Camera.Parameters parameters = camera.getParameters();
    return parameters.getSupportedPreviewSizes();
  }

  public static String getModel()
  {
    return Build.MODEL;
  }
  
  public static int getUserId()
  {
   return TelreNixUser.getUser().getUserId();
  }
  
  /**
   * Sends the ServiceStayForeground action to CommandService through startService; the service
   * itself decides how to act on it.
   */
  public static void refreshStayForegroundState()
  {
    Intent intent = new Intent(TelreNixApplication.getInstance(), CommandService.class);
    intent.setAction(ActionData.ServiceStayForeground);
    TelreNixApplication.getInstance().startService(intent);
  }
  
  /**
   * Instance method. Turns an implicit service intent into an explicit one by copying it and
   * setting the component of the single matching service. Zero matches, several matches or a null
   * query result all give null.
   */
  public Intent getExplicitServiceIntent(Intent implicitIntent)
  {
    PackageManager packageManager = TelreNixApplication.getInstance().getPackageManager();
    List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(implicitIntent, 0);
    Intent explicitIntent;
    if (resolveInfoList == null || resolveInfoList.size() != 1)
    {
      explicitIntent = null;
    }
    else
    {
      ResolveInfo resolveInfo = resolveInfoList.get(0);
      String packageName = resolveInfo.serviceInfo.packageName;
      String className = resolveInfo.serviceInfo.name;
      ComponentName component = new ComponentName(packageName, className);
      explicitIntent = new Intent(implicitIntent);
      explicitIntent.setComponent(component);
    }
    return explicitIntent;
  }
  
  /**
   * Switches the speakerphone on if needed and then sets the audio mode to in-communication.
   * closeSpeakerOn undoes both steps in the same order and returns the mode to MODE_NORMAL.
   */
  public static void openSpeakerOn() 
  {
    AudioManager audioManager = (AudioManager) TelreNixApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    if(!audioManager.isSpeakerphoneOn())
    {
      audioManager.setSpeakerphoneOn(true);
    }
    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
  }
  
  public static void closeSpeakerOn()
  {
    AudioManager audioManager = (AudioManager) TelreNixApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    if(audioManager.isSpeakerphoneOn())
    {
      audioManager.setSpeakerphoneOn(false);
    }
    audioManager.setMode(AudioManager.MODE_NORMAL);
  }
  
  /**
   * Produces lowercase hex, two characters per byte. Single-digit values get a leading '0', so
   * {0x0A, (byte)0xFF} becomes "0aff". Masking with 0xFF stops negative bytes from turning into
   * eight-digit hex.
   */
  public static String bytesToHexString(byte[] bytes)
  {
    StringBuilder stringBuilder = new StringBuilder(); 
    for (int i = 0; i < bytes.length; i++) 
    {
      int value = bytes[i] & 0xFF;
      String hex = Integer.toHexString(value); 
      if (hex.length() == 1) 
      { 
        stringBuilder.append('0');
      } 
      stringBuilder.append(hex);
    }
    return stringBuilder.toString();
  }
  
  /**
   * From API 16 the runnable runs on the next animation frame. Older versions post it after 16 ms,
   * about one frame at 60 fps.
   */
  @SuppressLint("NewApi")
  public static void postOnAnimation(View view,Runnable runnable)
  {
    if (Build.VERSION.SDK_INT >= 16)
    {
      view.postOnAnimation(runnable);
    }
    else
    {
      view.postDelayed(runnable, 16);
    }
  }
  
  /**
   * Builds a one-line summary of a chat message. Location, voice, video and file messages map to
   * bracketed resource labels, and image messages add the file name. Text messages show their
   * content, prefixed with the voice-call label when the "is_voice_call" attribute is true. Any
   * other type is logged and yields an empty string.
   */
  public static String getMessageDigest(EMMessage message)
  {
    String messageDigest = "";
    switch (message.getType())
    {
      case LOCATION: //发送的是位置消息
      {
        if (message.direct == EMMessage.Direct.RECEIVE)
        {
          messageDigest = CommonFunction.getStringByResourceId(R.string.location_receive_with_brackets);
        }
        else
        {
          messageDigest = CommonFunction.getStringByResourceId(R.string.location_send_with_brackets);
        }
        break;
      }
      case IMAGE: //如果是图片消息
      {
        ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
        messageDigest = CommonFunction.getStringByResourceId(R.string.picture_with_brackets) + imageBody.getFileName();
        break;
      }
      case VOICE: //如果是语音消息
      {
        messageDigest = CommonFunction.getStringByResourceId(R.string.voice_with_brackets);
        break;
      }
      case VIDEO: //如果是视频消息
      {
        messageDigest = CommonFunction.getStringByResourceId(R.string.video_with_brackets);
        break;
      }
      case TXT: //如果是文字消息
      {
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        if(message.getBooleanAttribute("is_voice_call", false))
        {
          messageDigest = CommonFunction.getStringByResourceId(R.string.voice_call_with_brackets)+txtBody.getMessage();
          break;
        }
        messageDigest = txtBody.getMessage();
        break;
      }
      case FILE: //如果是普通文件消息
      {
        messageDigest = CommonFunction.getStringByResourceId(R.string.file_with_brackets);
        break;
      }
      default:
        {
          LogFunction.error("聊天历史出错", "未知的消息类型");
          break;
        }
      }
    return messageDigest;
  }
  
  /**
   * Adds the chat SDK's unread count to the shared system-message count and caps the total at 99
   * through HandleMessageNumber.
   */
  @SuppressWarnings("static-access")
  public static int GetUnreadMessageNumber()
  {
    return CommonFunction.HandleMessageNumber(EMChatManager.getInstance().getUnreadMsgsCount() + Variable.unreadSystemMessageNumber);
  }
  
  /**
   * Caps the count at 99, so 150 gives 99.
   */
  public static int HandleMessageNumber(int messageNumber)
  {
    return messageNumber > 99 ? 99 : messageNumber;
  }
  
  /**
   * Acts only on Lollipop and later. The translucent flags are cleared so the window can draw its
   * own bar backgrounds, content is laid out behind the status bar, and both bars are made
   * transparent. Older versions are left unchanged.
   */
  @SuppressWarnings("deprecation")
  private static void HideStatusBarNavigationBar(Window window) 
  {
		if (VersionFunction.hasLOLLIPOP())
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
	}
  
  /**
   * The bar handling always runs. An animationsResourceId of -1 keeps the default window
   * animations. The Integer on the right is unboxed, so this is a plain int comparison.
   */
  public static void HandleWindow(Window window, int animationsResourceId)
  {
		HideStatusBarNavigationBar(window);
		if(animationsResourceId != Integer.valueOf(-1))
    {
      window.setWindowAnimations(animationsResourceId);
    }
	}
  
  /**
   * Parses a lyric time tag of the form minutes:seconds.fraction into milliseconds, after turning
   * the dot into a colon. "01:23.45" gives 60000 + 23000 + 45 = 83045, because the third part is
   * added as a raw count. The tag needs at least three numeric fields, or parsing throws.
   */
  public static int formatLyricTimeToInteger(String beginTimeString)
  {
    String[] beginTimeArray = beginTimeString.replace('.', ':').split(":");
    return Integer.parseInt(beginTimeArray[0]) * 60 * 1000 + Integer.parseInt(beginTimeArray[1]) * 1000 + Integer.parseInt(beginTimeArray[2]);
  }
  
  /**
   * Formatting is delegated to the chat SDK's timestamp helper.
   */
  public static String convertTimeToString(long dateTime)
  {
    return com.easemob.util.DateUtils.getTimestampString(new Date(dateTime));
  }
  
  /**
   * True unless over-scrolling is set to OVER_SCROLL_NEVER.
   */
  @SuppressWarnings("deprecation")
public static boolean isAndroidOverScrollEnabled(View view)
  {
  	return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
  }
  
  /**
   * Takes the part before the first space and splits it on '-', so a "yyyy-MM-dd HH:mm:ss" value
   * yields year, month and day strings. Null or empty input gives null.
   */
  public static String[] splitTime(String createTime)
  {
    return CommonFunction.notEmpty(createTime) ? createTime.split(" ")[0].split("-") : null;
  }
  
  /**
   * Rounds a distance in metres up to a coarse label, so an exact hundred still goes up: 300 gives
   * "400m以内". Under four digits it uses whole hundreds, so 350 gives 3 + 1, "400m以内". Four digits
   * use whole kilometres, so 2500 gives "3公里以内". Five digits round to tens of kilometres, so 25000
   * gives 2 + 1 with the suffix "0", "30公里以内". Six or more digits yield an empty string.
   */
  public static String HandleDistance(int distance)
  {
    String distanceString = String.valueOf(distance);
    int distanceStringLength = distanceString.length();
    String handledDistance;
    if (distanceStringLength < 4)
    {
      handledDistance = (distance / 100 + 1) + "00m以内";
    }
    else
    {
      int divisor = 1000;
      String suffix = "";
      for (int i = 4; i < distanceStringLength; i++)
      {
        divisor *= 10;
        suffix += "0";
      }
      handledDistance = (distance / divisor + 1) + suffix + "公里以内";
      if (distanceStringLength >= 6)
      {
        handledDistance = "";
      }
    }
    return handledDistance;
  }
  
  /**
   * Parses with the same "yyyy-MM-dd HH:mm:ss" pattern that GetDate writes. Null or malformed
   * input throws, and HandleTime relies on that to reach its fallback.
   */
  public static Date ConvertToDate(String strDate) throws Exception
	{
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.parse(strDate);
	}
  
  /**
   * Picks the largest whole unit, taking a month as 30 days and a year as 12 such months. 7200
   * seconds gives 120 minutes, then 2 hours, "2小时". 40 days gives "1个月". Anything under 60 seconds
   * stays in seconds.
   */
  public static String FormatTimeSize(long secondNumber)
  {
    long minuteNumber = secondNumber / 60;
    String timeString;
    if(minuteNumber < 1)
    {
      timeString = String.valueOf(secondNumber) + "秒";
    }
    else
    {
      long hourNumber = minuteNumber / 60;
      if(hourNumber < 1)
      {
        timeString = String.valueOf(minuteNumber) + "分钟";
      }
      else
      {
        long dayNumber = hourNumber / 24;
        if(dayNumber < 1)
        {
          timeString = String.valueOf(hourNumber) + "小时";
        }
        else
        {
          long monthNumber = dayNumber / 30;
          if(monthNumber < 1)
          {
            timeString = String.valueOf(dayNumber) + "天";
          }
          else
          {
            long yearNumber = monthNumber / 12;
            if(yearNumber < 1)
            {
              timeString = String.valueOf(monthNumber) + "个月";
            }
            else
            {
              timeString = String.valueOf(yearNumber) + "年";
            }
          }
        }
      }
    }
    return timeString;
  }
  
  /**
   * Turns a "yyyy-MM-dd HH:mm:ss" string into an elapsed label such as "2小时前" by subtracting its
   * parsed time from now. If parsing throws, the catch block compares the fields with the current
   * GetDate text instead. If neither path produces a label, the input comes back unchanged.
   */
  public static String HandleTime(String createTime)
  {
    try
    {
      Date date = ConvertToDate(createTime);
      long milliseconds = date.getTime();
      long currentMilliseconds = System.currentTimeMillis();
      // Elapsed seconds come from the millisecond difference divided by 1000. A creation time in
      // the future gives a negative count, which FormatTimeSize prints in seconds.
      createTime = CommonFunction.FormatTimeSize((currentMilliseconds - milliseconds) / 1000) + "前";
    }
    catch(Exception e)
    {
      LogFunction.error("HandleTime异常", e);
      if(CommonFunction.notEmpty(createTime))
  		{
  			String[] createTimeSectionArray = createTime.split(" ");
  			String[] currentTimeSectionArray = CommonFunction.GetDate().split(" ");
  			if (createTimeSectionArray.length == 2)
  			{
  				String createTimeFirstSection = createTimeSectionArray[0];
  				String currentTimeFirstSection = currentTimeSectionArray[0];
  				String[] createTimeFirstSectionArray = createTimeFirstSection.split("-");
  				String[] currentTimeFirstSectionArray = currentTimeFirstSection.split("-");
  				if (createTimeFirstSectionArray.length == 3)
  				{
  					int createYear = CommonFunction.convertStringToInteger(createTimeFirstSectionArray[0]);
  					int createMonth = CommonFunction.convertStringToInteger(createTimeFirstSectionArray[1]);
  					int createDay = CommonFunction.convertStringToInteger(createTimeFirstSectionArray[2]);
  					int year = CommonFunction.convertStringToInteger(currentTimeFirstSectionArray[0]);
  					int month = CommonFunction.convertStringToInteger(currentTimeFirstSectionArray[1]);
  					int day = CommonFunction.convertStringToInteger(currentTimeFirstSectionArray[2]);
  					// The first field that is smaller than today's decides the label, checked as
  					// year, then month, then day. Only differences inside the same day fall
  					// through to the time comparison below.
  					if(createYear < year)
  					{
  						createTime = (year - createYear) + "年前";
  						return createTime;						
  					}
  					else if (createMonth < month)
  					{
  						createTime = (month - createMonth)+ "月前";
  						return createTime;
  					}
  					else if (createDay < day)
  					{
  						createTime = (day - createDay)+ "天前";
  						return createTime;
  					}
  				}
  				// Reached when the date parts decide nothing, or when the date part is not three
  				// fields. The hour, minute and second are then compared the same way, and anything
  				// under a minute is reported as "1分钟内".
  				String createTimeSecondSection = createTimeSectionArray[1];
  				String currentTimeSecondSection = currentTimeSectionArray[1];
  				String[] createTimeSecondSectionArray = createTimeSecondSection.split(":");
  				String[] currentTimeSecondSectionArray = currentTimeSecondSection.split(":");
  				if (createTimeSecondSectionArray.length == 3)
  				{
  					int createHour = CommonFunction.convertStringToInteger(createTimeSecondSectionArray[0]);
  					int createMinute = CommonFunction.convertStringToInteger(createTimeSecondSectionArray[1]);
  					int createSecond = CommonFunction.convertStringToInteger(createTimeSecondSectionArray[2]);
  					int hour = CommonFunction.convertStringToInteger(currentTimeSecondSectionArray[0]);
  					int minute = CommonFunction.convertStringToInteger(currentTimeSecondSectionArray[1]);
  					int second = CommonFunction.convertStringToInteger(currentTimeSecondSectionArray[2]);
  					if (createHour < hour)
  					{
  						createTime = (hour - createHour) + "小时前";
  					}
  					else if(createMinute < minute)
  					{
  						createTime = (minute - createMinute) + "分钟前";
  					}
  					else if(createSecond < second)
  					{
  						createTime = "1分钟内";
  					}
  					else
  					{
  						createTime = "1分钟内";
  					}					
  				}
  			}
  		}		
    }
		return createTime;
  }
  
  /**
   * Uses Calendar-style numbering, where 1 is Sunday and 7 is Saturday. Any other number also maps
   * to Sunday.
   */
  public static String getWeekFromWeekNumber(int weekNumber)
  {
    String weekName;
    switch(weekNumber)
    {
      case 1:
        weekName = "星期日";
        break;
      case 2:
        weekName = "星期一";
        break;
      case 3:
        weekName = "星期二";
        break;
      case 4:
        weekName = "星期三";
        break;
      case 5:
        weekName = "星期四";
        break;
      case 6:
        weekName = "星期五";
        break;
      case 7:
        weekName = "星期六";
        break;
      default:
        weekName = "星期日";
        break;
    }
    return weekName;
  }
  
  /**
   * Tests a date string against optional filters, where an empty year, month or day matches
   * anything. An unparseable or short date (null from splitTime, or fewer than three parts) also
   * counts as a match, so it is never filtered out.
   */
  public static boolean matchTime(String createTime,String year,String month,String day)
  {
    String[] time = CommonFunction.splitTime(createTime);
    if(time == null || time.length < 3 || (year.equals("") || time[0].equals(year))&&(month.equals("") || time[1].equals(month))&&(day.equals("") || time[2].equals(day)))
		{
      return true;
		}
    else
    {
      return false;
    }
  }
  
  /**
   * Returns the current time in the fixed "yyyy-MM-dd HH:mm:ss" pattern, formatted with
   * Locale.CHINA so the output does not depend on the device locale.
   */
  public static String GetDate() 
	{
		long time = System.currentTimeMillis();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		return simpleDateFormat.format(time);
	}
  
  public static String GetDate(long time) 
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		return simpleDateFormat.format(time);
	}
  
  /**
   * Returns null when no music is given or its downloaded lyric file is missing. Otherwise it
   * returns whatever the lyric helper parses from that file.
   */
  public static List<LyricRow> getLyricFromLocal(TelreNixMusic music)
  {
    List<LyricRow> lyricList = null;
  	if(music != null)
  	{
  		String downloadedLyricPath = music.getDownloadedLyricPath();
  		if (FileFunction.IsFileExists(downloadedLyricPath))
  		{
  			lyricList = LyricHelper.CreateLyricRowsFromLocal(downloadedLyricPath);
  		}
  	}
  	return lyricList;
  }
  
  /**
   * Refills the list with the given entries, padded by three empty Information items before and
   * three after. Two entries therefore produce eight items, and an empty array still produces six.
   */
  public static void getInformationList(ArrayList<Information> informationList,String[] informationGroup)
  {
  	informationList.clear();
  	int informationListLength = informationGroup.length;
  	for (int i = 0; i < 3; i++)
  	{
  		Information information = new Information();
  		informationList.add(information);
  	}
  	for (int i = 0; i < informationListLength; i++)
  	{
  		Information information = new Information(informationGroup[i]);

  		informationList.add(information);
  	}
  	for (int i = 0; i < 3; i++)
  	{
  		Information information = new Information();
  		informationList.add(information);
  	}
  }
  
  /**
   * Launches another app's entry activity. When the package has no launch intent, the failure is
   * only logged.
   */
  public static void startOtherApp(String packageName)
  {
    PackageManager packageManager = TelreNixApplication.getInstance().getPackageManager();
    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
    if(intent == null)
    {
      LogFunction.error("启动其他应用失败", "指定应用缺少入口Intent");
    }
    else
    {
      TelreNixApplication.getInstance().startActivity(intent);
    }
  }
  
  /**
   * Targets an exact component with ACTION_MAIN and starts it from the application context.
   */
  public static void startOtherApp(String packageName, String className)
  {
    Intent intent = new Intent();
    ComponentName componentName = new ComponentName(packageName,className);
    intent.setComponent(componentName);
    intent.setAction("android.intent.action.MAIN");
    TelreNixApplication.getInstance().startActivity(intent);
  }
  
  public static String combineBirthday(String year,String month, String day)
  {
    return year + "-" + month + "-" + day;
  }
  
  /**
   * Reads a hexadecimal battery string into the shared field, so "64" gives 100. A null or non-hex
   * value is logged and leaves the previous reading in place.
   */
  @SuppressLint("NewApi")
	public static void getHeadsetBattery(String battery)
	{
  	try
  	{
    	Variable.headsetBattery = Integer.parseInt(battery,16);
  	}
  	catch(Exception e)
  	{
  	  LogFunction.error("获取蓝牙电量异常", e.toString());
  	}
	}
  
  public static String getClassSimpleName(Object object)
	{
		return object.getClass().getSimpleName();
	}
  
  public static boolean getBLESupportState()
	{
		return TelreNixApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
  
  /**
   * Asks the ActivityManager for the most recent task only and returns its top activity. It
   * returns null when no task comes back.
   */
  public static ComponentName getTopActivityComponentName()
  {
    ActivityManager manager = (ActivityManager) TelreNixApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);  
    List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(1);
    return (runningTaskInfoList == null || runningTaskInfoList.isEmpty())?null:runningTaskInfoList.get(0).topActivity;
  }
  
  /**
   * True only when a top activity is known and belongs to another package. When the top activity
   * cannot be determined, the app is treated as not in the background.
   */
  public static boolean isApplicationInBackground()
  {
    ComponentName topActivity = getTopActivityComponentName();
    return (topActivity != null && !topActivity.getPackageName().equals(TelreNixApplication.getInstance().getPackageName()));
  }
  
  /**
   * Plays the first file listed in the welcome-speech directory on a pooled worker thread, so the
   * blocking prepare() runs off the caller's thread. Nothing happens when the directory is missing
   * or empty. The player is released when playback completes, or in the catch block if any setup
   * step throws.
   */
  public static void playWelcome()
  {
    TelreNixThreadPool.getThreadPool().addCachedTask(new Runnable()
    {
      @Override
      public void run()
      {
        File scanDirectory = new File(Variable.WelcomeSpeechDirectoryPath);
        // listFiles returns null for a missing directory, which the check below covers. Its order
        // is not sorted, so "first" is whichever file the file system lists first.
        File[] scanFiles = scanDirectory.listFiles();
        if(scanFiles != null && scanFiles.length > 0)
        {
          final MediaPlayer welcomeSpeechMediaPlayer = new MediaPlayer();
          try
          {
            welcomeSpeechMediaPlayer.setDataSource(scanFiles[0].getAbsolutePath());
            welcomeSpeechMediaPlayer.prepare();
            welcomeSpeechMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
              @Override
              public void onCompletion(MediaPlayer mediaPlayer)
              {
                // The listener releases the player passed to it, which is this same instance, once
                // playback ends.
                mediaPlayer.release();
              }
            });
            welcomeSpeechMediaPlayer.start();
          }
          catch (Exception e)
          {
            LogFunction.error("播放欢迎语异常", e);
            welcomeSpeechMediaPlayer.release();
          }
        }
      }
    });
  }
  
  /**
   * Returns the name of the running process whose pid matches this one. That is the package name
   * for the default process but differs for a named sub-process. Returns an empty string when no
   * entry matches.
   */
  public static String GetPackageName()
  {
    String processName = "";
    ActivityManager activityManager = (ActivityManager) TelreNixApplication.getInstance().getSystemService(android.content.Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : infoList)
    {
      try
      {
        if(runningAppProcessInfo.pid == android.os.Process.myPid())
        {
          processName = runningAppProcessInfo.processName;
          break;
        }
      }
      catch (Exception e)
      {
        Log.e("查询进程出错", e.toString());
      }
    }
    return processName;
  }
  
  /**
   * Returns the app's display label, or an empty string when the application info lookup fails.
   */
  public static String GetApplicationName()
  {
    PackageManager packageManager = null;
    ApplicationInfo applicationInfo = null;
    try
    {
      packageManager = TelreNixApplication.getInstance().getPackageManager();
      applicationInfo = packageManager.getApplicationInfo(TelreNixApplication.getInstance().getPackageName(), 0);
    }
    catch (Exception e)
    {
      LogFunction.error("GetApplicationName异常", e);
    }
    return applicationInfo == null ? "" : (String)packageManager.getApplicationLabel(applicationInfo);
  }
  
  /**
   * Locale.US keeps the case mapping independent of the device language. Null and empty input both
   * give "".
   */
  public static String toLower(String string)
  {
  	return isEmpty(string)?"":string.toLowerCase(Locale.US);
  }
  
  /**
   * A fragment counts as usable only while it is added to an activity.
   */
  public static boolean isFragmentEnable(BaseFragment fragment)
  {
  	return fragment != null && fragment.isAdded();
  }
  
  /**
   * An activity counts as usable until it starts finishing.
   */
  public static boolean isActivityEnable(Activity activity)
  {
  	return activity != null && !activity.isFinishing();
  }
  
  public static boolean isServiceEnable(Service service)
  {
  	return service != null;
  }
  
  /**
   * Returns -1 for null, empty or unparseable input, so a genuine "-1" looks the same as a
   * failure. Parse errors are logged rather than thrown.
   */
  public static int convertStringToInteger(String string)
  {
    int result = -1;
    try
    {
      if(CommonFunction.notEmpty(string))
      {
        result = Integer.parseInt(string);
      }
    }
    catch (Exception e)
    {
      LogFunction.error("convertStringToInteger错误", e);
    }
  	return result;
  }
  
  /**
   * Follows the same contract as convertStringToInteger, but for doubles: -1 on null, empty or
   * unparseable input.
   */
  public static double convertStringToDouble(String string)
  {
    double result = -1;
    try
    {
      if(CommonFunction.notEmpty(string))
      {
        result = Double.parseDouble(string);
      }
    }
    catch (Exception e)
    {
      LogFunction.error("convertStringToInteger错误", e);
    }
  	return result;
  }
  
  public static boolean notEmpty(CharSequence text)
	{
  	return !CommonFunction.isEmpty(text);
	}
  
  /**
   * Whitespace counts as content, so " " is not empty.
   */
  public static boolean isEmpty(CharSequence text) 
	{
		return (text == null) || (text.length() == 0);
	}
  
  /**
   * Applies the matrix to the bitmap's four corners and returns true in two cases. The first is
   * when the transformed top edge is shorter than a third of the given width, or longer than three
   * times that width. The second is when all four corners lie within one outer third (left, right,
   * top or bottom) of the width-by-height area. The thresholds use integer division, so for width
   * 900 they are 300 and 600.
   */
  public static boolean matrixCheck(int width,int height,Matrix newMatrix,Bitmap bitmap) 
  { 
      float[] matrixFloat = new float[9]; 
      newMatrix.getValues(matrixFloat);
      // 图片4个顶点的坐标 
      float leftTopX = matrixFloat[0] * 0+ matrixFloat[1] * 0+ matrixFloat[2]; 
      // The corners use only the affine entries of the 3×3 matrix (scale, skew and translate). The
      // perspective entries 6 to 8 are ignored.
      float leftTopY = matrixFloat[3] * 0 + matrixFloat[4] * 0+ matrixFloat[5]; 

      float rigthTopX = matrixFloat[0] * bitmap.getWidth()+ matrixFloat[1] * 0+ matrixFloat[2]; 
      float rigthTopY = matrixFloat[3] * bitmap.getWidth()+ matrixFloat[4] * 0+ matrixFloat[5]; 

      float leftBottomX = matrixFloat[0] * 0+ matrixFloat[1] * bitmap.getHeight()+ matrixFloat[2]; 
      float leftBottomY = matrixFloat[3] * 0+ matrixFloat[4] * bitmap.getHeight()+ matrixFloat[5]; 

      float rightBottomX = matrixFloat[0] * bitmap.getWidth()+ matrixFloat[1] * bitmap.getHeight()+ matrixFloat[2]; 
      float rightBottomY = matrixFloat[3] * bitmap.getWidth()+ matrixFloat[4] * bitmap.getHeight()+ matrixFloat[5]; 

      // 图片现宽度 
      double imageWidth = Math.sqrt((leftTopX - rigthTopX)* (leftTopX - rigthTopX)+ (leftTopY - rigthTopY)* (leftTopY - rigthTopY)); 
      // 缩放比率判断 
      if (imageWidth < width / 3|| imageWidth > width * 3) 
      { 
          return true; 
      } 
      // 出界判断 
      if ((leftTopX < width / 3 && rigthTopX < width / 3 && leftBottomX < width / 3 && rightBottomX < width / 3) || (leftTopX > width * 2 / 3&& rigthTopX > width * 2 / 3 && leftBottomX > width * 2 / 3 && rightBottomX > width * 2 / 3)|| (leftTopY < height / 3&& rigthTopY < height / 3 && leftBottomY < height / 3 && rightBottomY < height / 3)|| (leftTopY > height * 2 / 3&& rigthTopY > height * 2 / 3 && leftBottomY > height * 2 / 3 && rightBottomY > height * 2 / 3)) 
      { 
          return true; 
      } 
      return false; 
  }  
  
  /**
   * Returns the distance in pixels between the first two pointers. The event must carry at least
   * two pointers.
   */
  public static float spacing(MotionEvent event) 
  { 
      float x = event.getX(0) - event.getX(1); 
      float y = event.getY(0) - event.getY(1); 
      return (float) Math.sqrt(x * x + y * y); 
  } 

  /**
   * Writes the midpoint of the first two pointers into the given point, reusing it instead of
   * allocating a new one.
   */
  public static void midPoint(PointF point, MotionEvent event) 
  { 
      float x = event.getX(0) + event.getX(1); 
      float y = event.getY(0) + event.getY(1); 
      point.set(x / 2, y / 2); 
  } 

  /**
   * Returns the angle in degrees of the line from pointer 1 to pointer 0, taken from atan2, so it
   * lies between -180 and 180. A horizontal pair with pointer 0 on the right gives 0.
   */
  public static float rotation(MotionEvent event) 
  { 
      double delta_x = (event.getX(0) - event.getX(1)); 
      double delta_y = (event.getY(0) - event.getY(1)); 
      double radians = Math.atan2(delta_y, delta_x); 
      return (float) Math.toDegrees(radians); 
  } 
  
  /**
   * Instance method. Draws the bitmap through the matrix onto a new, transparent ARGB_8888 bitmap
   * of the given size. Anything the matrix moves outside that size is cut off.
   */
  public Bitmap creatBitmap(int width, int height, Bitmap bitmap, Matrix matrix) 
  { 
    Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
    Canvas canvas = new Canvas(newBitmap); 
    canvas.drawBitmap(bitmap, matrix, null); 
    canvas.save(Canvas.ALL_SAVE_FLAG); 
    canvas.restore(); 

    return newBitmap; 
  }
	
  /**
   * Differences are truncated to int before the comparison, so each axis must move less than 50
   * pixels: 49.9 passes and 50 fails.
   */
  public static boolean isInClickDistance(float nowX,float lastX,float nowY,float lastY)
  {
  	return(Math.abs((int) (nowX - lastX)) < 50)&&(Math.abs((int) (nowY - lastY)) < 50);
  }
  
  /**
   * A press shorter than 500 ms is one click and a press longer than 500 ms is a long click, so
   * exactly 500 ms is neither.
   */
  public static boolean isOneClick(long lastUpTime,long lastDownTime)
  {
  	return (lastUpTime - lastDownTime) < 500;
  }
  
  public static boolean isLongClick(long lastUpTime,long lastDownTime)
  {
  	return (lastUpTime - lastDownTime) > 500;
  }
  
  /**
   * Creates a new Gson instance on every call.
   */
  public static String toJson(Object object)
  {
    return new Gson().toJson(object);
  }
  
  
  /**
   * Uses float division, so a bitmap 1080 high and 1920 wide gives 0.5625 rather than the integer
   * 0.
   */
  public static float getBitmapHeightWidthRatio(Bitmap bitmap)
  {
    return bitmap.getHeight() / (float)bitmap.getWidth();
  }
  
  /**
   * Finds the first non-ASCII byte of the string's default-encoding bytes through getFirstByte.
   * When that byte falls between 0xC0 and 0xCB, the characters are turned back into ISO-8859-1
   * bytes and decoded as UTF-8. Otherwise, or if the conversion throws, the string is returned
   * unchanged.
   */
  public static String handleStringFromDataBase(String string)
  {
    String newString = string;
    int firstByte = getFirstByte(string);
    if(firstByte >= 0xc0 && firstByte < 0xcc)
    {
      try
      {
        newString = changeCharset(string, "ISO-8859-1", "UTF-8");
      }
      catch (Exception exception)
      {
        LogFunction.error("转换来自数据库的字符串的编码失败", exception);
      }
    }
    return newString;
  }
  
  /**
   * Scans the platform default encoding of the string for the first byte above 0x7F. If there is
   * none, the last byte scanned is returned, and an empty string gives 0.
   */
  private static int getFirstByte(String string)
  {
    int firstByte = 0;
    int stringByteLength = string.getBytes().length;
    for(int i = 0;i < stringByteLength;i++)
    {
      firstByte = unsignedByteToInt(string.getBytes()[i]);
      if(firstByte > 0x7f)
      {
        break;
      }
    }
    return firstByte;
  }
  
  /**
   * Widens without sign extension, so (byte)-1 gives 255.
   */
  public static int unsignedByteToInt(byte b) 
  {  
    return b & 0xFF;  
  }  
  
  /**
   * Focus is requested first so the input method has a focused view to attach to. A null field is
   * ignored.
   */
  public static void showSoftInput(EditText editText)
  {
    if(editText != null)
    {
      editText.requestFocus();
      InputMethodManager inputManager = (InputMethodManager) TelreNixApplication.getInstance().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
      inputManager.showSoftInput(editText, 0);
    }
  }
  
  /**
   * Hides the keyboard by the field's window token, so the field does not need focus. A null field
   * is ignored.
   */
  public static void hideSoftInputFromWindow(EditText editText)
  {
    if(editText != null)
    {
      InputMethodManager inputManager = (InputMethodManager) TelreNixApplication.getInstance().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
  }
  
  public static void showToast(String text,String source)
  {
    TelreNixApplication.getInstance().showToast(text,source);
  }
  
  public static void showToast(String text,String source,boolean debug)
  {
    TelreNixApplication.getInstance().showToast(text,source,debug);
  }
  
  /**
   * Flags the MediaStore audio row whose DATA path equals ringtoneUrl as a ringtone only. It then
   * sets the system default ringtone to the content URI built from localMusicSongId. The two
   * arguments are used independently: the path selects the row to flag, and the id builds the URI
   * that becomes the default. The toast is shown however many rows the update touched.
   */
  public static void setRingtone(long localMusicSongId,String ringtoneUrl)
  {
    ContentValues contentValues = new ContentValues();
    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
    contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
    contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
    TelreNixApplication.getInstance().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, MediaStore.MediaColumns.DATA + "=?", new String[] {ringtoneUrl});
    Uri ringtoneUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, localMusicSongId);
    RingtoneManager.setActualDefaultRingtoneUri(TelreNixApplication.getInstance(), RingtoneManager.TYPE_RINGTONE, ringtoneUri);
    showToast("设置来电铃声成功","CommonFunction",false);
  }
  
  /**
   * Returns the uppercase first letter of the name's pinyin. It returns '#' when the name is
   * empty, starts with a digit, maps to a letter outside A–Z, or the conversion throws.
   */
  @SuppressWarnings("deprecation")
public static char getHeader(String name)
  {
    char header = '#';
    try
    {
      if(CommonFunction.notEmpty(name) && !Character.isDigit(name.charAt(0)))
      {
        // Only the first character is converted. The first token's target spelling supplies the
        // letter, uppercased with Locale.US.
        header = HanziToPinyin.getInstance().get(name.substring(0, 1)).get(0).target.toUpperCase(Locale.US).charAt(0);
        if(header < 'A' || header > 'Z')
        {
          header = '#';
        }
      }
    }
    catch (Exception e)
    {
    }
    return header;
  }
  
  public static String getStringByResourceId(int id)
  {
    return TelreNixApplication.getInstance().getResources().getString(id);
  }
  
  @SuppressWarnings("deprecation")
public static int getColorByResourceId(int id)
  {
    return TelreNixApplication.getInstance().getResources().getColor(id);
  }
  
  // The two lyric rows picked from beginRow, one per line.
  public static String cutLrc(List<LyricRow> lyricRowList, int beginRow)
  {
    // A negative beginRow starts at row 0, and fewer than two remaining rows give fewer lines. The
    // final newline is trimmed off.
    StringBuilder lyric = new StringBuilder();
    for(int i = Math.max(beginRow, 0); i < beginRow + 2 && i < lyricRowList.size(); i++)
    {
      lyric.append(lyricRowList.get(i).getContent().trim()).append("\n");
    }
    return lyric.toString().trim();
  }

  // The marked lyric as shown on the diary image: trimmed lines, blank ones dropped.
  public static String resizeMarkedLryic(String markedLyric)
  {
    // "  a \n\n b" becomes "a\nb", and null or empty input gives "".
    StringBuilder lyric = new StringBuilder();
    if(notEmpty(markedLyric))
    {
      for(String line : markedLyric.split("\n"))
      {
        if(line.trim().length() > 0)
        {
          lyric.append(line.trim()).append("\n");
        }
      }
    }
    return lyric.toString().trim();
  }

  /**
   * Builds a lyric excerpt around playback. The window runs from 10 s before to 25 s after the
   * current position, clamped to start no earlier than 0. The first four non-blank rows are
   * skipped, and rows that overlap the window are collected. Rows after the window are added while
   * fewer than three lines are gathered, and each kept row ends with a newline.
   */
  public static String getMarkedLrc(String localLyricFileUrl)
  {
    int startTime = MusicFunction.getCurrentPosition() - 10000;
    int endTime = MusicFunction.getCurrentPosition() + 25000;
    int lineNumber = 0;
    int ignoreLineNumber = 4;
    int i = -1;
    String markedLrc = "";
    if(startTime < 0)
    {
      startTime = 0;
    }
    // When the window would run past the end of the track, its end is pulled back to one second
    // before the track's end.
    if(endTime >= MusicFunction.getDuration())
    {
      endTime = MusicFunction.getDuration()-1000;
    }
    List<LyricRow> lyricRowList = LyricHelper.CreateLyricRowsFromLocal(localLyricFileUrl);
    if(lyricRowList != null)
    {
      int length = lyricRowList.size();
      while(i < length - 1)
      {
        i += 1;
        LyricRow row = lyricRowList.get(i);
        if(!row.getContent().trim().equals("\n")&&!row.getContent().trim().equals(""))
  			{
          if(ignoreLineNumber > 0)
          {
            ignoreLineNumber -= 1;
            continue;
          }
          // A row counts when its span, from beginTime to beginTime + totalTime, touches the
          // window. So a row that starts before startTime but is still running is kept.
          if(row.getBeginTime() + row.getTotalTime() >= startTime && row.getBeginTime() <= endTime)
          {
              markedLrc += row.getContent() + "\n";
              lineNumber++;
              continue;
          }
          // Once three lines exist, the first row outside the window ends the scan.
          if(lineNumber >= 3)
          {
            break;
          }
          if(row.getBeginTime() > endTime)
          {
            markedLrc += row.getContent() + "\n";
            lineNumber++;
          }
  			}
      }
    }
    return markedLrc;
  }
  
  /**
   * Shows milliseconds as zero-padded minutes and seconds, so 185000 gives "03:05". Negative input
   * gives "00:00", and 100 minutes or more print with three digits.
   */
  public static String FormatMusicDuration(int time)
  {
    int i = time < 0 ? 0 : time;
    return String.format(Locale.CHINA, "%02d:%02d", i / 60000, (i / 1000) % 60);
  }
  
  /**
   * Encodes with oldCharset and decodes the same bytes with newCharset, so the text is
   * reinterpreted rather than converted. Null passes through as null, and an unknown charset name
   * throws.
   */
  public static String changeCharset(String str, String oldCharset, String newCharset) throws UnsupportedEncodingException
  {
    String result;
    if (str != null)
    {
      byte[] bytes = str.getBytes(oldCharset);
      result = new String(bytes, newCharset);
    }
    else
    {
      result = null;
    }
    return result;
  }

  /**
   * Returns a value in [0, sectionLength), or 0 for a zero length. A negative length makes nextInt
   * throw.
   */
  public static int getRandomNumber(int sectionLength)
  {
    return sectionLength == 0 ? 0 : new Random().nextInt(sectionLength);
  }

  /**
   * Returns a value in [minNumber, maxNumber), so 5 and 8 give 5, 6 or 7. When minNumber is not
   * below maxNumber, it returns minNumber.
   */
  public static int getRandomNumber(int minNumber,int maxNumber)
  {
    return minNumber < maxNumber ? minNumber + new Random().nextInt(maxNumber - minNumber) : minNumber;
  }
}
