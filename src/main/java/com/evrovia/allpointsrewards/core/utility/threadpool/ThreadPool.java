/*
 * Keeps one shared ThreadPoolExecutor behind a lazily built singleton. The first
 * getThreadPoolObject call runs the private constructor, which creates the executor with four core
 * threads, at most five, a 180-second idle keep-alive and a ten-slot bounded queue, so a full
 * queue makes the pool grow to its fifth thread.
 */
package com.evrovia.allpointsrewards.core.utility.threadpool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private static ThreadPoolExecutor threadPoolExecutor = null;

    private static ThreadPool threadPool = null;
 
   private static ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(10);
   
   private ThreadPool(){
      int corePoolSize = 4;
      int maximumPoolSize = 5;
      long keepAliveTime =180;
   
      threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
          keepAliveTime, TimeUnit.SECONDS, queue);
   
            queue = new ArrayBlockingQueue<Runnable>(10);
         }   
   /**
    * Synchronized, so concurrent first calls still build only one instance.
    */
   public static synchronized  ThreadPool getThreadPoolObject(){
      if(threadPool == null)
         threadPool = new ThreadPool();
      return threadPool;
   }   

   public ThreadPoolExecutor getThreadPoolExecutor(){
      return threadPoolExecutor;
   }
}
