/*
 * Stand-in for the app's SOAP web service: the methods for the patient evaluations (XT and FT, paper and image).
 */
package com.torverel.stub.server;

class EvaluateMethods {

    private final StubServer server;

    EvaluateMethods(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
