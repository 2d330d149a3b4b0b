/*
 * Gathers static bitmap helpers: it maps remote chat image URLs to local file paths, decodes
 * images from files, content URIs, intents, resources and HTTP, downsamples them against fixed or
 * Variable-based limits, and composes, crops and rounds bitmaps. The in-memory ImageCache
 * singleton ties the lookups together. GetImage and getImage try that cache first, then the
 * network cache or a local file. On a miss they fall back to default pictures chosen by
 * webImageTypeId, which are themselves cached under fixed names, and may start an asynchronous
 * load into the ImageView. The preview methods pass bitmaps to PreviewImageActivity through the
 * static Variable.previewImageArray, which must be set before the activity starts.
 */
package com.telrenix.Tool.Function;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.easemob.util.PathUtil;
import com.telrenix.Control.PreviewImage.PreviewImageActivity;
import com.telrenix.R;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.TelreNix.TelreNixVolleyRequest;
import com.telrenix.Tool.Image.ImageCache;
import com.selvanix.sdk.utils.ImageUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图像方法
 *
 */
public class ImageFunction {

    // region 聊天图片存储路径

    /**
     * 获取图片存放路径，可用来判断图片是否存在
     *
     * @param remoteUrl
     * @return
     */
    public static String getEMLocalImageUrl(String remoteUrl) {
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        // The path sits in the PathUtil image directory, and callers test whether this file exists
        // to learn if the image is already stored.
        String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        LogFunction.log("msg", "image path:" + path);
        return path;
    }

    /**
     * 获取图片缩略图图路径，可用来判断缩略图是否存在
     *
     * @param thumbRemoteUrl
     * @return
     */
    public static String getEMLocalThumbnailImageUrl(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1,
                thumbRemoteUrl.length());
        // "th" is glued directly to the file name, so "b.jpg" maps to "<imagePath>/thb.jpg". This
        // keeps the thumbnail apart from the full image of the same name.
        String path = PathUtil.getInstance().getImagePath() +
                "/" + "th" +
                thumbImageName;
        LogFunction.log("msg", "original image path:" + thumbRemoteUrl);
        LogFunction.log("msg", "thum image path:" + path);
        return path;
    }

    // endregion

    // region 图片大小获取

    /**
     * 获取一个像素占用的字节数
     *
     * @param config
     * @return
     */
    public static int getBytesPerPixel(Bitmap.Config config) {
        // Configs not matched below, including null, keep the default of 1 byte.
        int _bytesPerPixel = 1;
        // ARGB_8888 takes 4 bytes per pixel, RGB_565 and ARGB_4444 take 2, and ALPHA_8 takes 1.
        if (config == Bitmap.Config.ARGB_8888)
            _bytesPerPixel = 4;
        else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444)
            _bytesPerPixel = 2;
        else if (config == Bitmap.Config.ALPHA_8)
            _bytesPerPixel = 1;
        return _bytesPerPixel;
    }

    /**
     * 获取位图占用字节数
     *
     * @param value
     * @return
     */
    public static int getBitmapSize(BitmapDrawable value) {
        Bitmap bitmap = value.getBitmap();

        // From KitKat on, getAllocationByteCount reports the whole backing allocation, which can
        // exceed getByteCount when a reused bitmap holds a smaller image. Older versions offer
        // only getByteCount.
        return VersionFunction.hasKitKat() ? bitmap.getAllocationByteCount() : bitmap.getByteCount();
    }

    // endregion

    // region 预览图片

    /**
     * 预览图片
     *
     * @param bitmap
     */
    public static void PreviewImage(Bitmap bitmap, Activity activityContext) {
        // PreviewImageActivity reads its bitmaps from this static field, so the field is replaced
        // before startActivity. A single bitmap is wrapped in a one-element array.
        Variable.previewImageArray = new Bitmap[1];
        Variable.previewImageArray[0] = bitmap;
        activityContext.startActivity(new Intent(activityContext, PreviewImageActivity.class));
    }

    /**
     * 预览图片
     *
     * @param bitmapArray
     */
    public static void PreviewImage(Bitmap[] bitmapArray, Activity activityContext) {
        // The caller's array reference itself is stored, so later writes to that array are seen by
        // the preview.
        Variable.previewImageArray = bitmapArray;
        activityContext.startActivity(new Intent(activityContext, PreviewImageActivity.class));
    }

    public static void PreviewImage(ArrayList<Bitmap> bitmapList, Activity activityContext) {
        int bitmapListLength = bitmapList.size();
        Bitmap[] previewImageArray = new Bitmap[bitmapListLength];
        // Copies the list into a fresh array in list order.
        for (int i = 0; i < bitmapListLength; ++i) {
            previewImageArray[i] = bitmapList.get(i);
        }
        Variable.previewImageArray = previewImageArray;
        activityContext.startActivity(new Intent(activityContext, PreviewImageActivity.class));
    }

    public static void PreviewImage(TelreNixSparseArray<Bitmap> bitmapSparseArray, Activity activityContext) {
        int bitmapSparseArrayLength = bitmapSparseArray.size();
        Bitmap[] previewImageArray = new Bitmap[bitmapSparseArrayLength];
        for (int i = 0; i < bitmapSparseArrayLength; ++i) {
            // Only values are copied, by position from 0 to size-1; the keys are dropped.
            previewImageArray[i] = bitmapSparseArray.valueAt(i);
        }
        Variable.previewImageArray = previewImageArray;
        activityContext.startActivity(new Intent(activityContext, PreviewImageActivity.class));
    }

    // endregion

    // region 图片缓存

    /**
     * 获取缓存的图片
     *
     * @param name
     * @return
     */
    public static Bitmap GetBitmap(String name) {
        // Callers treat a null return as a cache miss.
        return ImageCache.getInstance().get(name);
    }

    /**
     * 缓存图片
     *
     * @param name
     * @param bitmap
     */
    public static void CacheBitmap(String name, Bitmap bitmap) {
        ImageCache.getInstance().put(name, bitmap);
    }

    /**
     * 清空缓存图片
     */
    public static void ClearCacheBitmap() {
        ImageCache.getInstance().clear();
    }


    // endregion

    // region 压缩图片

    // region 共有方法

    /**
     * 重新设置图片的大小
     *
     * @param bitmap
     * @param maxCompressBitmapSize
     * @return
     */
    public static Bitmap resizeImage(Bitmap bitmap, int maxCompressBitmapSize) {
        // Applies one limit to both sides, making the bounding box square.
        return resizeImage(bitmap, maxCompressBitmapSize, maxCompressBitmapSize);
    }

    public static Bitmap resizeImage(Bitmap bitmap, int maxCompressBitmapWidth, int maxCompressBitmapHeight) {
        Bitmap result = bitmap;
        // Scaling happens when either side reaches its limit (>=), so a bitmap exactly at the
        // limit is still rebuilt. Smaller bitmaps are returned as the same object.
        if (bitmap.getWidth() >= maxCompressBitmapWidth || bitmap.getHeight() >= maxCompressBitmapHeight) {
            // The ratio decides which side drives the scale: width for landscape, height for
            // portrait or square. Example: 2000x1000 with limit 1024 gives ratio 2 and scale
            // 0.512, so the result is 1024x512.
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            float scale = 1F;

            if (ratio > 1F) {
                scale = (float) maxCompressBitmapWidth / bitmap.getWidth();
            } else {
                scale = (float) maxCompressBitmapHeight / bitmap.getHeight();
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            // The filter flag set to true gives a smoothed, scaled copy. The source bitmap is left
            // as it was.
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return result;
    }

    /**
     * 按JPEG质量压缩图片并重新解码
     *
     * @param bitmap
     * @param compressQuality
     * @return
     */
    public static Bitmap compressBitmapByQuality(Bitmap bitmap, int compressQuality) {
        Bitmap result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes to JPEG in memory at compressQuality (0 to 100), then decodes it back. The
        // result carries JPEG artifacts and has no alpha, and its memory size depends only on its
        // dimensions, not on the quality. It is null if decoding fails.
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        result = BitmapFactory.decodeStream(isBm, null, null);
        return result;
    }

    /**
     * Shrinks an oversized bitmap in two stages: a JPEG round-trip decoded with inSampleSize, then
     * an exact resizeImage when the limit does not divide the size evenly. A null input gives
     * null, and a bitmap that already fits both limits is returned unchanged.
     */
    private static Bitmap compressBitmap(Bitmap bitmap, int maxCompressBitmapWidth, int maxCompressBitmapHeight) {
        if (bitmap == null)
            return null;

        int width;
        int height;
        int newWidth;
        boolean isResize = false;
        Bitmap resized = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        if (width <= maxCompressBitmapWidth && height <= maxCompressBitmapHeight) {
            return bitmap;
        }
        LogFunction.log("图片压缩前内存占用", "byte:" + bitmap.getByteCount());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A full-quality JPEG encode gives BitmapFactory a stream it can decode with a sample
        // size. Any transparency is lost here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Width takes priority; the height ratio is used only when the width already fits. Integer
        // division floors the ratio: width 2500 with limit 1024 gives a sample size of 2 and a
        // nonzero remainder, so isResize is set.
        if (width > maxCompressBitmapWidth) {
            newWidth = maxCompressBitmapWidth;
            int i = width / newWidth;
            if (width % newWidth != 0) {
                isResize = true;
            }
            // Keeps the sample size at least 1. The decoder rounds it down to a power of two, so 3
            // acts like 2.
            i = i > 0 ? i : 1;
            options.inSampleSize = i;
        } else {
            newWidth = maxCompressBitmapHeight;
            int i = height / newWidth;
            if (height % newWidth != 0) {
                isResize = true;
            }
            i = i > 0 ? i : 1;
            options.inSampleSize = i;
        }
        options.inInputShareable = true;
        isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decodes at about 1/inSampleSize of each side, so 2500x1875 with sample size 2 becomes
        // 1250x937.
        resized = BitmapFactory.decodeStream(isBm, null, options);
        // A second pass scales the image to the limit of the side that was over. For example,
        // 1250x937 with limit 1024 gives scale 0.8192 and ends near 1024x768.
        if (isResize) {
            if (width > maxCompressBitmapWidth) {
                resized = resizeImage(resized, maxCompressBitmapWidth);
            } else {
                resized = resizeImage(resized, maxCompressBitmapHeight);
            }
        }
        LogFunction.log("图片压缩后内存占用", "byte:" + resized.getByteCount());

        return resized;
    }

    /**
     * 从文件按压缩类型解码图片
     *
     * @param url
     * @param compressType
     * @return
     */
    private static Bitmap CompressBitmapFromFile(String url, int compressType) {
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        int maxCompressBitmapWidth;
        int maxCompressBitmapHeight;

        int proportionOfWidth = 0, proportionOfHeight = 0;
        // compressType picks a fraction of Variable.width and Variable.height: 0 gives 20%, 1
        // gives 50%, 2 gives 80%, and any other value falls back to 20%.
        switch (compressType) {
            case 0: //小图
                maxCompressBitmapWidth = (int) (Variable.width * 0.2);
                maxCompressBitmapHeight = (int) (Variable.height * 0.2);
                break;
            case 1: //一般图
                maxCompressBitmapWidth = (int) (Variable.width * 0.5);
                maxCompressBitmapHeight = (int) (Variable.height * 0.5);
                break;
            case 2: //大图
                maxCompressBitmapWidth = (int) (Variable.width * 0.8);
                maxCompressBitmapHeight = (int) (Variable.height * 0.8);
                break;
            default:
                maxCompressBitmapWidth = (int) (Variable.width * 0.2);
                maxCompressBitmapHeight = (int) (Variable.height * 0.2);
                break;
        }

        int width = options.outWidth;
        int height = options.outHeight;
        // Width again takes priority over height. Example: Variable.width 1080 with type 1 gives a
        // limit of 540, so a 4000-pixel-wide file gives 4000/540 = 7, which the decoder treats as
        // 4. A zero limit makes this division throw, and GetImageFromSdcard catches that.
        if (!(width <= maxCompressBitmapWidth && height <= maxCompressBitmapHeight)) {
            if (width > maxCompressBitmapWidth) {
                proportionOfWidth = options.outWidth / maxCompressBitmapWidth;
            } else {
                proportionOfHeight = options.outHeight / maxCompressBitmapHeight;
            }
        }

        // Both ratios stay 0 when the image fits, or when its bounds could not be read (outWidth
        // is then -1). In that case the file is decoded at full size.
        if (proportionOfWidth <= 0 && proportionOfHeight <= 0) {
            proportionOfWidth = proportionOfHeight = 1;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = proportionOfWidth > 0 ? proportionOfWidth : proportionOfHeight;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // inPurgeable and inInputShareable are hints that only older Android versions honour.
        options.inPurgeable = true;
        options.inInputShareable = true;
        // This second decode returns the sampled bitmap, or null if the file cannot be decoded.
        return BitmapFactory.decodeFile(url, options);
        // 这里要注意，只要inJustDecodeBounds为true，decodeFile的返回值一定为null，而options.outHeight和options.outWidth会返回原始宽度和高度
    }

// endregion

    // region 位图处理

    // 合并背景图和前景图
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground,
                                       int foregroundLeft, int foregroundTop) {
        // Returns null if either input is missing. Otherwise it draws the foreground over the
        // background and passes the result through compressBitmap with a 1024x1024 limit.
        if (background == null || foreground == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        Bitmap newmap = null;
        // The canvas takes the background's size, so any part of the foreground placed outside it
        // is clipped.
        newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newmap);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, foregroundLeft, foregroundTop, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // 压缩图片
        return compressBitmap(newmap, 1024, 1024);
    }

    // 获取圆形图片
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The output keeps the input's full size, but the circle's diameter is the shorter side
        // and the circle is drawn at the top-left corner. The rest of the output stays
        // transparent.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

        // For portrait or square input, the top square (0,0,w,w) is used. For landscape input, a
        // horizontally centred square is used: a 300x200 image gives roundPx 100, source columns
        // 50 to 250 and destination 0..200.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;

        } else {
            roundPx = height / 2;
            left = width / 2 - height / 2;
            right = width / 2 + height / 2;
            top = 0;
            bottom = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right,
                (int) dst_bottom);
        // The paint colour only marks which pixels the circle covers. Under SRC_IN, the bitmap is
        // kept only where the circle was drawn.
        paint.setColor(Color.parseColor("#00FF00"));
        paint.setDither(true);
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent, so pixels outside the circle end up empty.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }


    // 根据颜色生成指定大小的无文件图片
    public static Bitmap getColorBitmap(int color, int width, int height) {
        // Fills a row-major array of width*height pixels with one colour. A zero size is rejected
        // by createBitmap, and a negative size fails when the array is allocated.
        int[] rgb = new int[width * height];
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                rgb[i * width + j] = color;
            }
        }
        // The stride equals the width, so each row starts right after the previous one in the
        // array.
        return Bitmap.createBitmap(rgb, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    // endregion

    // region 推荐歌曲图片处理


    /**
     * 判断虾米图片文件是否为高清(400-400)
     *
     * @param logoUrl
     * @return
     */
    public static boolean isHighLogo(String logoUrl) {
        // This is a plain suffix test, so a URL with anything after "400-400", such as a query
        // string, counts as not high resolution.
        return logoUrl.endsWith("400-400");
    }

    /**
     * 判断虾米图片文件是否为上传的图片(720-720)
     *
     * @param logoUrl
     * @return
     */
    public static boolean isUploadLogo(String logoUrl) {
        return logoUrl.endsWith("720-720");
    }

    /**
     * An upload URL ending in "720-720" is cut at its first "@", keeping only the part before it.
     * Any result that does not end in "400-400" is then rewritten by ImageUtil.transferImgUrl with
     * size 400. A URL that CommonFunction.notEmpty rejects is returned unchanged.
     */
    public static String getMusicLogoUrlOfXiaMi(String logoUrl) {
        if (CommonFunction.notEmpty(logoUrl)) {
            if (isUploadLogo(logoUrl)) {
                logoUrl = logoUrl.split("@")[0];
            }
            if (!isHighLogo(logoUrl)) {
                logoUrl = ImageUtil.transferImgUrl(logoUrl, 400);
            }
        }
        return logoUrl;
    }

    // endregion

    // region 存储图片至SD卡


    public static void saveImageToSdcard(String url, Bitmap bitmap, int formatType, boolean isReplace) {
        // Nothing is written when the bitmap is null or the path is empty.
        if (bitmap == null || !CommonFunction.notEmpty(url)) {
            return;
        }
        File file = new File(url);
        try {
            // An existing file is kept unless isReplace is true, in which case it is deleted and
            // recreated.
            if (file.exists()) {
                if (isReplace) {
                    file.delete();
                } else {
                    return;
                }
            }
            // Creating the file throws if its parent directory is missing; the catch below logs
            // this, and the caller gets no signal.
            file.createNewFile();

            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // formatType 0 writes JPEG at quality 95, and 1 writes lossless PNG. Any other
                // value writes nothing, which leaves an empty file.
                switch (formatType) {
                    case 0:
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, output);
                        break;
                    case 1:
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        break;
                    default:
                        break;
                }
                output.flush();
            } finally {
                // Closing in finally releases the file handle even when compress or flush throws.
                output.close();
            }
        } catch (Exception e) {
            LogFunction.error("存储图片至SD卡出错", e);
        }
    }

    // endregion

    // region 从Intent获取图片

    /**
     * 从Intent附带的"data"数据中获取Bitmap
     *
     * @param intent
     * @return
     */
    public static Bitmap GetBitmapFromIntent(Intent intent) {
        // Returns the "data" Parcelable extra, or null when the intent has no extras or no such
        // key.
        Bitmap headPhoto = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            headPhoto = bundle.getParcelable("data");
        }
        return headPhoto;
    }

// endregion

    // region 从SD卡获取图片


    public static Bitmap DecodeUriToBitmap(Uri uri) {
        // Opens the URI through the application's content resolver and decodes it at full size,
        // with no sampling. Failures such as a missing file are logged, and the method returns
        // null.
        Bitmap bitmap = null;
        try {
            InputStream is = TelreNixApplication.getInstance().getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (Exception e) {
            LogFunction.error("通过Uri获取图片异常", e);
        }
        return bitmap;
    }

    /**
     * 从SD卡获取图片
     *
     * @param url
     * @return
     */
    public static Bitmap GetImageFromSdcard(String url) {
        // Uses compressType 1, so the decode is limited to half of Variable.width and
        // Variable.height.
        return GetImageFromSdcard(url, 1);
    }

    /**
     * 从SD卡获取图片
     *
     * @param url
     * @return
     */
    public static Bitmap GetImageFromSdcard(String url, int compressType) {
        Bitmap bitmap = null;
        // The file-existence check comes first. Decoding errors are logged, and the method returns
        // null instead of throwing.
        if (FileFunction.IsFileExists(url)) {
            try {
                bitmap = CompressBitmapFromFile(url, compressType);
            } catch (Exception e) {
                LogFunction.error("compressBitmapFromFile操作异常", e);
            }
        }
        return bitmap;
    }

    /**
     * 获取从Uri获取图片
     *
     * @param uri
     */
    private static Bitmap GetImageFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Opens a read-only descriptor and decodes it at full size. The descriptor is closed
            // in finally once decoding ends.
            ParcelFileDescriptor pfd = TelreNixApplication.getInstance()
                    .getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                try {
                    FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                } finally {
                    pfd.close();
                }
            }
        } catch (Exception e) {
            LogFunction.error("GetImageFromUri操作异常", e);
        }
        return bitmap;
    }

    /**
     * 从相册获取再Intent返回的图片路径
     *
     * @param data
     * @return
     */
    public static String GetSelectImageUrlFromIntent(Activity context, Intent data) {
        // Returns null when the intent or its URI is null. It returns "" when a URI is present but
        // the query, the cursor or the DATA column fails, and otherwise the path stored in that
        // column.
        String filePath = null;
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                filePath = "";
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                try {
                    // A null cursor or a missing column throws inside the try. The outer catch
                    // logs it and leaves filePath as "".
                    Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null,
                            null);
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    LogFunction.error("从相册获取图片位置异常", e);
                }
            }
        }
        return filePath;
    }

    /**
     * 获取从MediaStore中获取音乐的图片
     *
     * @param localMusicSongId
     */
    public static Bitmap GetImageByLocalMusicSongId(long localMusicSongId) {
        // Negative ids give null. Otherwise the album-art URI is built for external audio media:
        // id 42 gives ".../audio/media/42/albumart".
        if (localMusicSongId < 0) {
            return null;
        }
        String uri = "content://media/external/audio/media/" + localMusicSongId + "/albumart";
        return GetImageFromUri(Uri.parse(uri));
    }

    // endregion

    // region 从网络获取图片

    /**
     * 获取图片缓存索引
     *
     * @param imageUrl
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static String GetImageCacheKey(String imageUrl, int maxWidth, int maxHeight) {
        if (CommonFunction.notEmpty(imageUrl)) {
            // The capacity of the URL length plus 12 is only a size hint; the builder grows if it
            // needs more.
            return new StringBuilder(imageUrl.length() + 12).append("#W").append(maxWidth).append("#H")
                    .append(maxHeight).append(imageUrl).toString();
        }
        return null;
    }


    /**
     * 从缓存中获取图片数据
     *
     * @param imageUrl
     * @return
     */
    public static byte[] GetLocalImageDataFromCache(String imageUrl) {
        byte[] bytes = null;
        if (CommonFunction.isEmpty(imageUrl)) {
            return bytes;
        }
        // Looks up the Volley Cache.Entry through NetworkFunction.GetNetworkCache and returns its
        // raw, still-encoded bytes, or null when no entry exists.
        Cache.Entry localImageCache = NetworkFunction.GetNetworkCache(imageUrl);
        if (localImageCache != null) {
            bytes = localImageCache.data;
        }
        return bytes;
    }

    public static Bitmap GetCacheImage(String webImageUrl) {
        // Uses the 0x0 key. On a memory miss, the Volley cache bytes are decoded and stored under
        // the same key, so the next call hits memory. The result is null when neither cache holds
        // the image.
        String key = GetImageCacheKey(webImageUrl, 0, 0);
        Bitmap webImage = GetBitmap(key);
        if (webImage != null) {
        } else {
            byte[] bytes = GetLocalImageDataFromCache(webImageUrl);
            if (bytes != null) {
                webImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (webImage != null) {
                    CacheBitmap(key, webImage);
                }
            }
        }
        return webImage;
    }

    /**
     * 从网络获取图片
     *
     * @param webImageUrl
     * @param imageView
     */
    public static void GetWebImage(String webImageUrl, int webImageTypeId, ImageView imageView) {
        // Does nothing unless the URL is non-empty and the call is on the main thread, where the
        // ImageLoader requests are made. The image arrives later through the listener, which is
        // built from the URL, the type id and the view.
        if (CommonFunction.notEmpty(webImageUrl) && CommonFunction.IsInMainThread()) {
            try {
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(webImageUrl,
                        webImageTypeId, imageView);
                TelreNixVolleyRequest.getImageLoader().get(webImageUrl, listener);
            } catch (Exception e) {
                LogFunction.error("获取网络图片异常", e);
            }
        }
    }

    /**
     * 获取本地图片
     */
    public static Bitmap GetLocalImage(String imageUrl, String key, int webImageTypeId) {
        // Looks up the caller's key first, then the file, decoded at half-size limits and cached
        // under that key. A default picture is used last and is not stored under the key. Type ids
        // map as follows: 1 user photo, 2 album, 3 cover, 4 and 5 music, anything else the
        // launcher image.
        Bitmap localImage = GetBitmap(key);
        if (localImage != null) {
        } else {
            localImage = ImageFunction.GetImageFromSdcard(imageUrl);
            if (localImage != null) {
                CacheBitmap(key, localImage);
            }
            else {
                switch (webImageTypeId) {
                    case 1:
                        localImage = GetDefaultUserPhoto();
                        break;
                    case 2:
                        localImage = GetDefaultAlbumImage();
                        break;
                    case 3:
                        localImage = GetDefaultCoverImage();
                        break;
                    case 4:
                    case 5:
                        localImage = getDefaultMusicImage();
                        break;
                    default:
                        localImage = getLauncherImage();
                        break;
                }
            }

        }
        return localImage;
    }

    /**
     * 获取图片
     *
     * @param webImageUrl
     */
    public static Bitmap GetImage(ImageView imageView, String webImageUrl, int webImageTypeId) {
        // Starts a web request on a cache miss.
        return GetImage(imageView, webImageUrl, webImageTypeId, true);
    }

    /**
     * 获取图片
     * 缓存 -> 从网络获取
     *
     * @param imageView
     * @param webImageUrl
     * @param webImageTypeId
     */
    public static Bitmap GetImage(ImageView imageView, String webImageUrl, int webImageTypeId, boolean getImageFromWeb) {
        // On a miss in both caches, a default picture is shown at once. When getImageFromWeb is
        // true, an asynchronous load also starts and may replace it later through its listener.
        Bitmap webImage = ImageFunction.GetCacheImage(webImageUrl);
        if (webImage != null) {
        } else { //没有内存缓存和网络缓存，先使用默认图片
            switch (webImageTypeId) {
                case 1:
                    webImage = GetDefaultUserPhoto();
                    break;
                case 2:
                    webImage = GetDefaultAlbumImage();
                    break;
                case 3:
                    webImage = GetDefaultCoverImage();
                    break;
                case 4:
                case 5:
                    webImage = getDefaultMusicImage();
                    break;
                default:
                    webImage = getLauncherImage();
                    break;
            }
            if (getImageFromWeb) {
                GetWebImage(webImageUrl, webImageTypeId, imageView);
            }
        }
        Bitmap bitmap = null;
        // Compares the view's current bitmap by identity, so the same bitmap is not set again. A
        // drawable in the view must be a BitmapDrawable, or the cast throws.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            if (webImage != bitmap) {
                imageView.setImageBitmap(webImage);
            }
        }
        return webImage;
    }

    /**
     * 获取图片: the local file first (cached under key), then the cache or the web
     */
    public static Bitmap getImage(ImageView imageView, String key, String localImageUrl, String webImageUrl, int webImageTypeId, boolean getImageFromWeb) {
        // The key caches the local file's decoded bitmap. The file is read only when the key
        // misses and the file exists.
        Bitmap localImage = GetBitmap(key);
        if (localImage == null && FileFunction.IsFileExists(localImageUrl)) {
            localImage = GetImageFromSdcard(localImageUrl);
            CacheBitmap(key, localImage);
        }
        // With no local image, the method falls back to GetImage using the web URL. Unlike that
        // path, a local image is always set on the view.
        if (localImage == null) {
            return GetImage(imageView, webImageUrl, webImageTypeId, getImageFromWeb);
        }
        if (imageView != null) {
            imageView.setImageBitmap(localImage);
        }
        return localImage;
    }

    /**
     * 获取当前播放音乐的图片
     */
    public static Bitmap GetPlayingMusicImage() {
        // Delegates to the object in Variable.playingMusic, which must not be null.
        return Variable.playingMusic.getImage();
    }

    public static Bitmap GetPlayingMusicImage(boolean getImageFromWeb) {
        return Variable.playingMusic.getImage(null, getImageFromWeb);
    }


    // endregion

    // region 获取默认图片

    /**
     * 根据资源Id获取Bitmap
     *
     * @param resId
     * @return
     */
    public static Bitmap GetBitmapByResourceId(int resId) {
        // Decodes at full size through the application resources. The result is null if the
        // resource is not a decodable bitmap.
        return BitmapFactory.decodeResource(
                TelreNixApplication.getInstance().getResources(), resId);
    }


    /**
     * 获取图片资源对应的bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap GetBitmapFromDrawable(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap, not a copy. Any other drawable is rendered
        // into a new bitmap.
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            // Opaque drawables use RGB_565 at 2 bytes per pixel, and all others use ARGB_8888 so
            // alpha is kept.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            // A ColorDrawable has no intrinsic size, so a 2x2 bitmap is enough to hold its colour.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, config);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), config);
            }
            Canvas canvas = new Canvas(bitmap);
            // Bounds are set to the whole canvas so the drawable fills the bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Running out of memory while allocating gives null instead of an error.
            return null;
        }
    }

    public static Drawable getDrawableFromBitmap(Bitmap bitmap) {
        // Passing the application resources lets the drawable scale the bitmap by the screen
        // density.
        Drawable drawable = new BitmapDrawable(
                TelreNixApplication.getInstance().getResources(), bitmap);
        return drawable;
    }


    /**
     * 获取裁剪后的图片
     *
     * @return
     */
    public static Bitmap GetCropImage() {
        // Decodes the file at Variable.CropperImageFilePath with the default half-size limits; the
        // result is null if that file does not exist.
        return GetImageFromSdcard(Variable.CropperImageFilePath);
    }

    // endregion

    /**
     * 获取默认头像
     *
     * @return
     */
    public static Bitmap GetDefaultUserPhoto() {
        // Loads the picture lazily and caches it under a fixed name. If the cache no longer holds
        // it, the resource is decoded again.
        Bitmap image = GetBitmap("DefaultUserPhoto");
        if (image == null) {
            image = GetBitmapByResourceId(R.drawable.default_avatar);
            ImageCache.getInstance().put("DefaultUserPhoto", image);
        }
        return image;
    }

    /**
     * 获取默认封面图片
     *
     * @return
     */
    public static Bitmap GetDefaultCoverImage() {
        Bitmap image = GetBitmap("DefaultCover");
        if (image == null) {
            // The cover and music defaults are reduced to at most 400 pixels per side by
            // compressBitmap, while the other defaults are decoded at full size.
            image = compressBitmap(GetBitmapByResourceId(R.drawable.default_cover), 400, 400);
            ImageCache.getInstance().put("DefaultCover", image);
        }
        return image;
    }

    /**
     * 获取默认专辑图片
     *
     * @return
     */
    public static Bitmap GetDefaultAlbumImage() {
        Bitmap image = GetBitmap("DefaultUserAlbum");
        if (image == null) {
            image = GetBitmapByResourceId(R.drawable.default_album);
            ImageCache.getInstance().put("DefaultUserAlbum", image);
        }
        return image;
    }

    /**
     * 获取默认音乐图片
     *
     * @return
     */
    public static Bitmap getDefaultMusicImage() {
        Bitmap image = GetBitmap("DefaultMusic");
        if (image == null) {
            image = compressBitmap(GetBitmapByResourceId(R.drawable.empty_icon_music_image), 400, 400);
            ImageCache.getInstance().put("DefaultMusic", image);
        }
        return image;
    }

    /**
     * 获取系统消息图片
     *
     * @return
     */
    public static Bitmap GetSystemMessagePhoto() {
        Bitmap image = GetBitmap("SystemMessagePhoto");
        if (image == null) {
            // Uses the same resource as getLauncherImage but a different key, so the two can hold
            // separate copies.
            image = GetBitmapByResourceId(R.drawable.ic_launcher);
            ImageCache.getInstance().put("SystemMessagePhoto", image);
        }
        return image;
    }

    /**
     * 获取客服头像
     * 这里给客服固定设置了一张头像
     *
     * @return
     */
    public static Bitmap getCustomServicePhoto() {
        Bitmap image = GetBitmap("CustomServicePhoto");
        if (image == null) {
            // Customer-service chats always get this one fixed picture, cached under
            // "CustomServicePhoto".
            image = GetBitmapByResourceId(R.drawable.custom_care_avatar);
            ImageCache.getInstance().put("CustomServicePhoto", image);
        }
        return image;
    }


    /**
     * 获取启动器图片
     *
     * @return
     */
    public static Bitmap getLauncherImage() {
        Bitmap image = GetBitmap("Launcher");
        if (image == null) {
            // getLauncherImage is the fallback for unknown type ids in GetImage and GetLocalImage.
            image = GetBitmapByResourceId(R.drawable.ic_launcher);
            ImageCache.getInstance().put("Launcher", image);
        }
        return image;
    }


    /**
     * 从网络获取Bitmap
     *
     * @param imageUrl
     * @return
     */
    public static Bitmap GetImageFromWeb(String imageUrl) {
        // A blocking HTTP GET on a new DefaultHttpClient, so it must run off the main thread. Only
        // a 200 response is decoded; any other status, or any failure, gives null.
        Bitmap bitmap = null;
        HttpGet httpRequest = new HttpGet(imageUrl);
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            LogFunction.error("GetImageFromWeb异常", e);
        } finally {
            // Shutting down the connection manager in finally frees the connection on every path,
            // including errors.
            httpclient.getConnectionManager().shutdown();
        }
        return bitmap;
    }

    /**
     * 裁剪图片
     *
     * @param sourceBitmap
     * @return
     */
    public static Bitmap CutImage(Bitmap sourceBitmap, int xOffset, int yOffset) {
        Matrix matrix = new Matrix();
        // A scale of 1 by 1 means the region is copied without resizing.
        matrix.postScale(1f, 1f);
        Bitmap cropPhoto = null;
        try {
            // Keeps the region from the offset to the right and bottom edges, so 500x400 with
            // offsets 100,50 gives 400x350. Offsets outside the bitmap make createBitmap throw;
            // the catch logs it and the method returns null.
            cropPhoto = Bitmap.createBitmap(sourceBitmap, xOffset, yOffset, sourceBitmap.getWidth() - xOffset,
                    sourceBitmap.getHeight() - yOffset, matrix, true);
        } catch (Exception e) {
            LogFunction.error("CutImage异常", e);
        }
        return cropPhoto;
    }

    // endregion
}
