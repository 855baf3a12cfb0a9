/*
 * Runs database work either inline or on one shared single-thread pool, and tells whether the
 * current thread is that pool's thread. The process-wide instance from getInstance creates the
 * pool on first async use. execute hands off fire-and-forget work, while submit and submitList
 * hand off work and block for up to TIMEOUT_MS for its result. Work runs inline when the caller
 * asks for sync or is already on a pool thread, which is detected by the DB_THREAD_PREFIX name
 * that CatchExceptionExecutor's thread factory gives.
 */
package com.melrovo.kgamebox.db;

import com.melrovo.kgamebox.ActivityStack;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 数据库线程池封装类
 */

public class DBExecutors
{
    private static DBExecutors instance;
    private static final Object lock = new Object();
    public static final String DB_THREAD_PREFIX = "DBThread";
    private static String TAG = "DBExecutors";
    private static final long TIMEOUT_MS = 2000;

    private DBExecutors()
    {
    }

    /**
     * 判断Class所调用的方法是否是数据库线程
     */

    public static boolean isDbThread(Class clazz)
    {
        return checkThread(clazz.getSimpleName());
    }

    /**
     * Logs the result under tag at info or warn level on every check, so each execute or submit
     * call with async set writes a line.
     */
    public static boolean checkThread(String tag)
    {
        boolean result = false;
        if (Thread.currentThread().getName().startsWith(DB_THREAD_PREFIX))
        {
            ActivityStack.log('i', tag, "ThreadCheck-->DB thread");
            result = true;
        }
        else
        {
            ActivityStack.log('w', tag, "ThreadCheck-->not DB thread");
        }
        return result;
    }

    public static DBExecutors getInstance()
    {
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new DBExecutors();
                }
            }

        }
        return instance;
    }

    private ExecutorService executor;


    public void execute(Runnable runnable, boolean async)
    {
        if (!async || checkThread(TAG))
        {
            runnable.run();
        }
        else
        {
            // When the pool is shut down, the runnable is dropped without running.
            if (!getExecutor().isShutdown())
            {
                getExecutor().submit(runnable);
            }
        }
    }

    public <T> T submit(Callable<T> callable, boolean async)
    {
        // Running inline on a pool thread avoids self-waiting: the pool has one thread, so
        // queueing from it and then waiting on the result would block until the timeout.
        if (!async || checkThread(TAG))
        {
            try
            {
                return callable.call();
            }
            catch (Exception e)
            {
                // A thrown exception is printed and control falls through to return null.
                e.printStackTrace();
            }
        }
        else
        {
            if (!getExecutor().isShutdown())
            {
                // A shut-down pool also leads to the null return below.
                return awaitResult(getExecutor().submit(callable));
            }
        }
        return null;
    }

    private <T> T awaitResult(Future<T> future)
    {
        T result = null;
        try
        {
            // Waits at most 2000 ms. On a timeout the future isn't cancelled, so the task can
            // still run and finish later after the caller has already got null.
            result = future == null ? null : future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            e.printStackTrace();
        }
        return result;
    }



    public <T> List<T> submitList(Callable<List<T>> callable, boolean async)
    {
        if (!async || checkThread(TAG))
        {
            try
            {
                return callable.call();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            if (!getExecutor().isShutdown())
            {
                // Same flow as submit, typed for list results.
                return awaitList(getExecutor().submit(callable));
            }
        }
        return null;
    }

    private <T> List<T> awaitList(Future<List<T>> future)
    {
        List<T> result = null;
        try
        {
            result = future == null ? null : future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    private ExecutorService getExecutor()
    {
        if (executor == null)
        {
            synchronized (lock)
            {
                if (executor == null)
                {
                    // One core and one max thread with an unbounded queue, so tasks run strictly
                    // one at a time in submission order and the pool never grows past one thread.
                    executor = new CatchExceptionExecutor.AutoShutdownExecutor(new CatchExceptionExecutor
                            (1, 1, 0,
                                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()));
                }
            }
        }
        return executor;
    }
}
