/*
 * Static helpers around a Google Map: fetching a URL body as text, prompting to enable GPS,
 * turning vector drawables into marker icons, animating markers, drawing a path or route polyline
 * with start and end markers, summing path length, and merging marker records into shared lists.
 * The three-argument constructor stores the map, context and activity in static fields that
 * TurnOnGPS, bitmapDescriptorFromVector, DrawPath and doParserTask read, so it must run before any
 * of them. Drawn overlays and marker lists live in GlobalVariables, which these methods replace or
 * rewrite. The marker merges raise ShowMarkersInMapflag, but SingleAddToMarkerList raises it only
 * when it appends.
 */
package com.jaldedex.whereismycar.MapClasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.jaldedex.whereismycar.CustomMarker;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Functions
{
	/**
	 * Shared by every instance and set only by the three-argument constructor; DrawPath and
	 * doParserTask add overlays to it.
	 */
	static GoogleMap myMap;
	/**
	 * Used for the system location service, the GPS dialog and drawable lookup.
	 */
	static Context context;
	/**
	 * getTypeFace takes its own activity parameter, which shadows this field.
	 */
	static Activity activity;
	
	/**
	 * Leaves the static fields as they are, so helpers keep using whatever an earlier
	 * three-argument construction stored, or null if none ran.
	 */
	public Functions()
	{
	}
	
	/**
	 * Writes through this to static fields, so each new instance overwrites the map and context
	 * for every caller.
	 */
	public Functions(GoogleMap myMap, Context _context, Activity _activity)
	{
		this.context = _context;
		this.myMap = myMap;
		this.activity = _activity;
	}
	
	/**
	 * readLine strips line endings, so a body of "a", newline, "b" comes back as "ab". Any
	 * exception while connecting or reading is logged and an empty string returned; only the
	 * closes in finally can throw IOException out.
	 */
	public static String DownloadUrl(String strUrl) throws IOException
	{
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try
		{
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
			data = sb.toString();
			br.close();
		}
		catch (Exception e)
		{
			Log.d("Exception while downloading url", e.toString());
		}
		finally
		{
			// iStream stays null when the connection fails before getInputStream, so only
			// resources that were actually opened get closed.
			if (iStream != null)
			{
				iStream.close();
			}
			if (urlConnection != null)
			{
				urlConnection.disconnect();
			}
		}
		return data;
	}
	
	/**
	 * Only the GPS provider is checked; when it is off, a dialog that back or an outside tap
	 * cannot dismiss offers the location settings screen. Nothing here checks the setting again
	 * once the user returns.
	 */
	public static void TurnOnGPS()
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gpsStatus == false)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
					context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
					dialog.cancel();
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * The drawable is drawn at its intrinsic size; setBounds is needed because a drawable's
	 * default bounds are empty and would draw nothing. A drawable with no intrinsic size reports
	 * -1, which createBitmap rejects.
	 */
	public static BitmapDescriptor bitmapDescriptorFromVector(int vectorResId) {
		Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
		vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		vectorDrawable.draw(new Canvas(bitmap));
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
	
	/**
	 * Handler() binds to the calling thread's Looper, so this must be called on a looper thread,
	 * normally the main one. Position and heading move linearly from the marker's current state to
	 * the target over 500 ms.
	 */
	public static void AnimateMarker(final Marker marker, final double targetLatitude, final double targetLongitude, final float targetAngle) {
		final Handler handler = new Handler();
		// uptimeMillis is the same clock postDelayed schedules on, and wall-clock changes do not
		// affect it.
		final long start = SystemClock.uptimeMillis();
		final LatLng startLatLng = marker.getPosition();
		final double startRotation = marker.getRotation();
		final long duration = 500;
		final Interpolator interpolator = new LinearInterpolator();
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// t is held at 1 once elapsed exceeds duration, so the last frame lands on the target.
				float t = Math.min(1, interpolator.getInterpolation((float) elapsed / duration));
				
				// Linear blend: at elapsed 250 ms, t is 0.5 and the marker sits halfway between
				// start and target.
				double lng = t * targetLongitude + (1 - t) * startLatLng.longitude;
				double lat = t * targetLatitude + (1 - t) * startLatLng.latitude;
				
				// Rotation turns the short way, so 350 to 10 degrees takes the 20-degree path
				// through north.
				double turn = ((targetAngle - startRotation) % 360 + 540) % 360 - 180;
				// Start 350, target 10: (10 - 350) % 360 = -340, +540 = 200, % 360 = 200, -180 =
				// 20; at t = 0.5 the rotation is (350 + 10 + 360) % 360 = 0. The +360 keeps Java's
				// % from returning a negative angle, e.g. start 10, target 350 gives -10 + 360 =
				// 350.
				float rotation = (float) ((startRotation + t * turn + 360) % 360);
				
				marker.setPosition(new LatLng(lat, lng));
				marker.setRotation(rotation);
				
				// A frame is posted every 16 ms until t reaches 1, about 32 frames in all; each
				// call starts its own independent chain.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}
	
	/**
	 * Same animation as AnimateMarker, with the target taken from customMarker, plus a title
	 * rewrite on every frame.
	 */
	public static void AnimateMarkerOption(final Marker marker, final CustomMarker customMarker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final LatLng startLatLng = marker.getPosition();
		final double startRotation = marker.getRotation();
		// Targets are read once here, so later position changes in customMarker do not redirect
		// this animation, while the title getters are read again on each frame.
		final double targetLatitude = customMarker.getCustomMarkerLatitude();
		final double targetLongitude = customMarker.getCustomMarkerLongitude();
		final float targetAngle = customMarker.getCustomMarkerAngle();
		final long duration = 500;
		final Interpolator interpolator = new LinearInterpolator();
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = Math.min(1, interpolator.getInterpolation((float) elapsed / duration));
				
				double lng = t * targetLongitude + (1 - t) * startLatLng.longitude;
				double lat = t * targetLatitude + (1 - t) * startLatLng.latitude;
				
				// Same shortest-turn formula as in AnimateMarker.
				double turn = ((targetAngle - startRotation) % 360 + 540) % 360 - 180;
				float rotation = (float) ((startRotation + t * turn + 360) % 360);
				
				marker.setPosition(new LatLng(lat, lng));
				marker.setRotation(rotation);
				// Ten fields joined by commas in a fixed order; anything that splits this title on
				// commas depends on that order.
				marker.setTitle(customMarker.getCustomMarkerName() + "," + customMarker.getCustomMarkerDescription() + "," + customMarker.getCustomMarkerGPSSimPhonNumber() + "," + customMarker.getCustomMarkerGPSPINCode() + "," + customMarker.getCustomMarkerDigitalSensorEvents() + "," + customMarker.getCustomMarkerIsSMSEnable() + "," + customMarker.getCustomMarkerSpeed()+ "," + customMarker.getCustomMarkerSimcharg()+ "," + customMarker.getCustomMarkerLastUpdateTime() + "," + customMarker.getCustomMarkerGPSType());
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}
	
	/**
	 * Only the exact, case-sensitive values "bold" and "regular" load a font from the assets,
	 * creating a new Typeface on each call; any other value returns null, and a null type throws.
	 */
	public static Typeface getTypeFace(Activity activity, String type)
	{
		String typeface;
		if (type.equals("bold"))
		{
			typeface = "fonts/b_kamran_bold.ttf";
			return Typeface.createFromAsset(activity.getBaseContext().getApplicationContext().getAssets(), typeface);
		}
		else if (type.equals("regular"))
		{
			typeface = "fonts/b_kamran_regular.ttf";
			return Typeface.createFromAsset(activity.getBaseContext().getApplicationContext().getAssets(), typeface);
		}
		return null;
	}
	
	/**
	 * Replaces the previous path overlay with a red polyline 10 px wide and flat start and end
	 * markers at the first and last points. An empty list throws at get(0) after the old overlay
	 * is removed and the new polyline added; a single point puts both markers on the same spot.
	 */
	public static void DrawPath(ArrayList<LatLng> points)
	{
		PolylineOptions lineOptions = new PolylineOptions();
		lineOptions.addAll(points);
		lineOptions.width(10);
		lineOptions.color(Color.RED);
		try
		{
			// Each removal sits in its own try, so a null on the first call, when nothing is drawn
			// yet, is printed and skipped without stopping the other removals.
			GlobalVariables.polylinePath.remove();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			GlobalVariables.startMarkerPath.remove();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			GlobalVariables.endMarkerPath.remove();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Drawing polyline in the Google Map
		GlobalVariables.polylinePath = myMap.addPolyline(lineOptions);
		
		// create marker
		MarkerOptions StrartmarkerOptionsRout = new MarkerOptions().flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start_icon)).anchor(0.5f, 0.5f).position(lineOptions.getPoints().get(0));
		// Anchor 0.5, 0.5 centres the icon on the point, and flat keeps it lying on the map
		// surface as the map rotates.
		MarkerOptions EndmarkerOptionRout = new MarkerOptions().flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_end_icon)).anchor(0.5f, 0.5f).position(lineOptions.getPoints().get(lineOptions.getPoints().size() - 1));
		// Kept in GlobalVariables so the next DrawPath call can remove these markers.
		GlobalVariables.startMarkerPath = myMap.addMarker(StrartmarkerOptionsRout);
		GlobalVariables.endMarkerPath = myMap.addMarker(EndmarkerOptionRout);
	}
	
	/**
	 * Sums the lengths of consecutive segments in metres, so for A, B, C it returns AB + BC. With
	 * zero or one point the loop bound is -1 or 0 and the result is 0.
	 */
	public static float PointsCalculatDistance(ArrayList<LatLng> points)
	{
		float distance = 0;
		for (int i = 0; i < points.size() - 1; i++)
		{
			// A one-element array receives only the distance; longer arrays would also receive
			// bearings.
			float[] result = new float[1];
			Location.distanceBetween(points.get(i).latitude, points.get(i).longitude, points.get(i + 1).latitude, points.get(i + 1).longitude, result);
			distance += result[0];
		}
		return distance;
	}
	
	/**
	 * Only empties the data list; markers already on the map are not touched here.
	 */
	public static void clearAllMarker()
	{
		GlobalVariables.markerList.clear();
	}
	
	/**
	 * Builds a CustomMarker whose ID is the decimal string of the record's ID, then either
	 * replaces the entry with the same ID in place, or appends it after taking an image from
	 * MarkerList1.
	 */
	public static void SingleAddToMarkerList(GlobalVariables.MarkerInfo singleMarkerInfo)
	{
		boolean isUpdate = false;
		String txt = "";
		CustomMarker customMarker = new CustomMarker(Long.toString(singleMarkerInfo.ID), singleMarkerInfo.Name, singleMarkerInfo.Lat, singleMarkerInfo.Lon, (float) singleMarkerInfo.Angle, singleMarkerInfo.Status, singleMarkerInfo.Description, singleMarkerInfo.gpsPhoneNumber, singleMarkerInfo.GPSPINCode, singleMarkerInfo.DigitalSensor, singleMarkerInfo.DigitalSensorEvents, singleMarkerInfo.simCharge, singleMarkerInfo.LastUpdateTime, singleMarkerInfo.IsSMSEnable , singleMarkerInfo.Speed , singleMarkerInfo.GPSType);
		
		for (int i = 0; i < GlobalVariables.markerList.size(); i++)
		{
			txt = Long.toString(singleMarkerInfo.ID);
			if (GlobalVariables.markerList.get(i).getCustomMarkerId().equals(txt))
			{
				isUpdate = true;
				// Carries the previous image forward when the new record has none.
				if (customMarker.getCustomMarkerImage() == null)
				{
					customMarker.setCustomMarkerImage(GlobalVariables.markerList.get(i).getCustomMarkerImage());
				}
				GlobalVariables.markerList.set(i, customMarker);
				// Only the first entry with this ID is replaced.
				break;
			}
		}
		
		// An update returns before the flag is raised, so only an append raises it.
		if (isUpdate == true)
		{
			return;
		}
		
		if (GlobalVariables.MarkerList1 != null)
		{
			// The loop does not break; once an image is set the null check fails, so the first
			// match in MarkerList1 with a non-null image wins.
			for (int i = 0; i < GlobalVariables.MarkerList1.size(); i++)
			{
				if (GlobalVariables.MarkerList1.get(i).getCustomMarkerId().equals(customMarker.getCustomMarkerId()))
				{
					if (customMarker.getCustomMarkerImage() == null)
					{
						customMarker.setCustomMarkerImage(GlobalVariables.MarkerList1.get(i).getCustomMarkerImage());
					}
				}
			}
		}
		GlobalVariables.markerList.add(customMarker);
		GlobalVariables.ShowMarkersInMapflag = true;
	}
	
	/**
	 * Two passes: count the entries whose IsExpiry is not "ExpairtDate", allocate an array of
	 * exactly that size, then copy them in order. With five entries of which two are flagged,
	 * MarkerInfoList becomes a new array of three. Only the first size entries are read, and a
	 * null IsExpiry throws.
	 */
	public static void MultiAddExpairtDateToMarkerList(GlobalVariables.MarkerInfo[] _MarkerInfo, int size)
	{
		
		int i;
		int count = 0;
		for (i = 0; i < size; i++)
		{
			if (!_MarkerInfo[i].IsExpiry.equals("ExpairtDate"))
			{
				count++;
			}
		}
		// A new array is assigned each time, so earlier references to the old array keep their
		// contents.
		GlobalVariables.MarkerInfoList = new GlobalVariables.MarkerInfo[count];
		count = 0;
		for ( i = 0; i < size; i++)
		{
			if (!_MarkerInfo[i].IsExpiry.equals("ExpairtDate"))
			{
				GlobalVariables.MarkerInfoList[count] = _MarkerInfo[i];
				count++;
			}
		}
		
	}
	
	/**
	 * An empty batch clears the list. An entry that matches an existing ID replaces it in place,
	 * and the others are appended; the redraw flag is then raised.
	 */
	public static void MultiAddToMarkerList(GlobalVariables.MarkerInfo[] _MarkerInfo, int size)
	{
		boolean isUpdate = false;
		String txt = "";
		// Only an empty batch clears; a non-empty batch never removes IDs it lacks, so entries
		// missing from it stay in the list.
		if (size == 0)
		{
			GlobalVariables.markerList.clear();
			clearAllMarker();
		}
		for (int i = 0; i < size; i++)
		{
			// Reset for each entry so that a match for an earlier entry does not make a later new
			// one skip the append.
			isUpdate = false;
			CustomMarker customMarker = new CustomMarker(Long.toString(_MarkerInfo[i].ID), _MarkerInfo[i].Name, _MarkerInfo[i].Lat, _MarkerInfo[i].Lon, (float) _MarkerInfo[i].Angle, _MarkerInfo[i].Status, _MarkerInfo[i].Description, _MarkerInfo[i].gpsPhoneNumber, _MarkerInfo[i].GPSPINCode, _MarkerInfo[i].DigitalSensor, _MarkerInfo[i].DigitalSensorEvents, _MarkerInfo[i].simCharge, _MarkerInfo[i].LastUpdateTime, _MarkerInfo[i].IsSMSEnable, _MarkerInfo[i].Speed, _MarkerInfo[i].GPSType);
			
			for (int j = 0; j < GlobalVariables.markerList.size(); j++)
			{
				txt = Long.toString(_MarkerInfo[i].ID);
				if (GlobalVariables.markerList.get(j).getCustomMarkerId().equals(txt))
				{
					isUpdate = true;
					if (customMarker.getCustomMarkerImage() == null)
					{
						customMarker.setCustomMarkerImage(GlobalVariables.markerList.get(j).getCustomMarkerImage());
					}
					// Replacing in place keeps the list order stable across updates.
					GlobalVariables.markerList.set(j, customMarker);
					break;
				}
			}
			if (isUpdate == true)
			{
				// An updated entry skips both the MarkerList1 image lookup and the append.
				continue;
			}
			if (GlobalVariables.MarkerList1 != null)
			{
				for (int j = 0; j < GlobalVariables.MarkerList1.size(); j++)
				{
					if (GlobalVariables.MarkerList1.get(j).getCustomMarkerId().equals(customMarker.getCustomMarkerId()))
					{
						if (customMarker.getCustomMarkerImage() == null)
						{
							customMarker.setCustomMarkerImage(GlobalVariables.MarkerList1.get(j).getCustomMarkerImage());
						}
					}
				}
			}
			// Appended entries are searched by later entries of the same batch, so a repeated ID
			// within one batch replaces the first copy instead of being added twice.
			GlobalVariables.markerList.add(customMarker);
		}
		// Raised unconditionally, even for an empty batch or one that only updated entries.
		GlobalVariables.ShowMarkersInMapflag = true;
	}
	
	/**
	 * Same replace-and-draw steps as DrawPath, but on the separate route overlays in
	 * GlobalVariables, so a path and a route can be shown at once; the caller's PolylineOptions
	 * styling is used as given. An empty point list throws after the new polyline is added.
	 */
	public static void doParserTask(PolylineOptions result)
	{
		try
		{
			GlobalVariables.polylineRoute.remove();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			GlobalVariables.startMarkerRoute.remove();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			GlobalVariables.endMarkerRoute.remove();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Kept in GlobalVariables so the next call can remove this polyline.
		GlobalVariables.polylineRoute = myMap.addPolyline(result);
		// create marker
		MarkerOptions StrartmarkerOptionsRout = new MarkerOptions().flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start_icon)).anchor(0.5f, 0.5f).position(result.getPoints().get(0));
		// The end marker goes on the last point; a one-point route puts both markers on the same
		// spot.
		MarkerOptions EndmarkerOptionRout = new MarkerOptions().flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_end_icon)).anchor(0.5f, 0.5f).position(result.getPoints().get(result.getPoints().size() - 1));
		GlobalVariables.startMarkerRoute = myMap.addMarker(StrartmarkerOptionsRout);
		GlobalVariables.endMarkerRoute = myMap.addMarker(EndmarkerOptionRout);
	}
}
