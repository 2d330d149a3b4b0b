/*
 * Performs blocking HTTP GET requests and multipart file uploads with HttpURLConnection. Both
 * paths build the connection through openConnection, which percent-encodes the URL and sets
 * timeouts. Both finish in readResponse, which reads the whole body and records whether the status
 * was 2xx. Exceptions are logged and leave the response object as it was constructed.
 */
package com.telrenix.Tool.Function;

import com.telrenix.Tool.Response.HttpRequestResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls for worker threads. A 2xx answer counts as success; its body is kept in
 * responseString. Any other answer or a failure gives responseSuccess false.
 */
public class HttpFunction {

    /**
     * Marks the part edges in the multipart body. It must not appear inside any text value or file
     * content, because the server splits the body on it.
     */
    private static final String BOUNDARY = "----HttpFunctionBoundary7d93b1";

    public static HttpRequestResponse HttpGet(String url) {
        HttpRequestResponse httpRequestResponse = new HttpRequestResponse();
        try {
            // No request method is set, so HttpURLConnection sends its default GET.
            HttpURLConnection connection = openConnection(url);
            readResponse(connection, httpRequestResponse);
        } catch (Exception e) {
            LogFunction.error("HttpGet异常", e);
        }
        return httpRequestResponse;
    }

    /**
     * Posts the texts and the files as multipart/form-data; fileFieldNames.get(i) is the field
     * name of files.get(i).
     */
    public static HttpRequestResponse uploadFile(String url, HashMap<String, String> texts, ArrayList<String> fileFieldNames, ArrayList<File> files) {
        HttpRequestResponse httpRequestResponse = new HttpRequestResponse();
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            connection = openConnection(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            out = connection.getOutputStream();
            if (texts != null) {
                for (Map.Entry<String, String> entry : texts.entrySet()) {
                    writeText(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                            + entry.getValue() + "\r\n");
                }
            }
            // fileFieldNames needs an entry for every file. A shorter list throws, the catch logs
            // it, and the request is abandoned.
            for (int i = 0; files != null && i < files.size(); i++) {
                File file = files.get(i);
                writeText(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileFieldNames.get(i)
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // File bytes are streamed straight into the request instead of being loaded whole.
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                writeText(out, "\r\n");
            }
            // The boundary with a trailing "--" ends the multipart body; the response is read only
            // after the output is closed.
            writeText(out, "--" + BOUNDARY + "--\r\n");
            out.close();
            readResponse(connection, httpRequestResponse);
        } catch (Exception e) {
            LogFunction.error("uploadFile异常", e);
        } finally {
            // Closing again here covers the paths where an exception came before out.close above.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return httpRequestResponse;
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
        // Allows 10 s to connect and 20 s between reads; a timeout surfaces as an exception that
        // the callers catch.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        return connection;
    }

    private static void readResponse(HttpURLConnection connection, HttpRequestResponse httpRequestResponse) throws IOException {
        int code = connection.getResponseCode();
        // Statuses of 400 and above deliver their body through getErrorStream, which can be null,
        // hence the check below. A 3xx body is read but still counts as failure.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (in != null) {
                copy(in, body);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        httpRequestResponse.setResponseString(body.toString("UTF-8"));
        httpRequestResponse.setResponseSuccess(code >= 200 && code < 300);
    }

    private static void writeText(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    // Spaces and non-ASCII characters in the query are percent-encoded (UTF-8) before sending.
    private static String encodeUrl(String url) {
        StringBuilder builder = new StringBuilder(url.length());
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Every byte at or below space, at or above 0x7f, or in the listed set is escaped
            // across the whole URL. '%' is not in the set, so already escaped sequences pass
            // unchanged. Example: a space becomes %20 and "é" (UTF-8 C3 A9) becomes %C3%A9.
            if (c <= ' ' || c >= 0x7f || "\"<>{}|\\^`".indexOf(c) >= 0) {
                builder.append('%').append(String.format("%02X", c));
            } else {
                builder.append((char) c);
            }
        }
        return builder.toString();
    }
}
