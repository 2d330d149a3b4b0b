/*
 * Static file helpers for the app's storage tree. InitStorage picks the external storage root when
 * it is mounted, or else the app's private files directory. It writes each derived path into the
 * shared Variable fields and creates those folders. The cache-size, cache-clearing and per-user
 * folder methods read those fields, so InitStorage has to run first. The other methods list, size,
 * copy, rename, delete, read and write local files, and read assets or web text; UploadOSSFile
 * sends a local file to the OSS bucket in the background and reports through UploadFileInterface.
 * Failures are mostly logged and turned into empty, zero or null results rather than thrown.
 */
package com.telrenix.Tool.Function;

import android.app.Application;
import android.os.Environment;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.telrenix.Model.SDFile;
import com.telrenix.Model.UploadFile;
import com.telrenix.Tool.BaseClass.BaseSaveCallback;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.TelreNix.TelreNixOSS;
import com.telrenix.Tool.Interface.UploadFileInterface;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FileFunction {

    /**
     * 获取列表文件信息s
     *
     * @param this_pth 目录
     */
    public static ArrayList<SDFile> GetSDFile(String this_pth, String fileType) {

        // Lists only the regular files directly inside this_pth and does not descend into
        // subfolders. A missing path, or a path that names a plain file, gives an empty list. When
        // CommonFunction.notEmpty rejects fileType, every file is kept; otherwise the name must
        // end with it exactly and case-sensitively, so ".mp3" keeps "a.mp3" but not "a.MP3".
        File f = new File(this_pth);
        ArrayList<SDFile> sdFileList = new ArrayList<SDFile>();

        if (f.exists()) {
            if (f.isDirectory()) {
                // 拿私有目录文件
                File[] files = f.listFiles();
                // listFiles gives null for a folder that cannot be read; the list stays empty.
                if (files == null) {
                    return sdFileList;
                }
                // listFiles makes no order guarantee, so the list follows whatever order the file
                // system returns.
                for (File currentFile : files) {
                    String currentFileName = currentFile.getName();
                    String currentFileUrl = currentFile.getAbsolutePath();
                    if (currentFile.isFile()
                            && (!CommonFunction.notEmpty(fileType) || currentFileName
                            .endsWith(fileType))) {
                        SDFile sdFile = new SDFile();
                        sdFile.setFileName(currentFileName);
                        sdFile.setFileUrl(currentFileUrl);
                        sdFileList.add(sdFile);
                    }
                }
            }
        }
        return sdFileList;
    }

    public static boolean IsExitsSdcard() {
        // True only for the MEDIA_MOUNTED state, so read-only, removed or unmounted storage all
        // count as absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 转换文件大小,格式化字节数
     *
     * @param fileS
     */

    public static String FormatFileSize(double fileS) {
        String fileSizeString = "";
        // Divides by 1024 at each step and stops at the first unit whose value is below 1. For
        // example, 500 gives "500B", 1536 gives kb 1.5 and "1.50K", and 2621440 gives mb 2.5 and
        // "2.50M".
        double kb = fileS / 1024;

        if (kb < 1) {
            // The byte count is cut toward zero, not rounded, so 512.9 gives "512B".
            fileSizeString = (int) fileS + "B";
        } else {
            double mb = kb / 1024;
            if (mb < 1) {
                // Going through Double.toString makes HALF_UP round the shortest decimal form of
                // the double to two places, so a kb of 1.005 becomes "1.01K".
                BigDecimal bd = new BigDecimal(Double.toString(kb));
                fileSizeString = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "K";
            } else {
                double gb = mb / 1024;
                if (gb < 1) {
                    BigDecimal bd = new BigDecimal(Double.toString(mb));
                    fileSizeString = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "M";
                } else {
                    double tb = gb / 1024;
                    if (tb < 1) {
                        BigDecimal bd = new BigDecimal(Double.toString(gb));
                        fileSizeString = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "G";
                    } else {
                        // Anything of one terabyte or more stays in terabytes with two decimals,
                        // however large it is.
                        BigDecimal bd = new BigDecimal(tb);
                        fileSizeString = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "T";
                    }
                }
            }
        }

        return fileSizeString;
    }

    public static boolean IsFileExists(String fileUrl) {
        boolean isFileExists = false;
        // Empty paths return false before any File is built.
        if (CommonFunction.isEmpty(fileUrl)) {
            return false;
        } else {
            File file = new File(fileUrl);
            isFileExists = file.exists();
        }

        return isFileExists;
    }

    public static HttpURLConnection GetOnlineFileConnection(String fileUrl) {
        HttpURLConnection connection = null;
        // Anything CommonFunction.IsHttpUrl rejects returns null without touching the network, and
        // any failure while opening or connecting also returns null after logging, so callers must
        // null-check. A non-null result has already sent its GET request.
        if (!CommonFunction.IsHttpUrl(fileUrl)) {
            return null;
        }

        try {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
        } catch (Exception e) {
            connection = null;
            LogFunction.error("建立网络文件链接异常", e);
        }

        return connection;
    }

    public static long GetFileSize(String fileUrl) {
        // Missing or empty paths give 0, the same value as an existing empty file.
        long size = 0;
        if (IsFileExists(fileUrl)) {
            File file = new File(fileUrl);
            size = file.length();
        }
        return size;
    }

    public static long GetDirectorySize(File f) {
        // Recursively sums the lengths of all files under f. An exception at any level is caught
        // and logged there, and that level then returns what it had summed so far.
        long size = 0;
        try {
            if (f.exists()) {
                File flist[] = f.listFiles();
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + GetDirectorySize(flist[i]);
                    } else {
                        size = size + flist[i].length();
                    }
                }
            }
        } catch (Exception e) {
            LogFunction.error("统计文件夹大小异常", e);
        }

        return size;
    }

    /**
     * 获取缓存大小
     */
    public static long GetCacheDirectorySize() {
        // Covers only the network cache and the three voice folders (user, behavior and temp); the
        // music cache, images and downloads are not counted. The paths come from InitStorage.
        long size = 0;

        File networkCacheFile = new File(Variable.NetworkCacheDirectoryPath);
        File userRecordFile = new File(Variable.UserRecordDirectoryPath);
        File behaviorVoiceFile = new File(Variable.BehaviorVoiceDirectoryPath);
        File behaviorVoiceTempFile = new File(Variable.VoiceTempDirectoryPath);

        size += GetDirectorySize(networkCacheFile);
        size += GetDirectorySize(userRecordFile);
        size += GetDirectorySize(behaviorVoiceFile);
        size += GetDirectorySize(behaviorVoiceTempFile);

        return size;

    }

    public static void ClearCacheDirectory() {
        File networkCacheFile = new File(Variable.NetworkCacheDirectoryPath);
        File userRecordFile = new File(Variable.UserRecordDirectoryPath);
        File behaviorVoiceFile = new File(Variable.BehaviorVoiceDirectoryPath);
        File behaviorVoiceTempFile = new File(Variable.VoiceTempDirectoryPath);

        // Empties the same four folders that GetCacheDirectorySize measures. DeleteFolderFile
        // removes each emptied folder itself, so the CreateDirectory calls below make the paths
        // exist again.
        DeleteFolderFile(networkCacheFile);
        DeleteFolderFile(userRecordFile);
        DeleteFolderFile(behaviorVoiceFile);
        DeleteFolderFile(behaviorVoiceTempFile);

        CreateDirectory(Variable.NetworkCacheDirectoryPath);
        CreateDirectory(Variable.UserRecordDirectoryPath);
        CreateDirectory(Variable.BehaviorVoiceDirectoryPath);
        CreateDirectory(Variable.VoiceTempDirectoryPath);
    }

    public static void DeleteFolderFile(File f) {
        try {
            // Works depth-first: children are removed before their folder, and a folder is deleted
            // only when nothing is left inside it, so one file that cannot be deleted keeps its
            // whole parent chain. An exception ends the walk at that level and is logged.
            if (f.exists()) {
                if (f.isDirectory()) {
                    File flist[] = f.listFiles();
                    for (int i = 0; i < flist.length; i++) {
                        DeleteFolderFile(flist[i]);
                    }
                }
                if (!f.isDirectory()) {
                    f.delete();
                } else if (f.listFiles().length == 0) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            LogFunction.error("删除文件夹大小异常", e);
        }
    }

    private static void CreateDirectory(String pathUrl) {
        File file = new File(pathUrl);
        // mkdirs also creates missing parent folders; an existing path, or a failed mkdirs, is
        // passed over without notice.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void InitStorage(Application application) {
        // Sets the root that every other path is built on: external storage plus "/telreNix/" when
        // mounted, or else the private files directory. Each subpath below is plain string
        // concatenation onto this root.
        if (!IsExitsSdcard())
            Variable.StorageDirectoryPath = application.getFilesDir().getAbsolutePath(); // SD卡不存在时用应用私有目录
        else
            Variable.StorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/telreNix/";

        Variable.ErrorFilePath = Variable.StorageDirectoryPath + "error.txt";

        Variable.CropperImageFilePath = Variable.StorageDirectoryPath + "cropper";// 裁剪图文件路径
        Variable.CrashLogDirectoryPath = Variable.StorageDirectoryPath + "CrashLog/";
        Variable.MusicCacheDirectoryPath = Variable.StorageDirectoryPath + "Cache/Music/";
        Variable.NetworkCacheDirectoryPath = Variable.StorageDirectoryPath + "Cache/Network/";
        Variable.ImageDirectoryPath = Variable.StorageDirectoryPath + "Image/";
        Variable.ConfigureImageDirectoryPath = Variable.StorageDirectoryPath + "Image/Configure/";
        Variable.UserRecordDirectoryPath = Variable.StorageDirectoryPath + "Voice/User/";
        Variable.BehaviorVoiceDirectoryPath = Variable.StorageDirectoryPath + "Voice/Behavior/";
        Variable.VoiceTempDirectoryPath = Variable.StorageDirectoryPath + "Voice/Temp/";
        Variable.SongLyricDirectoryPath = Variable.StorageDirectoryPath + "File/SongLyric/";
        Variable.DownloadMusicDirectoryPath = Variable.StorageDirectoryPath + "File/Music/";
        Variable.WelcomeSpeechDirectoryPath = Variable.StorageDirectoryPath + "File/WelcomeSpeech/";

        // Folders are created only after all paths are set. ErrorFilePath and CropperImageFilePath
        // are file paths and are not created here.
        CreateDirectory(Variable.StorageDirectoryPath);
        CreateDirectory(Variable.CrashLogDirectoryPath);
        CreateDirectory(Variable.MusicCacheDirectoryPath);
        CreateDirectory(Variable.NetworkCacheDirectoryPath);
        CreateDirectory(Variable.DownloadMusicDirectoryPath);
        CreateDirectory(Variable.WelcomeSpeechDirectoryPath);
        CreateDirectory(Variable.ImageDirectoryPath);
        CreateDirectory(Variable.ConfigureImageDirectoryPath);
        CreateDirectory(Variable.UserRecordDirectoryPath);
        CreateDirectory(Variable.BehaviorVoiceDirectoryPath);
        CreateDirectory(Variable.VoiceTempDirectoryPath);
        CreateDirectory(Variable.SongLyricDirectoryPath);
    }

    public static void CreateUserDirectory(int userId) {
        // Per-user folders live under User/<userId>/File/ below the root, so userId 7 gives
        // ".../User/7/File/Camera/". Each call overwrites the two shared paths with the latest
        // user.
        Variable.CameraFileDirectoryPath = Variable.StorageDirectoryPath + "User/" + userId + "/File/Camera/";
        Variable.VideoFileDirectoryPath = Variable.StorageDirectoryPath + "User/" + userId + "/File/Video/";

        try {
            LogFunction.log("建立外文件", "建立外文件开始");
            CreateDirectory(Variable.CameraFileDirectoryPath);
            CreateDirectory(Variable.VideoFileDirectoryPath);
            LogFunction.log("建立外文件", "建立外文件结束");
        } catch (Exception e) {
            LogFunction.error("建立外文件异常", e);
        }
    }

    /**
     * @param filePath    保存文件路径
     * @param fileContent 保存文件内容
     */
    public static void SaveFile(String filePath, String fileContent) {
        // Defaults to replacing any existing file and writing from the start.
        SaveFile(filePath, fileContent, true, false);
    }

    /**
     * @param filePath    保存文件路径
     * @param fileContent 保存文件内容
     * @param isRewrite   是否重写文件
     */
    public static void SaveFile(String filePath, String fileContent, boolean isRewrite, boolean append) {
        FileOutputStream fos = null;
        File mFile = new File(filePath);
        try {
            // A missing file is always created first. With isRewrite, an existing file is deleted
            // and recreated empty. Because append false truncates the file on open anyway,
            // isRewrite only matters when append is true; in that case false keeps the old content
            // and writes after it.
            if (mFile.exists()) {
                if (isRewrite) {
                    mFile.delete();
                    mFile.createNewFile();
                }
            } else {
                mFile.createNewFile();
            }
            fos = new FileOutputStream(mFile, append);
            // getBytes encodes with the platform default charset.
            fos.write(fileContent.getBytes());
            fos.close();
            LogFunction.log("保存文件" + filePath, "保存文件成功");
        } catch (Exception e) {
            LogFunction.error("保存文件" + filePath, e);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }


    }

    /**
     * 删除本地文件
     *
     * @param fileUrl
     */
    public static void DeleteFile(String fileUrl) {

        // Empty paths and missing files are ignored, and the boolean returned by delete is
        // discarded.
        if (!CommonFunction.notEmpty(fileUrl)) {
            return;
        }

        File file = new File(fileUrl);
        if (file.exists()) {

            try {
                file.delete();
            } catch (Exception e) {
                LogFunction.error("删除本地文件失败", e);
            }

        }
    }

    /**
     * 重命名文件
     *
     * @param oldFileUrl
     * @param newFileUrl
     */
    public static void RenameFile(String oldFileUrl, String newFileUrl) {

        // Returns when either path is empty. The boolean from renameTo is discarded, so a rename
        // that fails, such as one across storage volumes, leaves the old file in place and logs
        // nothing.
        if (!CommonFunction.notEmpty(oldFileUrl) || !CommonFunction.notEmpty(newFileUrl)) {
            return;
        }

        File file = new File(oldFileUrl);
        if (file.exists()) {

            try {
                file.renameTo(new File(newFileUrl));
            } catch (Exception e) {
                LogFunction.error("删除本地文件失败", e);
            }

        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void CopyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);

            // A missing source does nothing and logs nothing, and an existing destination is
            // replaced. Data moves in 1024-byte chunks, and each write uses only the count that
            // its read returned.
            if (oldFile.exists()) { //文件存在时
                if (newFile.exists()) {
                    newFile.delete();
                }
                newFile.createNewFile();
                FileInputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int byteread = 0;
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            LogFunction.error("复制单个文件操作出错", e);
        }

    }

    /**
     * 获取data目录下的文件内容
     *
     * @param assertName
     */
    public static String GetDataFromAssetsDataFolderFile(String assertName) {
        // Prefixes "data/", so "a.json" reads assets/data/a.json.
        return GetDataFromAssetsFile("data/" + assertName);
    }

    /**
     * 获取assets下文件中的数据
     *
     * @param fileName 文件名
     */
    public static String GetDataFromAssetsFile(String fileName) {

        // Reads through the application's AssetManager line by line and appends "\n" after each
        // line, so a non-empty result ends with a newline and \r\n endings become \n. A failure to
        // open the asset is logged and gives "".
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(TelreNixApplication.getInstance().getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line + "\n";
            bufReader.close();
            inputReader.close();
        } catch (Exception e) {
            LogFunction.error("getFromAssets异常 fileName:" + fileName, e);
        }
        return Result;

    }

    /**
     * 获取指定路径的文件数据
     *
     * @param fileName
     */
    public static String GetDataFromFile(String fileName) {
        // Uses the same line-joining rule as GetDataFromAssetsFile, with FileReader in the default
        // charset. Failures print the stack trace and return whatever had been read.
        String content = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            String line = "";
            while ((line = reader.readLine()) != null) {
                content += line + "\n";
            }
            reader.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return content;
    }

    /**
     * 返回url请求返回的内容
     *
     * @param url
     */
    public static String GetDataFromWeb(String url) {
        // A null url gives "". Otherwise the response body is read line by line with the same
        // newline rule. An error status makes getInputStream throw, which is printed and yields
        // "".
        String content = "";
        if (url != null) {
            try {
                URL uu = new URL(url);
                HttpURLConnection uc = (HttpURLConnection) uu.openConnection();
                InputStream ins = uc.getInputStream();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(ins));
                String line = "";
                while ((line = bufReader.readLine()) != null)
                    content += line + "\n";
                bufReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public static String GetOssFileUrlFromFileName(String ossFileName) {
        // Builds a plain http address from the OSS default host and the object name, joined by one
        // slash.
        return "http://" + TelreNixOSS.getOssGlobalDefaultHostId() + "/" + ossFileName;
    }

    public static FileInputStream GetFileInputStreamFromFile(String url) {
        // Returns null when the file cannot be opened; the caller must close the stream.
        FileInputStream fis = null;
        try {
            File file = new File(url);
            fis = new FileInputStream(file);
        } catch (Exception e) {
            LogFunction.error("GetBufferedInputStreamFromFile异常", e);
        }
        return fis;
    }

    public static FileOutputStream GetFileOutputStreamFromFile(String url) {
        // Any existing file is deleted and recreated empty before it is opened. The result is null
        // on failure, such as a missing parent folder, and the caller must close the stream.
        FileOutputStream fos = null;
        try {

            File file = new File(url);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            LogFunction.error("GetFileOutputStreamFromFile异常", e);
        }
        return fos;
    }

    public static BufferedOutputStream GetBufferedOutputStreamFromFile(String url) {
        // Works like GetFileOutputStreamFromFile but buffered, so data reaches the file only on
        // flush or close.
        BufferedOutputStream bos = null;
        try {

            File file = new File(url);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(file));

        } catch (Exception e) {
            LogFunction.error("GetBufferedOutputStreamFromFile异常", e);
        }
        return bos;
    }

    /**
     * 上传OSS文件封装方法
     *
     * @param uploadFilePath      上传文件的文件路径 （如果是文件上传要加文件名称）
     * @param uploadFileId        上传文件对应的上传文件表的编号id
     * @param uploadOssFileName   上传文件对应的OSS文件名称（如果是文件上传要加文件名称）
     * @param uploadFileType      上传文件类型
     * @param uploadFileInterface 上传文件回调接口
     */
    public static void UploadOSSFile(String uploadFilePath, final int uploadFileId, final String uploadOssFileName, final int uploadFileType, final UploadFileInterface uploadFileInterface) {
        // 判断文件路径是否存在
        if (FileFunction.IsFileExists(uploadFilePath)) {
            // Only existing files are uploaded. A missing file reports uploadFileFail straight
            // away with a fixed message and makes no OSS call.
            LogFunction.log("UploadOSSFile", "上传文件路径存在:" + uploadFilePath);
            // 获取OSSService
            OSSService ossService = TelreNixOSS.getOSSService();

            // The service and bucket come from TelreNixOSS, and the object key is
            // uploadOssFileName as given.
            OSSBucket ossBucket = TelreNixOSS.getOssBucket();

            // 设置上传对象的OSSFile
            OSSFile ossFile = ossService.getOssFile(ossBucket, uploadOssFileName);
            // 设置本地待上传文件路径
            try {
                // Every upload is sent with the "raw/binary" content type. A failure here is
                // logged, and the upload below is still started.
                ossFile.setUploadFilePath(uploadFilePath, "raw/binary");
            } catch (Exception e) {
                LogFunction.error("设置上传OSS文件路径异常", e);
            }
            // 开始异步上传文件至OSS服务器
            ossFile.ResumableUploadInBackground(new BaseSaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    // Runs when the background upload finishes. The listener first gets the
                    // address built from the object name, and then the upload-table record is
                    // cleared unless the id is -1, which marks an upload with no record.
                    LogFunction.log("上传文件成功", "上传对象 :" + objectKey);
                    if (uploadFileInterface != null) {
                        uploadFileInterface.uploadFileSuccess(uploadFileType, uploadFileId, GetOssFileUrlFromFileName(uploadOssFileName));
                    }

                    // 表示从上传文件表中删除上传信息
                    if (uploadFileId != -1) {
                        UploadFile.UploadFileEnd(uploadFileId);
                    }

                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    // On failure the upload-table record is kept, and the listener gets only the
                    // type and the exception text, not the id.
                    LogFunction.error("上传文件异常,上传对象:" + objectKey, ossException.toString());
                    if (uploadFileInterface != null) {
                        uploadFileInterface.uploadFileFail(uploadFileType, ossException.toString());
                    }
                }
            });
        } else {
            LogFunction.error("UploadOSSFile", "上传文件路径不存在:" + uploadFilePath);
            if (uploadFileInterface != null) {
                uploadFileInterface.uploadFileFail(uploadFileType, "本地文件不存在");
            }
        }
    }


}
