package com.telrenix.Tool.Interface;

/**
 * Both outcomes echo the type, so one listener can tell several upload kinds apart.
 */
public interface UploadFileInterface {
    /**
     * upload file success
     * @param type type
     * @param fileId file id
     * @param filePath file path
     */
    public void uploadFileSuccess(int type,int fileId,String filePath);

    /**
     * upload file fail
     * @param type type
     * @param msg fail message
     */
    public void uploadFileFail(int type,String msg);
}
