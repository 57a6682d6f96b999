/*
 * Stand-in for the app's SOAP web service: the methods for questions and answers.
 */
package com.torverel.stub.server;

class QuestionMethods {

    private final StubServer server;

    QuestionMethods(StubServer server) {
        this.server = server;
    }

    void register() {
    }
}
