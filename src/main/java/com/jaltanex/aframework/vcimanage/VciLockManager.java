/*
 * Holds at most one owner tag for the VCI, plus a map from tags to callbacks that report whether
 * an owner is alive. vciAcquire gives the lock again to the same tag. It also gives it to a new
 * tag when the holder has no callback, is not alive or its callback throws, so a dead holder loses
 * the lock without releasing it. vciRelease clears the lock only for the holder's own tag.
 */
package com.jaltanex.aframework.vcimanage;

import android.os.RemoteException;

import java.util.HashMap;

public class VciLockManager {

    private String acquiredTag;
    private HashMap<String, IVciLinkCallback> vciLinkCbMap = new HashMap<>();

    private static VciLockManager instance;

    /**
     * Created on the first call and shared by every later caller.
     */
    public static VciLockManager get() {
        if (null == instance) {
            instance = new VciLockManager();
        }
        return instance;
    }

    private VciLockManager() {

    }

    /**
     * 检查VCI是否空闲，是否可以恢复执行
     *
     * @return 是否可以执行
     */
    public boolean vciAcquire( String tag) {
        boolean result = true;
        SLog.d( "moTest", "vciAcquire tag : " + tag );
        SLog.d( "moTest", "vciAcquire vciLockTag : " + acquiredTag );
        if (acquiredTag != null)
        {
            if (acquiredTag.equals(tag))
            {
                return result;
            }
            else
            {
                // The holder is displaced only when vciAcquired says it is gone. A tag with no
                // registered callback counts as gone, so an unregistered holder can be replaced by
                // any caller.
                if (vciAcquired(acquiredTag))
                {
                    result = false;
                    return result;
                }
            }
        }
        acquiredTag = tag;
        return result;
    }

    public String getVciHolder() {
        String holder = null;
        // Returns null when the recorded holder is not alive, but acquiredTag itself is left
        // unchanged.
        if (vciAcquired(acquiredTag))
        {
            holder = acquiredTag;
        }
        return holder;
    }

    private boolean vciAcquired(String acquiredTag) {
        boolean result = false;
        if (acquiredTag != null && !acquiredTag.isEmpty())
        {
            IVciLinkCallback cb = vciLinkCbMap.get(acquiredTag);
            if (cb != null) {
                try
                {
                    result = cb.isAlive();
                }
                catch ( RemoteException ex )
                {
                    // A RemoteException drops that callback, so later checks treat the holder as
                    // gone without calling it again.
                    vciLinkCbMap.remove(acquiredTag);
                }
            }
        }
        return result;
    }

    public boolean vciRelease( String tag) {
        SLog.d( "moTest", "vciRelease tag : " + tag );
        SLog.d( "moTest", "vciRelease vciLockTag : " + acquiredTag );
        boolean result = false;
        if (acquiredTag != null && acquiredTag.equals(tag))
        {
            result = true;
            acquiredTag = null;
        }
        return result;
    }

    public void registerCB( String tag, IVciLinkCallback cb) {
        vciLinkCbMap.put( tag, cb );
    }

    public void unregisterCB( String tag) {
        vciLinkCbMap.remove(tag);
    }

    /**
     * Compares only with the recorded tag, without the liveness check that getVciHolder makes.
     */
    public boolean tagAcquired( String tag) {
        return tag != null && tag.equals(acquiredTag);
    }
}
