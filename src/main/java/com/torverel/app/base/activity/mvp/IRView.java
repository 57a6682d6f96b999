/*
 * Callback contract through which refresh results or error messages reach a view.
 */
package com.torverel.app.base.activity.mvp;

public interface IRView<T> {

    void onSuccess(String serviceMethod, T t);

    void onWrong(String serviceMethod, String msg);

}
