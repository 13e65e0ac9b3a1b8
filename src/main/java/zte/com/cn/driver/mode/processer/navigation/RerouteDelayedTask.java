/*
 * Deferred call that relaunches navigation with the route preference and destination held by a
 * RerouteState. Both values are read when the task runs, not when it is created.
 */
package zte.com.cn.driver.mode.processer.navigation;

class RerouteDelayedTask implements Runnable {
    final RerouteState state;

    RerouteDelayedTask(RerouteState state) {
        super();
        this.state = state;
    }

    @Override
    public void run() {
        state.naviController.launchNaviWithMode(state.routePreference, state.pendingPoi);
    }
}
