/*
 * A thread pool that logs every finished background task and reports any failure through the app
 * log, plus wrappers for handing the pool out. Tasks run on threads from DbThreadFactory, whose
 * names start with DBExecutors.DB_THREAD_PREFIX so that callers can tell they are on this pool.
 * After each task, afterExecute looks for an error either stored in a Future or thrown directly.
 * DelegatingExecutorService forwards every ExecutorService call to a wrapped pool, and
 * AutoShutdownExecutor adds a shutdown when the wrapper is finalized.
 */
package com.melrovo.kgamebox.db;

import android.support.annotation.NonNull;

import com.melrovo.kgamebox.ActivityStack;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带异常处理功能的线程池
 */

public class CatchExceptionExecutor extends ThreadPoolExecutor
{

    private static String TAG = "CatchExceptionTP";

    /**
     * Rejected tasks get AbortPolicy, so submitting to a full queue or to a shut-down pool throws
     * RejectedExecutionException back to the caller.
     */
    public CatchExceptionExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime,
            TimeUnit timeUnit, BlockingQueue<Runnable> blockingQueue)
    {
        super(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, blockingQueue,
                new DbThreadFactory(), new AbortPolicy());
    }

    @Override protected void afterExecute(Runnable runnable, Throwable throwable)
    {
        super.afterExecute(runnable, throwable);
        ActivityStack.log('d', TAG, "后台任务运行完成");
        // Tasks handed in through submit arrive here wrapped in a Future, which keeps their
        // exception instead of throwing it. For them throwable is null, and the error only
        // surfaces through get().
        if(runnable instanceof Future){
            Future future= (Future) runnable;

            try
            {
                // The task has already finished when afterExecute runs, so get() returns at once.
                // It rethrows a task failure as ExecutionException, and a cancelled task lands in
                // the general Exception branch.
                future.get();
            }
            catch (InterruptedException e)
            {
                logFailure();
                e.printStackTrace();
            }
            catch (ExecutionException e)
            {
                logFailure();
                e.printStackTrace();
            }
            catch (Exception e){
                logFailure();
                e.printStackTrace();
            }
        }else if( throwable!=null){
            logFailure();

            throwable.printStackTrace();
        }

    }

    private void logFailure(){
        ActivityStack.log('e', TAG, "后台任务运行异常");
    }

    /**
     * Names pool threads with the shared prefix and a running number: the first thread is
     * DBThread1 and the next one made is DBThread2.
     */
    private static class DbThreadFactory implements ThreadFactory
    {
        private final ThreadGroup threadGroup;
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        DbThreadFactory()
        {
            // Threads go into the security manager's group when one is installed, and otherwise
            // into the group of the thread that creates the factory.
            SecurityManager securityManager = System.getSecurityManager();
            threadGroup = securityManager != null ? securityManager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
        }

        @Override public Thread newThread(@NonNull Runnable runnable)
        {
            Thread thread = new Thread(threadGroup, runnable,
                    DBExecutors.DB_THREAD_PREFIX + threadCounter.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here to non-daemon and normal priority.
            if (thread.isDaemon())
            {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY)
            {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    /**
     * Forwards each ExecutorService method unchanged to delegate, so callers holding the wrapper
     * reach only ExecutorService methods and not the ThreadPoolExecutor underneath.
     */
    public static class DelegatingExecutorService extends AbstractExecutorService
    {
        private final ExecutorService delegate;

        DelegatingExecutorService(ExecutorService delegate)
        {
            this.delegate = delegate;
        }


        @Override public void execute(Runnable runnable)
        {
            delegate.execute(runnable);
        }

        @Override public void shutdown()
        {
            delegate.shutdown();
        }

        @Override public List<Runnable> shutdownNow()
        {
            return delegate.shutdownNow();
        }

        @Override public boolean isShutdown()
        {
            return delegate.isShutdown();
        }

        @Override public boolean isTerminated()
        {
            return delegate.isTerminated();
        }

        @Override public boolean awaitTermination(long time, TimeUnit timeUnit) throws
                InterruptedException
        {
            return delegate.awaitTermination(time, timeUnit);
        }

        @Override public Future<?> submit(Runnable task)
        {
            return delegate.submit(task);
        }

        @Override public <T> Future<T> submit(Callable<T> task)
        {
            return delegate.submit(task);
        }

        @Override public <T> Future<T> submit(Runnable task, T result)
        {
            return delegate.submit(task, result);
        }

        @Override public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
                throws InterruptedException
        {
            return delegate.invokeAll(tasks);
        }

        @Override
        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout,
                TimeUnit unit) throws InterruptedException
        {
            return delegate.invokeAll(tasks, timeout, unit);
        }

        @Override public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws
                InterruptedException, ExecutionException
        {
            return delegate.invokeAny(tasks);
        }

        @Override public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout,
                TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
        {
            return delegate.invokeAny(tasks, timeout, unit);
        }
    }

    /**
     * Shuts the wrapped ExecutorService down when this wrapper is finalized.
     */
    public static class AutoShutdownExecutor extends DelegatingExecutorService
    {

        public AutoShutdownExecutor(ExecutorService executorService)
        {
            super(executorService);
        }

        @Override protected void finalize()
        {
            // super.shutdown() forwards to the wrapped pool, which then refuses new tasks but
            // still runs those already queued. Finalization happens only once the wrapper is
            // unreachable, so the pool stays up while anyone holds the wrapper.
            super.shutdown();
        }
    }
}
