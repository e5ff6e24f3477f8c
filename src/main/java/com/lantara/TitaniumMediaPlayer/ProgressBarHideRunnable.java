package com.lantara.TitaniumMediaPlayer;

import android.util.Pair;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A small disk store: one file per key in the directory, holding the entry's expiry and its
 * value ({@code valueCount} parts). When the directory grows beyond {@code maxSize} bytes after a
 * put, the oldest entries are removed until it is no larger than {@code trimSize}.
 */
class ProgressBarHideRunnable {

    private final File directory;
    private final long maxSize;
    private final long trimSize;
    private final int valueCount;

    ProgressBarHideRunnable(File directory, long maxSize, long trimSize, int valueCount) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        this.directory = directory;
        this.maxSize = maxSize;
        this.trimSize = trimSize;
        this.valueCount = valueCount;
    }

    /** The MD5 of the key in hex, so any key becomes a valid file name. */
    static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    synchronized boolean containsEntry(String key) {
        return new File(directory, key).isFile();
    }

    boolean putEntry(String key, byte[] value) {
        return putEntryWithExpiry(key, value, Long.MAX_VALUE);
    }

    synchronized boolean putEntryWithExpiry(String key, byte[] value, long expiry) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(directory, key)))) {
            out.writeInt(valueCount);
            out.writeLong(expiry);
            out.writeInt(value.length);
            out.write(value);
        } catch (IOException e) {
            return false;
        }
        trim();
        return true;
    }

    byte[] getEntryValue(String key) {
        try {
            Pair<byte[], Long> entry = getEntry(key);
            return entry == null ? null : entry.first;
        } catch (IOException e) {
            return null;
        }
    }

    /** The value and its expiry, or null when there is no entry for the key. */
    synchronized Pair<byte[], Long> getEntry(String key) throws IOException {
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readInt();
            long expiry = in.readLong();
            byte[] value = new byte[in.readInt()];
            in.readFully(value);
            return new Pair<>(value, expiry);
        }
    }

    synchronized boolean removeEntry(String key) {
        return new File(directory, key).delete();
    }

    synchronized void removeAllEntries() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && size > trimSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
