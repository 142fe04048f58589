/*
 * Starts OnlineStandIn before each test with the key store and word file named by system
 * properties, and stops it afterwards; tests reach it through service.
 */
package stubs;

import org.junit.rules.ExternalResource;

/**
 * Runs the online stand-in (stubs/) during each test; the key store and word file come from the
 * system properties the pom sets.
 */
public class StandInRule extends ExternalResource {
    public OnlineStandIn service;

    @Override
    protected void before() throws Exception {
        service = OnlineStandIn.start(System.getProperty("stubs.keyStore"), System.getProperty("stubs.words"));
    }

    @Override
    protected void after() {
        service.stop();
    }
}
