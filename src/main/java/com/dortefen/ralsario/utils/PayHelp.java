/*
 * Builds an MD5 signature over name/value pairs. Names are padded, ordered by their MD5 and
 * rejoined as a query string. That string, with the sign key appended, is hashed again.
 */
package com.dortefen.ralsario.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class PayHelp {

    public static String encryptURL(BasicNameValuePair[] bs, String signkey) {
        // With duplicate names the map keeps only the last value, yet each name stays in the key
        // list, so the pair is written twice with that last value.
        Map<String, String> preEncryptMap = new HashMap<String, String>();
        for (BasicNameValuePair basicNameValuePair : bs) {
            preEncryptMap.put(basicNameValuePair.getName(),
                    basicNameValuePair.getValue());
        }
        List<String> keys = new ArrayList<String>();
        StringBuffer preEncryptSBUrl = null;
        String encryptURL = null;

        // An empty array skips signing and returns null.
        if (bs != null && bs.length != 0) {
            for (int i = 0, len = bs.length; i < len; i++) {
                String s = bs[i].getName();
                // pad short names with backticks to at least 5 characters before hashing
                while (s.length() < 5) {
                    s = s + "`";
                }
                keys.add(s);
            }
            // order keys by the MD5 of the padded name
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    String l=lhs;
                    String r=rhs;
                    String c1 = MD5.encode(l);
                    String c2 = MD5.encode(r);
                    return c1.compareTo(c2);
                }
            });
            preEncryptSBUrl = new StringBuffer();

            for (String s : keys) {
                // Removing the padding also removes any backtick in the original name, after which
                // the map lookup finds nothing and appends "null"; e.g. "a````" becomes a, giving
                // a=1.
                String s1 = s.replaceAll("`", "");
                if (preEncryptSBUrl.toString().equals("")) {
                    preEncryptSBUrl.append(s1).append("=")
                            .append(preEncryptMap.get(s1));
                } else {
                    preEncryptSBUrl.append("&").append(s1).append("=")
                            .append(preEncryptMap.get(s1));
                }
            }
            // The key is appended with no separator, e.g. a=1&bb=2KEY, before the final hash.
            preEncryptSBUrl.append(signkey);
            encryptURL = MD5.encode(preEncryptSBUrl.toString());
        } else {
            return encryptURL;
        }
        return encryptURL;
    }

}
