// A stand-in for the host platform: business events; keeps each one for a run to read, or fails when told to.
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventServiceHelper {

    private static final List<String[]> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean failing;

    public static void triggerEventSubscribe(String eventNumber, String variables) {
        if (failing) {
            throw new IllegalStateException("event service unavailable: " + eventNumber);
        }
        EVENTS.add(new String[]{eventNumber, variables});
    }

    /** Each event fired so far, as {number, variables} (the host's own use, for a run). */
    public static List<String[]> events() {
        return EVENTS;
    }

    /** Makes every later event fail, or succeed again (the host's own use, for a run). */
    public static void setFailing(boolean fail) {
        failing = fail;
    }
}
