// Stands in for JPush's keep-alive: after the delay (seconds) the service tries to connect.
package cn.jpush.android.service;

final class ReconnectRunnable implements Runnable {
    private final PushService service;
    private final long delaySeconds;

    ReconnectRunnable(PushService service, long delaySeconds) {
        this.service = service;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delaySeconds * 1000L);
        } catch (InterruptedException e) {
            return;
        }
        service.messageHandler.sendEmptyMessage(1011);
    }
}
