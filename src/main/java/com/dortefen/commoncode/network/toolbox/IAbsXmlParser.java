package com.dortefen.commoncode.network.toolbox;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml parse.
 * 
 * @param <T>
 *            parse type
 */
public interface IAbsXmlParser<T> {

    /**
     * Works from a pull parser rather than a string, and any Exception may propagate.
     */
    public T parse(XmlPullParser parser) throws Exception;
}
