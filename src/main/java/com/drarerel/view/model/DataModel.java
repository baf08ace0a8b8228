/*
 * Declares an empty public class that has no declared members.
 */
package com.drarerel.view.model;

public  class DataModel {
}
