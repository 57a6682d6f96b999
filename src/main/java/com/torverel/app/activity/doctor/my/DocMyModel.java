/*
 * Empty class with no fields or methods, holding no state.
 */
package com.torverel.app.activity.doctor.my;

public class DocMyModel {

}
