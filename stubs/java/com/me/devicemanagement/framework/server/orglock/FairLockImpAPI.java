// Stand-in for the host server's FairLockImpAPI: the work that FairLockInvocationHandler runs
// while it holds the lock on an object.
package com.me.devicemanagement.framework.server.orglock;

public interface FairLockImpAPI {

    Object executeWithLock(Object lockedObject) throws Exception;
}
