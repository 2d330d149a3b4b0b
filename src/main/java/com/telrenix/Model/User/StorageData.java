/*
 * Keeps a local LitePal table of login records (user id, account, password) and reads them back.
 * SaveStorageData takes the logged-in user id and the account and password from the application's
 * BaseInformation, then updates the existing row for that id or inserts a new one.
 * getPasswordByAccount looks a password up by account, and EmptyStorageData deletes every row of
 * the table.
 */
package com.telrenix.Model.User;

import com.telrenix.Model.BaseInformation;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

import java.util.List;

import org.litepal.crud.DataSupport;

public class StorageData extends DataSupport
{

/**
 * 成员变量
 */
    private int     Id;
    /**
     * Key that SaveStorageData looks rows up by; when several rows share a user id, only the first
     * one returned is updated.
     */
    private int     UserId;
    private String  Account;
    private String  Password;
 //	^^^[成员变量]


/**
 * 返回ID
 * @return Id
 */
    public int getId (){return this.Id;}
 //	^^^[返回ID]

/**
 * 设置ID
 * @param Id
 */
    public void setId (final int Id){this.Id = Id;}
 //	^^^[设置ID]

/**
 * 返回用户ID
 * @return UserId
 */
    public int getUserId (){return this.UserId;}
//  ^^^[返回用户ID]

/**
 * 设置用户ID
 * @param UserId
 */
    public void setUserId (final int UserId){this.UserId = UserId;}
//  ^^^[设置用户ID]

/**
 * 返回账号
 * @return Account
 */
    public String getAccount (){return this.Account;}
//  ^^^[返回账号]

/**
 * 设置账号
 * @param Account
 */
    public void setAccount (final String Account){this.Account = Account;}
//  ^^^[设置账号]

/**
 * 返回密码
 * @return Password
 */
    public String getPassword (){return this.Password;}
//  ^^^[返回密码]

/**
 * 设置密码
 * @param Password
 */
    public void setPassword (final String Password){this.Password = Password;}
//  ^^^[设置密码]


/**
 * 通过 用户名 获取 密码
 */
    public String getPasswordByAccount (String account)
    {
        try
        {
            // Matches the Account column exactly; if several rows share an account, the password
            // of the first row returned wins.
            List<StorageData> storageDataList = DataSupport.where("Account = ?", account).find(StorageData.class);
            if (storageDataList.size() > 0)
            {return storageDataList.get(0).getPassword();}
        }
        catch (Exception e){LogFunction.error("getPasswordByAccount操作异常", e);}

        // Reached both when no row matches and when the query throws, so callers get an empty
        // string rather than null in either case.
        return "";
    }
//  ^^^[方法]


    /*  获取数据库中的数据
        ------------------------------------------------------------------------- */
    //  获取数据库中数据
    public static void FetchStorageData ()
    {
        List<StorageData> storageDataList = DataSupport.findAll(StorageData.class);
        if (storageDataList.size() == 0)
        {

        }
    }
    //  ^^^ [自定义方法]


    /*  存储数据
        ------------------------------------------------------------------------- */
    //  存储数据
    public static void SaveStorageData ()
    {
        int userId = CommonFunction.getUserId();
        BaseInformation baseInformation = TelreNixApplication.getInstance().getBaseInformation();

        // The id is turned into a String because LitePal's where conditions take String
        // placeholder arguments.
        List<StorageData> storageDataList = DataSupport.where("UserId = ?", String.valueOf(userId)).find(StorageData.class);
        if (storageDataList.size() > 0)
        {
            LogFunction.log("SaveStorageData操作", "更新登录信息" + userId + ":" + baseInformation.getAccount());
            StorageData storageData = storageDataList.get(0);
            storageData.setAccount(baseInformation.getAccount());
            storageData.setPassword(baseInformation.getPassword());
            // Updating by the primary key loaded with the row limits the write to that single
            // record.
            storageData.update(storageData.getId());
        }
        else
        {
            LogFunction.log("SaveStorageData操作", "存储登录信息" + userId);
            StorageData storageData = new StorageData();
            storageData.setUserId(userId);
            storageData.setAccount(baseInformation.getAccount());
            storageData.setPassword(baseInformation.getPassword());
            // saveThrows raises an exception when the insert fails instead of returning false, and
            // nothing here catches it, so the failure reaches the caller.
            storageData.saveThrows();
        }
    }
    //  ^^^ [自定义方法]


    /*  清除数据库中的数据
        ------------------------------------------------------------------------- */
    //  清除数据库数据
    public static void EmptyStorageData ()
    {DataSupport.deleteAll(StorageData.class);}

}
