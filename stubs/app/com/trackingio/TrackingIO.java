package com.trackingio;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the TrackingIO analytics SDK, which is not served: it keeps the events it is given. */
public class TrackingIO {

	public static final List<Object[]> events = new ArrayList<>();

	public static void setEvent(String name, JSONObject params) {
		events.add(new Object[]{name, params});
	}
}
