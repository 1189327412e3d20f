/*
 * Shows charge history read from PowerBatteryRemoteService over a bound connection. onCreate binds
 * the service, and the screen is filled only in onServiceConnected. With an empty
 * "ChargeRecordDate" extra the screen shows this month's records grouped by date in a
 * pinned-header list. With a date it shows that day's records in a plain list, and falls back to
 * the month view when the day has none. onDestroy unbinds.
 */
package com.fentedex.batterypro2018.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.model.database.ChargeRecordBean;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils2;
import unnamed.BatteryService;
import unnamed.DateGroup;
import unnamed.PinnedRecordAdapter;
import unnamed.RecordAdapter;

public class ChargeRecordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Stays null until onServiceConnected assigns it.
	 */
	private BatteryService recordService;
	private String  recordDate;
	private boolean showThisMonth = false;

	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			ChargeRecordActivity.this.recordService = BatteryService.Stub.asInterface(iBinder);
			TextView tv = (TextView) findViewById(R.id.tv_charge_date);
			View layout1 = findViewById(R.id.ll_today_charge_title);
			ListView lv = (ListView) findViewById(R.id.lv_charge_record);
			View childRecordList = findViewById(R.id.ll_charge_record_list);
			View layout2 = findViewById(R.id.ll_no_charge_record);
			List<ChargeRecordBean> list = null;
			// In this branch any exception, including one from the service call or the substrings,
			// is caught and printed.
			if (showThisMonth) {
				try {
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
					// Takes characters 0–1 as the month and 6–9 as the year, so it needs a string
					// of at least ten characters from getDateStringFromLong2.
					String today = AppUtils2.getDateStringFromLong2(System.currentTimeMillis());
					String month = today.substring(0, 2);
					String year = today.substring(6, 10);
					list = ChargeRecordActivity.this.recordService.getThisMonthChargeRecordList(month, year);
					if (list.size() > 0) {
						// The plain list is hidden because groupRecordsByDate shows the
						// pinned-header list instead.
						lv.setVisibility(View.GONE);
						groupRecordsByDate(list);
					} else {
						lv.setVisibility(View.GONE);
						childRecordList.setVisibility(View.GONE);
						// With no records this month, the list container is hidden and the
						// empty-state layout is shown.
						layout2.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					list = ChargeRecordActivity.this.recordService.getChargeRecordListByDate(recordDate);
					childRecordList.setVisibility(View.VISIBLE);
					if (list.size() > 0) {
						tv.setText(recordDate);
						layout1.setVisibility(View.VISIBLE);
						lv.setVisibility(View.VISIBLE);
						RecordAdapter adapter = new RecordAdapter(ChargeRecordActivity.this, list);
						lv.setAdapter(adapter);
					} else {
						// When the requested day has no records, the screen falls back to the same
						// month view as above.
						layout1.setVisibility(View.GONE);
						layout2.setVisibility(View.GONE);
						String today = AppUtils2.getDateStringFromLong2(System.currentTimeMillis());
						String month = today.substring(0, 2);
						String year = today.substring(6, 10);
						list = ChargeRecordActivity.this.recordService.getThisMonthChargeRecordList(month, year);
						if (list.size() > 0) {
							lv.setVisibility(View.GONE);
							groupRecordsByDate(list);
						} else {
							lv.setVisibility(View.GONE);
							childRecordList.setVisibility(View.GONE);
							layout2.setVisibility(View.VISIBLE);
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {

		}
	};

	/**
	 * Starts a new group whenever a record's date differs from the one before it, so it assumes
	 * records of the same date are next to each other. For example, dates A, A, B, A give three
	 * groups: A with 2 records, B with 1 and A with 1. Callers pass only non-empty lists.
	 */
	private void groupRecordsByDate(List<ChargeRecordBean> list) {
		PinnedHeaderListView plv = (PinnedHeaderListView) findViewById(R.id.plv_charge_record);
		plv.setVisibility(View.VISIBLE);
		List<DateGroup> dateGroups = new ArrayList<DateGroup>();
		DateGroup group = null;
		String date = "";
		for (int i = 0; i < list.size(); i++) {
			ChargeRecordBean bean = list.get(i);
			if (!bean.date.equals(date)) {
				if (group != null) {
					dateGroups.add(group);
				}
				date = list.get(i).date;
				group = new DateGroup();
				group.date = date;
			}
			group.records.add(bean);
		}
		// The loop adds a group only when the next one starts, so the last group is added here.
		dateGroups.add(group);
		PinnedRecordAdapter pinnedAdapter = new PinnedRecordAdapter(this, dateGroups);
		plv.setAdapter(pinnedAdapter);
	}

	@Override
	public void onBackPressed() {
		// Opened from the charge-complete page, back goes on to the main screen; from anywhere
		// else it just finishes.
		if (getIntent().hasExtra("from")) {
			if ("chargingFinish".equals(getIntent().getStringExtra("from"))) {
				Intent intent = new Intent(this, Main2Activity.class);
				startActivity(intent);
			}
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back_icon: {
				onBackPressed();
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_record);
		recordDate = getIntent().getStringExtra("ChargeRecordDate");
		// A missing or empty date selects the whole-month view.
		if (TextUtils.isEmpty(recordDate)) {
			showThisMonth = true;
		}
		Intent recordIntent = new Intent(this, PowerBatteryRemoteService.class);
		// Results arrive later in onServiceConnected, and the views stay unfilled until then.
		bindService(recordIntent, serviceConnection, BIND_AUTO_CREATE);
		findViewById(R.id.img_back_icon).setOnClickListener(this);

		TextView tv = (TextView)findViewById(R.id.charge_record_back);
		AppUtils2.setSvg(tv,this,R.xml.back_icon, 24);
	}

	@Override
	protected void onDestroy() {
		// unbindService throws when the connection is not bound, so the call is caught;
		// super.onDestroy runs in finally either way.
		try {
			if (null != serviceConnection) {
				unbindService(serviceConnection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.onDestroy();
		}
	}

}
