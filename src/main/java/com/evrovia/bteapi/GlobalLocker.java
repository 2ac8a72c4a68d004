package com.evrovia.bteapi;

import java.util.concurrent.Semaphore;

/**
 * <h1>Global Locker</h1>
 *
 * This singleton serializes access to Bluetooth LE features between tasks in
 * different threads of the same process. Only one thread uses the device at
 * any one time; the owning thread may lock again, and the device is released
 * when every lock has been matched by an unlock.
 */
class GlobalLocker
{

    private static long count;
    /**
     * 0 means no owner. It is volatile so the unsynchronized check in lock sees the current owner.
     */
    private static volatile long threadID;
    private static GlobalLocker instance;
    private static Semaphore semaphore;


    private GlobalLocker()
    {
        semaphore = new Semaphore(1);
    } // End of constructor


    /**
     * Creating the instance is what creates the semaphore, so it is called before each use of the
     * semaphore.
     */
    private static synchronized GlobalLocker getInstance()
    {
        if (instance == null)
            instance = new GlobalLocker();
        return instance;
    } // End of getInstance


    public static void lock()
    {
        long thisThreadID = Thread.currentThread().getId();

        // The owning thread skips the semaphore and only raises the count; this is what makes the
        // lock re-entrant.
        if (thisThreadID != threadID)
        {
// This is a different thread. Someone else must be done before we claim.
// The class monitor is not held while waiting, so the owner can still unlock.
            getInstance();
            semaphore.acquireUninterruptibly();
            synchronized (GlobalLocker.class)
            {
                threadID = thisThreadID;
            }
        }

// Increase usage count, regardless.
        synchronized (GlobalLocker.class)
        {
            count++;
        }

    } // End of lock


    public synchronized static void unlock()
    {
        // An unlock with nothing held does nothing.
        if (count > 0)
        {
// Decrease usage count.
            count--;

// If usage count is zero, release and do other. (Other could be this thread!)
            if (count == 0)
            {
                threadID = 0;
                getInstance();
                semaphore.release();
            }
        }

    } // End of unlock

} // End of GlobalLocker
