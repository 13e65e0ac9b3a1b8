/*
 * Runnable that, once run, calls sendWakeupMsg with an empty string on its MainFlowActive.
 */
package zte.com.cn.driver.mode.processer.mainflow.active;

class SmsLoopEndTask implements Runnable {

	final MainFlowActive flow;

	SmsLoopEndTask(MainFlowActive flow) {
		this.flow = flow;
	}

	@Override
	public void run() {
		flow.sendWakeupMsg("");
	}
}
