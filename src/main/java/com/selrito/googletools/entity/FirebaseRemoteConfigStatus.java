/*
 * Single shared observable flag recording whether remote configuration has been fetched. Every
 * setFetched call notifies observers, even when the value is unchanged, so listeners can recheck
 * any state that depends on the remote config.
 */
package com.selrito.googletools.entity;

import com.selrito.commons.entity.CustomObservable;

public class FirebaseRemoteConfigStatus extends CustomObservable {

    private static final FirebaseRemoteConfigStatus ourInstance = new FirebaseRemoteConfigStatus();

    public static synchronized FirebaseRemoteConfigStatus getInstance() {
        return ourInstance;
    }

    private boolean mFetched;

    private FirebaseRemoteConfigStatus(){
        mFetched = false;
    }

    public boolean isFetched(){
        return mFetched;
    }

    public void setFetched(boolean fetched){
        mFetched = fetched;
        setChanged();
        notifyObservers();
    }

}
