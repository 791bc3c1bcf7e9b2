/*
 * Lists a user's payment records between two chosen dates, ten records per page. The user id comes
 * from the launching intent's "userid" extra, and the date bounds are whatever text the two date
 * views hold when a query starts. query() reads those views, clears the list when asked for page 1
 * and runs queryTask. queryTask calls PayWS.queryPayList and appends the returned rows to the
 * shared data list behind RecordAdapter. The query button and pull-down refresh request page 1,
 * and pull-up asks for the next page until the record count from the last response shows there is
 * none. currentIndex and pagecount carry this paging state between calls.
 */
package com.belrero.upay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.belrero.pay.R;
import com.belrero.upay.util.DialogHelper;
import com.belrero.upay.util.JsonUtil;
import com.belrero.upay.util.RecordAdapter;
import com.belrero.upay.webservice.PayWS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvonex.pulltorefreshlistview.widget.RefreshableListView;

public class RecordActivity extends FragmentActivity {
	private TextView textview_title;
	private Button button_back, btnQuery;
	private TextView tvFrom;
	private TextView tvTo;

	/**
	 * Selects which date view the shared picker fills: 0 for tvFrom, anything else for tvTo. It is
	 * set when a view is tapped and read when a date is chosen.
	 */
	private int dateField = 0;
	private RefreshableListView lvRecord;
	private List<Map<String, String>> data;
	private RecordAdapter adapter;
	/**
	 * Holds the total number of records from the last successful response's "count", not a number
	 * of pages; pullUpUpdateTask turns it into pages.
	 */
	private int pagecount = 0;
	/**
	 * Holds the 1-based page last requested; it is reset to 1 for a fresh query and advanced by
	 * pull-up.
	 */
	private int currentIndex = 1;
	private DatePickerDialog datePickerDialog;

	private String userid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);

		init();
	}

	private void init() {
		button_back = (Button) findViewById(R.id.button_back);
		btnQuery = (Button) findViewById(R.id.btnQuery);
		tvFrom = (TextView) findViewById(R.id.tvFrom);
		tvTo = (TextView) findViewById(R.id.tvTo);
		textview_title = (TextView) findViewById(R.id.textview_title);

		textview_title.setText("交易查询");
		tvFrom.setOnClickListener(clickListener);
		tvTo.setOnClickListener(clickListener);
		button_back.setOnClickListener(clickListener);
		btnQuery.setOnClickListener(clickListener);

		userid = getIntent().getStringExtra("userid");
		lvRecord = (RefreshableListView) findViewById(R.id.lvRecord);

		Calendar calendar = Calendar.getInstance();
		// One picker, opened on today's date, serves both date views; dateField decides which view
		// it writes to.
		datePickerDialog = DatePickerDialog.newInstance(dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		data = new ArrayList<Map<String, String>>();
		adapter = new RecordAdapter(this, data);
		lvRecord.setAdapter(adapter);
		lvRecord.setOnPullUpUpdateTask(pullUpUpdateTask);
		lvRecord.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

			@Override
			public void updateUI() {

			}

			@Override
			public void updateBackground() {
				// Pull-down refresh restarts from page 1, which makes query() empty the list
				// before fetching.
				currentIndex = 1;
				query(currentIndex + "");
			}

			@Override
			public void onUpdateStart() {

			}
		});
	}

	private void query(String pageindex) {
		// Page 1 starts a new result set, so the old rows are dropped and the adapter is notified
		// before the request; any other page keeps the rows and appends to them.
		if (pageindex.equals("1")) {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		// The bounds are read here and passed as task arguments; an empty view sends an empty
		// string as that bound.
		String from = tvFrom.getText().toString();
		String to = tvTo.getText().toString();
		new queryTask().execute(pageindex, from, to);
	}

	class queryTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			PayWS ws = new PayWS(RecordActivity.this);
			// Page size is fixed at "10" here and must match the 10 used in pullUpUpdateTask's
			// page arithmetic; userid is read from the field, not from the task arguments.
			return ws.queryPayList(userid, params[0], "10", params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONObject retObject = result.getJSONObject("data");
					// The total covers all pages and is overwritten by every successful page.
					pagecount = Integer.parseInt(JsonUtil.GetString(retObject, "count"));
					JSONArray array = retObject.getJSONArray("resultlist");
					// Each row is copied into a new map under the same seven keys it has in the
					// response, with each value taken through JsonUtil.GetString.
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("partnerordernum", JsonUtil.GetString(object, "partnerordernum"));
						map.put("partnersequence", JsonUtil.GetString(object, "partnersequence"));
						map.put("intime", JsonUtil.GetString(object, "intime"));
						map.put("paytime", JsonUtil.GetString(object, "paytime"));
						map.put("price", JsonUtil.GetString(object, "price"));
						map.put("paytype", JsonUtil.GetString(object, "paytype"));
						map.put("syscode", JsonUtil.GetString(object, "syscode"));
						data.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					DialogHelper.showTost(RecordActivity.this, e.getMessage());
				}
			} else {
				DialogHelper.showTost(RecordActivity.this, JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(RecordActivity.this, "正在查询...");
		}

	}

	RefreshableListView.OnPullUpUpdateTask pullUpUpdateTask = new RefreshableListView.OnPullUpUpdateTask() {

		@Override
		public void updateUI() {

		}

		@Override
		public void updateBackground() {
			// (pagecount + 9) / 10 rounds the page count up: 25 records give 34 / 10 = 3 pages, so
			// at currentIndex 3 nothing more is fetched, and 0 records give 0 pages, so pull-up
			// stops at once.
			if (((pagecount + 9) / 10) <= currentIndex) {
				DialogHelper.showTost(RecordActivity.this, "没有更多了...");
			} else {
				// The index is advanced before the request, and because it is then above 1,
				// query() appends rather than clears.
				currentIndex += 1;
				query(currentIndex + "");
			}
		}

		@Override
		public void onUpdateStart() {

		}
	};

	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
			if (dateField == 0) {
				// The month arrives zero-based, as with Calendar.MONTH, hence month + 1; the text
				// has no zero padding, so month 2 and day 5 end in "-3-5".
				tvFrom.setText(year + "-" + (month + 1) + "-" + day);
			} else {
				tvTo.setText(year + "-" + (month + 1) + "-" + day);
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.button_back) {
				onBackPressed();
			} else if (v.getId() == R.id.btnQuery) {
				currentIndex = 1;
				query(currentIndex + "");
			} else if (v.getId() == R.id.tvFrom) {
				datePickerDialog.setVibrate(false);
				// The vibrate setting and year range are reapplied on every open of the shared
				// picker.
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
				// Setting dateField after show() is enough because the listener reads it only when
				// the user picks a date.
				dateField = 0;
			} else if (v.getId() == R.id.tvTo) {
				datePickerDialog.setVibrate(false);
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
				dateField = 1;
			}
		}
	};
}
