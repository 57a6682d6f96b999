/*
 * Stand-in for the app's SOAP web service: the methods for the doctor screens (patients, today's dialysis, plans, association).
 */
package com.torverel.stub.server;

class DoctorMethods {

    private final StubServer server;

    DoctorMethods(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
