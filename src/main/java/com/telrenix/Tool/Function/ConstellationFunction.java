package com.telrenix.Tool.Function;

/**
 * 星座
 */
public class ConstellationFunction {
    private static final String[] ConstellationArray = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    // The first day of each month that belongs to the next sign.
    private static final int[] ConstellationEdgeDayArray = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * @param birthday "yyyy-MM-dd"
     * @return the sign's name, or "" when the date cannot be read
     */
    public static String GetConstellation(String birthday) {
        if (CommonFunction.isEmpty(birthday)) {
            return "";
        }
        String[] date = birthday.split("-");
        if (date.length < 3) {
            return "";
        }
        int month = CommonFunction.convertStringToInteger(date[1]);
        int day = CommonFunction.convertStringToInteger(date[2]);
        if (month < 1 || month > 12 || day < 1) {
            return "";
        }
        return day < ConstellationEdgeDayArray[month - 1] ? ConstellationArray[month - 1] : ConstellationArray[month];
    }
}
