// Stand-in for the WebEngage analytics SDK's event tracker (com.webengage.sdk.android.Analytics):
// it records each tracked event with a copy of its attributes, for tests to read.
package com.webengage.sdk.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Analytics {

    public static class Event {
        public final String name;
        public final Map<String, Object> attributes;

        Event(String name, Map<String, Object> attributes) {
            this.name = name;
            this.attributes = attributes;
        }
    }

    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public void track(String eventName, Map<String, ?> attributes) {
        // The event is only recorded in memory, and nothing is sent to WebEngage.
        events.add(new Event(eventName, new LinkedHashMap<>(attributes)));
    }
}
