/*
 * Holds a user image's id and uri and loads it into an ImageView through ImageFunction. The static
 * upload path first writes a bitmap to one fixed file in the image directory, then uploads that
 * file as a user album. saveAlbum finishes the flow: it caches the bitmap under a key built from
 * this object's uri and deletes that fixed file. So it should run after the upload no longer needs
 * the file.
 */
package com.telrenix.Model;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telrenix.Tool.Data.UploadFileData;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.UploadFileInterface;

import java.util.ArrayList;

/** 用户图片 */

public class UserPicture {
    /**
     * Static, so one value is shared by all instances.
     */
    public static int CoverId = 0;        // 封面 Id
    private int id;                      // 专辑 Id
    private String uri;                  // 专辑 Uri

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public static String getUploadAlbumFileName() {
        return "UploadUserAlbum.jpg";
    }

    public static String getLocalUploadAlbumUrl() {
        // One fixed path, so each upload overwrites the previous local file.
        return Variable.ImageDirectoryPath + getUploadAlbumFileName();
    }

    public static void uploadAlbum(Bitmap sourceBitmap, UploadFileInterface uploadOSSFileInterface) {
        // The bitmap must be written to disk first, because the upload below reads from that same
        // path.
        ImageFunction.saveImageToSdcard(getLocalUploadAlbumUrl(), sourceBitmap, 0, true);
        UploadFile.UploadStartFile(getLocalUploadAlbumUrl(), getUploadAlbumFileName(), UploadFileData.UploadFileType.UserAlbum, uploadOSSFileInterface);
    }

    public void saveAlbum(Bitmap sourceBitmap) {
        // Both size arguments are zero when the key is built for the uri.
        String imageCacheKey = ImageFunction.GetImageCacheKey(uri, 0, 0);
        ImageFunction.CacheBitmap(imageCacheKey, sourceBitmap);
        // Removes the temporary file that uploadAlbum wrote.
        FileFunction.DeleteFile(getLocalUploadAlbumUrl());
    }

    /** 加载 userPicture 图片 */
    public Bitmap getUserPictureImage(ImageView imageView) {
        return ImageFunction.GetImage(imageView, getUri(), 2);
    }

    /** 加载 cover 图片 */
    public Bitmap getCoverImage(ImageView imageView) {
        // Same as getUserPictureImage except for the last argument passed to GetImage.
        return ImageFunction.GetImage(imageView, getUri(), 3);
    }

    /** 将 UserPicture List 转化为 UserPicture[] */
    public static UserPicture[] ConvertListToArray(ArrayList<UserPicture> userPictureList) {
        // An empty list gives a zero-length array; the list order is kept.
        int userPictureListLength = userPictureList.size();
        UserPicture[] userPictureArray = new UserPicture[userPictureListLength];
        for (int i  = 0; i < userPictureListLength; i++) {
            userPictureArray[i] = userPictureList.get(i);
        }
        return userPictureArray;
    }
}
