/*
 * Builds a searchable pinyin string and a string of initials for a name in one pass over its code
 * points, writing both into the caller's PinYinElement.
 */
package com.dratator.smarttalk.utils.pinyin;

import android.icu.text.Transliterator;

/**
 * Pinyin of a name through Android's ICU "Han-Latin" transliteration, upper case without tones:
 * "张三" gives pinyin "ZHANGSAN" and tokenFirstChars "ZS"; other characters stay as they are.
 */
public class PinYin {
    /**
     * Created on first use and then shared; getPinYin is synchronized on the class, so only one
     * thread uses it at a time.
     */
    private static Transliterator hanToLatin;

    public static class PinYinElement {
        public String pinyin;
        public String tokenFirstChars;
    }

    public static synchronized void getPinYin(String name, PinYinElement element) {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder pinyin = new StringBuilder();
        StringBuilder firstChars = new StringBuilder();
        boolean inWord = false;
        // Steps by code point, so a surrogate pair is handled as one character.
        for (int i = 0; i < name.length(); ) {
            int codePoint = name.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            i += Character.charCount(codePoint);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                String latin = hanToLatin.transliterate(ch).trim().toUpperCase();
                pinyin.append(latin);
                if (latin.length() > 0) {
                    firstChars.append(latin.charAt(0));
                }
                inWord = false;
            } else if (Character.isLetterOrDigit(codePoint)) {
                pinyin.append(ch.toUpperCase());
                // Only the first letter or digit of a run counts as an initial, and each Han
                // character ends a run: "Tom李" gives pinyin "TOMLI" and initials "TL".
                if (!inWord) {
                    firstChars.append(ch.toUpperCase());
                }
                inWord = true;
            } else {
                // Spaces and punctuation are kept in pinyin but end a run, so "a b" gives "A B"
                // and "AB".
                pinyin.append(ch);
                inWord = false;
            }
        }
        element.pinyin = pinyin.toString();
        element.tokenFirstChars = firstChars.toString();
    }
}
