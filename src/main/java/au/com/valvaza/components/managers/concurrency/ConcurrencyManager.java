/*
 * Asks the server whether this device may play a piece of content and reports the answer to a
 * listener. canPlay sends an enable request built by getValues and can name a device to force off.
 * The response is posted to the handler, where it becomes onOkToPlay or onError, is logged to
 * analytics and updates the remaining modification counts. cancelPlayback sends the same
 * parameters to the disable endpoint. The retry counter and modification counts are shared by
 * every request this instance makes.
 */
package au.com.valvaza.components.managers.concurrency;

import android.os.Handler;
import android.util.Log;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.components.managers.AnalyticAppManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConcurrencyManager {

	/**
	 * retryCount starts at this value and is reset to it after every successful response; it is
	 * one counter for all requests, not one per request.
	 */
	static final int RETRYLIMIT = 3;
	IFetchTvHttp http;
	private int retryCount = RETRYLIMIT;
	Handler handler;
	/**
	 * Only the two-argument constructor can turn this on; the one-argument constructor leaves it
	 * off, so every comms failure goes straight to onError.
	 */
	private boolean retryEnabled = true;
	/**
	 * Both counts stay 0 until a response carries remaining_mods. They keep their old value when a
	 * key is missing or null, and they are also updated when __meta__ reported an error.
	 */
	private int yearlyModsLeft;
	private int monthlyModsLeft;

	public ConcurrencyManager(IFetchTvHttp http, boolean enableTestingRetry) {
		retryEnabled = enableTestingRetry;
		this.http = http;
		// Responses are posted to this handler, which binds to the constructing thread's Looper,
		// so listener callbacks and field updates run on that thread.
		handler = new Handler();
	}

	public ConcurrencyManager(IFetchTvHttp http) {
		this(http, false);
	}

	// Updated from the server's remaining_mods after a successful enable
	// request.
	public int getMonthlyModsLeft() {
		return monthlyModsLeft;
	}

	public int getYearlyModsLeft() {
		return yearlyModsLeft;
	}

	/**
	 * The numeric values skip 17 and put ERR_CONCURRENCY_INTERRUPT at 24, after the later group;
	 * stringToCode and intToCode each cover only part of this list.
	 */
	public enum ErrorCode {
		// Internal errors
		ERR_UNKNOWN(0),
		NOT_AUTHENTICATED(1),
		ERR_JSON_PARSING(2),
		ERR_DATABASE(3),
		ERR_COMMS(4),

		// Server errors
		ERR_CONCURRENCY_LIMIT(5),
		ERR_CONCURRENCY_GENERAL(6),
		ERR_CONCURRENCY_INVALID_DEVICE_TYPE(7),
		ERR_CONCURRENCY_INVALID_CONTENT_TYPE(8),
		ERR_CONCURRENCY_CONTENT_NOT_FOUND(9),
		ERR_CONCURRENCY_REGIONAL_RESTRICTION(10),
		ERR_CONCURRENCY_NOT_AVAILABLE(11),
		ERR_CONCURRENCY_YEARLY_MODIFICATION_LIMIT(12),
		ERR_CONCURRENCY_MONTHLY_MODIFICATION_LIMIT(13),
		ERR_CONCURRENCY_DEVICE_NOT_FOUND(14),
		ERR_CONCURRENCY_DEVICE_LIMIT(15),
		ERR_CONCURRENCY_UNIQUE_LABEL(16),
		ERR_CONCURRENCY_RESTRICTED_DEVICE_TYPE(18),
		ERR_CONCURRENCY_INTERRUPT(24),

		ERR_RESULTS_NOTFOUND(19),
		ERR_INCORRECT_PARAMETER(20),
		ERR_FAIL_WRONG_OLD_PASSWORD(21),
		ERR_FAIL_INVALID_NEW_PASSWORD(22),
		ERR_INVALID_USERNAME(23);

		private int _value;

		ErrorCode(int Value) {
			this._value = Value;
		}

		public int getValue() {
			return _value;
		}

		/**
		 * Exact, case-sensitive match on the server's string, which mostly lacks the CONCURRENCY_
		 * part: ERR_GENERAL gives ERR_CONCURRENCY_GENERAL. No string maps to
		 * ERR_CONCURRENCY_INTERRUPT, ERR_RESULTS_NOTFOUND, ERR_INCORRECT_PARAMETER or any internal
		 * code but NOT_AUTHENTICATED. Unknown strings give ERR_UNKNOWN, and null throws
		 * NullPointerException.
		 */
		public static ErrorCode stringToCode(String serverError) {
			if (serverError.contentEquals("NOT_AUTHENTICATED")) {
				return NOT_AUTHENTICATED;
			} else if (serverError.contentEquals("ERR_CONCURRENCY_LIMIT")) {
				return ERR_CONCURRENCY_LIMIT;
			} else if (serverError.contentEquals("ERR_GENERAL")) {
				return ERR_CONCURRENCY_GENERAL;
			} else if (serverError.contentEquals("ERR_INVALID_DEVICE_TYPE")) {
				return ERR_CONCURRENCY_INVALID_DEVICE_TYPE;
			} else if (serverError.contentEquals("ERR_INVALID_CONTENT_TYPE")) {
				return ERR_CONCURRENCY_INVALID_CONTENT_TYPE;
			} else if (serverError.contentEquals("ERR_CONTENT_NOT_FOUND")) {
				return ERR_CONCURRENCY_CONTENT_NOT_FOUND;
			} else if (serverError.contentEquals("ERR_REGIONAL_RESTRICTION")) {
				return ERR_CONCURRENCY_REGIONAL_RESTRICTION;
			} else if (serverError.contentEquals("ERR_NOT_AVAILABLE")) {
				return ERR_CONCURRENCY_NOT_AVAILABLE;
			} else if (serverError
					.contentEquals("ERR_YEARLY_MODIFICATION_LIMIT")) {
				return ERR_CONCURRENCY_YEARLY_MODIFICATION_LIMIT;
			} else if (serverError
					.contentEquals("ERR_MONTHLY_MODIFICATION_LIMIT")) {
				return ERR_CONCURRENCY_MONTHLY_MODIFICATION_LIMIT;
			} else if (serverError.contentEquals("ERR_DEVICE_NOT_FOUND")) {
				return ERR_CONCURRENCY_DEVICE_NOT_FOUND;
			} else if (serverError.contentEquals("ERR_DEVICE_LIMIT")) {
				return ERR_CONCURRENCY_DEVICE_LIMIT;
			} else if (serverError.contentEquals("ERR_UNIQUE_LABEL")) {
				return ERR_CONCURRENCY_UNIQUE_LABEL;
			} else if (serverError.contentEquals("ERR_RESTRICTED_DEVICE_TYPE")) {
				return ERR_CONCURRENCY_RESTRICTED_DEVICE_TYPE;
			} else if (serverError.contentEquals("FAIL_WRONG_OLD_PASSWORD")) {
				return ERR_FAIL_WRONG_OLD_PASSWORD;
			} else if (serverError
					.contentEquals("FAIL_INVALID_NEW_PASSWORD")) {
				return ERR_FAIL_INVALID_NEW_PASSWORD;
			} else if (serverError.contentEquals("INVALID_USERNAME")) {
				return ERR_INVALID_USERNAME;
			} else {
				return ERR_UNKNOWN;
			}
		}

		/**
		 * Returns the constant whose value equals errorCode, but only for 1, 5 to 16, 18 and 21 to
		 * 24. Any other number gives ERR_UNKNOWN, such as 4 for ERR_COMMS or 19 for
		 * ERR_RESULTS_NOTFOUND.
		 */
		public static ErrorCode intToCode(int errorCode) {
			return errorCode == NOT_AUTHENTICATED.getValue() ? NOT_AUTHENTICATED
					: errorCode == ERR_CONCURRENCY_LIMIT.getValue() ? ERR_CONCURRENCY_LIMIT
							: errorCode == ERR_CONCURRENCY_GENERAL.getValue() ? ERR_CONCURRENCY_GENERAL
									: errorCode == ERR_CONCURRENCY_INVALID_DEVICE_TYPE
											.getValue() ? ERR_CONCURRENCY_INVALID_DEVICE_TYPE
											: errorCode == ERR_CONCURRENCY_INVALID_CONTENT_TYPE
													.getValue() ? ERR_CONCURRENCY_INVALID_CONTENT_TYPE
													: errorCode == ERR_CONCURRENCY_CONTENT_NOT_FOUND
															.getValue() ? ERR_CONCURRENCY_CONTENT_NOT_FOUND
															: errorCode == ERR_CONCURRENCY_REGIONAL_RESTRICTION
																	.getValue() ? ERR_CONCURRENCY_REGIONAL_RESTRICTION
																	: errorCode == ERR_CONCURRENCY_NOT_AVAILABLE
																			.getValue() ? ERR_CONCURRENCY_NOT_AVAILABLE
																			: errorCode == ERR_CONCURRENCY_YEARLY_MODIFICATION_LIMIT
																					.getValue() ? ERR_CONCURRENCY_YEARLY_MODIFICATION_LIMIT
																					: errorCode == ERR_CONCURRENCY_MONTHLY_MODIFICATION_LIMIT
																							.getValue() ? ERR_CONCURRENCY_MONTHLY_MODIFICATION_LIMIT
																							: errorCode == ERR_CONCURRENCY_DEVICE_NOT_FOUND
																									.getValue() ? ERR_CONCURRENCY_DEVICE_NOT_FOUND
																									: errorCode == ERR_CONCURRENCY_DEVICE_LIMIT
																											.getValue() ? ERR_CONCURRENCY_DEVICE_LIMIT
																											: errorCode == ERR_CONCURRENCY_UNIQUE_LABEL
																													.getValue() ? ERR_CONCURRENCY_UNIQUE_LABEL
																													: errorCode == ERR_CONCURRENCY_RESTRICTED_DEVICE_TYPE
																															.getValue() ? ERR_CONCURRENCY_RESTRICTED_DEVICE_TYPE
																															: errorCode == ERR_FAIL_WRONG_OLD_PASSWORD
																																	.getValue() ? ERR_FAIL_WRONG_OLD_PASSWORD
																																	: errorCode == ERR_FAIL_INVALID_NEW_PASSWORD
																																			.getValue() ? ERR_FAIL_INVALID_NEW_PASSWORD
																																			: errorCode == ERR_INVALID_USERNAME
																																					.getValue() ? ERR_INVALID_USERNAME
																																					: errorCode == ERR_CONCURRENCY_INTERRUPT.getValue() ? ERR_CONCURRENCY_INTERRUPT
																																					: ERR_UNKNOWN;

		}
	}

	public void canPlay(IConcurrencyListener concListener) {
		// An empty device name means no device is forced off.
		canPlayInternal(concListener, "");
	}

	public void canPlay(IConcurrencyListener concListener, String deviceToKick) {
		canPlayInternal(concListener, deviceToKick);
	}

	/**
	 * The reply from the disable endpoint is ignored, and the listener is never called back.
	 */
	public void cancelPlayback(final IConcurrencyListener listener) {
		List<NameValuePair> values = getValues(listener);
		http.doHttpGet("v2/subscriber/access/disable", values,
				new IFetchTvHttp.IHttpResponseHandler() {
					public void processResponse(boolean success,
							JSONObject responseJson) {

					}
				});
	}

	private void canPlayInternal(final IConcurrencyListener listener,
			String deviceToKick) {

		List<NameValuePair> values = getValues(listener);
		final boolean kicked;
		// A non-empty device name is sent as the forced parameter, and kicked records that choice
		// for both registration analytics events.
		if (!StringUtil.isNullOrEmpty(deviceToKick)) {
			kicked = true;
			values.add(new BasicNameValuePair("forced", deviceToKick));
		} else {
			kicked = false;
		}
		http.doHttpGet("v2/subscriber/access/enable", values,
				new IFetchTvHttp.IHttpResponseHandler() {
					public void processResponse(final boolean succeeded,
							final JSONObject responseJson) {
						// Posting moves all response handling, including the listener calls, onto
						// the handler's thread, whatever thread the HTTP layer calls back on.
						handler.post(new Runnable() {
							public void run() {
								// process reply
								if (!succeeded) {
									// Each failure lowers the shared count; no new request is sent
									// here. With retrying on, failures leave it at 2, 1 and 0, and
									// each is reported as onOkToPlay(false). The fourth failure in
									// a row takes it to -1 and reports ERR_COMMS. With retrying
									// off, every failure reports ERR_COMMS.
									retryCount--;

									if (retryEnabled
											&& retryCount >= 0) {
										listener.onOkToPlay(false);
										Log.e("ConcurrencyManager",
												"Comms error - retrying ("
														+ retryCount + ")");
									} else {
										listener.onError(
												ErrorCode.ERR_COMMS,
												"Please check your internet connection and try again.",
												null);
									}
								} else {
									// optBoolean gives false when new_registered is absent, and
									// the same flag is later passed to onOkToPlay as firstPlay.
									boolean isFirstRegistration = responseJson
											.optBoolean("new_registered");
									if (isFirstRegistration) {
										AnalyticAppManager
												.getInstance()
												.logRegistrationEvent(
														AnalyticAppManager.AnalyticEventType.RegistrationSuccess,
														kicked, "");
									}
									retryCount = RETRYLIMIT;
									JSONObject meta = responseJson
											.optJSONObject("__meta__");
									String message = "";
									// isNull is true for a missing key as well as a JSON null, so
									// the message stays empty in both cases.
									if (!meta.isNull("message")) {
										message = meta.optString("message");
									}

									// An error in __meta__ is reported even though the HTTP call
									// succeeded. The mapped code goes to the listener, and the raw
									// server string is logged to analytics.
									if (!meta.isNull("error")) {
										String serverError = meta
												.optString("error");
										listener.onError(
												ErrorCode.stringToCode(serverError),
												message,
												getOtherDevices(responseJson));
										AnalyticAppManager
												.getInstance()
												.logRegistrationEvent(
														AnalyticAppManager.AnalyticEventType.RegistrationFailure,
														kicked, serverError);
									} else {
										listener.onOkToPlay(isFirstRegistration);
									}

									JSONObject remainingModifications = responseJson
											.optJSONObject("remaining_mods");

									if (remainingModifications != null) {
										if (!remainingModifications
												.isNull("yearly")) {
											yearlyModsLeft = remainingModifications
													.optInt("yearly");
										}
										if (!remainingModifications
												.isNull("monthly")) {
											monthlyModsLeft = remainingModifications
													.optInt("monthly");
										}
									}
								}
							}

							// Collects the response's devices array as strings, or returns an
							// empty list when the array is absent; the list goes only to onError.
							private List<String> getOtherDevices(
									JSONObject responseJson) {
								List<String> otherDevices = new ArrayList<String>();
								JSONArray devices = responseJson
										.optJSONArray("devices");
								if (devices != null) {
									for (int i = 0; i < devices.length(); i++) {
										String device = devices
												.optString(i);
										otherDevices.add(device);
									}
								}
								return otherDevices;
							}
						});
					}
				});
	}

	/**
	 * Builds the query shared by enable and disable. The label joins the configured device name
	 * and the device id with @, using a fixed default name when none is set: an empty name and id
	 * abc give My Android Device@abc. A null content id throws NullPointerException.
	 */
	private List<NameValuePair> getValues(final IConcurrencyListener listener) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		String s = GeneralFunctionality.getDeviceId(FetchTvAppBase
				.getInstance().getContext());
		String name = FetchTvAppBase.getInstance().getConfigManager()
				.getDeviceName();
		if (StringUtil.isNullOrEmpty(name)) {
			name = "My Android Device";
		}
		values.add(new BasicNameValuePair("device_type", "android"));
		values.add(new BasicNameValuePair("content_type", listener
				.getContentType()));
		values.add(new BasicNameValuePair("verimatrix_id", listener
				.getDRMUniqueIdentifier()));
		values.add(new BasicNameValuePair("content_id", listener.getContentId()
				.toString()));
		values.add(new BasicNameValuePair("label", name + "@" + s));
		return values;
	}
}
