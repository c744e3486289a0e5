/*
 * Reads a channel string appended to the tail of an APK file. readTrailer walks backward from the
 * end through the magic word, a 2-byte little-endian version length and the version text. When the
 * version matches, readChannelPayload continues backward through a 1-byte encryption flag, a
 * 2-byte payload length and the payload, decrypting it with DES when flagged. readContent turns
 * the payload into a UTF-8 string, and getChannelId finds the running APK through reflection and
 * falls back to a default. Every read seeks to an absolute offset first, so correctness never
 * depends on the file's current position.
 */
package com.solnevik.calendar.net;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 渠道工具
 *
 */
public class ChannelTools {

    // 获取渠道的键
    final static String CHANNEL_KEY = "wnl.channel";

    // 魔法词
    private static final String MAGIC = "MCPT";

    // 格式版本
    private static final String FORMAT_VERSION = "1.1";

    // 字符集
    private static final String CHARSET = "UTF-8";

    // 向量
    private static final byte[] IV = new byte[]{0x01, 0x03, 0x01, 0x04, 0x05, 0x02, 0x00, 0x01};


    /**
     * 读取渠道信息
     *
     * @param apkFile 指定apk的文件
     * @param key     解密密钥
     * @return 读取指定的渠道字节数据
     */
    private static byte[] readChannelPayload(File apkFile, String key) throws Exception {
        // The file is closed in the finally block below even when a read or decryption throws.
        RandomAccessFile reader = new RandomAccessFile(apkFile, "r");
        boolean hasEncrypt = false;
        byte[] data = null;
        try {
            Object[] result = readTrailer(reader);
            long endIndex = (long) result[0];
            String tag = (String) result[1];
            // Only the known format version continues. If the magic did not match, tag is null and
            // data stays null. Example for a 1000-byte file with version "1.1": the version starts
            // at 991, the flag sits at 990, the length at 988, and a 20-byte payload starts at
            // 968.
            if (FORMAT_VERSION.equals(tag)) {
                // 读取加密标志
                byte[] flagData = new byte[1];
                endIndex = endIndex - flagData.length;
                readAt(reader, endIndex, flagData);
                hasEncrypt = flagData[0] == 0x01;
                // 读取本次渠道数据长度
                byte[] lengthData = new byte[2];
                endIndex = endIndex - lengthData.length;
                readAt(reader, endIndex, lengthData);
                short len = readShortLE(lengthData, 0);
                // 读取渠道信息数据
                data = new byte[len];
                endIndex = endIndex - data.length;
                readAt(reader, endIndex, data);
                // 如果不是空的话这才进行解密操作
                if (hasEncrypt && key != null && key.length() > 0) {
                    data = desDecrypt(key, data);
                }
            }
        } finally {
            reader.close();
        }
        return data;
    }

    /**
     * 读取字符串内容
     */
    public static String readContent(File apkFile, String key) {
        String content = null;
        try {
            byte[] bytes = readChannelPayload(apkFile, key);
            // A null payload makes this constructor throw. That, like any read or cipher failure,
            // is swallowed here, so the method returns null.
            content = new String(bytes, CHARSET);
        } catch (Exception e) {
        }
        return content;
    }

    /**
     * 获取渠道Id
     */
    public static String getChannelId(Object context, String defaultChn) {
        File apk = new File(getApkPath(context));
        String chn = readContent(apk, CHANNEL_KEY);
        // Null and empty results both fall back to defaultChn.
        if (chn == null || chn.length() == 0) {
            chn = defaultChn;
        }
        return chn;
    }

    private static String getApkPath(Object context) {
        String path = null;
        try {
            // Reflection lets callers pass an Android Context typed as Object, and
            // getPackageCodePath gives the installed APK path. Any lookup or invoke failure leaves
            // the path null.
            Method method = context.getClass().getMethod("getPackageCodePath");
            path = (String) method.invoke(context);
        } catch (Exception e) {
            // ignore
        }
        return path;
    }

    /**
     * 解密
     *
     * @param key  密钥
     * @param data 数据
     */
    private static byte[] desDecrypt(String key, byte[] data) throws Exception {
        return desCipher(Cipher.DECRYPT_MODE, key, data);
    }

    /**
     * @param key  密钥
     */
    private static byte[] desCipher(int mode, String key, byte[] data) throws Exception {
        // 初始化密钥信息
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(CHARSET));
        // DESKeySpec above uses the first 8 bytes of the UTF-8 key and rejects shorter keys with
        // an InvalidKeyException.
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        // 创建Cipher对象
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The cipher runs DES in CBC mode with PKCS5 padding, so it needs the same fixed 8-byte IV
        // that was used when the payload was written.
        IvParameterSpec iv = new IvParameterSpec(IV);
        cipher.init(mode, secretKey, iv);
        return cipher.doFinal(data);
    }

    /**
     * 读取指定数据
     *
     * @param reader 读取的文件
     * @return Object[0] 尾部数据之前的字节位置  Object[1] 格式版本号，魔法词不匹配时为null
     */
    private static Object[] readTrailer(RandomAccessFile reader) throws Exception {
        String versionStr = null;
        byte[] magicBytes = MAGIC.getBytes(CHARSET);
        // 读取一个魔法字节大小的数据
        byte[] magicData = new byte[magicBytes.length];
        // The magic word takes the last bytes of the file. A file shorter than the magic gives a
        // negative seek offset, and seek throws on that.
        long offset = reader.length() - magicData.length;
        readAt(reader, offset, magicData);
        if (Arrays.equals(magicData, magicBytes)) {
            // 读取版本长度数据
            byte[] lengthData = new byte[2];
            offset = offset - lengthData.length;
            readAt(reader, offset, lengthData);
            short length = readShortLE(lengthData, 0);
            // 读取版本数据
            byte[] versionData = new byte[length];
            offset = offset - versionData.length;
            readAt(reader, offset, versionData);
            versionStr = new String(versionData, CHARSET);
        }
        // When the magic matches, offset ends at the start of the version text; otherwise it stays
        // at the start of the magic.
        return new Object[]{offset, versionStr};
    }

    private static void readAt(RandomAccessFile reader, long offset, byte[] data) throws IOException {
        reader.seek(offset);
        reader.readFully(data);
    }

    /**
     * Joins two bytes into a signed little-endian short: the bytes 0x10, 0x00 give 16.
     */
    private static short readShortLE(byte[] data, int index) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(data[index]);
        bb.put(data[index + 1]);
        return bb.getShort(0);
    }
}
