/* Stand-in for SMSSDK (not served by any registry): the handler told of SMS code events; subclasses override afterEvent. */
package cn.smssdk;

public class EventHandler {

    /** event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE or RESULT_ERROR (data is then a Throwable). */
    public void afterEvent(int event, int result, Object data) {
    }
}
