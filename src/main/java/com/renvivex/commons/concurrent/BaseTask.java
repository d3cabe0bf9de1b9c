package com.renvivex.commons.concurrent;

import java.util.concurrent.Callable;

/**
 * A unit of work run by {@link TaskScheduler}; returns true when it succeeded.
 */
public class BaseTask implements Callable<Boolean> {

	@Override
	public Boolean call() throws Exception {
		return Boolean.TRUE;
	}
}
