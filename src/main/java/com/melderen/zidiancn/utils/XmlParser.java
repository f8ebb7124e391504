/*
 * Reads the item elements of an XML resource into a list of their texts, in document order. The
 * pinyin and zhuyin methods differ only in which resource they pass.
 */
package com.melderen.zidiancn.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.melderen.zidiancn.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads the shipped pinyin and zhuyin lists (res/xml) into their rows: one-character header rows,
 * and rows "syllable;flags;readings" in the list's order.
 */
public class XmlParser {

    public static ArrayList<String> parsePinYin(Context context) {
        return parseItems(context, R.xml.pinyin);
    }

    public static ArrayList<String> parseZhuYin(Context context) {
        return parseItems(context, R.xml.zhuyin);
    }

    //每个item的文字为一行
    private static ArrayList<String> parseItems(Context context, int xmlId) {
        ArrayList<String> list = new ArrayList<String>();
        XmlResourceParser parser = context.getResources().getXml(xmlId);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only item tags add a row; other tags, such as the root, are stepped over.
                // nextText reads the element's text and leaves the parser on its end tag, so the
                // next() below moves past that tag.
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    list.add(parser.nextText());
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the resource parser on both the normal path and the
            // error path.
            parser.close();
        }
        return list;
    }
}
