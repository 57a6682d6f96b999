/*
 * Stand-in for the app's SOAP web service: the methods for travel dialysis, for patients and doctors.
 */
package com.torverel.stub.server;

class TripMethods {

    private final StubServer server;

    TripMethods(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
