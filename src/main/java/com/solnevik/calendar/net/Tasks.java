package com.solnevik.calendar.net;

import java.util.concurrent.Executor;

import bolts.Task;

/**
 * The executors the background loads run on and report back to.
 */
public class Tasks {
    public static final Executor BACKGROUND_EXECUTOR = Task.BACKGROUND_EXECUTOR;
    public static final Executor UI_THREAD_EXECUTOR = Task.UI_THREAD_EXECUTOR;
}
