/*
 * Turns a plain storage URL into a time-limited signed URL by appending an auth_key query
 * parameter. toPrivateUrl fixes a 60-second lifetime and the package key. createPrivateAuthURL
 * takes the URL path, and createAuthKey combines path, expiry and key into a hash.
 */
package com.selroren.recordlife.utils.BaiChuanUtils;

import com.selroren.recordlife.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 获取百川私有地址
 */
public class WTAuthKey {
    /**
     * 根据对应的公有地址得到私有地址
     *
     * @param url
     */
    public static String toPrivateUrl(String url) {
        // The expiry stamp is set 60 seconds after the current time.
        long expired = 60;   //过期时间（单位秒）
        String result = null;
        try {
            // A malformed or empty URL is logged and yields null; an IllegalArgumentException from
            // an empty key is not caught here.
            result = createPrivateAuthURL(url, Constant.PRIVATE_KEY, expired);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 生成私有空间签名URL
     *
     * @param url         原始URL
     * @param privateKey  私有空间密钥
     * @param expiredTime 有效期时间
     * @return 生成的签名URL
     */
    public static String createPrivateAuthURL(String url, String privateKey, long expiredTime) throws MalformedURLException {
        if (url == null || url.isEmpty()) {
            throw new MalformedURLException("URL is empty");
        }

        URL resUrl = new URL(url);

        // Only the path is signed, without host or query.
        String resUri = resUrl.getPath();
        String authKey = createAuthKey(resUri, privateKey, expiredTime);

        String authUrlFormat = "%s?auth_key=%s";
        return String.format(authUrlFormat, url, authKey);
    }

    private static String createAuthKey(String uri, String privateKey, long expiredTime) throws MalformedURLException {
        if (uri == null || uri.isEmpty()) {
            throw new MalformedURLException("Uri is empty");
        }

        if (privateKey == null || privateKey.isEmpty()) {
            throw new IllegalArgumentException("PrivateKey is empty");
        }

        if (expiredTime < 0) {
            throw new IllegalArgumentException("Expired time is illegal");
        }

        // Expiry is absolute Unix seconds: at 1000 s now and a 60 s lifetime the stamp is 1060, so
        // the hashed string is "<path>-1060-0-0-<key>" and the result is "1060-0-0-<hash>".
        long expireTimestamp = expiredTime + System.currentTimeMillis() / 1000;
        String groupFormat = "%s-%d-0-0-%s";
        String formateStr = String.format(groupFormat, uri, expireTimestamp, privateKey);
        String md5hash = StringUtils.stringMD5(formateStr);

        String authKeyFormat = "%d-0-0-%s";
        return String.format(authKeyFormat, expireTimestamp, md5hash);
    }

    /**
     * Percent-encodes each path segment with UTF-8 and rejoins the non-empty ones with leading
     * slashes; "/a b/c" becomes "/a+b/c".
     */
    private static String encodeUriWithUTF8(String uri) {
        StringBuffer strBuf = new StringBuffer();
        String[] strArray = uri.split("/");
        for (String segment : strArray) {
            try {
                segment = URLEncoder.encode(segment, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (segment != null && !segment.isEmpty()) {
                strBuf.append("/").append(segment);
            }
        }
        return strBuf.toString();
    }

}
