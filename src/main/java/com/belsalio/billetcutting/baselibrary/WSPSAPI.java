/*
 * Sends JSON-wrapped calls to a remote HTTP handler and parses each reply as a JSON object. Every
 * public GetData and InsertData overload builds an envelope with a fixed "interface", the caller's
 * "method" and a "parameters" object. That object holds the shared static JsonConnObj under
 * "pStrJSONConn", plus any caller values converted by mapObject. load then posts the envelope
 * text, echoes request and reply to standard output, and decodes the reply as UTF-8. Whatever
 * JsonConnObj holds at call time is sent with each request.
 */
package com.belsalio.billetcutting.baselibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSPSAPI {
	/**
	 * Built once during class initialisation; Instance always returns this same object.
	 */
	private static final WSPSAPI instance = new WSPSAPI();
	/**
	 * Read when the singleton is constructed, so setting wsps.url after the class has loaded does
	 * not change the endpoint.
	 */
	private final String urlString = System.getProperty("wsps.url", "https://api.billet.example/WSPSAPI/WSPSHandler.ashx");
	/**
	 * Public, static and mutable, so every caller shares one connection object, and each request
	 * reads its current contents.
	 */
	public static JSONObject JsonConnObj = new JSONObject();
	
	public static WSPSAPI Instance() {
		return instance; 
	}
	
	/**
	 * Reads in 4096-char chunks until read returns -1, and appends only chunks with a positive
	 * count. The stream is not closed here; load closes it. The empty-string result is reached
	 * only if the UTF-8 decoder is unavailable, and Java guarantees UTF-8.
	 */
	private static String convertStreamToUTF8String(InputStream stream) throws IOException {
        String result = "";
        StringBuilder sb = new StringBuilder();
        try {
    		Reader reader = new InputStreamReader(stream, "UTF-8");
    		char[] rawBuffer = new char[4096];
    		int readBytes = 0;
    		while (readBytes != -1) {
                readBytes = reader.read(rawBuffer);
                if (readBytes > 0) {
                    sb.append(rawBuffer, 0, readBytes);
                }
            }
            result = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
	
	private String oldload(String pSTRs) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(60000);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
		wr.write(pSTRs);
		wr.flush();
	    return convertStreamToUTF8String(connection.getInputStream());
	}
	
	// Numbers, dates and JSON objects and arrays become strings, collections JSON arrays, other objects a JSON object of their public getters
	private Object mapObject(Object p1) {
		Object rObj = p1;
		// Strings and null pass through unchanged; JSONObject.put drops a null value, so a parameter
		// without a value, such as an unset LoginInfo code, is left out of the request.
		if (rObj != null && rObj.getClass() != String.class) {
			// Values go to the server as text, e.g. Integer 5 becomes "5".
			if (Number.class.isInstance(rObj) || JSONObject.class.isInstance(rObj) || JSONArray.class.isInstance(rObj)) {
				rObj = String.valueOf(rObj);
			} else if (Date.class.isInstance(rObj)) {
				// Month/day/year with 24-hour time, formatted in the JVM's default time zone.
				rObj = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", new Locale("en", "USA")).format((Date) rObj); 
			} else if (Collection.class.isInstance(rObj)) {
				JSONArray pAry = new JSONArray();
				for (Object item : (Collection<?>) rObj) {
					pAry.put(mapObject(item));
				}
				rObj = pAry;
			} else {
				Map<String,Object> map = new HashMap<String, Object>();
				// getMethods also lists inherited public methods. The declaring-class check keeps
				// only those declared on the exact runtime class, and the exact PUBLIC comparison
				// skips methods that are also static or final. A getter that takes arguments fails
				// on invoke with no arguments; the catch prints the error and skips it. Keys drop
				// the "get" prefix, so getCode becomes "Code".
				Method[] mS = rObj.getClass().getMethods();
				JSONObject jObj = null;
				for (Method m : mS) {
					if (m.getDeclaringClass() == rObj.getClass()) {
						if (m.getModifiers() == Modifier.PUBLIC) {
							if(m.getName().startsWith("get")){
								try {
									String key = m.getName().substring(3);
									Object value = mapObject(m.invoke(rObj, (Object[])null));
									map.put(key, value);
									// Rebuilt from the whole map after each getter, so the last
									// build holds every key collected.
									jObj = new JSONObject(map);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// Stays null when no getter qualified, and JSONObject.put then leaves the
				// parameter out.
				rObj = jObj;
			}
		}
		return rObj;
	}
	
	public JSONObject GetData(String methodName) throws Exception {
		JSONObject rObj = null;
		String Result = "";
		JSONObject obj = new JSONObject();
		JSONObject rObj1 = new JSONObject();
		obj.put("interface", "WSPSAPI");
		obj.put("method", methodName);
		JSONArray pAry = new JSONArray();
		// The connection object is wrapped in a one-element array and sent as its text, e.g.
		// "[{...}]", not as nested JSON.
		pAry.put(WSPSAPI.JsonConnObj);
        rObj1.put("pStrJSONConn", mapObject(pAry.toString()));
		obj.put("parameters", rObj1);
		Result = load(obj.toString());
		// Throws a JSONException if the reply is not a JSON object, such as an empty or HTML error
		// body.
		rObj = new JSONObject(Result);
		return rObj;
	}
	
	public JSONObject GetData(String methodName, String parmName, Object parmValue) throws Exception {
		JSONObject rObj = null;
		String Result = "";
		JSONObject obj = new JSONObject();
		JSONObject rObj1 = new JSONObject();
		obj.put("interface", "WSPSAPI");
		obj.put("method", methodName);
		JSONArray pAry = new JSONArray();
		pAry.put(WSPSAPI.JsonConnObj);
        rObj1.put("pStrJSONConn", mapObject(pAry.toString()));
        rObj1.put(parmName, mapObject(parmValue));
		obj.put("parameters", rObj1);
		Result = load(obj.toString());
		rObj = new JSONObject(Result);
		return rObj;
	}
	
	public JSONObject GetData(String methodName, String[] names, Object[] values) throws Exception {
		JSONObject rObj = null;
		String Result = "";
		JSONObject obj = new JSONObject();
		JSONObject rObj1 = new JSONObject();
		obj.put("interface", "WSPSAPI");
		obj.put("method", methodName);
		JSONArray pAry = new JSONArray();
		pAry.put(WSPSAPI.JsonConnObj);
        rObj1.put("pStrJSONConn", mapObject(pAry.toString()));
		// names and values are parallel arrays, and values needs at least names.length entries.
		// Walking backwards means that for a duplicate name the earliest entry wins: names
		// {"a","a"} with values {1,2} gives "a" = "1". A name "pStrJSONConn" replaces the
		// connection entry.
		for (int i=names.length-1; i>=0;i--) {
			rObj1.put(names[i], mapObject(values[i]));
		}
		obj.put("parameters", rObj1);
		Result = load(obj.toString());
		rObj = new JSONObject(Result);
		return rObj;
	}
	
	public JSONObject InsertData(String methodName, String JSON) throws Exception {
		JSONObject rObj = null;
		String Result = "";
		JSONObject obj = new JSONObject();
		JSONObject rObj1 = new JSONObject();
		obj.put("interface", "WSPSAPI");
		obj.put("method", methodName);
		JSONArray pAry = new JSONArray();
		pAry.put(WSPSAPI.JsonConnObj);
        rObj1.put("pStrJSONConn", mapObject(pAry.toString()));
		// The string passes through mapObject unchanged, so pStrJSON is sent as text, not nested
		// JSON.
		rObj1.put("pStrJSON", mapObject(JSON));
		obj.put("parameters", rObj1);
		Result = load(obj.toString());
		rObj = new JSONObject(Result);
		return rObj;
	}
	
	public JSONObject InsertData(String methodName, JSONObject JSON) throws Exception {
		JSONObject rObj = null;
		String Result = "";
		JSONObject obj = new JSONObject();
		JSONObject rObj1 = new JSONObject();
		obj.put("interface", "WSPSAPI");
		obj.put("method", methodName);
		JSONArray pAry = new JSONArray();
		pAry.put(WSPSAPI.JsonConnObj);
        rObj1.put("pStrJSONConn", mapObject(pAry.toString()));
		// mapObject turns the JSONObject into its text, so this overload sends the same shape as
		// the String one.
		rObj1.put("pStrJSON", mapObject(JSON));
		obj.put("parameters", rObj1);
		Result = load(obj.toString());
		rObj = new JSONObject(Result);
		return rObj;
	}
	
	public JSONObject InsertData(String methodName, String[] names, Object[] values) throws Exception {
		JSONObject rObj = null;
		String Result = "";
		JSONObject obj = new JSONObject();
		JSONObject rObj1 = new JSONObject();
		obj.put("interface", "WSPSAPI");
		obj.put("method", methodName);
		JSONArray pAry = new JSONArray();
		pAry.put(WSPSAPI.JsonConnObj);
        rObj1.put("pStrJSONConn", mapObject(pAry.toString()));
		// Same backward walk as in GetData: the earliest of duplicate names wins, and values must
		// be at least as long as names.
		for (int i=names.length-1; i>=0;i--) {
			rObj1.put(names[i], mapObject(values[i]));
		}
		obj.put("parameters", rObj1);
		Result = load(obj.toString());
		rObj = new JSONObject(Result);
		return rObj;
	}
	
	/**
	 * Closing the writer before reading ensures the whole body is sent. The body uses the platform
	 * default charset, while the reply is decoded as UTF-8. Only a 60-second connect timeout is
	 * set. getInputStream throws IOException for HTTP error statuses.
	 */
	private String load(String pSTRs) throws IOException {
		// Prints the full request to standard output, including the connection object.
		System.out.println("=== Request Start ===");
		System.out.println(pSTRs);
		System.out.println("=== Request End ===");
		HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(60000);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
		wr.write(pSTRs);
		wr.flush();
		wr.close();
		InputStream in = connection.getInputStream();
	    String rStr = convertStreamToUTF8String(in);
	    in.close();
	    connection.disconnect();
		System.out.println("=== Response Start ===");
		System.out.println(rStr);
		System.out.println("=== Response End ===");
	    return rStr;
	}
}
