/*
 * Fetches car positions and travel paths from a web service in the background, parses the replies
 * into shared state, and reports each exchange's status through global flags. Each request task
 * posts form fields through PostData, which keeps only the text between the reply's first `/">`
 * and `</string>`. The two static parsers turn the ';'/',' records into MarkerInfo arrays in
 * GlobalVariables, write car rows to the local table, and set the map center and zoom level. Each
 * onPostExecute turns the status string into GlobalVariables and MyService flags. A directions
 * download feeds ParserTask, which builds polylines and hands them to Functions.
 */
package com.jaldedex.whereismycar;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables.MarkerInfo;
import com.jaldedex.whereismycar.MyTracker.MyService;
import com.jaldedex.whereismycar.MyTracker.TblWaysBo;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Only DownloadTask is an inner (non-static) class, so it needs an enclosing instance and uses
 * that instance's mProgressDialog. Every other nested task can be created on its own.
 */
public class AsyncTaskClasses {
	private static int TestMode = 0;
	private static double[] Test_Lat = { -1, -1, -1, -1, -1, -1, -1, -1, -2, -1 };
	private static double[] Test_Lon = { -1, -1, -1, -1, -1, -1, -1, -1, -2, -1 };
	/**
	 * DownloadTask shows, updates and dismisses this dialog from its callbacks, so it must be
	 * assigned before a DownloadTask executes.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Parses the car-position reply: records are separated by ';' and fields by ','. Record 0 is a
	 * header whose second field is the status and third the server message, and each later record
	 * is one car. It fills GlobalVariables.MarkerInfoListTemp, the car table, the map center and
	 * ZoomLevel, and returns the status. It returns "" if the header fails to parse. A null reply
	 * throws from split out to the caller.
	 */
	public static String GetAllCarPositionForCASfunction(String ResultMessages) {
		String finalResult = "";
		// Bounding-box seeds. Record 1 overwrites all four, so these starting values only take
		// part in comparisons if record 1 fails to parse.
		double MaxLat = 0;
		double MinLat = 1000;
		double MaxLon = 0;
		double MinLon = 1000;

		String temp = "";
		MarkerInfo MarkerInfoTemp = new MarkerInfo();
		int MarkerLen = 1;
		// The global center fields serve as running sums during the loop and become averages only
		// after it, so mid-parse they hold partial totals.
		GlobalVariables.MapCenterLat = 0;
		GlobalVariables.MapCenterLon = 0;
		if (MarkerLen == 1) {
			// For example, "0,OK,Ready;7,35.7,51.4,..." gives a header and one car record. An
			// empty reply still yields one element, so MarkerLen is at least 1.
			String[] Points = ResultMessages.split(";");
			if (Points.length > 0) {
				MarkerLen = Points.length;
			}
			// Holds one slot per record including the header, while car i goes into slot i-1, so
			// the last slot stays null.
			GlobalVariables.MarkerInfoListTemp = new MarkerInfo[MarkerLen];
			for (int i = 0; i < MarkerLen; i++) {
				try {
					// Padding every comma with spaces keeps empty fields, even trailing ones, from
					// being dropped by split. This keeps field positions fixed, and each value is
					// trimmed afterwards.
					temp = Points[i].replaceAll("[,]", ",   ");
					String[] values = temp.split(",");
					if (i == 0) {
						// Header fields are trimmed, so a status of " OK " still compares equal to
						// "OK" later.
						finalResult = values[1].trim();
						GlobalVariables.GlobalServerMessage = values[2].trim();

					} else {

						MarkerInfoTemp = new MarkerInfo();
						// Field order is ID, lat, lon, angle, status, name, phone, description,
						// PIN, digital sensor, sensor events, SIM charge, last update, SMS flag,
						// speed, expiry date, expiry flag, and an optional GPS type. A number that
						// fails to parse, or a record with fewer than 18 fields, throws and skips
						// that car.
						MarkerInfoTemp.ID = Long.parseLong(values[1].trim());
						MarkerInfoTemp.Lat = Double.parseDouble(values[2].trim());
						MarkerInfoTemp.Lon = Double.parseDouble(values[3].trim());

						MarkerInfoTemp.Angle = Double.parseDouble(values[4].trim());

						MarkerInfoTemp.Status = values[5].trim();
						MarkerInfoTemp.Name = values[6].trim();
						MarkerInfoTemp.gpsPhoneNumber = values[7].trim();
						MarkerInfoTemp.Description = values[8].trim();
						MarkerInfoTemp.GPSPINCode = values[9].trim();
						MarkerInfoTemp.DigitalSensor = values[10].trim();
						MarkerInfoTemp.DigitalSensorEvents = values[11].trim();
						MarkerInfoTemp.simCharge = Double.parseDouble(values[12].trim());
						MarkerInfoTemp.LastUpdateTime = values[13].trim();
						MarkerInfoTemp.IsSMSEnable = values[14].trim();
						MarkerInfoTemp.Speed = Double.parseDouble(values[15].trim());
						MarkerInfoTemp.ExpiryDate = values[16].trim();
						MarkerInfoTemp.IsExpiry = values[17].trim();

						// GPS type is the only optional field. A record with exactly 18 fields
						// leaves it at MarkerInfo's default.
						if (values.length > 18) {
							MarkerInfoTemp.GPSType = values[18].trim();
						}

						// Coordinates are added to the center sums only after every field parsed,
						// so a skipped record does not shift the average.
						GlobalVariables.MapCenterLat = GlobalVariables.MapCenterLat + MarkerInfoTemp.Lat;
						GlobalVariables.MapCenterLon = GlobalVariables.MapCenterLon + MarkerInfoTemp.Lon;
						// Record 1 starts the bounding box and later records widen it.
						if (i == 1) {
							MaxLat = MarkerInfoTemp.Lat;
							MinLat = MarkerInfoTemp.Lat;
							MaxLon = MarkerInfoTemp.Lon;
							MinLon = MarkerInfoTemp.Lon;
						} else {
							if (MaxLat < MarkerInfoTemp.Lat) {
								MaxLat = MarkerInfoTemp.Lat;
							}
							if (MaxLon < MarkerInfoTemp.Lon) {
								MaxLon = MarkerInfoTemp.Lon;
							}
							if (MinLat > MarkerInfoTemp.Lat) {
								MinLat = MarkerInfoTemp.Lat;
							}
							if (MinLon > MarkerInfoTemp.Lon) {
								MinLon = MarkerInfoTemp.Lon;
							}
						}

						GlobalVariables.MarkerInfoListTemp[i - 1] = MarkerInfoTemp;

						// Old markers and the car table are cleared only when record 1 parses. If
						// record 1 fails, later cars are inserted without a clear, and a
						// header-only reply leaves the previous markers and rows in place.
						if (i == 1) {
							Functions.clearAllMarker();
							try {
								GlobalVariables.dbCarHandler.clearTable();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							// A failed insert is only logged, and the car still stays in the
							// array.
							GlobalVariables.dbCarHandler.insertToTblCars(MarkerInfoTemp);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
					// A malformed record is logged and its slot stays null, and parsing continues
					// with the next record.
					e.printStackTrace();
				}
			}

			// Hands the new array and the number of car records (MarkerLen - 1) to Functions, and
			// then passes GlobalVariables.MarkerInfoList at its full length.
			Functions.MultiAddExpairtDateToMarkerList(GlobalVariables.MarkerInfoListTemp, MarkerLen - 1);
			Functions.MultiAddToMarkerList(GlobalVariables.MarkerInfoList, GlobalVariables.MarkerInfoList.length);
			// Divides the sums by the number of car records. With no car records this is 0.0/0,
			// which gives NaN; the zoom cast then gives 0, and the clamp lifts it to 1.
			GlobalVariables.MapCenterLat = GlobalVariables.MapCenterLat / (MarkerLen - 1);
			GlobalVariables.MapCenterLon = GlobalVariables.MapCenterLon / (MarkerLen - 1);

			double Dis = 0;
			double Dis1, Dis2;
			// Dis ends as the larger distance of the max or min latitude from the center, and Dis1
			// the same for longitude.
			Dis1 = MaxLat - GlobalVariables.MapCenterLat;
			if (Dis1 < 0) {
				Dis1 = Dis1 * -1;
			}
			Dis2 = MinLat - GlobalVariables.MapCenterLat;
			if (Dis2 < 0) {
				Dis2 = Dis2 * -1;
			}
			if (Dis1 < Dis2) {
				Dis1 = Dis2;
			}
			Dis = Dis1;
			Dis1 = MaxLon - GlobalVariables.MapCenterLon;
			if (Dis1 < 0) {
				Dis1 = Dis1 * -1;
			}
			Dis2 = MinLon - GlobalVariables.MapCenterLon;
			if (Dis2 < 0) {
				Dis2 = Dis2 * -1;
			}
			if (Dis1 < Dis2) {
				Dis1 = Dis2;
			}

			// Example: center 35.7/51.4 with spreads 0.1 and 0.2 gives sqrt(35.6² + 51.2²) ≈
			// 62.36. Then 62.36 × 0.64 × 0.32 ≈ 12.77, which truncates to zoom 12.
			Dis = Math.pow(Math.pow(GlobalVariables.MapCenterLat - Dis, 2) + Math.pow(GlobalVariables.MapCenterLon - Dis1, 2), 0.5);
			GlobalVariables.ZoomLevel = (int) (0.64 * Dis * 0.32);
			// The zoom level is kept within 1 to 17 inclusive.
			if (GlobalVariables.ZoomLevel < 1) {
				GlobalVariables.ZoomLevel = 1;
			}
			if (GlobalVariables.ZoomLevel > 17) {
				GlobalVariables.ZoomLevel = 17;
			}

		} else {
			// Whole response as a single record, fields without the leading index
			GlobalVariables.MarkerInfoListTemp = new MarkerInfo[MarkerLen];
			for (int i = 0; i < MarkerLen; i++) {
				try {
					temp = ResultMessages.replaceAll("[,]", ",   ");
					String[] values = temp.split(",");
					if (i == 0) {
						finalResult = values[1];
						GlobalVariables.GlobalServerMessage = values[2];

					} else {

						MarkerInfoTemp = new MarkerInfo();
						MarkerInfoTemp.ID = Long.parseLong(values[0].trim());
						MarkerInfoTemp.Lat = Double.parseDouble(values[1].trim());
						MarkerInfoTemp.Lon = Double.parseDouble(values[2].trim());

						MarkerInfoTemp.Angle = Double.parseDouble(values[3].trim());

						MarkerInfoTemp.Status = values[4].trim();
						MarkerInfoTemp.Name = values[5].trim();
						MarkerInfoTemp.gpsPhoneNumber = values[6].trim();
						MarkerInfoTemp.Description = values[7].trim();
						MarkerInfoTemp.GPSPINCode = values[8].trim();
						MarkerInfoTemp.DigitalSensor = values[9].trim();
						MarkerInfoTemp.DigitalSensorEvents = values[10].trim();
						MarkerInfoTemp.simCharge = Double.parseDouble(values[11].trim());
						MarkerInfoTemp.LastUpdateTime = values[12].trim();
						MarkerInfoTemp.IsSMSEnable = values[13].trim();
						MarkerInfoTemp.Speed = Double.parseDouble(values[14].trim());
						MarkerInfoTemp.ExpiryDate = values[15].trim();
						MarkerInfoTemp.IsExpiry = values[16].trim();

						if (values.length > 17) {
							MarkerInfoTemp.GPSType = values[17].trim();
						}

						GlobalVariables.MapCenterLat = GlobalVariables.MapCenterLat + MarkerInfoTemp.Lat;
						GlobalVariables.MapCenterLon = GlobalVariables.MapCenterLon + MarkerInfoTemp.Lon;
						if (i == 1) {
							MaxLat = MarkerInfoTemp.Lat;
							MinLat = MarkerInfoTemp.Lat;
							MaxLon = MarkerInfoTemp.Lon;
							MinLon = MarkerInfoTemp.Lon;
						} else {
							if (MaxLat < MarkerInfoTemp.Lat) {
								MaxLat = MarkerInfoTemp.Lat;
							}
							if (MaxLon < MarkerInfoTemp.Lon) {
								MaxLon = MarkerInfoTemp.Lon;
							}
							if (MinLat > MarkerInfoTemp.Lat) {
								MinLat = MarkerInfoTemp.Lat;
							}
							if (MinLon > MarkerInfoTemp.Lon) {
								MinLon = MarkerInfoTemp.Lon;
							}
						}

						GlobalVariables.MarkerInfoListTemp[i - 1] = MarkerInfoTemp;

						if (i == 1) {
							Functions.clearAllMarker();
							try {
								GlobalVariables.dbCarHandler.clearTable();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							GlobalVariables.dbCarHandler.insertToTblCars(MarkerInfoTemp);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Functions.MultiAddExpairtDateToMarkerList(GlobalVariables.MarkerInfoListTemp, MarkerLen - 1);
			Functions.MultiAddToMarkerList(GlobalVariables.MarkerInfoList, GlobalVariables.MarkerInfoList.length);
			GlobalVariables.MapCenterLat = GlobalVariables.MapCenterLat / (MarkerLen - 1);
			GlobalVariables.MapCenterLon = GlobalVariables.MapCenterLon / (MarkerLen - 1);

			double Dis = 0;
			double Dis1, Dis2;
			Dis1 = MaxLat - GlobalVariables.MapCenterLat;
			if (Dis1 < 0) {
				Dis1 = Dis1 * -1;
			}
			Dis2 = MinLat - GlobalVariables.MapCenterLat;
			if (Dis2 < 0) {
				Dis2 = Dis2 * -1;
			}
			if (Dis1 < Dis2) {
				Dis1 = Dis2;
			}
			Dis = Dis1;
			Dis1 = MaxLon - GlobalVariables.MapCenterLon;
			if (Dis1 < 0) {
				Dis1 = Dis1 * -1;
			}
			Dis2 = MinLon - GlobalVariables.MapCenterLon;
			if (Dis2 < 0) {
				Dis2 = Dis2 * -1;
			}
			if (Dis1 < Dis2) {
				Dis1 = Dis2;
			}

			Dis = Math.pow(Math.pow(GlobalVariables.MapCenterLat - Dis, 2) + Math.pow(GlobalVariables.MapCenterLon - Dis1, 2), 0.5);
			GlobalVariables.ZoomLevel = (int) (0.64 * Dis * 0.32);
			if (GlobalVariables.ZoomLevel < 1) {
				GlobalVariables.ZoomLevel = 1;
			}
			if (GlobalVariables.ZoomLevel > 17) {
				GlobalVariables.ZoomLevel = 17;
			}
		}
		return finalResult;
	}

	/**
	 * Requests one car's path between startTime and endTime, parses it into
	 * GlobalVariables.PathMarkerInfoList, and sets ShowPath when the status is "OK".
	 */
	public static class GetCarDirectionsForCAS extends AsyncTask<Void, Void, String> {
		private static final String SOAP_ACTION = "http://tempuri.org/GetCarDirectionsForCAS";
		private static final String METHOD_NAME = "GetCarDirectionsForCAS";
		private static final String NAMESPACE = "http://tempuri.org/";
		/**
		 * Read once when the task is constructed, so a later change to GlobalMasterURL does not
		 * affect an already created task.
		 */
		private final String URL = GlobalVariables.GlobalMasterURL;
		private ProgressDialog progressDialog;
		/**
		 * Stays "NODATA" whenever posting or parsing throws, and onPostExecute then sets no status
		 * flags.
		 */
		String finalResult = "NODATA";
		private String userName;
		private String password;
		private String carID;
		private String startTime;
		private String endTime;
		Context context;

		private String phoneNumber;
		private String activationCode;
		private double MapCenterLat = 0;
		private double MapCenterLon = 0;
		private double MaxLat = 0;
		private double MinLat = 1000;
		private double MaxLon = 0;
		private double MinLon = 1000;
		private double Dis = 0;

		public GetCarDirectionsForCAS(Context context, String userName, String password, String carID, String startTime, String endTime,
				String phoneNumber, String activationCode) {
			this.userName = userName;
			this.password = password;
			this.carID = carID;
			this.startTime = startTime;
			this.endTime = endTime;
			this.context = context;
			this.phoneNumber = phoneNumber;
			this.activationCode = activationCode;
			progressDialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the dialog built in the constructor with an indeterminate one that is
			// already showing.
			progressDialog = ProgressDialog.show(context, "منتظر بمانید", "دریافت اطلاعات", true);
		}

		@Override
		protected String doInBackground(Void... params) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userName", userName));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("carID", carID));
			nameValuePairs.add(new BasicNameValuePair("startTime", startTime));
			nameValuePairs.add(new BasicNameValuePair("endTime", endTime));
			nameValuePairs.add(new BasicNameValuePair("phoneNumber", phoneNumber));
			nameValuePairs.add(new BasicNameValuePair("activationCode", activationCode));
			try {
				PostData objPostService = new PostData();
				// The endpoint is the base URL with the method name appended. PostData returns
				// null on failure, and the static parser then throws on split, so finalResult
				// keeps "NODATA".
				String response = objPostService.PostData(URL + "//GetCarDirectionsForCAS", nameValuePairs);
				finalResult = AsyncTaskClasses.GetCarDirectionsForCAS(response);

			} catch (Exception ex2) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			return finalResult;
		}

		@Override
		protected void onPostExecute(String result) {

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Reads the field rather than the result argument. Both hold the same value because
			// doInBackground returns the field.
			GlobalVariables.GlobalServerMessage = finalResult;

			// Either error status raises MyService.newUser.
			if (finalResult.equals("PASSWORD_ERROR") || finalResult.equals("ERROR")) {
				try {
					MyService.newUser = true;
				} catch (Exception e) {

				}

			}
			// On "OK", records the user name in CarGroupsDescription and sets ShowPath for the map
			// side.
			if (finalResult.equals("OK")) {
				GlobalVariables.GlobalServerMessage = finalResult;
				GlobalVariables.CarGroupsDescription = userName;
				GlobalVariables.ShowPath = true;
			}
		}
	}

	/**
	 * Fetches all cars of the user through GetAllCarPositionForCASfunction. On "OK" it switches
	 * the group mode to ShowCarsGroupsMyCarMode.
	 */
	public static class GetAllCarPositionForCAS extends AsyncTask<Void, Void, String> {
		private static final String SOAP_ACTION = "http://tempuri.org/GetAllCarPositionForCAS";
		private static final String METHOD_NAME = "GetAllCarPositionForCAS";
		private static final String NAMESPACE = "http://tempuri.org/";
		private final String URL = GlobalVariables.GlobalMasterURL;

		String finalResult = "NODATA";
		private String userName;
		private String password;
		Context context;

		private String phoneNumber;
		private String activationCode;
		private double MapCenterLat = 0;
		private double MapCenterLon = 0;
		private double MaxLat = 0;
		private double MinLat = 1000;
		private double MaxLon = 0;
		private double MinLon = 1000;
		private double Dis = 0;

		public GetAllCarPositionForCAS(Context context, String userName, String password, String phoneNumber, String activationCode) {
			this.userName = userName;
			this.password = password;
			this.phoneNumber = phoneNumber;
			this.activationCode = activationCode;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userName", userName));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("phoneNumber", phoneNumber));
			nameValuePairs.add(new BasicNameValuePair("activationCode", activationCode));

			try {

				PostData objPostService = new PostData();
				String response = objPostService.PostData(URL + "//GetAllCarPositionForCAS", nameValuePairs);
				// Parsing runs on the background thread. Replacing the global array, clearing
				// markers through Functions and writing to the car table all happen off the UI
				// thread.
				finalResult = GetAllCarPositionForCASfunction(response);

			} catch (Exception ex) {
				System.out.println("######## ERROR " + ex.getMessage());
			}
			return finalResult;
		}

		@Override
		protected void onPostExecute(String result) {

			GlobalVariables.GlobalServerMessage = finalResult;
			try {
				// The list strings are rebuilt whatever the status. If parsing threw before the
				// array was replaced, they come from the previous MarkerInfoListTemp.
				MarkerInfoListToStrArray(GlobalVariables.MarkerInfoListTemp);
			} catch (Exception e) {

			}

			// Error statuses raise MyService.newUser, just as in the directions task.
			if (finalResult.equals("PASSWORD_ERROR") || finalResult.equals("ERROR")) {
				try {
					MyService.newUser = true;
				} catch (Exception e) {

				}

			}
			if (finalResult.equals("OK")) {
				GlobalVariables.GlobalServerMessage = finalResult;
				GlobalVariables.CarGroupsDescription = userName;
				GlobalVariables.ShowCarsGroupsMode = GlobalVariables.ShowCarsGroupsMyCarMode;
			}
		}
	}

	/**
	 * The same request and status handling as GetAllCarPositionForCAS, but it needs no Context, so
	 * it can be started without a UI.
	 */
	public static class GetAllCarPositionForCASWithoutProgressDialog extends AsyncTask<Void, Void, String> {
		private static final String SOAP_ACTION = "http://tempuri.org/GetAllCarPositionForCAS";
		private static final String METHOD_NAME = "GetAllCarPositionForCAS";
		private static final String NAMESPACE = "http://tempuri.org/";
		private final String URL = GlobalVariables.GlobalMasterURL;

		String finalResult = "NODATA";
		private String userName;
		private String password;
		private String phoneNumber;
		private String activationCode;
		private double MapCenterLat = 0;
		private double MapCenterLon = 0;
		private double MaxLat = 0;
		private double MinLat = 1000;
		private double MaxLon = 0;
		private double MinLon = 1000;
		private double Dis = 0;

		public GetAllCarPositionForCASWithoutProgressDialog(String userName, String password, String phoneNumber, String activationCode) {
			this.userName = userName;
			this.password = password;
			this.phoneNumber = phoneNumber;
			this.activationCode = activationCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userName", userName));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("phoneNumber", phoneNumber));
			nameValuePairs.add(new BasicNameValuePair("activationCode", activationCode));

			try {
				PostData objPostService = new PostData();
				String response = objPostService.PostData(URL + "//GetAllCarPositionForCAS", nameValuePairs);
				// Because PostData yields null on failure and the parser's split then throws,
				// finalResult keeps its "NODATA" default.
				finalResult = GetAllCarPositionForCASfunction(response);

			} catch (Exception ex) {
				System.out.println("######## ERROR " + ex.getMessage());
			}
			return finalResult;

		}

		@Override
		protected void onPostExecute(String result) {

			GlobalVariables.GlobalServerMessage = finalResult;

			try {
				MarkerInfoListToStrArray(GlobalVariables.MarkerInfoListTemp);
			} catch (Exception e) {

			}

			if (finalResult.equals("PASSWORD_ERROR") || finalResult.equals("ERROR")) {
				try {
					MyService.newUser = true;
				} catch (Exception e) {

				}

			}
			if (finalResult.equals("OK")) {
				GlobalVariables.GlobalServerMessage = finalResult;
				GlobalVariables.CarGroupsDescription = userName;
				GlobalVariables.ShowCarsGroupsMode = GlobalVariables.ShowCarsGroupsMyCarMode;
			}

		}
	}

	/**
	 * Uploads one position record and, if the server answers with a non-zero ID, marks the
	 * matching local way row as sent.
	 */
	public static class SavePointByUserPass extends AsyncTask<Void, Void, String> {

		private static final String SOAP_ACTION = "http://tempuri.org/SavePointByUserPass";
		private static final String METHOD_NAME = "SavePointByUserPass";
		private static final String NAMESPACE = "http://tempuri.org/";
		private final String URL = GlobalVariables.GlobalMasterURL;

		String finalResult = "ERROR";
		private String UserName;
		private String Pass;
		private String PhonNumber;
		private String LastActiveCode;
		private String PositionData;

		public SavePointByUserPass(String UserName, String Pass, String PositionData, String PhonNumber, String LastActiveCode) {
			this.UserName = UserName;
			this.Pass = Pass;
			this.PhonNumber = PhonNumber;
			this.LastActiveCode = LastActiveCode;
			this.PositionData = PositionData;
			// The busy flag is set at construction and cleared only at the end of onPostExecute,
			// so it stays set for the task's whole life.
			MyService.SendServiceBusy = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("UserName", UserName));
			nameValuePairs.add(new BasicNameValuePair("Pass", Pass));
			nameValuePairs.add(new BasicNameValuePair("PhonNumber", PhonNumber));
			nameValuePairs.add(new BasicNameValuePair("LastActiveCode", LastActiveCode));
			nameValuePairs.add(new BasicNameValuePair("PositionData", PositionData));
			try {
				PostData objPostService = new PostData();
				// The raw reply is kept without splitting. It is expected to be a row ID or an
				// error token.
				finalResult = objPostService.PostData(URL + "//SavePointByUserPass", nameValuePairs);

			} catch (Exception ex) {
				try {
					ex.printStackTrace();
				} catch (Exception ix) {
					System.out.println("######## ERROR " + ix.getMessage());
				}

			}

			return finalResult;
		}

		@Override
		protected void onPostExecute(String result) {

			GlobalVariables.GlobalServerMessage = finalResult;
			// The constant-first equals calls tolerate null. A null reply then reaches parseLong,
			// whose NumberFormatException the outer catch swallows.
			if (!"PASSWORD_ERROR".equals(finalResult) && !"ERROR".equals(finalResult)) {
				try {
					// An ID of 0 leaves the local table untouched.
					long ID = Long.parseLong(finalResult);
					if (ID != 0) {

						try {

							// The code reads and updates the row in two separate open/close pairs.
							// If either step throws, the catch closes the handler again.
							MyService.dbHandler.open();
							TblWaysBo waysUpdate = MyService.dbHandler.getWays(ID);
							MyService.dbHandler.close();
							MyService.dbHandler.open();
							waysUpdate.setIsSentToServer(1);
							MyService.dbHandler.updateWays(ID, waysUpdate);
							MyService.dbHandler.close();

						} catch (Exception e) {
							try {
								MyService.dbHandler.close();
							} catch (Exception e1) {

							}
						}

					}
				} catch (Exception e) {
				}
			}
			// Reached on every path through onPostExecute, so any failure above still releases the
			// flag.
			MyService.SendServiceBusy = false;

		}
	}

	/**
	 * Sends a car setting string for one car and shows a toast when the reply is neither an OK nor
	 * an ERROR status.
	 */
	public static class SetCASCarSetting extends AsyncTask<Void, Void, String> {

		private static final String SOAP_ACTION = "http://tempuri.org/RegisterCASUser";
		private static final String METHOD_NAME = "SetCASCarSetting";
		private static final String NAMESPACE = "http://tempuri.org/";
		/**
		 * Uses GlobalVariables.GlobalURL, whereas the position and path tasks use GlobalMasterURL.
		 */
		private String URL = GlobalVariables.GlobalURL;

		/**
		 * Stays null if posting throws, which onPostExecute handles through its catch.
		 */
		private String finalResult = null;
		Context context;

		private String phoneNumber;
		private String SettingStr;
		private ProgressDialog progressDialog;
		private String userName;
		private String password;
		private String activationCode;
		private String CarId;

		public SetCASCarSetting(Context context, String userName, String password, String phoneNumber, String activationCode, String CarId,
				String SettingStr) {
			this.context = context;
			this.phoneNumber = phoneNumber;
			this.SettingStr = SettingStr;
			this.userName = userName;
			this.password = password;
			this.activationCode = activationCode;
			this.CarId = CarId;
			progressDialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("لطفاً منتظر بمانید...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userName", userName));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("carID", CarId));
				nameValuePairs.add(new BasicNameValuePair("SettingStr", SettingStr));
				nameValuePairs.add(new BasicNameValuePair("phoneNumber", phoneNumber));
				nameValuePairs.add(new BasicNameValuePair("activationCode", activationCode));

				try {
					PostData objPostService = new PostData();
					finalResult = objPostService.PostData(URL + "//SetCASCarSetting", nameValuePairs);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// This write happens on the background thread and stores null when posting failed.
			GlobalVariables.CreateUserPassword = finalResult;

			return finalResult;
		}

		@Override
		protected void onPostExecute(String result) {

			// Close the progress dialog
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			try {
				// It matches substrings, so "PASSWORD_ERROR" also counts as an error and shows no
				// toast. A null result throws here, and the catch shows the fallback toast
				// instead.
				if (!finalResult.contains("OK") && !finalResult.contains("ERROR")) {
					Toast.makeText(context, "Unexpected:" + finalResult, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(context, "خطا در ارسال اطلاعات", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Rebuilds GlobalVariables.MarkerInfoListStr from a car array and then sets
	 * ShowCarListIsReady. The flag is set even when the array is null or an entry fails.
	 */
	public static void MarkerInfoListToStrArray(MarkerInfo[] MarkerInfoTemp) {
		GlobalVariables.MarkerInfoListStr.clear();
		try {
			for (int i = 0; i < MarkerInfoTemp.length; i++) {
				// Cars flagged "ExpairtDate" are left out. For example, ID 12, description "Blue"
				// and name "Car A" give "12\r\nBlue\r\nCar A". A null entry throws, which ends the
				// loop, keeping the strings added so far.
				if (!MarkerInfoTemp[i].IsExpiry.equals("ExpairtDate")) {
					GlobalVariables.MarkerInfoListStr
							.add(MarkerInfoTemp[i].ID + "\r\n" + MarkerInfoTemp[i].Description + "\r\n" + MarkerInfoTemp[i].Name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		GlobalVariables.ShowCarListIsReady = true;
	}

	/**
	 * Parses a path reply: record 0 holds the status and message, and each later record is a point
	 * of lat, lon, speed, angle and an optional time. It fills GlobalVariables.PathMarkerInfoList,
	 * the center and ZoomLevel. It returns the untrimmed status, or the whole reply if the header
	 * fails.
	 */
	public static String GetCarDirectionsForCAS(String ResultMessages) {
		String finalResult = ResultMessages;
		double MaxLa = 0;
		double MinLa = 1000;
		double MaxLon = 0;
		double MinLon = 1000;

		String temp = "";
		MarkerInfo MarkerInfoTemp = new MarkerInfo();
		int MarkerLen = 1;
		// Unlike the car parser, sums go into locals and reach the globals only at the end, so
		// readers never see partial totals.
		double MapCenterLat = 0;
		double MapCenterLon = 0;
		GlobalVariables.MapCenterLat = 0;
		GlobalVariables.MapCenterLon = 0;
		if (MarkerLen == 1) {
			String[] Points = ResultMessages.split(";");
			if (Points.length > 0) {
				MarkerLen = Points.length;
			}
			// Uses the same slot mapping as the car list: point i goes into slot i-1 and the last
			// slot stays null.
			GlobalVariables.PathMarkerInfoList = new MarkerInfo[MarkerLen];
			for (int i = 0; i < MarkerLen; i++) {
				try {
					temp = Points[i].replaceAll("[,]", ",   ");
					String[] values = temp.split(",");
					if (i == 0) {
						// Not trimmed, so any whitespace before the first comma would make the
						// "OK" check in the task fail.
						finalResult = values[0];
						GlobalVariables.GlobalServerMessage = values[1].trim();

					} else {

						MarkerInfoTemp = new MarkerInfo();
						MarkerInfoTemp.Lat = Double.parseDouble(values[0].trim());
						MarkerInfoTemp.Lon = Double.parseDouble(values[1].trim());

						MarkerInfoTemp.Speed = Double.parseDouble(values[2].trim());
						MarkerInfoTemp.Angle = Double.parseDouble(values[3].trim());

						// The time field is optional: the inner catch keeps a four-field point
						// instead of skipping it.
						try {
							MarkerInfoTemp.LastUpdateTime = values[4].trim();
						} catch (Exception e) {
						}

						MapCenterLat = MapCenterLat + MarkerInfoTemp.Lat;
						MapCenterLon = MapCenterLon + MarkerInfoTemp.Lon;
						if (i == 1) {
							MaxLa = MarkerInfoTemp.Lat;
							MinLa = MarkerInfoTemp.Lat;
							MaxLon = MarkerInfoTemp.Lon;
							MinLon = MarkerInfoTemp.Lon;
						} else {
							if (MaxLa < MarkerInfoTemp.Lat) {
								MaxLa = MarkerInfoTemp.Lat;
							}
							if (MaxLon < MarkerInfoTemp.Lon) {
								MaxLon = MarkerInfoTemp.Lon;
							}
							if (MinLa > MarkerInfoTemp.Lat) {
								MinLa = MarkerInfoTemp.Lat;
							}
							if (MinLon > MarkerInfoTemp.Lon) {
								MinLon = MarkerInfoTemp.Lon;
							}
						}

						GlobalVariables.PathMarkerInfoList[i - 1] = MarkerInfoTemp;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// With no point records this divides 0.0 by 0, which yields NaN for the center and the
			// minimum zoom of 1.
			MapCenterLat = MapCenterLat / (MarkerLen - 1);
			MapCenterLon = MapCenterLon / (MarkerLen - 1);

			double Dis = 0;
			double Dis1, Dis2;
			Dis1 = MaxLa - MapCenterLat;
			if (Dis1 < 0) {
				Dis1 = Dis1 * -1;
			}
			Dis2 = MinLa - MapCenterLat;
			if (Dis2 < 0) {
				Dis2 = Dis2 * -1;
			}
			if (Dis1 < Dis2) {
				Dis1 = Dis2;
			}
			Dis = Dis1;
			Dis1 = MaxLon - MapCenterLon;
			if (Dis1 < 0) {
				Dis1 = Dis1 * -1;
			}
			Dis2 = MinLon - MapCenterLon;
			if (Dis2 < 0) {
				Dis2 = Dis2 * -1;
			}
			if (Dis1 < Dis2) {
				Dis1 = Dis2;
			}

			// Uses the same zoom formula and 1 to 17 clamp as the car parser.
			Dis = Math.pow(Math.pow(MapCenterLat - Dis, 2) + Math.pow(MapCenterLon - Dis1, 2), 0.5);
			GlobalVariables.ZoomLevel = (int) (0.64 * Dis * 0.32);
			if (GlobalVariables.ZoomLevel < 1) {
				GlobalVariables.ZoomLevel = 1;
			}
			if (GlobalVariables.ZoomLevel > 17) {
				GlobalVariables.ZoomLevel = 17;
			}
			// Publishes the averaged center only after the zoom has been computed from it.
			GlobalVariables.MapCenterLat = MapCenterLat;
			GlobalVariables.MapCenterLon = MapCenterLon;

		} else {
			// Whole response as a single record
			GlobalVariables.PathMarkerInfoList = new MarkerInfo[MarkerLen];
			for (int i = 0; i < MarkerLen; i++) {
				try {
					temp = ResultMessages.replaceAll("[,]", ",   ");
					String[] values = temp.split(",");
					if (i == 0) {
						finalResult = values[0];
						GlobalVariables.GlobalServerMessage = values[1];

					} else {

						MarkerInfoTemp = new MarkerInfo();
						MarkerInfoTemp.Lat = Double.parseDouble(values[0].trim());
						MarkerInfoTemp.Lon = Double.parseDouble(values[1].trim());

						MarkerInfoTemp.Speed = Double.parseDouble(values[2].trim());
						MarkerInfoTemp.Angle = Double.parseDouble(values[3].trim());

						try {
							MarkerInfoTemp.LastUpdateTime = values[4].trim();
						} catch (Exception e) {
						}

						MapCenterLat = MapCenterLat + MarkerInfoTemp.Lat;
						MapCenterLon = MapCenterLon + MarkerInfoTemp.Lon;
						if (i == 1) {
							MaxLa = MarkerInfoTemp.Lat;
							MinLa = MarkerInfoTemp.Lat;
							MaxLon = MarkerInfoTemp.Lon;
							MinLon = MarkerInfoTemp.Lon;
						} else {
							if (MaxLa < MarkerInfoTemp.Lat) {
								MaxLa = MarkerInfoTemp.Lat;
							}
							if (MaxLon < MarkerInfoTemp.Lon) {
								MaxLon = MarkerInfoTemp.Lon;
							}
							if (MinLa > MarkerInfoTemp.Lat) {
								MinLa = MarkerInfoTemp.Lat;
							}
							if (MinLon > MarkerInfoTemp.Lon) {
								MinLon = MarkerInfoTemp.Lon;
							}
						}

						GlobalVariables.PathMarkerInfoList[i - 1] = MarkerInfoTemp;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			MapCenterLat = MapCenterLat / (MarkerLen - 1);
			MapCenterLon = MapCenterLon / (MarkerLen - 1);

			double Dis = 0;
			double Dis1, Dis2;
			Dis1 = MaxLa - MapCenterLat;
			if (Dis1 < 0) {
				Dis1 = Dis1 * -1;
			}
			Dis2 = MinLa - MapCenterLat;
			if (Dis2 < 0) {
				Dis2 = Dis2 * -1;
			}
			if (Dis1 < Dis2) {
				Dis1 = Dis2;
			}
			Dis = Dis1;
			Dis1 = MaxLon - MapCenterLon;
			if (Dis1 < 0) {
				Dis1 = Dis1 * -1;
			}
			Dis2 = MinLon - MapCenterLon;
			if (Dis2 < 0) {
				Dis2 = Dis2 * -1;
			}
			if (Dis1 < Dis2) {
				Dis1 = Dis2;
			}

			Dis = Math.pow(Math.pow(MapCenterLat - Dis, 2) + Math.pow(MapCenterLon - Dis1, 2), 0.5);
			GlobalVariables.ZoomLevel = (int) (0.64 * Dis * 0.32);
			if (GlobalVariables.ZoomLevel < 1) {
				GlobalVariables.ZoomLevel = 1;
			}
			if (GlobalVariables.ZoomLevel > 17) {
				GlobalVariables.ZoomLevel = 17;
			}
			GlobalVariables.MapCenterLat = MapCenterLat;
			GlobalVariables.MapCenterLon = MapCenterLon;
		}
		return finalResult;

	}

	/**
	 * Parses directions JSON off the UI thread, then builds one green polyline per route on the UI
	 * thread and passes it to Functions.
	 */
	private static class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

		// Parsing the data in non-ui thread
		@Override
		protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

			JSONObject jObject;
			List<List<HashMap<String, String>>> routes = null;

			try {
				// An empty string from a failed download throws here, so null is returned and
				// onPostExecute draws nothing.
				jObject = new JSONObject(jsonData[0]);
				DirectionsJSONParser parser = new DirectionsJSONParser();

				// Starts parsing data
				routes = parser.parse(jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return routes;
		}

		// Executes in UI thread, after the parsing process
		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> result) {
			ArrayList<LatLng> points = null;

			PolylineOptions lineOptions = null;

			try {
				// Traversing through all the routes
				for (int i = 0; i < result.size(); i++) {
					points = new ArrayList<LatLng>();
					lineOptions = new PolylineOptions();

					// Fetching i-th route
					List<HashMap<String, String>> path = result.get(i);

					// Fetching all the points in i-th route
					for (int j = 0; j < path.size(); j++) {
						HashMap<String, String> point = path.get(j);

						// Each point map must carry "lat" and "lng". A missing key throws and
						// abandons every route.
						double lat = Double.parseDouble(point.get("lat"));
						double lng = Double.parseDouble(point.get("lng"));
						LatLng position = new LatLng(lat, lng);

						points.add(position);
					}

					// Adding all the points in the route to LineOptions
					lineOptions.addAll(points);
					lineOptions.width(10);
					lineOptions.color(Color.GREEN);

					// Distance is computed for each route as it is built, not only for the last
					// one.
					Functions.PointsCalculatDistance(points);

				}

				// Only the last route's options are handed over. With zero routes, lineOptions is
				// still null when passed.
				Functions.doParserTask(lineOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads the directions text and chains a fresh ParserTask, because an AsyncTask instance
	 * can run only once.
	 */
	public static class DirectionsDownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... url) {

			String data = "";

			try {
				// Failures are swallowed and data stays "", which the parser then rejects.
				data = Functions.DownloadUrl(url[0]);
			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ParserTask parserTask = new ParserTask();
			parserTask.execute(result);
		}

	}

	/**
	 * Posts form fields and unwraps the text of the single XML string element the service replies
	 * with.
	 */
	public static class PostData {
		public String PostData(String URL, List NameValuePairList) throws UnsupportedEncodingException {

			String Result = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(URL);

				// Encodes the pairs as an application/x-www-form-urlencoded body.
				httppost.setEntity(new UrlEncodedFormEntity(NameValuePairList));

				HttpResponse response = httpclient.execute(httppost);

				String responseBody = EntityUtils.toString(response.getEntity());
				// For a body ending in `/">OK;...</string>`, the result is "OK;...". If
				// `</string>` is missing, substring throws and null is returned.
				Result = responseBody.substring(responseBody.indexOf("/\">") + 3, responseBody.indexOf("</string>"));

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			// Null on any failure, since every exception, encoding errors included, is caught
			// above.
			return Result;
		}
	}

	/** AsyncTask to download file */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private PowerManager.WakeLock mWakeLock;
		/**
		 * Must be set before execute. Otherwise the string concatenation names the file "null"
		 * inside appDirectory.
		 */
		private String ExportFilename;

		public String getExportFilename() {
			return ExportFilename;
		}

		public void setExportFilename(String _ExportFilename) {
			ExportFilename = _ExportFilename;
		}

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				// Only an HTTP 200 reply is saved. Any other code returns a message that
				// onPostExecute shows as an error.
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				// FileOutputStream truncates any existing file of the same name.
				output = new FileOutputStream(GlobalVariables.appDirectory + "/" + getExportFilename());
				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// stop if the task was cancelled
					if (isCancelled()) {
						// Cancelling returns null after closing the input stream, and the finally
						// block still closes the output and disconnects.
						input.close();
						return null;
					}
					// total is a long, so total * 100 cannot overflow an int for files over about
					// 21 MB. For example, 2048 of 8192 bytes gives 25.
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// The exception text becomes the result, and onPostExecute shows it as a download
				// error.
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// keep the CPU awake during the download
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen may turn off.
			// onPostExecute releases it.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			mWakeLock.acquire();
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// if we get here, length is known, now set indeterminate to false
			mProgressDialog.setIndeterminate(false);
			// The percentage from doInBackground is 0 to 100 only when the server gave a length,
			// so the maximum is fixed at 100.
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			mWakeLock.release();
			mProgressDialog.dismiss();
			// Null means success, and any other string is an error message.
			if (result != null)
				Toast.makeText(context, "Download error: " + result, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
		}

	}

}
