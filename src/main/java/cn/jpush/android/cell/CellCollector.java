/*
 * Reads the serving and neighbouring cell data from TelephonyManager and turns it into JSON
 * arrays. The constructor subscribes a CellStateListener to cell-location and signal-strength
 * updates only when DownloadUtils.c accepts strings[3]. Each reading method repeats that check,
 * then writes the shared instance fields (mcc, mnc, cid, lac, CDMA ids, coordinates). collectCells
 * resets most fields, reads the current cell and emits one JSON object per pair from
 * getNeighbourCellPairs. After a CDMA reading it returns the buildRecordString record instead.
 * Each CDMA reading appends a CellRecord to cellRecords and keeps its text in lastRecord.
 */
package cn.jpush.android.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.DownloadUtils;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellCollector {
	/**
	 * Table indexed by position: entries serve as JSON keys, log text, reflected getter names and
	 * the system service name passed to getSystemService.
	 */
	private static final String[] strings;

	private int baseStationId = 0;
	private int cid = 0;
	private boolean locationValid = false;
	private boolean gsm = false;
	private int lac = 0;
	private double latitude = 0.0D;
	private double longitude = 0.0D;
	private int mcc = 0;
	private int mnc = 0;
	private int networkId = 0;
	private int systemId = 0;
	private String radioType = "";
	private String networkInfo = "";
	private String operatorName = "";
	private String lastRecord;
	/**
	 * Package-private and not written in this class; getNeighbourCellPairs places it at index 1,
	 * right after the serving cid.
	 */
	int rssi = 0;

	/**
	 * Grows by one CellRecord per successful CDMA reading and is never cleared here.
	 */
	private ArrayList<CellRecord> cellRecords = new ArrayList();
	private Context context = null;

	private PhoneStateListener signalListener;
	private TelephonyManager telephonyManager;

	static {
		// Decodes the string table with a rotating five-value XOR key.
		String[] encoded = new String[]{
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", ""};
		String[] decoded = new String[26];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int len = chars.length;
			int i = 0;
			if (len <= 1 || len > i) {
				do {
					int mod = i % 5;
					// Each character is XORed with one of five key values chosen by its position
					// modulo 5, so positions 0, 5, 10 and so on share a key value.
					chars[i] = (char) (chars[i] ^ (mod == 0 ? 11 : mod == 1 ? 9 : mod == 2 ? 62 : mod == 3 ? 83 : 77));
					i++;
				} while (len > i);
			}
			// Interned so that equal decoded entries share one String instance.
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

	/**
	 * When the DownloadUtils.c check fails, the constructor returns before telephonyManager is
	 * set. The readers then stop at the same check, or catch the exception from the null manager.
	 */
	public CellCollector(Context ctx) {
		this.context = ctx;
		String permission = strings[3];
		if (!DownloadUtils.c(ctx, permission)) {
			return;
		}
		try {
			signalListener = new CellStateListener(this);
			telephonyManager = (TelephonyManager) ctx.getSystemService(strings[25]);
			telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
		} catch (Exception e) {
			Logger.h();
		}
	}

	/**
	 * Parses the characters after the first three as an int, for example "46003" gives 3. Strings
	 * longer than six characters give -1. Null, three-character and non-numeric input throw inside
	 * the try and also give -1.
	 */
	private static int parseMnc(String networkOperator) {
		int result = -1;
		try {
			if (networkOperator.length() <= 6) {
				result = Integer.parseInt(networkOperator.substring(3, networkOperator.length()));
			}
		} catch (Exception e) {
			Logger.i();
		}
		return result;
	}

	/**
	 * Returns the text of a new CDMA CellRecord, also stored in lastRecord. Returns null when the
	 * check fails, the phone type is not 2, the location is not a CdmaCellLocation, or any step
	 * throws.
	 */
	private String buildRecordString() {
		if (this.context != null && !DownloadUtils.c(this.context, strings[3])) {
			return null;
		}
		try {
			CellLocation location = this.telephonyManager.getCellLocation();
			String network = this.telephonyManager.getNetworkOperator();
			// mcc and mnc are refreshed only for five-character operator strings; otherwise values
			// from an earlier call stay.
			if (network.length() == 5) {
				this.mcc = Integer.parseInt(network.substring(0, 3));
				this.mnc = parseMnc(network);
			}
			if (this.telephonyManager.getPhoneType() != 2 || !(location instanceof CdmaCellLocation)) {
				return null;
			}
			CdmaCellLocation cdmalocation = (CdmaCellLocation) location;
			// CDMA base station coordinates come in quarter arc-seconds, so dividing by 14400
			// gives degrees; 576000 becomes 40.0.
			double d = cdmalocation.getBaseStationLatitude() / 14400.0D;
			this.latitude = d;
			d = cdmalocation.getBaseStationLongitude() / 14400.0D;
			this.longitude = d;

			// systemId receives the same value parseMnc gives for mnc.
			this.systemId = parseMnc(network);
			this.baseStationId = cdmalocation.getBaseStationId();
			this.networkId = cdmalocation.getNetworkId();
			new StringBuilder().append(this.systemId);
			Logger.c();
			new StringBuilder().append(this.baseStationId);
			Logger.c();
			new StringBuilder().append(this.networkId);
			Logger.c();

			CellRecord record2 = new CellRecord();
			record2.setCid(baseStationId);
			record2.setLac(networkId);
			record2.setMnc(systemId);
			// The mcc is parsed again here, so an operator string shorter than three characters
			// throws and the method returns null.
			record2.setMcc(Integer.parseInt(network.substring(0, 3)));
			record2.setType(strings[22]);
			this.cellRecords.add(record2);
			new StringBuilder().append(record2.getCid());
			Logger.b();
			lastRecord = record2.toString();
			return lastRecord;
		} catch (Exception e) {
			return null;
		}
	}

	public final int getBaseStationId() {
		return this.baseStationId;
	}

	/**
	 * Performs the same reading and field updates as buildRecordString. It returns the new record
	 * through CellRecord.toJsonArray and prints the stack trace on failure.
	 */
	public final JSONArray getRecordJson() {
		if (this.context != null && !DownloadUtils.c(this.context, strings[3])) {
			return null;
		}
		try {
			CellLocation location = this.telephonyManager.getCellLocation();
			String networkOperator2 = this.telephonyManager.getNetworkOperator();
			if (networkOperator2.length() == 5) {
				this.mcc = Integer.parseInt(networkOperator2.substring(0, 3));
				this.mnc = parseMnc(networkOperator2);
			}
			if (this.telephonyManager.getPhoneType() != 2 || !(location instanceof CdmaCellLocation)) {
				return null;
			}
			CdmaCellLocation cdmalocation = (CdmaCellLocation) location;
			double d = cdmalocation.getBaseStationLatitude() / 14400.0D;
			this.latitude = d;
			d = cdmalocation.getBaseStationLongitude() / 14400.0D;
			this.longitude = d;
			this.systemId = parseMnc(networkOperator2);
			this.baseStationId = cdmalocation.getBaseStationId();
			this.networkId = cdmalocation.getNetworkId();
			new StringBuilder().append(this.systemId);
			Logger.c();
			new StringBuilder().append(this.baseStationId);
			Logger.c();
			new StringBuilder().append(this.networkId);
			Logger.c();

			CellRecord record2 = new CellRecord();
			record2.setCid(baseStationId);
			record2.setLac(networkId);
			record2.setMnc(systemId);
			record2.setMcc(Integer.parseInt(networkOperator2.substring(0, 3)));
			record2.setType(strings[22]);
			this.cellRecords.add(record2);
			return record2.toJsonArray();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when no cell location can be read. Otherwise it returns either the
	 * neighbour-cell array or, after a successful CDMA reading, a one-element array holding the
	 * buildRecordString record.
	 */
	public final JSONArray collectCells() {
		CellLocation location = null;
		CellLocation currentLocation;
		StringBuilder stringBuilder;
		int mcc;
		int mnc;

		try {
			currentLocation = this.telephonyManager.getCellLocation();
		} catch (Exception e) {
			Logger.i();
			currentLocation = null;
		}
		// A null here, including one caused by a missing telephonyManager, ends the method before
		// any field is reset.
		if (currentLocation == null) {
			Logger.d(strings[4], strings[1]);
			return null;
		}
		// Clearing these fields keeps values from an earlier call out of this result when a branch
		// below is skipped.
		this.gsm = false;
		this.locationValid = false;
		this.cid = 0;
		this.lac = 0;
		this.mcc = 0;
		this.mnc = 0;
		this.radioType = "";
		this.networkInfo = "";
		this.operatorName = "";
		if (this.context != null && !DownloadUtils.c(this.context, strings[3])) {
			Logger.d();
		} else {
			try {
				location = this.telephonyManager.getCellLocation();
			} catch (Exception ex) {
				Logger.i();
			}
			if (location == null) {
				Logger.a();
			} else {
				this.operatorName = this.telephonyManager.getNetworkOperatorName();
				this.radioType = DownloadUtils.a(this.telephonyManager.getNetworkType());
				this.networkInfo = DownloadUtils.t(this.context);
				stringBuilder = new StringBuilder(strings[8]);
				stringBuilder.append(this.radioType).append(strings[14]).append(this.operatorName).append(strings[16]).append(this.networkInfo);
				Logger.a();
				int phoneType = 0;
				try {
					phoneType = this.telephonyManager.getPhoneType();
					if ((location instanceof GsmCellLocation)) {
						this.gsm = true;
						GsmCellLocation cellLocation = (GsmCellLocation) location;
						this.cid = cellLocation.getCid();
						this.lac = cellLocation.getLac();
					}
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
				try {
					String networkOperator = this.telephonyManager.getNetworkOperator();
					// Any operator string longer than three characters updates mcc and mnc here;
					// "46003" gives mcc 460 and mnc 3.
					if (networkOperator.length() > 3) {
						this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
						this.mnc = parseMnc(networkOperator);
					}
					// Phone type 2 is CDMA. A CdmaCellLocation is read directly. Any other
					// location object is read through getters looked up by name, and its raw
					// latitude and longitude are kept without the 14400 division.
					if (phoneType == 2) {
						if (!(location instanceof CdmaCellLocation)) {
							// Read the CDMA values through reflection when the location is not a CdmaCellLocation.
							Class locationClass = location.getClass();
							Class[] noParameters = new Class[0];
							Method baseStationIdGetter = locationClass.getMethod(strings[11], noParameters);
							Method systemIdGetter = locationClass.getMethod(strings[0], noParameters);
							Method networkIdGetter = locationClass.getMethod(strings[23], noParameters);
							Object[] noArguments = new Object[0];
							this.baseStationId = (Integer) baseStationIdGetter.invoke(location, noArguments);
							this.systemId = (Integer) systemIdGetter.invoke(location, noArguments);
							this.networkId = (Integer) networkIdGetter.invoke(location, noArguments);
							Method latitudeGetter = locationClass.getMethod(strings[17], noParameters);
							Method longitudeGetter = locationClass.getMethod(strings[5], noParameters);
							this.latitude = ((Integer) latitudeGetter.invoke(location, noArguments)).intValue();
							this.longitude = ((Integer) longitudeGetter.invoke(location, noArguments)).intValue();
						} else {
							CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
							this.latitude = ((double) cdmaCellLocation.getBaseStationLatitude()) / 14400.0d;
							this.longitude = ((double) cdmaCellLocation.getBaseStationLongitude()) / 14400.0d;
							this.systemId = parseMnc(networkOperator);
							this.baseStationId = cdmaCellLocation.getBaseStationId();
							this.networkId = cdmaCellLocation.getNetworkId();

							stringBuilder = new StringBuilder(strings[20]);
							stringBuilder.append(this.systemId).append(strings[7]).append(this.baseStationId).append(strings[21]).append(this.networkId);
							Logger.c();
							CellRecord record = new CellRecord();
							record.setCid(this.baseStationId);
							record.setLac(this.networkId);
							record.setMnc(this.systemId);
							if (!(networkOperator == null || networkOperator.length() < 3)) {
								record.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
							}
							record.setType(strings[22]);
							this.cellRecords.add(record);
							stringBuilder = new StringBuilder(strings[13]);
							stringBuilder.append(record.getCid());
							Logger.b();
							this.lastRecord = record.toString();
						}
						// Set by both CDMA branches once no exception has occurred, which makes
						// the method return the base station record below.
						this.locationValid = true;
					}
				} catch (Exception ex4) {
					Logger.i();
				}
			}
		}

		JSONArray result = new JSONArray();
		// Flat array of cid and signal values taken in pairs.
		int[] cellPairs = getNeighbourCellPairs();
		long l = (long) this.lac;
		mcc = this.mcc;
		mnc = this.mnc;

		// With no cid (empty array) or a cid without neighbours ({cid}), a single pair of this.cid
		// and -60 is used.
		if (cellPairs.length < 2) {
			cellPairs = new int[]{this.cid, -60};
		}

		int i = 0;
		// i advances by two per pass, so pairs start at indices 0, 2 and 4 and at most three
		// objects are produced. After the first increment, cellPairs[i] is the pair's signal and
		// cellPairs[i - 1] its cid.
		while (i < cellPairs.length && i <= 4) {
			i++;
			int signalDbm = 0;
			// Values 0 to 31 map to dBm as 2 * value - 113, so 15 gives -83; anything else,
			// including the -60 default, gives 0.
			if (cellPairs[i] >= 0) {
				signalDbm = 0;
				if (cellPairs[i] <= 31) {
					signalDbm = (cellPairs[i] * 2) - 113;
				}
			}

			try {
				JSONObject payload = new JSONObject();
				payload.put(strings[12], cellPairs[i - 1]);
				payload.put(strings[18], l);
				payload.put(strings[2], mcc);
				payload.put(strings[19], mnc);
				payload.put(strings[24], signalDbm);
				payload.put(strings[10], 0);
				payload.put(strings[9], this.radioType);
				payload.put(strings[6], this.networkInfo);
				payload.put(strings[15], this.operatorName);
				result.put(payload);
			} catch (Exception e2) {
				e2.getMessage();
				Logger.e();
			}

			i++;
		}

		// buildRecordString reads the cell again and appends another CellRecord; a null or
		// unparsable result makes JSONObject throw.
		if (this.locationValid) {
			try {
				JSONArray baseStationPayload = new JSONArray();
				baseStationPayload.put(new JSONObject(buildRecordString()));
				return baseStationPayload;
			} catch (JSONException | NullPointerException ex3) {
				// Keep the neighbour cell list when no base station record is available.
			}
		}
		return result;
	}

	/**
	 * Returns cid/signal pairs: the serving cid and rssi first, then each neighbour with a
	 * positive cid other than 65535 and its getRssi value. A zero cid gives an empty array. A null
	 * or empty neighbour list gives {cid}.
	 */
	public final int[] getNeighbourCellPairs() {
		if (this.cid == 0) {
			return new int[0];
		}

		List<NeighboringCellInfo> neighbours = this.telephonyManager.getNeighboringCellInfo();

		if (neighbours == null || neighbours.size() == 0) {
			return new int[]{this.cid};
		}

		int i = 2;
		// Sized for all neighbours plus the serving pair; with three neighbours, one of them
		// skipped, the array has 8 slots and i ends at 6.
		int[] cellPairs = new int[(neighbours.size() * 2) + 2];

		cellPairs[0] = this.cid;
		cellPairs[1] = this.rssi;

		for (NeighboringCellInfo neighbour : neighbours) {
			int cid = neighbour.getCid();

			if (cid > 0) {
				if (cid != 65535) {
					// neighbourCid is the slot after the cid, where the signal goes; i then moves
					// to the start of the next pair.
					int neighbourCid = i + 1;
					cellPairs[i] = cid;
					i = neighbourCid + 1;
					cellPairs[neighbourCid] = neighbour.getRssi();
				}
			}
		}

		int[] trimmed = new int[i];
		// Drops the slots left unused by skipped neighbours.
		System.arraycopy(cellPairs, 0, trimmed, 0, i);

		return trimmed;
	}

	public final boolean isLocationValid() {
		return this.locationValid;
	}

	public final boolean isGsm() {
		return this.gsm;
	}

	/**
	 * Returns the same float in every branch; when the location is not valid but the cell is GSM,
	 * it first calls getNeighbourCellPairs and discards the result.
	 */
	public final float getSentinel() {
		if (locationValid) {
            return 1.065353216E9f;
        } else if (this.gsm) {
            getNeighbourCellPairs();
        }
		return 1.065353216E9f;
	}
}
