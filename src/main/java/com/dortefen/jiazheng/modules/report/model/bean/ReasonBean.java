package com.dortefen.jiazheng.modules.report.model.bean;

import java.io.Serializable;

/**
 * The report reasons of a city's config: "reportreason" of city_category is a JSON array of
 * ReportreasonEntity ({"content": ...}), which the report screen offers to pick from.
 */
public class ReasonBean implements Serializable {

    public static class ReportreasonEntity implements Serializable {
        /** The reason's text, sent as the report's content. */
        private String content;

        public String getContent() {
            return content;
        }
    }
}
