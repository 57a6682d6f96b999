/*
 * Callback contract through which load-more results or error messages reach a view.
 */
package com.torverel.app.base.activity.mvp;

public interface ILView<T> {

    void onLoadSuccess(String serviceMethod, T t);

    void onLoadWrong(String serviceMethod, String msg);
}
