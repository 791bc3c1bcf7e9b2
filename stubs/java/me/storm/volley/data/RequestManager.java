// Stand-in for the Volley helpers me.storm.volley.data (no registry serves them): one Volley
// request queue for the app.
package me.storm.volley.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	private static RequestQueue queue;

	public static void init(Context context) {
		queue = Volley.newRequestQueue(context);
	}

	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		queue.add(request);
	}
}
