/*
 * Stand-in for the app's SOAP web service: the methods for the app update and file downloads.
 */
package com.torverel.stub.server;

class UpdateMethods {

    private final StubServer server;

    UpdateMethods(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
