/*
 * Stand-in for the QuickBlox SDK's StringifyArrayList: a small replacement written from the app's
 * calls, not the vendor's code.
 */
package com.quickblox.core.helper;

import java.util.ArrayList;

/**
 * A list of ids (push recipients).
 */
public class StringifyArrayList<T> extends ArrayList<T> {
}
