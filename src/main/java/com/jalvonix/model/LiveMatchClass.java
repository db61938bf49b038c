/*
 * Keeps one process-wide holder of live match entries, created on the first getInstance call and
 * returned on every later call, so all callers share one scoreList.
 */
package com.jalvonix.model;

import java.util.ArrayList;

public class LiveMatchClass {


    private static LiveMatchClass instance=null;

    public ArrayList<LiveMatchModel> scoreList = new ArrayList<>();

    public static LiveMatchClass getInstance(){

        if(instance==null)
        {
            instance =new LiveMatchClass();
        }

        return instance;
    }

    public ArrayList<LiveMatchModel> getScoreList() {
        return scoreList;
    }

    public void setScoreList(ArrayList<LiveMatchModel> scoreList) {
        this.scoreList = scoreList;
    }
}
