/*
 * JUnit RunListener (surefire's "listener" property in pom.xml): before any test loads NetUrl, starts
 * the server replacement once for the whole test run and points recordlife.server and
 * recordlife.files at it.
 */
package com.selroren.recordlife.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerRunListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        RecordLifeServer.startForApp();
    }
}
