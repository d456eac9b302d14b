/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

import java.util.Map;

/**
 * Opens sessions on the Agile server stand-in: the URL names its data file
 * (null: stubs/sample-data.properties); a session parameter "user" names the user.
 */
public class AgileSessionFactory {
    private final String url;

    private AgileSessionFactory(String url) {
        this.url = url;
    }

    public static AgileSessionFactory getInstance(String url) throws APIException {
        return new AgileSessionFactory(url == null ? "stubs/sample-data.properties" : url);
    }

    public IAgileSession createSession(Map<?, ?> params) throws APIException {
        return new standin.agile.Session(url, params == null ? null : (String) params.get("user"));
    }
}
