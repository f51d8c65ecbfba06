/*
 * Shows today's pickup trip for one student: it fetches the trip from the server as JSON, puts the
 * first kid's details in a header and lists check-out, location and check-in events through
 * KidUpdatesAdapter. onCreate reads the student id. onCreateView wires the views and, when online,
 * runs GetKidUpdates behind a progress dialog. Its onPostExecute calls getData, which fills the
 * header, binds the adapter and calls showData to start a 30 second Timer. On each tick,
 * updateBackground fetches again and refills the same two lists on the UI thread. The Timer and
 * the dialog are shared fields that onDestroy cleans up.
 */
package com.privanex.rakshakids.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.adapter.KidUpdatesAdapter;
import com.privanex.rakshakids.handler.ServiceHandler;
import com.privanex.rakshakids.model.KidModel;
import com.privanex.rakshakids.model.LocationModel;
import com.privanex.rakshakids.util.AppConstants;
import com.privanex.rakshakids.util.CommonUtilities;
import com.privanex.rakshakids.util.ConnectionDetector;
import com.privanex.rakshakids.util.DialogInfoUtils;
import com.privanex.rakshakids.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabPickupFragment extends Fragment implements View.OnClickListener {
	// Argument key for the tab position of this fragment.
	private static final String ARG_POSITION = "position";
	/**
	 * Bundle key for the id of the student whose trip is requested; it is read once in onCreate
	 * and then goes into every request URL.
	 */
	private static final String STUDENT_ID = "studentId";
	private String studentId;
	private JSONArray kids = null;
	private JSONArray locations = null;
	/**
	 * Refilled by each load with clear and add, never replaced, so code holding this instance sees
	 * new data; element 0 feeds the header.
	 */
	private ArrayList<KidModel> kidModelArrayList = new ArrayList<KidModel>();
	/**
	 * The rows the adapter shows; it is kept as the same instance so that notifyDataSetChanged
	 * after a refill is enough to redraw the list.
	 */
	private ArrayList<LocationModel> locationModelArrayList = new ArrayList<LocationModel>();
	private KidUpdatesAdapter mKidsUpdateAdapter;
	/**
	 * Null until GetKidUpdates.onPreExecute creates it, which is why onDestroy checks it for null.
	 */
	private ProgressDialog pDialog;
	private ConnectionDetector connectionDetector;
	private SharedPreferences mPrefsManager;

	/**
	 * Set by showData; while it runs it posts a refresh every 30 seconds, until onDestroy or the
	 * next showData cancels it.
	 */
	private Timer timer;

	private LinearLayout noDataLayout;
	private View divider;
	private TextView classLbl, schoolLbl, attenderLbl;
	private ImageView kidPhoto, phone;
	private TextView kidName, kidClass, kidSchool, attender;
	private ListView listView;

	/**
	 * Returns a new instance of this fragment for the given student and tab position.
	 */
	public static TabPickupFragment newInstance(String studentId, int position) {
		TabPickupFragment fragment = new TabPickupFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putString(STUDENT_ID, studentId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments that newInstance sets; a fragment built without them has no Bundle
		// here, and this line throws.
		studentId = getArguments().getString(STUDENT_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.activity_updates_kid_list_view, container, false);

		noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data);
		divider = rootView.findViewById(R.id.divider);
		classLbl = (TextView) rootView.findViewById(R.id.class_lbl);
		schoolLbl = (TextView) rootView.findViewById(R.id.school_lbl);
		attenderLbl = (TextView) rootView.findViewById(R.id.attender_lbl);

		// The labels, divider and phone icon stay hidden until a load finds at least one kid, so
		// an empty header never shows bare labels.
		noDataLayout.setVisibility(View.GONE);
		divider.setVisibility(View.INVISIBLE);
		classLbl.setVisibility(View.INVISIBLE);
		schoolLbl.setVisibility(View.INVISIBLE);
		attenderLbl.setVisibility(View.INVISIBLE);

		kidPhoto = (ImageView) rootView.findViewById(R.id.list_item_kid_photo);
		kidName = (TextView) rootView.findViewById(R.id.list_item_kid_name);
		kidClass = (TextView) rootView.findViewById(R.id.list_item_kid_class);
		kidSchool = (TextView) rootView.findViewById(R.id.list_item_kid_school);
		attender = (TextView) rootView.findViewById(R.id.list_item_attender);
		phone = (ImageView) rootView.findViewById(R.id.list_item_phone);

		phone.setVisibility(View.INVISIBLE);

		listView = (ListView) rootView
				.findViewById(R.id.activity_updates_locations_listview);

		listView.setClipToPadding(false);
		listView.setDivider(null);
		// Converts dip to pixels for the current density and truncates the result; for example, 8
		// dip at density 2.0 gives 16 px and 12 dip gives 24 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				8.0F, getResources().getDisplayMetrics());
		listView.setDividerHeight(px);
		listView.setFadingEdgeLength(0);
		listView.setFitsSystemWindows(true);

		px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				12.0F, getResources().getDisplayMetrics());
		listView.setPadding(px, px, px, px);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		connectionDetector = new ConnectionDetector(getActivity());
		// The connection is checked just for the first load; when offline, the dialog is shown,
		// getData never runs and the periodic refresh never starts.
		if (connectionDetector.isConnectingToInternet()) {
			new GetKidUpdates().execute();
		} else {
			DialogInfoUtils dialog = new DialogInfoUtils(getActivity(),
					"Raksha Kids", getResources().getString(R.string.internet));
			dialog.showDialog();
		}
		// The tag holds the first kid's phone number, set in getData or a refresh; the icon stays
		// INVISIBLE until then, so it cannot be tapped before a number is set.
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String no = String.valueOf(view.getTag());
				CommonUtilities.callPhone(no, getActivity());
			}
		});

		return rootView;
	}

	/**
	 * Shows a short toast that names the tapped media action; any other view id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_tab_media_favorite:
			Toast.makeText(getActivity(), "Favorite media", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.fragment_tab_media_like:
			Toast.makeText(getActivity(), "Like media", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.fragment_tab_media_share:
			Toast.makeText(getActivity(), "Share media", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// A first load still running would leave its dialog on the closed screen.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Restarts the periodic refresh; this is called from getData after the adapter exists.
	 */
	void showData() {

		// Each call to showData replaces the field with a new Timer, so the one before is
		// cancelled first; the last one is cancelled in onDestroy.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(); // At this line a new Thread will be created
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// As the TimerTask runs on a separate thread from the UI thread
				// we post to the list view to do work on the UI thread; it has no
				// activity to ask once the fragment is gone.
				listView.post(new Runnable() {
					public void run() {
						// A tick while offline is skipped without a message, and the next tick
						// tries again 30 seconds later.
						if (connectionDetector.isConnectingToInternet()) {
							updateBackground();
						}
					}
				});
			}
		};
		timer.scheduleAtFixedRate(timerTask, 100, 30000); // first run after
															// 100 ms, then
															// every 30 sec
	}

	/**
	 * Fills the screen after the first load: the header comes from kid 0, or the no-data layout
	 * appears when no kid was parsed.
	 */
	void getData() {
		if (kidModelArrayList.size() > 0) {
			KidModel km = kidModelArrayList.get(0);
			ImageUtil.displayImage(kidPhoto, km.getPhoto(), null, getActivity());
			kidName.setText(km.getName());
			kidClass.setText(km.getStudentClass());
			kidSchool.setText(km.getStudentSchool());
			attender.setText(km.getStaffName());
			phone.setTag(km.getPhone());

			classLbl.setVisibility(View.VISIBLE);
			schoolLbl.setVisibility(View.VISIBLE);
			attenderLbl.setVisibility(View.VISIBLE);
			phone.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
		else{
			classLbl.setVisibility(View.INVISIBLE);
			schoolLbl.setVisibility(View.INVISIBLE);
			attenderLbl.setVisibility(View.INVISIBLE);
			phone.setVisibility(View.INVISIBLE);
			divider.setVisibility(View.INVISIBLE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
		// The adapter wraps the list instance itself, so later refills in updateBackground show up
		// through notifyDataSetChanged on this adapter.
		mKidsUpdateAdapter = new KidUpdatesAdapter(getActivity(),
				locationModelArrayList);
		listView.setAdapter(mKidsUpdateAdapter);

		// Must come after the adapter is set, since every refresh calls notifyDataSetChanged on
		// mKidsUpdateAdapter.
		showData();
	}

	/**
	 * Repeats the first load's request without a dialog; the parsing is posted to the list view so
	 * the lists change on the UI thread, and onPostExecute then redraws the header from
	 * kidModelArrayList.
	 */
	void updateBackground() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();

				// Making a request to url and getting response

				Calendar c = Calendar.getInstance();
				// The date is formatted with Locale.US so the digits stay ASCII whatever the
				// device locale is.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String formattedDate = df.format(c.getTime());

				String url = AppConstants.SERVER_BASE_URL;
				// For studentId 42 this gives the base URL followed by
				// getkidtravel?studentId=42&travelDate=<today in yyyy-MM-dd>&travelType=PICKUP.
				url = url
						+ "getkidtravel?studentId=" + studentId + "&travelDate="
						+ formattedDate + "&travelType=PICKUP";

				Log.i("URL", url);
				String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

				Log.i("Response: ", "> " + jsonStr);

				// A null response leaves both lists and the screen as they were.
				if (jsonStr != null) {
					// The adapter reads these lists on the UI thread, so they are refilled there, and the
					// adapter is told in the same step.
					listView.post(new Runnable() {
						@Override
						public void run() {
							try {
								// A JSONException stops parsing at the first bad field; kids and
								// rows added before it stay in the lists.
								JSONObject jsonObj = new JSONObject(jsonStr);

								Log.i("Response", jsonObj.getString("errorCode"));
								// Getting JSON Array node

								kids = jsonObj.getJSONArray("kids");

								// Both lists are cleared before the loop, so each refresh replaces
								// the rows instead of adding to them.
								kidModelArrayList.clear();
								locationModelArrayList.clear();
								// looping through All kids
								for (int i = 0; i < kids.length(); i++) {
									JSONObject kid = kids.getJSONObject(i);

									Log.i("Student", kid.getString("name"));

									KidModel kidModel = new KidModel();
									kidModel.setStudentId(kid.getInt("studentId"));
									kidModel.setAdmissionNo(kid
											.getString("admissionNo"));
									// staffId comes as a string of digits; a null or empty one reads as 0.
									kidModel.setStaffId(kid.optInt("staffId"));
									kidModel.setStaffName(kid.getString("staffName"));
									kidModel.setPhone(kid.getString("phone"));
									kidModel.setName(kid.getString("name"));
									// The photo field is a path appended to the image base URL.
									kidModel.setPhoto(AppConstants.SERVER_IMAGE_URL
											+ kid.getString("photo"));
									// The class is standard and section joined by a space; for
									// example, "5" and "B" give "5 B".
									kidModel.setStudentClass(kid.getString("standard")
											+ " " + kid.getString("section"));
									kidModel.setStudentSchool(kid
											.getString("schoolName"));

									kidModel.setTravelDate(kid.getString("travelDate"));
									kidModel.setTravelType(kid.getString("travelType"));
									kidModel.setIn(kid.getString("inTime"));
									kidModel.setOut(kid.getString("outTime"));
									kidModel.setInLocation(kid.getString("inLocation"));
									kidModel.setOutLocation(kid
											.getString("outLocation"));

									kidModelArrayList.add(kidModel);

									locations = kid.getJSONArray("locations");

									// Each kid adds rows in this order: CHECKED OUT if outTime is
									// not empty, then each location in server order, then CHECKED
									// IN if inTime is not empty; so a kid with both times and two
									// locations gives four rows.
									if (!kid.getString("outTime").equals("")) {
										LocationModel locationModel = new LocationModel();
										locationModel.setTitle("CHECKED OUT");

										locationModel.setLat("");
										locationModel.setLng("");
										locationModel.setTravelDate(kid
												.getString("outTime"));
										locationModel.setLocation("Checked Out at "
												+ kid.getString("outLocation"));

										locationModelArrayList.add(locationModel);
									}

									for (int j = 0; j < locations.length(); j++) {
										JSONObject location = locations
												.getJSONObject(j);

										LocationModel locationModel = new LocationModel();
										locationModel.setTitle("LOCATION");
										locationModel.setLat("");
										locationModel.setLng("");
										locationModel.setTravelDate(location
												.getString("travelDate"));
										locationModel.setLocation("Reached "
												+ location.getString("location"));

										locationModelArrayList.add(locationModel);
									}
									if (!kid.getString("inTime").equals("")) {
										LocationModel locationModel = new LocationModel();
										locationModel.setTitle("CHECKED IN");

										locationModel.setLat("");
										locationModel.setLng("");
										locationModel.setTravelDate(kid
												.getString("inTime"));
										locationModel.setLocation("Checked In from "
												+ kid.getString("inLocation"));

										locationModelArrayList.add(locationModel);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// This runs after a parse error too, so the list shows whatever rows
							// were added before the error.
							mKidsUpdateAdapter.notifyDataSetChanged();
						}
					});
				} else {
					Log.e("ServiceHandler", "Couldn't get any data from the url");
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Shows the same header and empty-state logic as getData, applied to whatever
				// kidModelArrayList holds when this runs.
				if (kidModelArrayList.size() > 0) {
					KidModel km = kidModelArrayList.get(0);
					ImageUtil.displayImage(kidPhoto, km.getPhoto(), null, getActivity());
					kidName.setText(km.getName());
					kidClass.setText(km.getStudentClass());
					kidSchool.setText(km.getStudentSchool());
					attender.setText(km.getStaffName());
					phone.setTag(km.getPhone());

					classLbl.setVisibility(View.VISIBLE);
					schoolLbl.setVisibility(View.VISIBLE);
					attenderLbl.setVisibility(View.VISIBLE);
					phone.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}
				else{
					classLbl.setVisibility(View.INVISIBLE);
					schoolLbl.setVisibility(View.INVISIBLE);
					attenderLbl.setVisibility(View.INVISIBLE);
					phone.setVisibility(View.INVISIBLE);
					divider.setVisibility(View.INVISIBLE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		}.execute();

	}

	/**
	 * The first load: it shows a non-cancelable dialog, fetches and parses in the background, and
	 * then hands off to getData.
	 */
	private class GetKidUpdates extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response

			String url = AppConstants.SERVER_BASE_URL;
			
			 Calendar c = Calendar.getInstance(); 
			 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			 String formattedDate = df.format(c.getTime());

				url = url
						+ "getkidtravel?studentId=" + studentId + "&travelDate="
						+ formattedDate + "&travelType=PICKUP";
			 
			Log.i("URL", url);
			// Blocking network call; it runs here off the UI thread.
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

			Log.i("Response: ", "> " + jsonStr);

			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					Log.i("Response", jsonObj.getString("errorCode"));
					// Getting JSON Array node

					kids = jsonObj.getJSONArray("kids");

					// The lists are filled off the UI thread here; the adapter that reads them is
					// created later in getData.
					kidModelArrayList.clear();
					locationModelArrayList.clear();
					// looping through All kids
					for (int i = 0; i < kids.length(); i++) {
						JSONObject kid = kids.getJSONObject(i);

						Log.i("Student", kid.getString("name"));

						KidModel kidModel = new KidModel();
						kidModel.setStudentId(kid.getInt("studentId"));
						kidModel.setAdmissionNo(kid.getString("admissionNo"));
						kidModel.setStaffId(kid.optInt("staffId"));
						kidModel.setStaffName(kid.getString("staffName"));
						kidModel.setPhone(kid.getString("phone"));
						kidModel.setName(kid.getString("name"));
						kidModel.setPhoto(AppConstants.SERVER_IMAGE_URL
								+ kid.getString("photo"));
						kidModel.setStudentClass(kid.getString("standard") + " "
								+ kid.getString("section"));
						kidModel.setStudentSchool(kid.getString("schoolName"));

						kidModel.setTravelDate(kid.getString("travelDate"));
						kidModel.setTravelType(kid.getString("travelType"));
						kidModel.setIn(kid.getString("inTime"));
						kidModel.setOut(kid.getString("outTime"));
						kidModel.setInLocation(kid.getString("inLocation"));
						kidModel.setOutLocation(kid.getString("outLocation"));

						kidModelArrayList.add(kidModel);

						locations = kid.getJSONArray("locations");

						// The rows are built in the same order as in updateBackground: check-out
						// first, the locations next, check-in last.
						if (!kid.getString("outTime").equals("")) {
							LocationModel locationModel = new LocationModel();
							locationModel.setTitle("CHECKED OUT");

							locationModel.setLat("");
							locationModel.setLng("");
							locationModel
									.setTravelDate(kid.getString("outTime"));
							locationModel.setLocation("Checked Out at "
									+ kid.getString("outLocation"));

							locationModelArrayList.add(locationModel);
						}

						for (int j = 0; j < locations.length(); j++) {
							JSONObject location = locations.getJSONObject(j);

							LocationModel locationModel = new LocationModel();
							locationModel.setTitle("LOCATION");

							locationModel.setLat("");
							locationModel.setLng("");
							locationModel.setTravelDate(location
									.getString("travelDate"));
							locationModel.setLocation("Reached "
									+ location.getString("location"));

							locationModelArrayList.add(locationModel);
						}

						if (!kid.getString("inTime").equals("")) {
							LocationModel locationModel = new LocationModel();
							locationModel.setTitle("CHECKED IN");

							locationModel.setLat("");
							locationModel.setLng("");
							locationModel
									.setTravelDate(kid.getString("inTime"));
							locationModel.setLocation("Checked In from "
									+ kid.getString("inLocation"));

							locationModelArrayList.add(locationModel);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();

			// Once the first load is done, getData binds the adapter and starts the periodic
			// refresh, unless the screen was closed while the load ran.
			if (getActivity() != null) {
				getData();
			}
		}
	}
}
