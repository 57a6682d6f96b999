/*
 * Callbacks that return code delivery and number-change success to the screen.
 */
package com.torverel.app.activity.common.phone;

public interface ModifyPhoneView {

  void getMessageCode(String messageCode);

  void onModifyPhone();

}
