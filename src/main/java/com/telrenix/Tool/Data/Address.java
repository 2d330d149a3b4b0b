/*
 * Builds the province list once, when the class loads, by parsing each address asset file.
 * ProvinceNameArray and the hometown lookups index into that same list, so a province index means
 * the same province everywhere. GetHometownDataByProvinceIndex turns an index into parallel city
 * id and name arrays, and the two city-id lookups scan those arrays province by province.
 */
package com.telrenix.Tool.Data;

import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Response.Data.Analysis.AddressData;
import com.telrenix.Tool.TelreNix.TelreNixApplication;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Provinces and cities for the hometown picker, read once from the assets data/address/*.json
 * (one province per file in AddressData's shape, taken in file-name order).
 */
public class Address {
    /**
     * This is declared before ProvinceNameArray because static initialisers run in source order,
     * and LoadProvinces adds to this list while ProvinceNameArray is being initialised.
     */
    private static final ArrayList<AddressData> ProvinceDataList = new ArrayList<>();

    public static final String[] ProvinceNameArray = LoadProvinces();

    private static String[] LoadProvinces() {
        try {
            String[] fileNameArray = TelreNixApplication.getInstance().getAssets().list("data/address");
            // The names are sorted because the asset listing order is not guaranteed, and the
            // province indexes handed to callers depend on this order.
            Arrays.sort(fileNameArray);
            for (String fileName : fileNameArray) {
                AddressData addressData = AddressData.analysisResponse(FileFunction.GetDataFromAssetsDataFolderFile("address/" + fileName));
                // Files that fail to parse or carry no info are skipped, so the indexes count only
                // the provinces that were kept.
                if (addressData != null && addressData.getInfo() != null) {
                    ProvinceDataList.add(addressData);
                }
            }
        } catch (Exception e) {
            // On an exception the provinces already added stay, and the names built below cover
            // just those.
            LogFunction.error("读取地址数据异常", e);
        }
        String[] provinceNameArray = new String[ProvinceDataList.size()];
        for (int i = 0; i < provinceNameArray.length; i++) {
            provinceNameArray[i] = ProvinceDataList.get(i).getInfo().getProvince();
        }
        return provinceNameArray;
    }

    /**
     * The province's cities, with cityIndex 0.
     */
    public static Hometown GetHometownDataByProvinceIndex(int provinceIndex) {
        Hometown hometown = new Hometown();
        hometown.provinceIndex = provinceIndex;
        // An index past the end yields empty city arrays instead of an exception; provinceIndex
        // must not be negative.
        AddressData.ProvinceChildren[] children = provinceIndex < ProvinceDataList.size()
                ? ProvinceDataList.get(provinceIndex).getChildren() : null;
        int cityNumber = children == null ? 0 : children.length;
        hometown.cityIdArray = new String[cityNumber];
        hometown.cityNameArray = new String[cityNumber];
        for (int i = 0; i < cityNumber; i++) {
            hometown.cityIdArray[i] = children[i].getInfo().getCity_id();
            hometown.cityNameArray[i] = children[i].getInfo().getCity();
        }
        return hometown;
    }

    /**
     * The province and city of the city id; the first city of the first province when unknown.
     */
    public static Hometown GetHometownDataByCityId(String cityId) {
        for (int provinceIndex = 0; provinceIndex < ProvinceDataList.size(); provinceIndex++) {
            Hometown hometown = GetHometownDataByProvinceIndex(provinceIndex);
            // For example, a city id found at position 3 of province 2 returns that province's
            // arrays with cityIndex 3.
            int cityIndex = Arrays.asList(hometown.cityIdArray).indexOf(cityId);
            if (cityIndex >= 0) {
                hometown.cityIndex = cityIndex;
                return hometown;
            }
        }
        // With no provinces loaded, this returns empty city arrays.
        return GetHometownDataByProvinceIndex(0);
    }

    /**
     * "Province City", or "" when the city id is unknown.
     */
    public static String GetHometownCityString(String cityId) {
        for (int provinceIndex = 0; provinceIndex < ProvinceDataList.size(); provinceIndex++) {
            Hometown hometown = GetHometownDataByProvinceIndex(provinceIndex);
            int cityIndex = Arrays.asList(hometown.cityIdArray).indexOf(cityId);
            if (cityIndex >= 0) {
                // ProvinceNameArray was built from ProvinceDataList in the same order, so
                // provinceIndex picks the matching name.
                return ProvinceNameArray[provinceIndex] + " " + hometown.cityNameArray[cityIndex];
            }
        }
        return "";
    }
}
