package com.oracle.aia.npr;

import com.agile.api.AgileSessionFactory;
import com.agile.api.IAgileSession;

import java.util.Map;

import standin.aia.AiaService;

/**
 * The hosts the tests run against: the AIA stand-in on the configured port, started
 * once, and sessions of the Agile stand-in on the sample data
 */
public final class StandIns {

    private static AiaService aia;

    public static synchronized AiaService aia() throws Exception {
        if (aia == null) {
            aia = AiaService.start(AiaService.configuredPort());
        }
        return aia;
    }

    public static IAgileSession session() throws Exception {
        return AgileSessionFactory.getInstance(null).createSession(null);
    }

    public static IAgileSession session(String user) throws Exception {
        return AgileSessionFactory.getInstance(null).createSession(Map.of("user", user));
    }
}
