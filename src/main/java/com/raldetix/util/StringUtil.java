/*
 * Static helpers convert between hex text, byte arrays and nibble-packed strings. They also pad or
 * trim fixed-width text fields, format whole-number amounts with two decimal places, read the
 * clock as hhmmss and assemble little-endian integers. The class has no fields, so the methods
 * share no state and need no call order. Of the methods shown, bytesXor calls bytesToHexStr, and
 * main runs AscToBcd output through the same little-endian assembly as bytestolong. Most results
 * are built by string concatenation in loops.
 */
package com.raldetix.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class StringUtil
{
    /**
     * 把16进制格式的字符串转换为字符串
     * 
     * @param in
     *            16进制格式的字符串
     * @return 转换好的字符串
     */
    public static String parseByteStr(String in)
    {
        // Reads two characters at a time, parses them in base 16 and appends that value as one
        // char, so "4142" gives "AB". An odd length makes substring throw
        // StringIndexOutOfBoundsException, a non-hex pair makes parseInt throw
        // NumberFormatException, and an empty input returns "".
        int i = 0;
        String tmp = "";
        while (i < in.length())
        {
            String tmp2 = in.substring(i, i + 2);
            tmp += (char) Integer.parseInt(tmp2, 16);
            i += 2;
        }
        return tmp;
    }

    /**
     * 将16进制格式的字符串转换为字节数组
     * 
     * @param hexStr
     *            16进制格式的字符串
     * @return 转换后的字节数组
     */
    public static byte[] strToHex(String hexStr) throws Exception
    {
        int k = 0;
        int kk = 0;
        // The result holds length / 2 bytes. With an odd length the last charAt(k + 1) throws
        // StringIndexOutOfBoundsException.
        byte bit[] = new byte[hexStr.length() / 2];
        while (k < hexStr.length())
        {
            char tmp1 = hexStr.charAt(k);
            char tmp2 = hexStr.charAt(k + 1);
            // Each pair of hex digits (either case) becomes one byte, so "1A" becomes 0x1A.
            bit[kk] = (byte) ((Character.digit(tmp1, 16) << 4) | Character.digit(tmp2, 16));
            k = k + 2;
            kk++;
        }
        return bit;
    }

    /**
     * 将16进制格式的字符串转换为字节数组
     * 
     * @param hexStr
     *            16进制格式的字符串
     * @return 转换后的字节数组
     */
    public static byte[] strToHex1(String hexStr) throws Exception
    {
        String digital = "0123456789ABCDEF";

        // Uppercasing lets the one uppercase digit table match lowercase input as well.
        String hex = hexStr.toUpperCase();
        char[] hex2char = hex.toCharArray();

        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < bytes.length; i++)
        {
            // Hex digits of either case are found. Any other character yields -1 from indexOf. An
            // odd trailing character is ignored because the array holds length / 2 bytes.
            int temp = digital.indexOf(hex2char[2 * i]) * 16;
            temp += digital.indexOf(hex2char[2 * i + 1]);
            // Values above 127 are stored as negative bytes, so "FF" gives 255 and then -1.
            bytes[i] = (byte) (temp & 0xff);
        }

        return bytes;
    }

    /**
     * 把16进制字符串转换为字节数组
     * 
     * @param hex
     *            16进制字符串
     * @return 字节数组
     */
    public static byte[] hex2byte(String hex) throws IllegalArgumentException
    {
        // An odd length is rejected up front, so every pass of the loop below has a complete pair.
        if (hex.length() % 2 != 0)
        {
            throw new IllegalArgumentException();
        }

        char[] arr = hex.toCharArray();
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0, j = 0, l = hex.length(); i < l; i++, j++)
        {
            // i is incremented inside this expression and again in the loop update, so i moves two
            // places per pass while j moves one: "0A1B" puts "0A" in b[0] and "1B" in b[1].
            // Non-hex characters make parseInt throw NumberFormatException.
            String swap = "" + arr[i++] + arr[i];
            int byteint = Integer.parseInt(swap, 16) & 0xFF;
            b[j] = (byte) byteint;
        }
        return b;
    }

    /**
     * 把指定字节数组转换为16进制字符串
     * 
     * @param b
     *            字节数组
     * @param begin
     *            起始偏移位置
     * @param end
     *            截止偏移位置
     * @return 转换后的16进制字符串
     */
    public static String bytesToHexStr(byte[] b, int begin, int end)
    {
        // The range is half-open, from begin up to but not including end. begin == end returns ""
        // and begin > end returns null, while indexes outside the array throw
        // ArrayIndexOutOfBoundsException.
        if (begin > end) { return null; }

        String hs = "";
        for (int i = begin; i < end; i++)
        {
            // Masking with 0xFF turns a negative byte into 0..255 before toHexString, so -1 gives
            // "ff" rather than "ffffffff". A one-digit result gets a leading zero so that each
            // byte takes exactly two characters: {0x0A, (byte) 0xF0} ends as "0AF0".
            String stmp = (Integer.toHexString(b[i] & 0XFF));
            if (stmp.length() == 1)
            {
                hs = hs + "0" + stmp;
            } else
            {
                hs = hs + stmp;
            }
        }

        return hs.toUpperCase();
    }

    /**
     * 把指定字节数组转换为16进制字符串
     * 
     * @param b
     *            字节数组
     * @return 转换后的16进制字符串
     */
    public static String byte2hex(byte[] b)
    {
        // Uses the same two-digit encoding as bytesToHexStr over the whole array. An empty array
        // gives "".
        String hs = "";
        for (int i = 0; i < b.length; i++)
        {
            String stmp = (Integer.toHexString(b[i] & 0XFF));
            if (stmp.length() == 1)
            {
                hs = hs + "0" + stmp;
            } else
            {
                hs = hs + stmp;
            }
        }

        return hs.toUpperCase();
    }

    /**
     * 在左边补0达到指定长度
     * 
     * @param value
     *            输入的原始字符串
     * @param len
     *            最终长度
     * @return 补0结果
     */
    public static String makeLength(String value, int len)
    {
        // Trims first, so the padding brings the trimmed length up to len: "12" with len 5 gives
        // "00012". A string already len or longer comes back trimmed but not cut. A null value
        // throws at trim, before the try block.
        String returnStr = value.trim();
        try
        {
            for (int i = returnStr.length(); i < len; i++)
            {
                returnStr = "0" + returnStr;
            }
        } catch (Exception e)
        {
            returnStr = null;
        }
        return returnStr;
    }

    /**
     * 在左边补空格达到指定长度
     * 
     * @param value
     *            输入的原始字符串
     * @param len
     *            最终长度
     * @return 补空格结果
     */
    public static String makeSpace(String value, int len)
    {
        // Same rules as makeLength but pads with spaces: " 7 " with len 3 trims to "7" and returns
        // "  7".
        String returnStr = value.trim();
        try
        {
            for (int i = returnStr.length(); i < len; i++)
            {
                returnStr = " " + returnStr;
            }
        } catch (Exception e)
        {
            returnStr = null;
        }
        return returnStr;
    }

    /**
     * 在尾部补0达到指定长度
     * 
     * @param value
     *            输入的原始字符串
     * @param len
     *            最终长度
     * @return 补0结果
     */
    public static String makeEndLength(String value, int len)
    {
        // Same rules as makeLength but adds the zeros at the end: "12" with len 4 gives "1200".
        String returnStr = value.trim();
        try
        {
            for (int i = returnStr.length(); i < len; i++)
            {
                returnStr = returnStr + "0";
            }
        } catch (Exception e)
        {
            returnStr = null;
        }
        return returnStr;
    }

    /**
     * 把字节数组转换为字符串
     * 
     * @param bytes
     *            字节数组
     * @return 转换后的字符串
     */
    public static String makeByte2Str(byte[] bytes)
    {
        String reStr = "";
        for (int i = 0; i < bytes.length; i++)
        {
            reStr += (char) bytes[i];
        }
        return reStr;
    }

    /**
     * 把一个16bit的整型数据转为2字节的字符串
     * 
     * @param i
     *            16bit的整型数据
     * @return 2字节的字符串
     */
    public static String toStr2(int i)
    {
        // The high byte goes in the first char and the low byte in the second, so 4660 (0x1234)
        // gives chars 0x12 and 0x34.
        char[] c = new char[2];
        c[0] = (char) (i / 256);
        c[1] = (char) (i % 256);
        return new String(c);
    }

    /**
     * 把2字节的数组转成16bit的整型数据
     * 
     * @param b
     *            2字节的数组
     * @return 16bit的整型数据
     */
    public static int toInt2(byte b[])
    {
        // b[0] is taken as a signed high byte and b[1] as an unsigned low byte. {0x01, (byte)
        // 0xFF} gives 256 + 255 = 511, and {(byte) 0xFF, 0x00} gives -256. Only the first two
        // elements are read, and a shorter array throws ArrayIndexOutOfBoundsException.
        int tmp;
        if (b[1] < 0)
        {
            tmp = b[1] + 256;
        } else
        {
            tmp = b[1];
        }

        return b[0] * 256 + tmp;
    }

    /**
     * 把字符串转换为为ascii代码
     * 
     * @param bcd_str
     *            字符串
     * @return ascii代码
     */
    public static String toAsc(String bcd_str)
    {
        // Expands each char into two hex digit characters, high nibble first, so the output is
        // twice the input length: char 0x3A becomes "3A". This reverses the packing done by toBcd.
        int conv_len = bcd_str.length();

        char[] ascii_buf = new char[conv_len * 2];
        char[] bcd_buf = bcd_str.toCharArray();
        String ss = "";

        for (int cnt = 0; cnt < conv_len; cnt++)
        {

            ascii_buf[cnt * 2] = (char) (bcd_buf[cnt] >> 4);
            // Nibble values 10 to 15 are raised by 'A' - 10 to land on 'A'..'F'. Smaller values
            // are raised by '0'.
            ascii_buf[cnt * 2] += (ascii_buf[cnt * 2] > 9) ? 'A' - 10 : '0';

            ascii_buf[cnt * 2 + 1] = (char) (bcd_buf[cnt] & 0xf);
            ascii_buf[cnt * 2 + 1] += (ascii_buf[cnt * 2 + 1] > 9) ? 'A' - 10
                    : '0';
        }
        for (int i = 0; i < conv_len * 2; i++)
        {
            ss += ascii_buf[i];
        }
        return ss;
    }

    /**
     * 把字符串转换为为ascii代码
     * 
     * @param bcd_str
     *            字符串
     * @param conv_len
     *            转换的字符数
     * @return ascii代码
     */
    private static String toAsc(String bcd_str, int conv_len)
    {
        // Works like the one-argument toAsc but converts only the first conv_len chars, and
        // returns null when the input is shorter than that.
        char[] ascii_buf = new char[conv_len * 2];
        char[] bcd_buf = bcd_str.toCharArray();
        String ss = "";

        if (bcd_str.length() < conv_len) { return null; }

        for (int cnt = 0; cnt < conv_len; cnt++)
        {

            ascii_buf[cnt * 2] = (char) (bcd_buf[cnt] >> 4);
            ascii_buf[cnt * 2] += (ascii_buf[cnt * 2] > 9) ? 'A' - 10 : '0';

            ascii_buf[cnt * 2 + 1] = (char) (bcd_buf[cnt] & 0xf);
            ascii_buf[cnt * 2 + 1] += (ascii_buf[cnt * 2 + 1] > 9) ? 'A' - 10
                    : '0';
        }
        for (int i = 0; i < conv_len * 2; i++)
        {
            ss += ascii_buf[i];
        }
        return ss;
    }

    /**
     * ASCII码转换BCD码
     * 
     * @param ascii_str
     *            字符串
     * @param conv_len
     *            转换后的长度
     * @return BCD码 字符串
     */
    public static String toBcd(String ascii_str, int conv_len)
    {
        // Left-pads the text with '0' to conv_len * 2 characters, then packs each pair into one
        // char, first digit in the high nibble. "123" with conv_len 2 becomes "0123" and then
        // chars 0x01 and 0x23. Longer input keeps only its leading conv_len pairs.
        String result = "";
        char[] bcd_buf = new char[conv_len];
        while (ascii_str.length() < conv_len * 2)
        {
            ascii_str = "0" + ascii_str;
        }
        char[] ascii_buf = ascii_str.toCharArray();

        for (int cnt = 0; cnt < conv_len; cnt++)
        {
            char ch1, ch2;
            // The tests go from the highest range down: a char at or above 'a' is read as a
            // lowercase letter, then one at or above 'A' as uppercase, then one at or above '0' as
            // a digit. Anything below '0' counts as 0.
            if (ascii_buf[cnt * 2] >= 'a')
                ch1 = (char) (ascii_buf[cnt * 2] - 'a' + 10);
            else if (ascii_buf[cnt * 2] >= 'A')
                ch1 = (char) (ascii_buf[cnt * 2] - 'A' + 10);
            else if (ascii_buf[cnt * 2] >= '0')
                ch1 = (char) (ascii_buf[cnt * 2] - '0');
            else
                ch1 = 0;

            if (ascii_buf[cnt * 2 + 1] >= 'a')
                ch2 = (char) (ascii_buf[cnt * 2 + 1] - 'a' + 10);
            else if (ascii_buf[cnt * 2 + 1] >= 'A')
                ch2 = (char) (ascii_buf[cnt * 2 + 1] - 'A' + 10);
            else if (ascii_buf[cnt * 2 + 1] >= '0')
                ch2 = (char) (ascii_buf[cnt * 2 + 1] - '0');
            else
                ch2 = 0;

            // The first digit is shifted into the high four bits and the second fills the low
            // four.
            bcd_buf[cnt] = (char) ((ch1 << 4) | ch2);
        }
        for (int i = 0; i < conv_len; i++)
        {
            result = result + bcd_buf[i];
        }
        return result;
    }

    public static byte[] AscToBcd(String asciiStr)
    {
        // The output length rounds up, so 5 digits give 3 bytes and the last byte's low nibble is
        // 0.
        byte[] b = new byte[(asciiStr.length() + 1) / 2];
        int i, k = 0;
        byte[] c = asciiStr.toUpperCase().getBytes();
        for (i = 0; i < c.length; i++)
        {
            int t0 = c[i];
            if (i + 1 < c.length)
            {
                int t1 = c[i + 1];
                // Bit 0x40 is set for the letters 'A'..'F' (0x41..0x46), and adding 9 leaves
                // 10..15 in the low nibble: 'C' is 0x43 + 9 = 0x4C, whose low nibble is C. The
                // digits '0'..'9' (0x30..0x39) already carry their value in the low nibble.
                // Because of the toUpperCase at the start, lowercase letters take this path too.
                if ((t0 & 0x40) != 0)
                    t0 += 9;
                if ((t1 & 0x40) != 0)
                    t1 += 9;
                // For "1A", '1' (0x31) shifted and masked gives 0x10, and 'A' becomes 0x4A, masked
                // to 0xA, so the byte is 0x1A.
                b[k++] = (byte) (((t0 << 4) & 0xf0) | (t1 & 0xf));

                // This extra increment, together with the loop's own, moves i past both characters
                // of the pair.
                i++;
            } else
            {
                // An odd trailing digit fills the high nibble, the low nibble stays 0, and the
                // loop ends.
                t0 = c[c.length - 1];
                if ((t0 & 0x40) != 0)
                    t0 += 9;

                b[k++] = (byte) ((t0 << 4) & 0xf0);
                break;
            }
        }

        return b;
    }

    /**
     * len counts output digits. The loop reads len / 2 bytes, capped at the array length, so an
     * odd len drops the last nibble. {0x12, (byte) 0xAB} with len 4 gives "12AB".
     */
    public static String BcdToAsc(byte[] b, int len)
    {
        StringBuffer sb = new StringBuffer("");
        String[] hexb =
        { "A", "B", "C", "D", "E", "F" };
        int t2;
        for (int i = 0; i < (len / 2) && i < b.length; i++)
        {
            int t0 = b[i];

            // The right shift of the sign-extended int is undone by the 0x0f mask, which keeps
            // only the high nibble. The following 0xff mask leaves that value unchanged.
            t2 = (t0 >> 4) & 0x0f;
            t2 = t2 & 0xff;
            if (t2 >= 10)
            {
                t2 = t2 - 10;
                sb.append(hexb[t2]);
            } else
            {
                // StringBuffer has no byte overload, so the byte widens to int and append(int)
                // writes the decimal digit, for example "7".
                sb.append((byte) t2);
            }
            t2 = t0 & 0x0f;
            t2 = t2 & 0xff;
            if (t2 >= 10)
            {
                t2 = t2 - 10;
                sb.append(hexb[t2]);
            } else
            {
                sb.append((byte) t2);
            }
        }
        return sb.toString();
    }

    /**
     * getBytes with ISO8859-1 turns chars 0..255 back into the bytes they came from, and those
     * bytes are then decoded as GB2312. A charset name the runtime does not support throws
     * UnsupportedEncodingException.
     */
    public static String getGB(String str) throws Exception
    {
        String s;
        byte[] bT;
        bT = str.getBytes("ISO8859-1");
        s = new String(bT, "GB2312");
        return s;
    }

    /**
     * 从分格式化到元
     * 
     * @param amt
     *            转换前的分值
     * @return 转换后的元值
     */
    public static String toAmount(String amt)
    {
        // No division happens. The trimmed text only gets its decimals padded to at least two:
        // "12" becomes "12.00", "12.5" becomes "12.50", and "12.345" is returned as it is.
        String amount = amt.trim();
        int index = amount.indexOf('.');
        if (index != -1)
        {
            while (amount.substring(index + 1).length() < 2)
            {
                amount += "0";
            }
        } else
        {
            amount += ".00";
        }
        return amount;
    }

    /**
     * 去字符串左边的0
     * 
     * @param str
     *            原始字符串
     * @return 去左边的0的结果
     */
    public static String delLeft0(String str)
    {
        // Once the first non-zero character is copied, reStr is no longer empty, so later zeros
        // are kept: "00105" gives "105". All zeros, or blank input, give "".
        String value = str.trim();
        String reStr = "";
        int i;
        for (i = 0; i < value.length(); i++)
        {
            if (reStr.length() > 0 || !value.substring(i, i + 1).equals("0"))
            {
                reStr = reStr + value.substring(i, i + 1);
            }
        }
        return reStr;
    }

    /**
     * 把系统时间转为6位的hhmmss格式字符串
     * 
     * @return 转换结果
     */
    public static String getTime()
    {
        String strtime;
        // Uses the default time zone and a 24-hour clock. Each field is read from the same
        // Calendar snapshot, so 9:05:03 gives "090503".
        Calendar d = Calendar.getInstance();
        int hour = d.get(Calendar.HOUR_OF_DAY);
        if (hour < 10)
        {
            strtime = "0" + String.valueOf(hour);
        } else
        {
            strtime = String.valueOf(hour);
        }
        int mintue = d.get(Calendar.MINUTE);
        if (mintue < 10)
        {
            strtime = strtime + "0" + String.valueOf(mintue);
        } else
        {
            strtime = strtime + String.valueOf(mintue);
        }
        int second = d.get(Calendar.SECOND);
        if (second < 10)
        {
            strtime = strtime + "0" + String.valueOf(second);
        } else
        {
            strtime = strtime + String.valueOf(second);
        }

        return strtime;
    }

    /**
     * 把系统时间转为hh、mm、ss之间用指定字符分隔的格式字符串
     * 
     * @param c
     *            分隔字符
     * @return 转换结果
     */
    public static String getTime(char c)
    {
        String strtime;
        // Same snapshot and padding as getTime(), with c after the hours and after the minutes:
        // ':' gives "09:05:03".
        Calendar d = Calendar.getInstance();
        int hour = d.get(Calendar.HOUR_OF_DAY);
        if (hour < 10)
        {
            strtime = "0" + String.valueOf(hour) + c;
        } else
        {
            strtime = String.valueOf(hour) + c;
        }
        int mintue = d.get(Calendar.MINUTE);
        if (mintue < 10)
        {
            strtime = strtime + "0" + String.valueOf(mintue) + c;
        } else
        {
            strtime = strtime + String.valueOf(mintue) + c;
        }
        int second = d.get(Calendar.SECOND);
        if (second < 10)
        {
            strtime = strtime + "0" + String.valueOf(second);
        } else
        {
            strtime = strtime + String.valueOf(second);
        }

        return strtime;
    }

    /**
     * 把MPOS发送的原始分格式的金额转为显示的元格式
     * 
     * @param amount
     *            原始分格式的金额
     * @return 显示的元格式
     */
    public static String formatAmount(String amount)
    {
        StringBuffer strbuf = new StringBuffer("");
        if (amount == null)
        {
            return null;
        }

        // parseInt throws NumberFormatException for non-numeric text or values outside the int
        // range. A non-negative value below 10 returns "0.0" plus the value, so "7" gives "0.07"
        // and "0" gives "0.00".
        if ((Integer.toString(Integer.parseInt(amount))).length() < 2)
        {
            return "0.0" + Integer.parseInt(amount);
        }
        // Values from 10 to 99 get a leading "0.", so "45" gives "0.45".
        if ((Integer.toString(Integer.parseInt(amount))).length() < 3)
        {
            return "0." + Integer.parseInt(amount);
        }

        String str = amount;

        // Larger values strip the leading zeros from the original text, so "000012345" becomes
        // "12345" before the dot is placed.
        int i = 0;
        for (; i < str.length(); i++)
        {
            if (str.charAt(i) != '0')
            {
                break;
            }
        }

        if (i == str.length())
        {
            return "0.00";
        }

        str = str.substring(i);

        for (i = 0; i < str.length(); i++)
        {
            strbuf.append(str.charAt(i));
            // The dot goes right after index length - 3, so exactly two digits follow it: "12345"
            // gives "123.45".
            if (i == str.length() - 3)
            {
                strbuf.append('.');
            }
        }

        return strbuf.toString();
    }

    /**
     * 把4个字节的字节数组转成一个整数型,低字节数在前
     * 
     * @param arry
     *            低字节在前的字节数组
     * @return 转换后的长整型数
     */
    public static long bytestolong(byte arry[])
    {
        long res;

        // Assembles the first four bytes little-endian, each masked so that a negative byte adds
        // no sign bits: {0x01, 0x02, 0, 0} gives 0x0201 = 513. Elements after the fourth are
        // ignored, and fewer than four throw ArrayIndexOutOfBoundsException.
        res = 0L;
        // 第一个字节放到最低字节
        // 如果是负数的话，先和0XFF相与得到正数。
        res |= arry[0] & 0xFF;
        // 将第二个字节放到第二个字节位置
        res |= (arry[1] << 8) & 0x0000FF00;
        // 将第三个字节放到第三个字节位置
        res |= (arry[2] << 16) & 0x00FF0000;
        // 将第四个字节放到最高字节位置
        res |= (arry[3] << 24) & 0xFF000000L;
        System.out.println("当前转换：" + arry.toString() + "转换后："
                + String.valueOf((res)));
        return res;
    }

    /**
     * Walks a list of 8-digit hex fields separated by ", ". Each field is packed into four bytes
     * with AscToBcd and combined little-endian, and the field is printed next to its value. A
     * field "01020000" would give bytes 01 02 00 00 and print 513.
     */
    public static void main(String[] args) throws Exception
    {

        String sAmount = "2B020000, E8030000, 64000000, 64000000, 64000000, 78030000, 01000000, 01000000, 58000000, 37000000, 0B000000, 57040000, 19000000, 59000000, 4A000000, 01000000, 0A000000, 14000000, 0A000000, 50000000, 01000000, 37000000, 05000000, 08000000, 0B000000, 58000000, 0C000000, 0D000000, 0F000000, 01000000, 01000000, 59000000, 64000000, 63000000, 01000000, 01000000, 01000000, 01000000, 34000000, 7B000000, C8010000, 15030000, B01E0000, 01000000, 01000000, 01000000, 01000000, 01000000, C8000000, 58020000, 39160000, 08000000, 08000000, 09000000, 09000000, 09000000, 01000000, 01000000, 01000000, 01000000, 01000000, 03000000, 01000000, 19000000, 1C000000, 05000000, 37000000, 37000000, 58020000, 42000000, 58000000, 05000000, 04000000, 05000000, 05000000, 05000000, 62010000, 40000000, 62040000, C8010000, 70170000, 01000000, 01000000, 08000000, 08000000, 08000000, 10000000, 0A000000, 0E000000, 15000000, 08000000, 06000000, 08000000, 05000000, 03000000, 37000000, 01000000, 01000000, 01000000, 3F000000, 56030000, 4E000000, 24000000, B0040000, 0A000000, 14000000, 1E000000, 1E000000, 28000000, 58020000, 58020000, 08000000, 3C000000, 0A000000, 2D000000, 62000000, 20000000, 2B000000, 8C020000, 32000000, 3C000000, 01000000, 01000000, 01000000, 01000000, 01000000, 01000000, 01000000, 01000000, 3C000000, 3C000000, 37000000, 58000000, 58020000, 01000000, 01000000, 02000000, 03000000, 04000000, 37000000, 05000000, 58000000, 58000000, 64000000, 05000000, 06000000, 07000000, 0A000000, 01000000, 6E000000, 0B000000, 70000000, 0D000000, 15000000, 10270000, 20000000, 01000000, 64000000, C8010000, 02000000, 02000000, 05000000, 0A000000, 14000000, 05000000, C7000000, 59000000, 16000000, 58030000, 01000000, 01000000, 01000000, 01000000, 01000000, 0C000000, 19000000, E9000000, 0B000000, 16000000, 06000000, 04000000, 01000000, 06000000, 09000000, 4C020000, 93020000, 0D020000, 38000000, 3F000000, 01000000, 01000000, 01000000, 01000000, 01000000, 08000000, 06000000, 04000000, 03000000, 01000000, 01000000, 01000000, 01000000, 01000000, 01000000, 05000000, 06000000, 02000000, 08000000, 06000000, 37000000, 040E0000, 37000000, 7B020000, FF000000, 01000000, 01000000, 01000000, 01000000, 01000000, 46000000, 64000000, C8000000, 2C010000, 4E000000, 0D020000, FF000000, 60010000, 60010000, 60010000, 01000000, C4000000, CD000000, 78030000, 2B020000, 6E010000, 02000000, 09000000, 63010000, C50D0000, FF000000, FF000000, FF000000, FF000000, C6010000, 60010000, 63010000, 0D020000, 23000000, 6D010000, FF000000, 63010000, 21000000, 37000000, 0B0D0000, 63010000, FC000000, FF000000, 23000000, FD000000, FF000000, C20D0000, 63010000, 37000000, 0D020000, 01000000, 01000000, 01000000, 01000000, 01000000, 09000000, 09000000, 09000000, 09000000, 08000000, 0C000000, 4E000000, 2D000000, 37000000, 37000000, 05000000, 05000000, 4C020000, 58000000, 05000000, 90010000, 38000000, 15030000, AB110000, 401F0000, 01000000, 01000000, 01000000, 01000000, 01000000, 09000000, 09000000, 09000000, 09000000, 09000000, 16000000, 0D000000, 17000000, 2D000000, 17000000, 37000000, 37000000, 37000000, 37000000, 37000000, 79B20000, 2D000000, 07000000, C8010000, 17000000, 01000000, 01000000, 01000000, 01000000, 01000000, 09000000, 09000000, 09000000, 09000000, 09000000, 21000000, 2D000000, 2E000000, 17000000, C8000000, 37000000, 37000000, 42000000, 37000000, 21000000, 16000000, 17000000, 17000000, E8030000, 37000000, 60010000, 55000000, 48020000, FF000000, 01000000, 01000000, 01000000, 01000000, 01000000, 09000000, 06000000, 05000000, 07000000, 05000000, 23000000, 23000000, 87000000, 9B000000, FF000000, 51040000, 63040000, 0C000000, 63010000, 2B020000, 37000000, 23000000, 01000000, 01000000, 01000000, 01000000, 01000000, 2B020000, 16000000, 0F000000, 48000000, 16000000, 08000000, 07000000, 07000000, 06000000, 07000000, 2B020000, 4D010000, 63010000, 6E010000, 36000000, E8030000, E0150000, C8010000, 38000000, 03000000, 01000000, 01000000, 01000000, 01000000, 01000000, 2A000000, 17000000, 16000000, DE000000, 21000000, 05000000, 05000000, 06000000, 05000000, 05000000, 23000000, 60010000, 23000000, 2D000000, 16010000, 01000000, 01000000, 01000000, 01000000, 01000000, 52000000, 0E000000, 15000000, 17000000, 02000000, 08000000, 06000000, 06000000, 05000000, 06000000, 34000000, 2D000000, 2C020000, 3A000000, 2B020000, 33020000, 10270000, EA610000, C60D0000, C2890000, 50C30000, E8FD0000, E8030000, A0860100, BC010000, 50C30000, 63010000, 2B020000, 2B020000, 2B020000, 63010000, 23000000, FB090000, 37000000, 20010000, CF080000, 2B020000, 63010000, 0D020000, 58030000, 10020000, 78030000, 2B020000, 0D020000, 0D020000, 0C020000, 0D020000, 0D020000, 2B020000, 49020000, 58030000, 59030000, 59030000, 37000000, 58030000, 7E210000, 2B020000, 5A030000, 4C020000, 0D020000, 35020000, 55000000, 4C020000, 58030000, 23000000, 0D020000, 0D020000, 60010000, FC000000, FF000000, FF000000, 63010000, 60010000, 4A020000, 2E020000, 60010000, 45010000, 58030000, C60D0000, 0D020000, 0D020000, 37000000, 0D020000, 0D020000, FC000000, 2B020000, 60010000, 0D020000, 35020000, 42020000, 8D020000, 57030000, AD020000, 49020000, 0D020000, 4C020000, 2B020000";

        int nIndex = 0;
        do
        {
            long lReturn = 0;
            String s = sAmount.substring(nIndex, nIndex + 8);

            byte[] a = AscToBcd(s);

            lReturn |= a[0] & 0xFF;
            // 将第二个字节放到第二个字节位置
            lReturn |= (a[1] << 8) & 0x0000FF00;
            // 将第三个字节放到第三个字节位置
            lReturn |= (a[2] << 16) & 0x00FF0000;
            // 将第四个字节放到最高字节位置
            lReturn |= (a[3] << 24) & 0xFF000000;

            System.out.println(s + " : " + lReturn);

            // A step of 10 covers 8 digits plus the two separator characters. After the last
            // field, which has no separator, nIndex passes the length and the loop ends.
            nIndex += 10;
        } while (nIndex < sAmount.length());
    }

    /**
     * rex is a set of delimiter characters, not a regular expression, and empty tokens are
     * skipped: "a,,b" with "," gives ["a", "b"]. The elements are Strings typed as Object.
     */
    public static Object[] stringToArray(String str, String rex)
    {
        StringTokenizer sti = new StringTokenizer(str, rex);
        ArrayList<Object> temp = new ArrayList<Object>();
        while (sti.hasMoreElements())
        {
            temp.add(sti.nextElement());
        }
        return temp.toArray();
    }

    /**
     * 格式化字符串长度方法，长度不够在右边用指定字符补齐
     * @param str 输入字符串
     * @param length 指定长度
     * @param padding 补齐用的字符
     * @return 补齐后的字符串
     */
    public static String formatStringLength(String str,int length,String padding)
    {
    	// Appends padding (length - str.length()) times, so "ab", 5, "0" gives "ab000". A string
    	// already at or over length is returned unchanged. With a padding longer than one
    	// character the result goes past length.
    	StringBuffer retValue = new StringBuffer(str);
    	
    	if(str.length() < length)
    	{
    		for(int i=length; i > str.length(); i--)
    		{
    			retValue.append(padding);
    		}
    	}
    	
    	return retValue.toString();
    }
    
    /**
     * 格式化字符串长度方法，长度不够在左边用指定字符补齐
     * @param str 输入字符串
     * @param length 指定长度
     * @param padding 补齐用的字符
     * @return 补齐后的字符串
     */
    public static String formatStringLengthAddHead(String str,int length,String padding)
    {
    	// Left-hand version of formatStringLength. The padding is added first and str after it, so
    	// "7", 3, " " gives "  7".
    	StringBuffer retValue = new StringBuffer();
    	
    	if(str.length() < length)
    	{
    		for(int i=length; i > str.length(); i--)
    		{
    			retValue.append(padding);
    		}
    	}
    	
    	retValue.append(str);
    	
    	return retValue.toString();
    }
    
    /**
     * 成对移除字符串末尾的"00"
     * @param str 原始字符串
     * @return 移除后的字符串
     */
    public static String formatStringRemovedZero(String str)
    {
    	// Each pass checks the last two characters and drops them while they are "00", and i falls
    	// by two in step with the new length. "120000" gives "1200" and then "12", while "10000"
    	// gives "100" and then "1". Because the loop needs i > 0, the first two characters are
    	// never removed: "0000" gives "00".
    	String retValue = str;
    	
    	for(int i= retValue.length()-2; i>0; i=i-2)
    	{
    		if(retValue.substring(i, retValue.length()).equals("00"))
    		{
    			retValue = retValue.substring(0,i);
    		}else
    		{
    			break;
    		}
    	}
    	
    	return retValue;
    }
    
    /**
     * 字节数组按位异或
     * @param data 字节数组
     * @return 异或结果的16进制字符串
     */
    public static String bytesXor(byte[] data)
    {
    	// Passes each byte, wrapped in a one-element array, through MyByteUtil.getInt and XORs the
    	// results together. Assigning the first value gives the same result as XOR with the
    	// starting 0, and an empty array leaves result at 0.
    	int result = 0;
    	for(int i=0;i<data.length;i++)
    	{
    		byte[] temp = {data[i]};
    		if(i==0)
    			result = MyByteUtil.getInt(temp);
    		else
    			result ^= MyByteUtil.getInt(temp);
    	}
    	// Only the first byte of the array from ByteUtil.getBytes is encoded, so the result is
    	// always two hex characters.
    	return bytesToHexStr(ByteUtil.getBytes(result),0,1);
    }
}
