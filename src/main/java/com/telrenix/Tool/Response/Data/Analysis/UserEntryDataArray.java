/*
 * Holds a count and a user list decoded from a server reply, accepting the list under either the
 * key list or the key users. analysisResponse parses the JSON into a RequestResponse around this
 * type and passes loginRight through to handleRequestResponse; errors are logged and swallowed.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.Data.UserEntryData;
import com.telrenix.Tool.Response.RequestResponse;

import java.lang.reflect.Type;

public class UserEntryDataArray {

    private String count;
    private UserEntryData[] list;   // 服务器的返回内容
    private UserEntryData[] users;  // 支持格式

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public UserEntryData[] getUsers() {
        // Falls back to list and stores it in users; for example, a reply with only "list":[a,b]
        // yields [a,b] here, and later calls return that same array.
        if (this.users == null)
            this.users = this.list;
        return users;
    }

    public void setUsers(UserEntryData[] userEntryDataArray) {
        this.users = userEntryDataArray;
    }

    /**
     * 从json格式中解析并返回实例对象
     * @param response 输入的含有UserEntryDataArray实体类的json格式
     * @return 包含UserEntryDataArray实体的RequestResponse
     */
    public static RequestResponse<UserEntryDataArray> analysisResponse(String response, boolean loginRight) {
        Gson gson = new Gson();
        Type type = new TypeToken<RequestResponse<UserEntryDataArray>>() {
        }.getType();
        RequestResponse<UserEntryDataArray> r = null;
        try {
            r = gson.fromJson(response, type);
            r.handleRequestResponse(loginRight);
        } catch (Exception e) {
            LogFunction.error("解析UserEntryDataArray异常", e);
        }
        return r;
    }

}
