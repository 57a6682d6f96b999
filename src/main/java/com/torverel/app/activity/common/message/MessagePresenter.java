/*
 * Declares an empty public class with no fields or methods.
 */
package com.torverel.app.activity.common.message;

public class MessagePresenter {
}
