/*
 * Holds one timed lyric line and parses raw LRC-style lines into such rows. createRow splits a
 * line into its bracketed time tags and trailing text, and yields one row per tag that parses, all
 * sharing the same text. TotalTime is not set here; the caller fills it in after sorting by
 * compareTo's ascending BeginTime order.
 */
package com.telrenix.Tool.Lyric;

import com.telrenix.Tool.Function.CommonFunction;

import java.util.ArrayList;
import java.util.List;

//歌词类
public class LyricRow implements Comparable<LyricRow>
{
    // 开始时间
    private int BeginTime;

    // 歌词持续时间
    private int TotalTime;

    // 开始时间字符串
    private String BeginTimeString;

    // 歌词内容
    private String Content;

    public LyricRow() { }

    public LyricRow(String beginTimeString, int beginTime, String content)
    {
        this.BeginTimeString = beginTimeString;
        this.BeginTime = beginTime;
        this.Content = content;
    }

    public int getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(int beginTime) {
        BeginTime = beginTime;
    }

    public int getTotalTime() {
        return TotalTime;
    }

    public void setTotalTime(int totalTime) {
        TotalTime = totalTime;
    }

    public String getBeginTimeString() {
        return BeginTimeString;
    }

    public void setBeginTimeString(String beginTimeString) {
        BeginTimeString = beginTimeString;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }


    /**
     * For "[00:12.34][01:05.00]Hi" the content is "Hi", the tag part becomes
     * "-00:12.34--01:05.00-", and splitting on "-" leaves two non-blank pieces, each converted to
     * milliseconds by formatLyricTimeToInteger. Pieces whose conversion throws are skipped, so the
     * result may be empty; lines not starting with "[" give null.
     */
    public static final List<LyricRow> createRow(String strLyricRow)
    {
        if(!strLyricRow.startsWith("[")) // 如果这行不是以[开头的
            return null;
        else
        {
            // Text after the last "]" is the lyric, so every bracket before it is treated as part
            // of a tag.
            int lastIndexOfRightBracket = strLyricRow.lastIndexOf("]");
            String content = strLyricRow.substring(lastIndexOfRightBracket + 1,
                    strLyricRow.length());
            strLyricRow = strLyricRow.substring(0,lastIndexOfRightBracket + 1);
            strLyricRow = strLyricRow.replace("[", "-").replace("]", "-");
            String[] temp = strLyricRow.split("-");
            List<LyricRow> arr = new ArrayList<LyricRow>();
            for (String str : temp) {
                if (CommonFunction.isEmpty(str.trim())) {
                    continue;
                }
                int ms = -1;
                try {
                    ms = CommonFunction.formatLyricTimeToInteger(str);
                } catch (Exception e) {
                    continue;
                }
                arr.add(new LyricRow(str, ms, content));
            }
            return arr;
        }
    }

    @Override
    public int compareTo(LyricRow otherLyricRow) // 排序，以BeginTime升序排列
    {
        // Orders ascending by BeginTime; a negative result means this row starts earlier.
        return this.BeginTime - otherLyricRow.BeginTime;
    }

    @Override
    public String toString()
    {
        return " 单行歌词  [BeginTime=" + this.BeginTime + ", TotalTime=" + this.TotalTime
                + "BeginTimeString=" + this.BeginTimeString + ", Content=" + this.Content + "]";
    }
}
