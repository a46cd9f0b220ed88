package com.aldevan;

import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions shared by the API callbacks, the tables and the map: positions travel as the string
 * "(latitude,longitude)", dates as UTC ("Zulu") strings.
 */
public class Helper {

	private static final String ZULU_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static final String PSQL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Set by callbacks whose last request went through.
	 */
	public static boolean lastApiCallSuccess = false;

	public static void showToastLong(String message) {
		Toast.makeText(ApplicationResolver.getAppContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Lower-case hex, two digits a byte.
	 */
	public static String byteArrayToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * The current time as PostgreSQL reads a timestamp.
	 */
	public static String getPsqlDatetime() {
		return new SimpleDateFormat(PSQL_FORMAT, Locale.US).format(new Date());
	}

	public static String inputStreamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toString("UTF-8");
	}

	public static GeoPoint locationToGeoPoint(Location location) {
		return new GeoPoint((int) Math.round(location.getLatitude() * 1E6), (int) Math.round(location.getLongitude() * 1E6));
	}

	/**
	 * Reads "(latitude,longitude)"; the brackets may be left out.
	 */
	public static Location stringToLocation(String position) {
		String[] parts = position.replace("(", "").replace(")", "").split(",");
		if (parts.length != 2) {
			throw new IllegalArgumentException("Not a position: " + position);
		}
		return doublesToLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
	}

	public static Location doublesToLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/**
	 * Null for a missing or unreadable date.
	 */
	public static Date stringToDate(String zuluString) {
		if (zuluString == null) {
			return null;
		}
		try {
			return zuluFormat().parse(zuluString);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String dateToString(Date date) {
		return date == null ? null : zuluFormat().format(date);
	}

	private static SimpleDateFormat zuluFormat() {
		SimpleDateFormat format = new SimpleDateFormat(ZULU_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}
}
