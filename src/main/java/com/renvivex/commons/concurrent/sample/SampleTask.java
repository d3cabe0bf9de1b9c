/*
 * Sleeps for a random time, (retry*10+1)*500 ms with retry from 0 to 9 (500 ms up to 45,500 ms),
 * then defers to BaseTask's call.
 */
package com.renvivex.commons.concurrent.sample;

import com.renvivex.commons.concurrent.BaseTask;

import java.util.Random;

public class SampleTask extends BaseTask {

	@Override
	public Boolean call() throws Exception {
		Random rand = new Random();
		int retry = rand.nextInt(10);
		long sleepTime = (retry * 10 + 1) * 500L;
		Thread.sleep(sleepTime);
		return super.call();
	}

}
