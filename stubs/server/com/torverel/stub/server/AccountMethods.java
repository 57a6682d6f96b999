/*
 * Stand-in for the app's SOAP web service: the methods for registering, passwords, user info, suggestions and associating patients, families and hospitals.
 */
package com.torverel.stub.server;

class AccountMethods {

    private final StubServer server;

    AccountMethods(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
