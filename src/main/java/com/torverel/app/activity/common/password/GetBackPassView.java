/*
 * Callbacks the presenter uses to return server results to the password screen.
 */
package com.torverel.app.activity.common.password;

interface GetBackPassView {
  void getMessageCode(String messageCode);
  void isRegistered();
  void onModifyPass();
}
