/*
 * Static helpers for hashing, network and storage checks, phone-number and SMS-code handling,
 * toasts, hiding the keyboard, and money and time formatting; the methods share no state and can
 * be called in any order.
 */
package com.talnemex.zhengcaijia.user.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class LecoUtil {

    /**
     * 字符串的 MD5，32 位小写十六进制
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Encodes as UTF-8 before hashing, so the same text gives the same digest on every
            // device.
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, e.g. -1 becomes 255 and prints as
                // ff, while %02x pads 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Null info means there is no active network; an active network can still be connecting,
        // which isConnected reports as false.
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否为 11 位大陆手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // Needs exactly 11 digits, the first 1 and the second 3 to 9, so a number starting 12 or
        // one with 10 digits fails.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 从短信内容中取出 4 到 6 位数字验证码，没有则返回空串
     */
    public static String parseCodeFromSMS(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // The lookarounds stop a longer digit run from matching in part: "123456789" yields
        // nothing, while "code 4821, valid 5 minutes" yields 4821.
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(content);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 收起软键盘
     */
    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 手机号中间四位换成 *，如 138****0001
     */
    public static String replacePhoneWithStar(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Strings shorter than 11 are returned unmasked; longer ones keep everything from index 7,
        // so 12 characters show their last five after the stars.
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean isSDcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 金额加千分位并保留两位小数，如 "1234567.5" -> "1,234,567.50"；不是数字则原样返回
     */
    public static String formatStrPrice(String price) {
        try {
            // trim() lets " 12.5 " parse, and HALF_UP on the exact BigDecimal turns 2.005 into
            // 2.01.
            BigDecimal value = new BigDecimal(price.trim());
            DecimalFormat format = new DecimalFormat("#,##0.00");
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format.format(value);
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 保留两位小数，如 12.5 -> "12.50"
     */
    public static String formatDouble(double d) {
        // String.valueOf gives the shortest decimal for d, so 2.675 rounds to 2.68, whereas new
        // BigDecimal(2.675) would see 2.67499… and give 2.67.
        return new BigDecimal(String.valueOf(d)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 时间戳（毫秒）转成距今的描述：刚刚 / N分钟前 / N小时前 / N天前，超过 30 天显示日期；null 返回空串
     */
    public static String formatTimestamp(Long timestamp) {
        if (timestamp == null) {
            return "";
        }
        // A future timestamp gives a negative diff and reads as 刚刚; a diff of 7,500,000 ms is 2
        // whole hours, shown as 2小时前.
        long diff = System.currentTimeMillis() - timestamp;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timestamp));
    }
}
