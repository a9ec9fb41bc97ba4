/*
 * Runs one backend call per Intent on the IntentService worker thread: the integer "action" extra
 * picks an endpoint, the other extras become a path or parameters, and ApiClient performs the
 * request. Once an "action" extra is present, each path ends in one
 * ApiService.getInstance().sendResult call carrying the caller's "taskid", so replies can be
 * matched to requests. Code 2 means no network, missing required extras or no status from the
 * request. 400 and 401 pass through with the body, and any other status is sent as 1 with the body
 * under "results".
 */
package com.elmevia.android.io;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elmevia.android.util.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

public class APIService extends IntentService {

	public APIService()
	{
		super("APIService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents without an "action" extra are ignored and no result is sent, so a caller waiting
		// on that taskid hears nothing.
		if(intent.hasExtra("action")) {
			
			int action = intent.getIntExtra("action", 0);
			// taskid defaults to 0 when absent; it is only echoed back through sendResult and
			// never sent to the server.
			int taskid = intent.getIntExtra("taskid", 0);
			
			ApiService api = ApiService.getInstance();

			ApiClient.Response response = new ApiClient.Response();
			Map<String, String> params = new HashMap<String, String>();
			Bundle bundle = new Bundle();
			
			// Checked before any extras are read, so an offline device gets code 2 with an empty
			// bundle and no request is attempted.
			if (!AndroidUtils.isNetworkConnected(this.getApplicationContext())) {
				api.sendResult(2, taskid, bundle);
				return;
			}
			
			// Action numbers 10 to 15, and any other value not listed, match no case; response
			// keeps its default statusCode of -1 and the final check reports code 2.
			switch (action) {
			// Run a search when a user enters the search term
			case 0:
				Log.i("APIService", "GET SEARCH");
				String s = intent.getStringExtra("s");
				int app_id = intent.getIntExtra("app_id", -1);

				// app_id is only sent when positive; the default -1 and 0 both leave it out,
				// giving a search on s alone.
				if (app_id > 0) {
					params.put("app_id", app_id + "");
				}
				params.put("s", s);

				response = ApiClient.request(this, ApiClient.GET, "/search", params);
				break;

			// Get app data
			case 1:
				Log.i("APIService", "GET APP");
				int a_id = intent.getIntExtra("app_id", -1);
				String url = intent.getStringExtra("url");

				if (url.length() > 0)
					params.put("url", url);

				// The request goes ahead when either an id or a url is given; with only a url,
				// a_id stays -1 and the path becomes "/app/-1" with the url carried as a query
				// parameter.
				if (a_id < 0 && url.length() == 0) {
					api.sendResult(2, taskid, bundle);
					return;
				}

				response = ApiClient.request(this, ApiClient.GET, "/app/"+a_id, params);
				break;

			case 2:
				Log.i("APIService", "GET SRP");
				int app = intent.getIntExtra("app_id", -1);
				String filters = intent.hasExtra("filters") ? intent.getStringExtra("filters") : "";
				int page = intent.getIntExtra("page", 0);

				// filters is appended verbatim after the page number, so any parameters it carries
				// need their own leading "&"; e.g. app 5, page 3 and filters "&sort=price" give
				// "/app/5/listings?page=3&sort=price". Null params means ApiClient adds nothing
				// further.
				String queryString = "?page=" + page + filters;

				if (app < 0) {
					api.sendResult(2, taskid, bundle);
					return;
				}

				response = ApiClient.request(this, ApiClient.GET, "/app/" + app
						+ "/listings" + queryString, null);
				break;

			case 3:
				Log.i("APIService", "HOME");
				int a_i = intent.getIntExtra("app_id", -1);
				// No app_id check here: a missing id reaches the server as "/app/-1/home".
				params.put("page", intent.getIntExtra("page", 0) + "");

				response = ApiClient.request(this, ApiClient.GET, "/app/" + a_i + "/home", params);
				break;

			case 4:
				Log.i("APIService", "FEEDBACK");
				String content = intent.getStringExtra("content");
				String email = intent.getStringExtra("email");
				String device_id = intent.getStringExtra("device_id");
				String version = intent.getStringExtra("version");

				params.put("content", content);
				params.put("email", email);
				params.put("app", intent.getStringExtra("app_identifier"));
				params.put("device_id", device_id);
				params.put("version", version);

				response = ApiClient.request(this, ApiClient.POST, "/report/feedback", params);
				break;

			// Run a search when a user enters a search term - but this is
			// per-app
			case 5:
				Log.i("APIService", "APP SEARCH");
				
				int app_index = intent.getIntExtra("app_id", -1);
				params.put("s", intent.getStringExtra("s"));
				params.put("v1", "");

				response = ApiClient.request(this, ApiClient.GET, "/app/" + app_index
						+ "/search", params);
				break;

			case 6:
				Log.i("APIService", "SYNC");
				params.put("device_id", intent.getStringExtra("device_id"));
				// Missing version extras are sent as the literal "-1" rather than left out.
				params.put("vc", intent.getIntExtra("version_code", -1) + "");
				params.put("app", intent.getStringExtra("app_identifier"));
				params.put("v", intent.getIntExtra("api_version", -1) + "");

				response = ApiClient.request(this, ApiClient.GET, "/sync",
						params);
				break;

			// Get details for a specific listing
			case 7:
				Log.i("APIService", "DETAIL");
				int app_in = intent.getIntExtra("app_id", -1);
				int list_id = intent.getIntExtra("listing_id", -1);
				String permalink = intent.getStringExtra("url");

				// The url is consulted only when both ids are negative; if either id is given the
				// permalink is ignored and the ids go into the path as they are, e.g.
				// "/app/4/listings/-1".
				if (app_in < 0 && list_id < 0) {
					if (permalink.length() > 0)
						params.put("url", permalink);
					else {
						api.sendResult(2, taskid, bundle);
						return;
					}
				}

				response = ApiClient.request(this, ApiClient.GET, "/app/"
						+ app_in + "/listings/" + list_id, params);
				break;
				
			case 8:
				Log.i("APIService", "SOFTJOIN");

				params.put("app_id", "" + intent.getIntExtra("app_id", -1));
				params.put("listing_id", "" + intent.getIntExtra("listing_id", -1));
				params.put("softjoin_id", "" + intent.getIntExtra("softjoin_id", -1));

				response = ApiClient.request(this, ApiClient.GET, "/softjoin", params);
				break;

			// Get reviews
			case 9:
				Log.i("APIService", "REVIEWS");
				int app_ind = intent.getIntExtra("app_id", -1);
				int list_index = intent.getIntExtra("listing_id", -1);

				response = ApiClient.request(this, ApiClient.GET, "/app/"
						+ app_ind + "/listings/" + list_index + "/reviews",
						params);
				break;

			// Login
			case 16:
				Log.i("APIService", "GOOGLE LOGIN");
				String auth_code = intent.getStringExtra("auth_code");

				if (auth_code == null) {
					api.sendResult(2, taskid, bundle);
					return;
				}

				// The auth code is posted as the "token" form field of "/users".
				params.put("token", auth_code);

				response = ApiClient.request(this, ApiClient.POST, "/users", params);
				break;

			// Get bookmarks
			case 17:
				Log.i("APIService", "BOOKMARK");
				
				String list_ids = intent.getStringExtra("listings");
				// The listings extra is pasted after "?" without encoding, so it has to be a ready
				// query string; params is empty here, so nothing else is appended.
				response = ApiClient.request(this, ApiClient.GET, "/bookmark/0?" + list_ids, params);
				break;

			case 18:
				Log.i("APIService", "COMPARE");
				int app_2 = intent.getIntExtra("app_id", -1);
				int l_id1 = intent.getIntExtra("listing_id1", -1);
				int l_id2 = intent.getIntExtra("listing_id2", -1);

				// All three ids are required; any negative one, including a missing extra, ends
				// the task with code 2 before a request.
				if (app_2 < 0 || l_id1 < 0 || l_id2 < 0) {
					api.sendResult(2, taskid, bundle);
					return;
				}

				response = ApiClient.request(this, ApiClient.GET, "/app/"
						+ app_2 + "/compare/" + l_id1 + "/" + l_id2, params);
				break;
				
			case 19:
				Log.i("APIService", "CONFIG");
				String identifier = intent.getStringExtra("app_identifier");
				if (identifier == null) {
					api.sendResult(2, taskid, bundle);
					return;
				}
				
				response = ApiClient.request(this, ApiClient.GET, "/vse/" + identifier, params);
				break;
				
			case 20:
				Log.i("APIService", "STORIES");
				String app_identifier = intent.getStringExtra("app_identifier");
				if (app_identifier == null) {
					api.sendResult(2, taskid, bundle);
					return;
				}
				
				response = ApiClient.request(this, ApiClient.GET, "/vse/" + app_identifier + "/stories", params);
				break;
			}
			
			// statusCode stays negative when ApiClient caught an IOException; 400 and 401 go to
			// sendResult as their own codes with the body, and every other status, 5xx included,
			// is forwarded as 1.
			if (response.statusCode < 0) {
				api.sendResult(2, taskid, bundle);
			} else if (response.statusCode == 400) {
				bundle.putString("results", response.body);
				api.sendResult(400, taskid, bundle);
			} else if (response.statusCode == 401) {
				bundle.putString("results", response.body);
				api.sendResult(401, taskid, bundle);
			} else {
				bundle.putString("results", response.body);
				api.sendResult(1, taskid, bundle);
			}
		}
	}	
}
