package com.fennonix.sdk.util;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 线程池
 * <ul>
 * <strong>线程池类型</strong>
 * <li>{@link #FIXED_POOL} 固定数</li>
 * <li>{@link #CACHED_POOL} 缓存</li>
 * <li>{@link #SINGLE_THREAD_POOL} 单线程</li>
 * </ul>
 * <ul>
 * <strong>简单定时任务</strong>
 * <li>{@link #runAfterDelay} 指定时间后执行所给任务</li>
 * <li>{@link #runAfterDelayUnit} 指定时间后执行所给任务,通过TimeUnit控制休眠时间</li>
 * </ul>
 * <ul>
 * <strong>线程池的操作</strong>
 * <li>{@link #shutdownPool} {@link #shutdownNowPool} {@link #isShutdownPool} {@link #isTerminated}</li>
 * <li>{@link #awaitTermination}</li>
 * </ul>
 * <ul>
 * <strong>线程的创建</strong>
 * <li>{@link #submit(Callable)}</li>
 * <li>{@link #submit(Runnable, Object)}</li>
 * <li>{@link #submit(Runnable)}</li>
 * <li>{@link #invokeAll(Collection)}</li>
 * <li>{@link #invokeAll(Collection, long, TimeUnit)}</li>
 * <li>{@link #invokeAny(Collection)}</li>
 * <li>{@link #invokeAny(Collection, long, TimeUnit)}</li>
 * </ul>
 * <ul>
 * <strong>周期性执行任务</strong>
 * <li>
 * {@link #schedule(Runnable, long, TimeUnit)}和{@link #schedule(Callable, long, TimeUnit)}指定任务在初始化延时后执行，所提供的延时时间由{@link TimeUnit}的参数指定
 * </li>
 * <li>
 * {@link #scheduleAtFixedRate(Runnable, long, long, TimeUnit)} 这个方法能够指定任务的初始化延时时间；而它将会在初始化延时结束后立即执行，然后在给定某一时间段后重复执行
 * </li>
 * <li>
 * {@link #scheduleWithFixedDelay(Runnable, long, long, TimeUnit)}
 * 这个方法与固定速率不同，按照固定速率执行的任务会自动调整实际执行时间，使之不管中间的任务是否耗时长而受到些影响，任务仍旧尝试按照固定的速率执行，而按照固定延时执行的任务会有累计的延时
 * </li>
 * </ul>
 * <strong>应用场景</strong>
 * <ul>
 * <li>ScheduledThreadPoolExecutor十分适合用于需要多个后台线程执行周期任务，同时为了满足资源管理的需求而需要限制后台线程的数量的应用场景</li>
 * <li>需要单个后台线程执行周期任务，同时需要保证顺序执行各个任务的场景的应用场景</li>
 * </ul>
 */
public final class TaskExecutor {

    /**
     * 固定数线程池
     */
    public static final int FIXED_POOL = 0;
    /**
     * 缓存线程池
     */
    public static final int CACHED_POOL = 1;
    /**
     * 单线程线程池
     */
    public static final int SINGLE_THREAD_POOL = 2;

    /**
     * Delayed and periodic work uses scheduledExecutor, while execute, submit and invoke use
     * executor. The shutdown methods shut down both; the termination methods look only at
     * executor.
     */
    private ScheduledExecutorService scheduledExecutor;
    private ExecutorService executor;

    /**
     * Instances are made only through the (poolType, threadSum) constructor.
     */
    private TaskExecutor() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 线程池增加可选线程池类型
     * <p>
     * poolType 0 表示 固定数; 1 表示 弹性; 2 表示 一条
     * <p>
     * threadSum 线程数量
     *
     * @param poolType  线程池类型
     * @param threadSum 线程数量
     */
    public TaskExecutor(int poolType, int threadSum) {
        // The scheduled pool is always created with threadSum core threads, whatever poolType is.
        // A negative threadSum throws IllegalArgumentException.
        scheduledExecutor = Executors.newScheduledThreadPool(threadSum);
        switch (poolType) {
            case FIXED_POOL:
                // newFixedThreadPool requires threadSum > 0.
                executor = Executors.newFixedThreadPool(threadSum);
                break;

            case CACHED_POOL:
                executor = Executors.newCachedThreadPool();
                break;

            case SINGLE_THREAD_POOL:
                executor = Executors.newSingleThreadExecutor();
                break;
            // Any other poolType leaves executor null, so execute, submit, invoke and the shutdown
            // methods throw NullPointerException. Only 0, 1 and 2 are usable.
            default:
                break;
        }

    }

    /**
     * 休眠指定时间
     * <p>
     * 时间单位:秒
     *
     * @param seconds 秒
     */
    public static void sleepSeconds(long seconds) {
        try {
            // An interrupt is swallowed, and catching InterruptedException clears the thread's
            // interrupt flag. Zero or negative values return at once.
            TimeUnit.SECONDS.sleep(seconds);
        } catch (Exception ignored) {
            // ignore
        }
    }

    /**
     * 休眠指定时间
     * <p>
     * 时间单位:毫秒
     *
     * @param millis 毫秒
     */
    public static void sleep(long millis) {
        try {
            TimeUnit.MILLISECONDS.sleep(millis);
        } catch (Exception ignored) {
            // ignore
        }
    }

    /**
     * 指定时间后执行所给任务
     *
     * @param delayMillis 毫秒
     * @param isAsync     是否异步
     * @param task        任务
     */
    public static void runAfterDelay(final Runnable task, final long delayMillis, boolean isAsync) {
        if (task == null) {
            return;
        }
        // true runs the delay and the task on a new thread and returns at once. false blocks the
        // caller for delayMillis, then runs the task on the caller's thread.
        if (isAsync) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sleep(delayMillis); // 毫秒
                    task.run();
                }
            }).start();
        } else {
            sleep(delayMillis); // 毫秒
            task.run();
        }
    }

    /**
     * 指定时间后执行所给任务,通过TimeUnit控制休眠时间
     *
     * @param task  runnable
     * @param delay time
     * @param unit  TimeUnit
     */
    public static void runAfterDelayUnit(final Runnable task, final long delay, final TimeUnit unit) {
        if (task == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A negative delay skips the sleep. A null unit throws inside the try, so the
                    // task then runs without delay.
                    if (delay >= 0) {
                        unit.sleep(delay);
                    }
                } catch (Exception ignored) {
                    // ignored
                }
                // An exception from task ends this thread and goes to its uncaught-exception
                // handler.
                task.run();
            }
        }).start();
    }

    /**
     * Executes the given command at <em>some time</em> in the future.
     *
     * @param command the runnable task
     */
    public void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * execute
     *
     * @param tasks task
     */
    public void executeAll(List<Runnable> tasks) {
        // Unlike ThreadPool.executeAll, a null list throws NullPointerException here.
        for (Runnable task : tasks) {
            executor.execute(task);
        }
    }

    /**
     * Initiates an orderly shutdown in which previously submitted tasks are executed, but no new tasks will be accepted. Invocation has no additional effect if already
     * shut down.
     *
     */
    public void shutdownPool() {
        // Queued tasks still run, and new ones are rejected; on scheduledExecutor delayed tasks
        // still run and periodic ones stop.
        scheduledExecutor.shutdown();
        executor.shutdown();
    }

    /**
     * 立即关闭线程池，尝试停止正在执行的任务
     *
     * @return 尚未开始执行的任务列表
     */
    public List<Runnable> shutdownNowPool() {
        // Running tasks are interrupted, and the returned list holds queued tasks that never
        // started, those of scheduledExecutor included.
        List<Runnable> pending = executor.shutdownNow();
        pending.addAll(scheduledExecutor.shutdownNow());
        return pending;
    }

    /**
     * 返回此executor线程池是否已经调用过{@link #shutdownPool()} 或 {@link #shutdownNowPool()} 方法来关闭
     *
     * @return 如果此Executor已经关闭 返回true
     */
    public boolean isShutdownPool() {
        return executor.isShutdown();
    }

    /**
     * 返回此executor线程池是否已经在shutdownPool或shutdownNow之后并“终止”全部任务。
     *
     * @return 如果此executor线程池在关闭后终止，返回true
     */
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    /**
     * 关闭后阻塞等待全部任务执行完毕，或超时，或当前线程被中断
     */
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // Returns false if the timeout passes first. It only completes after a shutdown has been
        // requested.
        return executor.awaitTermination(timeout, unit);
    }

    /**
     * Submits a value-returning task for execution and returns a Future representing the pending results of the task. The Future's get method will return the task's
     * result upon successful completion.
     * <p>
     * If you would like to immediately block waiting for a task, you can use constructions of the form {@code result = exec.submit(aCallable).get();}
     *
     * @param task the task to submit
     * @param <T>  the type of the callable's result
     * @return a Future representing pending completion of the task
     * @throws RejectedExecutionException if the task cannot be scheduled for execution
     * @throws NullPointerException       if the task is null
     */
    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    /**
     * Submits a Runnable task for execution and returns a Future representing that task. The Future's {@code get} method will return the given result upon successful
     * completion.
     *
     * @param task   the task to submit
     * @param result the result to return
     * @param <T>    the type of the result
     * @return a Future representing pending completion of the task
     * @throws RejectedExecutionException if the task cannot be scheduled for execution
     * @throws NullPointerException       if the task is null
     */
    public <T> Future<T> submit(Runnable task, T result) {
        return executor.submit(task, result);
    }

    /**
     * Submits a Runnable task for execution and returns a Future representing that task. The Future's {@code get} method will return {@code null} upon <em>successful</em>
     * completion.
     *
     * @param task the task to submit
     * @return a Future representing pending completion of the task
     * @throws RejectedExecutionException if the task cannot be scheduled for execution
     * @throws NullPointerException       if the task is null
     */
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * Executes the given tasks, returning a list of Futures holding their status and results when all complete. {@link Future#isDone} is {@code true} for each element
     * of the returned list. Note that a <em>completed</em> task could have terminated either normally or by throwing an exception. The results of this method are undefined
     * if the given collection is modified while this operation is in progress.
     *
     * @param tasks the collection of tasks
     * @param <T>   the type of the values returned from the tasks
     * @return a list of Futures representing the tasks, in the same sequential order as produced by the iterator for the given task list,
     * each of which has completed
     * @throws InterruptedException       if interrupted while waiting, in which case unfinished tasks are cancelled
     * @throws NullPointerException       if tasks or any of its elements are {@code null}
     * @throws RejectedExecutionException if any task cannot be scheduled for execution
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return executor.invokeAll(tasks);
    }

    /**
     * Executes the given tasks, returning a list of Futures holding their status and results when all complete or the timeout expires, whichever happens first.
     * {@link Future#isDone} is {@code true} for each element of the returned list. Upon return, tasks that have not completed are cancelled. Note that a <em>completed</em>
     * task could have terminated either normally or by throwing an exception. The results of this method are undefined if the given collection is modified while this
     * operation is in progress.
     *
     * @param tasks   the collection of tasks
     * @param timeout the maximum time to wait
     * @param unit    the time unit of the timeout argument
     * @param <T>     the type of the values returned from the tasks
     * @return a list of Futures representing the tasks, in the same sequential order as produced by the iterator for the given task list. If the operation did not time out,
     * each task will have completed. If it did time out, some of these tasks will not have completed.
     * @throws InterruptedException       if interrupted while waiting, in which case unfinished tasks are cancelled
     * @throws NullPointerException       if tasks, any of its elements, or unit are {@code null}
     * @throws RejectedExecutionException if any task cannot be scheduled for execution
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return executor.invokeAll(tasks, timeout, unit);
    }

    /**
     * Executes the given tasks, returning the result of one that has completed successfully (i.e., without throwing an exception), if any do. Upon normal or exceptional
     * return, tasks that have not completed are cancelled. The results of this method are undefined if the given collection is modified while this operation is in progress.
     *
     * @param tasks the collection of tasks
     * @param <T>   the type of the values returned from the tasks
     * @return the result returned by one of the tasks
     * @throws InterruptedException       if interrupted while waiting
     * @throws NullPointerException       if tasks or any element task subject to execution is {@code null}
     * @throws IllegalArgumentException   if tasks is empty
     * @throws ExecutionException         if no task successfully completes
     * @throws RejectedExecutionException if tasks cannot be scheduled for execution
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return executor.invokeAny(tasks);
    }

    /**
     * Executes the given tasks, returning the result of one that has completed successfully (i.e., without throwing an exception), if any do before the given timeout
     * elapses. Upon normal or exceptional return, tasks that have not completed are cancelled. The results of this method are undefined if the given collection is
     * modified while this operation is in progress.
     *
     * @param tasks   the collection of tasks
     * @param timeout the maximum time to wait
     * @param unit    the time unit of the timeout argument
     * @param <T>     the type of the values returned from the tasks
     * @return the result returned by one of the tasks
     * @throws InterruptedException       if interrupted while waiting
     * @throws NullPointerException       if tasks, or unit, or any element task subject to execution is {@code null}
     * @throws TimeoutException           if the given timeout elapses before any task successfully completes
     * @throws ExecutionException         if no task successfully completes
     * @throws RejectedExecutionException if tasks cannot be scheduled for execution
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return executor.invokeAny(tasks, timeout, unit);
    }

    /**
     * delay schedule
     */
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // Runs on the scheduled pool sized by threadSum, independent of poolType.
        return scheduledExecutor.schedule(command, delay, unit);
    }

    /**
     * delay schedule
     */
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return scheduledExecutor.schedule(callable, delay, unit);
    }

    /**
     * fix rate schedule
     */
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // Runs never overlap: if one run takes longer than period, the next starts late. An
        // exception in a run stops all later runs.
        return scheduledExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * delay schedule
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        // The delay counts from the end of one run to the start of the next, so long runs push the
        // schedule back.
        return scheduledExecutor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }
}
