/*
 * Formats byte counts as readable sizes and produces lowercase hex MD5 strings. stringMD5 hashes
 * the UTF-8 bytes of its input and passes the digest to byteArrayToHex, returning null if hashing
 * throws.
 */
package com.selroren.recordlife.utils;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class StringUtils {
    /**
     * Counts below 1000 are still shown in KB, e.g. 500 gives 0.488 and prints "0.5KB". Units step
     * up at 1000, not 1024: 1048000 gives 1023.4 KB, then 0.999 MB, which prints "1.0MB". nf of 2
     * or 3 forces that many decimals; any other value uses the size-based pattern.
     */
    public static String formatSize(long cnt, int nf) {
        String unit = "KB";
        String pattern = "";
        float size = (float) (cnt / 1024.0);
        if (cnt >= 1000) {
            unit = "KB";
            size = (float) (cnt / 1024.0);
            if (size >= (float) 1000.0) {
                unit = "MB";
                size = size / 1024;
            }
            if (size >= (float) 1000.0) {
                unit = "GB";
                size = size / 1024;
            }
        }
        else {
            size = (float) (cnt / 1024.0);
        }
        // Sizes above 100 get no decimals; all others get one, since both remaining branches
        // choose the same pattern.
        if (size > (float) 100.0) {
            pattern = "#0";
        }
        else if (size > (float) 10.0) {
            pattern = "#0.0";
        }
        else {
            pattern = "#0.0";
        }

        if (nf == 2) {
            pattern = "#0.00";
        }
        if (nf == 3) {
            pattern = "#0.000";
        }

        DecimalFormat df = new DecimalFormat(pattern);

        // Forces '.' as the decimal separator whatever the default locale, so a locale that uses
        // ',' still prints "1.5MB".
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);

        StringBuilder resultBuffer = new StringBuilder(df.format(size));
        resultBuffer.append(unit);

        return resultBuffer.toString().replaceAll("-", ".");
    }

    public static String formatSize(long cnt) {
        return formatSize(cnt, -1);
    }

    /**
     * 获取md5
     *
     * @param pw 明文
     * @return md5 32位字符串
     */
    public static String stringMD5(String pw) {
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // A null pw throws inside the try, so the method returns null.
            byte[] inputByteArray = pw.getBytes(EnvUtils.ENCODING);
            messageDigest.update(inputByteArray);
            byte[] resultByteArray = messageDigest.digest();
            result = byteArrayToHex(resultByteArray);
        } catch (Exception ex) {
            //nothing
        }
        return result;
    }

    public static String byteArrayToHex(byte[] a) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char result[] = new char[a.length * 2];
        int k = 0;
        for (int i = 0; i < a.length; i++) {
            byte b = a[i];
            // b is sign-extended to an int before >>>, and & 0xf keeps only the high nibble; e.g.
            // byte 0xAB (-85) becomes 'a' then 'b'.
            result[k++] = hexDigits[b >>> 4 & 0xf];
            result[k++] = hexDigits[b & 0xf];
        }
        return new String(result);
    }

}
