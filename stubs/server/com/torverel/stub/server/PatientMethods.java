/*
 * Stand-in for the app's SOAP web service: the methods for the patient screens (home, centre, plan, fees, food, examinations, inspections).
 */
package com.torverel.stub.server;

class PatientMethods {

    private final StubServer server;

    PatientMethods(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
