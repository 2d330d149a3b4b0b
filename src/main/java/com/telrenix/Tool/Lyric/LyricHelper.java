/*
 * Turns LRC-style lyric text, fetched over HTTP or read from a local file, into a list of timed
 * rows sorted by start time. Each line goes through LyricRow.createRow, which can produce several
 * rows per line. After sorting, each row's duration is set to the gap before the next row's start,
 * and the last row gets a fixed 5000 ms. The web variant also saves the downloaded text to a local
 * file as it reads.
 */
package com.telrenix.Tool.Lyric;

import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LyricHelper {
    /**
     * Returns an empty list when the URL is not HTTP, null on any download or write error, and
     * null when no timed rows were found.
     */
    public static List<LyricRow> CreateLyricRowsFromWeb(String LyricFileUrl, String TempLyricFileUrl) {
        List<LyricRow> lstRows = new ArrayList<LyricRow>();
        if (!CommonFunction.IsHttpUrl(LyricFileUrl)) // 如果不是http地址
        {
        } else {
            OutputStream output = null;
            HttpURLConnection urlConn = null;
            BufferedReader in = null;
            try {
                File localfile = new File(TempLyricFileUrl);
                output = new FileOutputStream(localfile);
                URL url = new URL(LyricFileUrl);
                urlConn = (HttpURLConnection) url.openConnection();
                InputStream is = urlConn.getInputStream();
                in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = "";
                while ((line = in.readLine()) != null) {
                    // Each line is written back with a "\n" ending, so the saved copy holds the
                    // same lines with uniform line endings.
                    output.write((line + "\n").getBytes());
                    // Returns null for lines that do not start with "[", and may return an empty
                    // list when none of a line's tags parse.
                    List<LyricRow> lstLyricRows = LyricRow.createRow(line);
                    if (lstLyricRows != null && lstLyricRows.size() > 0) {
                        lstRows.addAll(lstLyricRows);
                    }
                }
                if (in != null) {
                    in.close();
                }
                output.flush();
                output.close();
            } catch (Exception e) {
                LogFunction.error("存储歌词异常", e);
                // The finally block still closes the reader, the file and the connection before
                // this null reaches the caller.
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ignored) {
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
            LogFunction.log("存储歌词成功", "" + TempLyricFileUrl);

            // Stable sort by begin time, so rows that share a timestamp keep the order they were
            // read in.
            Collections.sort(lstRows);
            int rowlength = lstRows.size();
            if (rowlength <= 0) // 如果没有歌词，返回null
            {
                lstRows = null;
            } else {
                // Duration is the next start minus this start, so rows at 1000 and 3500 ms get
                // 2500 and 5000; of two rows with equal times, the first gets a duration of 0.
                for (int i = 0; i < rowlength - 1; i++) {
                    lstRows.get(i).setTotalTime(lstRows.get(i + 1).getBeginTime() - lstRows.get(i).getBeginTime());
                }
                lstRows.get(lstRows.size() - 1).setTotalTime(5000);
            }
        }
        return lstRows;

    }

    /**
     * Returns null when the file is missing or reading fails, and an empty list when the file
     * holds no timed rows.
     */
    public static List<LyricRow> CreateLyricRowsFromLocal(String LyricFileUrl) {
        List<LyricRow> lstRows = new ArrayList<LyricRow>();
        LogFunction.log("歌词文件地址", LyricFileUrl);
        try {
            File localfile = new File(LyricFileUrl);

            if (!localfile.exists()) // 如果不存在
            {
                return null;
            } else {
                // The first 6 bytes are read into this buffer and discarded, so parsing starts
                // after them.
                byte[] lyricContent = new byte[6]; // 跳过文件开头的6个字节
                FileInputStream fileInputStream = new FileInputStream(localfile);
                fileInputStream.read(lyricContent);

                java.io.BufferedReader localBufferedReader = new java.io.BufferedReader(new java.io.InputStreamReader(fileInputStream, "UTF-8"));
                String str = "";
                while ((str = localBufferedReader.readLine()) != null) {
                    List<LyricRow> lstLyricRows = LyricRow.createRow(str);
                    if (lstLyricRows != null && lstLyricRows.size() > 0) {
                        lstRows.addAll(lstLyricRows);
                    }
                }
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            }
        } catch (Exception e) {
            LogFunction.error("获取歌词异常", e);
            return null;
        }

        Collections.sort(lstRows);
        //计算每行歌词的持续时间
        int rowlength = lstRows.size();
        for (int i = 0; i < rowlength - 1; i++) {
            lstRows.get(i).setTotalTime(lstRows.get(i + 1).getBeginTime() - lstRows.get(i).getBeginTime());
        }
        //最后一行歌词持续时间
        if (rowlength > 0) {
            // Only reached with at least one row, so an empty list is returned unchanged.
            lstRows.get(lstRows.size() - 1).setTotalTime(5000);
        }
        return lstRows;
    }
}
