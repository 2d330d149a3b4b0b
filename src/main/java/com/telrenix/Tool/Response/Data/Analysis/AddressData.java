/*
 * Holds a province, its cities and their areas as plain Gson targets, and turns a response string
 * straight into that tree. Unlike the other parsers in this package, it reads the JSON as a bare
 * AddressData object, with no RequestResponse envelope and no call to handleRequestResponse. The
 * top level pairs one ProvinceData under info with a children array. Each ProvinceChildren wraps
 * one CityData, and CityChildren wraps one AreaData in the same way one level down.
 */
package com.telrenix.Tool.Response.Data.Analysis;

import com.google.gson.Gson;
import com.telrenix.Tool.Function.LogFunction;

/**
 * 类 ： AddressData
 * <p>
 * 获取地址数据
 */

@SuppressWarnings({"FieldCanBeLocal"})
public class AddressData {

    // Province record at the top of the tree. It stays null when the JSON has no info key.
    private ProvinceData info;

    public ProvinceData getInfo() {
        return info;
    }

    public void setInfo(ProvinceData info) {
        this.info = info;
    }

    // One entry per city. Each entry's info carries a province_id that points back to the province
    // above.
    private ProvinceChildren[] children;

    public ProvinceChildren[] getChildren() {
        return children;
    }

    public void setChildren(ProvinceChildren[] children) {
        this.children = children;
    }

    /**
     * 函数 ： analysisResponse
     * <p>
     * 解析地址数据响应
     *
     * @param response 后台响应
     */
    public static AddressData analysisResponse(String response) {
        // The JSON is read as a bare AddressData. Malformed input throws inside fromJson, which is
        // caught and logged, and null is returned. Empty input makes Gson return null without an
        // exception.
        Gson gson = new Gson();
        AddressData requestResponse = null;
        try {
            requestResponse = gson.fromJson(response, AddressData.class);
        } catch (Exception e) {
            LogFunction.error("解析AddressData异常", e);
        }
        return requestResponse;
    }

    // Same wrapper shape as ProvinceChildren, but it holds an area instead of a city.
    public static class CityChildren {
        private AreaData info;

        public AreaData getInfo() {
            return info;
        }

        public void setInfo(AreaData info) {
            this.info = info;
        }
    }

    // The underscored field names are the JSON keys, since a default Gson maps keys to field names
    // unchanged.
    public static class ProvinceData {
        private String province;
        private String province_id;

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getProvince() {
            return province;
        }
    }

    // City record. Its province_id ties it to the enclosing ProvinceData.
    public static class CityData {
        private String city;
        private String city_id;
        private String province_id;

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getCity() {
            return city;
        }

        public String getProvince_id() {
            return province_id;
        }
    }

    // Area record. Its city_id ties it to a CityData.
    public static class AreaData {
        private String area_id;
        private String area;
        private String city_id;

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getArea() {
            return area;
        }

        public String getCity_id() {
            return city_id;
        }
    }

    public static class ProvinceChildren {
        private CityData info;

        public CityData getInfo() {
            return info;
        }

        public void setInfo(CityData info) {
            this.info = info;
        }
    }

}
