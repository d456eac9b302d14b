package com.oracle.aia.npr;

import com.agile.api.AgileSessionFactory;
import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.ItemConstants;

import java.util.Map;

import standin.aia.AiaService;

/**
 * The hosts the tests run against: the AIA stand-in on the configured port, started
 * once, and sessions of the Agile stand-in on the sample data
 */
public final class StandIns {

    /**
     * Shared by all test classes; synchronized so that parallel tests start only one service.
     */
    private static AiaService aia;

    public static synchronized AiaService aia() throws Exception {
        if (aia == null) {
            aia = AiaService.start(AiaService.configuredPort());
        }
        return aia;
    }

    /**
     * Each call opens a new session on the default data file. The one-argument form names the
     * user.
     */
    public static IAgileSession session() throws Exception {
        return AgileSessionFactory.getInstance(null).createSession(null);
    }

    public static IAgileSession session(String user) throws Exception {
        return AgileSessionFactory.getInstance(null).createSession(Map.of("user", user));
    }

    /** The item of a session, by number, as the PX look it up */
    public static IDataObject item(IAgileSession session, String number) throws Exception {
        // Looked up by title-block number, as the process extensions do.
        return session.getObject(2, Map.of(ItemConstants.ATT_TITLE_BLOCK_NUMBER, number));
    }
}
