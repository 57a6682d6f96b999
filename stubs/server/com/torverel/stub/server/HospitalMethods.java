/*
 * Stand-in for the app's SOAP web service: the methods for the hospital screens (list, location, page, plan, comments, quality rank).
 */
package com.torverel.stub.server;

class HospitalMethods {

    private final StubServer server;

    HospitalMethods(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
