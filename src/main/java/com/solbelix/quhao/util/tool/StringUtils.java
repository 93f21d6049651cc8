/*
 * String helpers: blank checks that treat whitespace-only text as empty, masking of phone numbers,
 * counting occurrences of a substring, and a Base64 wrapper that prefixes text with a password and
 * checks that prefix on decoding. isNull is the blank test used by the phone and counting helpers
 * and by DateUtils.
 */
package com.solbelix.quhao.util.tool;

import android.util.Base64;

/**
 * 字符串处理
 */
public class StringUtils {
    /**
     * @param phoneNum
     * @return String
     * @功能描述 : 隐藏电话号码中间4位数字 如：186****1234
     */
    public static String hidePartOfPhoneNumber(String phoneNum) {
        String hidePartOfPhoneNumber = "";
        if (isNotNull(phoneNum)) {
            // Input must have at least 11 characters; shorter non-blank text throws
            // StringIndexOutOfBoundsException from substring. "18612341234" becomes "186****1234",
            // and characters after the eleventh are dropped.
            String first3 = phoneNum.substring(0, 3);
            String last4 = phoneNum.substring(7, 11);
            hidePartOfPhoneNumber = first3 + "****" + last4;
        }
        return hidePartOfPhoneNumber;
    }

    /**
     * @param str
     * @return true : str为null或只含空白； false : str不为空
     * @功能描述 : 字符串是否为空
     */
    public static boolean isNull(String str) {
        // trim makes whitespace-only text count as empty.
        return null == str || "".equals(str.trim());
    }

    /**
     * @param str
     * @return true : str不为空； false : str为空
     * @功能描述:字符串是否为不空
     */
    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * @param des
     * @param mat
     * @return
     * @功能描述 ：为字符串des 中有多少个 mat String
     */
    public static int stringNumbers(String des, String mat) {
        if (isNull(des) || isNull(mat)) {
            return 0;
        }
        if (des.indexOf(mat) == -1) {
            return 0;
        }
        int count = 0;
        int i = des.indexOf(mat);
        int length = mat.length();
        // Each match cuts des just after the match, so matches never overlap: counting "aa" in
        // "aaa" finds one.
        while (i != -1) {
            count += 1;
            des = des.substring(i + length);
            i = des.indexOf(mat);
        }
        return count;
    }

    /**
     * @param args void
     * @功能描述 :stringNumbers test
     */
    public static void main(String[] args) {
        String des = "asawjzdlfjoiewjzwuljgasldawjzdasflaswjz;jfaasfwjzddasf";
        String mat = "wjz";
        System.out.println(stringNumbers(des, mat));
    }

    /***
     * Content为加密内容
     * password 为匹配密码，否则不能解密
     * ***/

    public static String myBase64encode(String content, String password) {
        String newcontent = password + content;
        // getBytes uses the platform default charset, and Base64.DEFAULT output can contain line
        // breaks.
        return Base64.encodeToString(newcontent.getBytes(), Base64.DEFAULT);
    }


    public static String myBase64decode(String content, String password) {
        String wrongKeyText = "密文錯誤";
        // Null content throws NullPointerException, and malformed Base64 throws
        // IllegalArgumentException from Base64.decode.
        byte[] mybyte = Base64.decode(content.getBytes(), Base64.DEFAULT);
        String baseString = new String(mybyte);
        // The first six decoded characters are compared with password and stripped on a match; a
        // mismatch returns the fixed error text instead. Decoded text of six characters or fewer
        // is returned whole with no comparison.
        if (baseString.length() > 6) {
            if (password.equals(baseString.subSequence(0, 6))) {
                baseString = baseString.substring(6);
            } else {
                baseString = wrongKeyText;
            }
        }
        return baseString;
    }


}
