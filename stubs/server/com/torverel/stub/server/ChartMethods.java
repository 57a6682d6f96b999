/*
 * Stand-in for the app's SOAP web service: the methods for charts and education.
 */
package com.torverel.stub.server;

class ChartMethods {

    private final StubServer server;

    ChartMethods(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
