/*
 * Holds one cell's ids, type and coordinates and renders them by filling a decoded format
 * template. toJsonArray parses that text as a JSON object and wraps it in a one-element array.
 */
package cn.jpush.android.cell;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {
	/**
	 * Filled in toString with cid, mcc, lac, mnc, type, latitude and longitude, in that order.
	 */
	private static final String formatTemplate;

	private int cid;
	private int lac;
	private int mcc;
	private int mnc;
	private String type;
	/**
	 * No setter exists for the coordinates, so they stay 0.0 unless set elsewhere in the package.
	 */
	private double latitude;
	private double longitude;

	static {
		// Decodes the format template with a rotating five-value XOR key.
		char[] chars = "".toCharArray();
		int len = chars.length;
		int i = 0;
		if (len <= 1 || len > i) {
			do {
				int mod = i % 5;
				// Same position-modulo-5 XOR scheme as the collector's table, with different key
				// values.
				chars[i] = (char) (chars[i] ^ (mod == 0 ? 91 : mod == 1 ? 102 : mod == 2 ? 83 : mod == 3 ? 75 : 115));
				i++;
			} while (len > i);
		}
		String str = new String(chars).intern();
		formatTemplate = str;
	}

	public final int getCid() {
		return this.cid;
	}

	public final void setCid(int cid) {
		this.cid = cid;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final JSONArray toJsonArray() {
		JSONArray array = new JSONArray();
		try {
			// A null result follows when the text is not a JSON object, including the empty string
			// from a failed format.
			JSONObject obj = new JSONObject(toString());
			array.put(obj);
			return array;
		} catch (JSONException e) {
			e.getMessage();
			Logger.e();
			return null;
		}
	}

	public final void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public final void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public final void setLac(int lac) {
		this.lac = lac;
	}

	@Override
	public String toString() {
		try {
			// Any formatting failure yields an empty string rather than an exception.
			return String.format(formatTemplate, this.cid, this.mcc, this.lac, this.mnc, this.type, this.latitude, this.longitude);
		} catch (Exception e) {
			return "";
		}
	}
}
