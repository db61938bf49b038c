/*
 * Fetches the QuickBlox users matching a list of occupant ids.
 */
package com.jalvonix.quickblox;

import java.util.ArrayList;

public interface QuickBloxUserImplInterface {
    void getQbUsers(ArrayList<Integer> occupantIds);
}
