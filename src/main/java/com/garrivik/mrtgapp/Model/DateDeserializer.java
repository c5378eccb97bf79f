/*
 * Turns a JSON string in the pattern year/month/day hour:minute:second into a java.util.Date for
 * Gson. Text that does not match the pattern is not reported as an error; the method returns null
 * instead.
 */
package com.garrivik.mrtgapp.Model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer<Date> {

	public DateFormat df;


	public DateDeserializer() {
		// Parsing uses the device's default locale and time zone, so the same text can map to
		// different instants on differently configured devices.
		df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

	}

	@Override
	public Date deserialize(JsonElement json,
							Type typeOfT, JsonDeserializationContext context){
		Date d = null;
		try {
			// json.getAsString() is read as text first, then parsed from its start against the
			// fixed pattern.
			d = df.parse(json.getAsString());
		} catch (ParseException e) {
			// an unparseable date yields null
		}
		return d;
	}
}
