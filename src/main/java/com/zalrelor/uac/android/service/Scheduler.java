/*
 * Schedules a Runnable after a delay in the given unit, returning its ScheduledFuture.
 */
package com.zalrelor.uac.android.service;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public interface Scheduler {
	
	ScheduledFuture<?> schedule(Runnable run, long delay, TimeUnit unit);
	
}
