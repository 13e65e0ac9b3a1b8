/*
 * Runnable that calls sendWakeupMsg with an empty string on its MainFlowActive.
 */
package zte.com.cn.driver.mode.processer.mainflow.active;

class JumpHomeTask implements Runnable {

	final MainFlowActive flow;

	JumpHomeTask(MainFlowActive flow) {
		this.flow = flow;
	}

	@Override
	public void run() {
		flow.sendWakeupMsg("");
	}
}
