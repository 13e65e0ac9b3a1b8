package zte.com.cn.driverMode.service;

class ServiceMethodRunnable implements Runnable {
    final DMService service;

    ServiceMethodRunnable(final DMService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Lets onNavigationResumeBroadcast be posted or delayed on a handler.
        service.onNavigationResumeBroadcast();
    }
}
