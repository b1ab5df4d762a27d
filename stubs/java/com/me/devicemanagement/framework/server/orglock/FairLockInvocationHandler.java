// Stand-in for the host server's FairLockInvocationHandler: runs the work while it holds the
// (re-entrant) monitor of the given object, and hands back its result or its exception.
package com.me.devicemanagement.framework.server.orglock;

public class FairLockInvocationHandler {

    public static Object execute(Object lockObject, FairLockImpAPI api) throws Exception {
        synchronized (lockObject) {
            return api.executeWithLock(lockObject);
        }
    }
}
