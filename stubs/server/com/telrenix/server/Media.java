/*
 * Builds small media bodies in code: a 96x96 RGB PNG coloured from the key's hash, silent MP3
 * frames, timed LRC text and a minimal HTML page.
 */
package com.telrenix.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Small media files made in code: a PNG tile, a silent MP3, an LRC text and plain HTML pages. */
final class Media {
    private static final String[] LINES = {"风从旧街口吹过来", "灯一盏一盏亮起", "把今天唱给你听", "慢一点也没关系", "我们在歌里相遇"};

    /** A 96x96 PNG whose colour follows the key, with a light diagonal band. */
    static byte[] png(String key) throws IOException {
        int h = key.hashCode(), w = 96;
        int r = 70 + (h & 0x7f), g = 70 + ((h >> 8) & 0x7f), b = 70 + ((h >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean band = Math.abs(x - y) < 10;
                raw.write(band ? 240 : r);
                raw.write(band ? 240 : g);
                raw.write(band ? 240 : b);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Silent MPEG-1 Layer III frames (32 kHz, 32 kbit/s, mono: 144 bytes, 36 ms each). */
    static byte[] mp3(int seconds) {
        // Seconds are clamped to 1..600, so 10 seconds give 277 frames of 144 bytes.
        int frames = Math.max(1, Math.min(Math.max(seconds, 1), 600) * 1000 / 36);
        byte[] out = new byte[frames * 144];
        for (int o = 0; o < out.length; o += 144) {
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = 0x18;
            out[o + 3] = (byte) 0xC4;
        }
        return out;
    }

    static String lrc(String title, String artist, int seconds) {
        StringBuilder s = new StringBuilder("[ti:" + title + "]\n[ar:" + artist + "]\n");
        int step = Math.max(5, seconds / 10);
        for (int t = 0, n = 0; t < Math.max(seconds, 1); t += step, n++) {
            s.append(String.format("[%02d:%02d.00]%s\n", t / 60, t % 60, n == 0 ? title + " - " + artist : LINES[n % LINES.length]));
        }
        return s.toString();
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h2>"
                + title + "</h2>\n" + body + "\n</body></html>\n";
    }
}
