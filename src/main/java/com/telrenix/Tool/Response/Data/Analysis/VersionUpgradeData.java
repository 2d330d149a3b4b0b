/*
 * Holds upgrade info: an integer version code, a version string and a package uri string.
 * analysisResponse decodes the JSON straight into this class, with no RequestResponse wrapper and
 * no handleRequestResponse call.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.telrenix.Tool.Function.LogFunction;

public class VersionUpgradeData {

    private int vercode;
    private String ver;
    private String pkguri;

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setPkguri(String pkguri) {
        this.pkguri = pkguri;
    }

    public int getVercode() {
        return vercode;
    }

    public String getVer() {
        return ver;
    }

    public String getPkguri() {
        return pkguri;
    }

    /**
     * 从json格式中解析并返回实例对象
     *
     * @param response 输入的含有VersionUpgradeData实体类的json格式
     * @return VersionUpgradeData实体
     */
    public static VersionUpgradeData analysisResponse(String response, boolean loginRight) {
        Gson gson = new Gson();
        VersionUpgradeData r = null;
        try {
            // With no follow-up call, null input makes Gson return null, which is returned
            // directly without an exception; malformed JSON is caught and also yields null.
            r = gson.fromJson(response, VersionUpgradeData.class);
        } catch (Exception e) {
            LogFunction.error("解析VersionUpgradeData异常", e);
        }
        return r;
    }

}
