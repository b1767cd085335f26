/*
 * Detects a burst of rapid clicks: each onClick reports success once enough clicks have arrived,
 * each within clickDelayTime of the previous one, and reports failure otherwise. The count
 * restarts after a success or after any slow click.
 */
package pt.pse.psemobilitypanel.helper;

public class ContinuousClicksHandler {

    private int maxClicks;
    private long clickDelayTime;
    private int clickCounter = 0;
    private long lastClickTime = 0;
    private ContinuousClicksCallback continuousClicksCallback;

    public ContinuousClicksHandler(int maxClicks, long clickDelayTime, ContinuousClicksCallback continuousClicksCallback) {
        this.maxClicks = maxClicks;
        this.clickDelayTime = clickDelayTime;
        this.continuousClicksCallback = continuousClicksCallback;
    }

    public void onClick() {
        long time = System.currentTimeMillis();

        // The first click of a burst leaves the counter at 0, so with maxClicks 3 success comes on
        // the fourth quick tap: 0, 1, 2, 3.
        if (time - lastClickTime <= clickDelayTime) {
            clickCounter++;
        } else {
            clickCounter = 0;
        }
        lastClickTime = time;

        // With maxClicks of 0 or less, every click succeeds.
        if (clickCounter >= maxClicks) {
            clickCounter = 0;
            continuousClicksCallback.onContinuousClicksSuccessful();
        } else {
            continuousClicksCallback.onContinuousClicksFailed();
        }
    }

    public interface ContinuousClicksCallback {
        void onContinuousClicksSuccessful();

        void onContinuousClicksFailed();
    }
}
