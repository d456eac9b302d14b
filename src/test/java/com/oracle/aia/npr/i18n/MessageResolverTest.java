/*
 * Checks that MessageResolver resolves a message key for a session's user and takes the locale
 * from that user's preferred language, falling back to the JVM default.
 */
package com.oracle.aia.npr.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.oracle.aia.npr.StandIns;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Messages in the user's language */
class MessageResolverTest {

    @Test
    void resolvesAMessageForTheUser() throws Exception {
        assertEquals("The item was sent to the SyncItem flow.",
            MessageResolver.resolve(StandIns.session("hmueller"), "SYNCITEM_SUCCESS"));
    }

    /**
     * Three users are checked: one preferring German gets GERMANY, one gets US, and one with no
     * language gets Locale.getDefault().
     */
    @Test
    void localeFromThePreferredLanguageOrTheDefault() throws Exception {
        assertEquals(Locale.GERMANY, MessageResolver.getUserLocale(StandIns.session("hmueller")));
        assertEquals(Locale.US, MessageResolver.getUserLocale(StandIns.session("admin")));
        assertEquals(Locale.getDefault(), MessageResolver.getUserLocale(StandIns.session("nolang")));
    }
}
