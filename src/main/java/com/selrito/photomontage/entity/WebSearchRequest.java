/*
 * One page of an image search, built with WebSearchRequestBuilder and immutable once built. The
 * builder gathers seven strings and createWebSearchRequest copies them into a request.
 * getQueryString then joins them in a fixed order, starting with q. Example: query "cats", count
 * "20", offset "" and image type "Transparent" give "q=cats&count=20&imageType=Transparent".
 */
package com.selrito.photomontage.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One page of an image search. Count and offset travel as strings; an empty or missing value
 * leaves its parameter out of the query string.
 */
public class WebSearchRequest {

    /**
     * The builder takes a plain String, so an ImageType goes in through getType().
     */
    public enum ImageType {
        TRANSPARENT("Transparent"),
        LINE_DRAWING("Line");

        private final String type;

        ImageType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private final String query;
    private final String count;
    private final String offset;
    private final String languageCode;
    private final String countryCode;
    private final String clientId;
    private final String imageType;

    private WebSearchRequest(String query, String count, String offset, String languageCode, String countryCode, String clientId, String imageType) {
        this.query = query;
        this.count = count;
        this.offset = offset;
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.clientId = clientId;
        this.imageType = imageType;
    }

    /**
     * Appended as is to the service address, so it has no leading "?". The query comes already
     * URL-encoded from the presenter and goes in unchanged; the other values are encoded here.
     */
    public String getQueryString() {
        // The query is appended with no check, so an unset query gives "q=null".
        StringBuilder queryString = new StringBuilder("q=").append(query);
        appendParameter(queryString, "count", count);
        appendParameter(queryString, "offset", offset);
        appendParameter(queryString, "setLang", languageCode);
        appendParameter(queryString, "cc", countryCode);
        appendParameter(queryString, "clientId", clientId);
        appendParameter(queryString, "imageType", imageType);
        return queryString.toString();
    }

    private static void appendParameter(StringBuilder queryString, String name, String value) {
        // A null or empty value leaves the parameter out entirely, with no "name=" left behind.
        if (value == null || value.isEmpty())
            return;
        try {
            // URLEncoder turns a space into "+" and percent-encodes reserved characters, so "a
            // b&c" becomes "a+b%26c". UTF-8 is always supported, so the catch is not reached in
            // practice, and if it were, the raw value would be appended.
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        queryString.append('&').append(name).append('=').append(value);
    }

    /**
     * Each setter returns the builder for chaining. Fields never set stay null and are left out of
     * the query string, except query.
     */
    public static class WebSearchRequestBuilder {
        private String query;
        private String count;
        private String offset;
        private String languageCode;
        private String countryCode;
        private String clientId;
        private String imageType;

        public WebSearchRequestBuilder setQuery(String query) {
            this.query = query;
            return this;
        }

        public WebSearchRequestBuilder setCount(String count) {
            this.count = count;
            return this;
        }

        public WebSearchRequestBuilder setOffset(String offset) {
            this.offset = offset;
            return this;
        }

        public WebSearchRequestBuilder setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }

        public WebSearchRequestBuilder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public WebSearchRequestBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public WebSearchRequestBuilder setImageType(String imageType) {
            this.imageType = imageType;
            return this;
        }

        /**
         * Each call makes a new request from the current values, so one builder can produce
         * several requests.
         */
        public WebSearchRequest createWebSearchRequest() {
            return new WebSearchRequest(query, count, offset, languageCode, countryCode, clientId, imageType);
        }
    }
}
