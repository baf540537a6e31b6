/*
 * Stand-in for the servers the app talks to, used by the tests: the dealer's PHP services
 * (https://dealerapp.example and https://www.dealerapp.example, /services/*.php, and on http the
 * images they name), the phone-verification API of dial2verify (https://api.dial2verify.com/UserLayer/*)
 * and the Atom payment gateway (https://payment.atomtech.in/paynetz/*); one key and certificate for
 * all these names in stubs/gateway.p12. Port 80 and 443 on 127.0.0.1; stubs/hosts points those names there.
 *
 * It works on the seed data in seed.txt beside this file: it looks users and vehicles up, sends
 * (prints) and checks OTPs, stores what the app submits and builds every reply from the seed data
 * and the request. The gateway is a billing stand-in: a payment is unpaid unless markPaid was
 * called for its merchant transaction id.
 *
 * Alone, from the project root (as root, for the ports):
 *   java stubs/server/com/evtabex/stub/DealerServer.java
 * Tests call start(), reset(), lastOtp(...), records(...), markPaid(...), cutReplies(), stop().
 */
package com.evtabex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Keeps all state in the static fields, built from the seed rows by reset() and changed in memory
 * by the requests, so nothing survives a restart of the process. handle() merges the query and the
 * form body into one map and answers under the class lock. It turns a Map reply into JSON, a byte
 * array into PNG, and any other reply into text, XML or HTML, chosen by how it begins.
 */
public class DealerServer {

	static final String SEED = "stubs/server/com/evtabex/stub/seed.txt";
	static final String KEYSTORE = "stubs/gateway.p12";
	static final String IMAGES = "http://dealerapp.example/images/";
	static final String[] PROFILE = { "name", "email_id", "mobile", "phone", "phone_os", "devicetoken", "city", "state",
			"DOB", "gender", "address", "pinCode" };
	static final String[] VEHICLE = { "vechicle_no", "model_no", "variant", "color", "date_of_purchase",
			"insurance_company_name", "insurance_expiry_date", "fuelType", "vinNumber", "AMC_MCP", "AMC_MCP_ID",
			"AMC_MCP_ST", "AMC_MCP_EN", "AMC_MCP_END_KMS", "EW_START_DATE", "EW_PERIOD" };
	static final int[] COLOURS = { 0x1565C0, 0x2E7D32, 0xC62828, 0xEF6C00, 0x6A1B9A, 0x00838F };

	static HttpServer http;
	static HttpsServer https;
	static final Random random = new Random();

	// seed data by kind; users and vehicles are live copies that logins and number changes edit
	static Map<String, List<Map<String, String>>> seed;
	static List<Map<String, String>> users, vehicles;
	static Map<String, Set<String>> devices;
	static Map<String, String> pendingOtp, lastOtp, pendingUpdate, sids, nodes;
	static Map<String, Map<String, String>> txns;
	static Map<String, List<Map<String, String>>> records;
	static Set<String> paid, callVerified;
	static int nextNode;
	static boolean cut;

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[DealerServer] serving http on port 80 and https on port 443");
		Thread.currentThread().join();
	}

	/** Binds port 80 and 443 on the address stubs/hosts gives (else 127.0.0.1) with the seed data loaded; does nothing when running. */
	public static synchronized void start() {
		if (http != null)
			return;
		reset();
		try {
			InetAddress lo;
			try {
				lo = InetAddress.getByName("dealerapp.example"); // where stubs/hosts points the app
			} catch (java.net.UnknownHostException e) {
				lo = InetAddress.getLoopbackAddress();
			}
			http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
			http.createContext("/", ex -> handle(ex, false));
			https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(KEYSTORE)) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", ex -> handle(ex, true));
			http.start();
			https.start();
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("DealerServer could not start", e);
		}
	}

	public static synchronized void stop() {
		if (http != null)
			http.stop(0);
		if (https != null)
			https.stop(0);
		http = null;
		https = null;
	}

	/** Reloads the seed data and forgets every OTP, device learnt, record and transaction. */
	public static synchronized void reset() {
		seed = new LinkedHashMap<>();
		try {
			List<Map<String, String>> rows = null;
			String[] cols = null;
			for (String line : Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8)) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				if (line.startsWith("[")) {
					rows = new ArrayList<>();
					seed.put(line.substring(1, line.indexOf(']')), rows);
					cols = line.substring(line.indexOf(']') + 1).trim().split("\\|");
					continue;
				}
				String[] vals = line.split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 0; i < cols.length; i++)
					row.put(cols[i], i < vals.length ? vals[i].trim() : "");
				rows.add(row);
			}
		} catch (IOException e) {
			throw new IllegalStateException("DealerServer cannot read " + SEED, e);
		}
		users = copy(seed.get("user"));
		vehicles = copy(seed.get("vehicle"));
		devices = new HashMap<>();
		for (Map<String, String> u : users) {
			devices.put(u.get("mobile"), new HashSet<>());
			if (!u.get("imei").isEmpty())
				devices.get(u.get("mobile")).add(u.get("imei"));
		}
		pendingOtp = new HashMap<>();
		lastOtp = new HashMap<>();
		pendingUpdate = new HashMap<>();
		sids = new HashMap<>();
		nodes = new HashMap<>();
		callVerified = new HashSet<>();
		txns = new HashMap<>();
		records = new HashMap<>();
		paid = new HashSet<>();
		nextNode = 0;
		cut = false;
	}

	/** Until the next reset, every reply stops halfway through the length it declared, as a dropped connection does. */
	public static synchronized void cutReplies() {
		cut = true;
	}

	/** The last OTP generated for that mobile number (for a vehicle login: its owner's number), or null. */
	public static synchronized String lastOtp(String mobile) {
		return lastOtp.get(mobile);
	}

	/**
	 * What the server stored, oldest first, each the request's form fields (last value of a repeated
	 * key) plus the fields named below. Kinds: registration, token, booking, interest (+ via =
	 * buy_new | nexa | pre_owned), sellcar, feedback, learndrive, insurance, warranty, payment (report
	 * to the dealer), mobileupdate (vehicleNumber, old_mobile, mobile), gateway (initiate requests +
	 * tempTxnId, token, atomtxnId).
	 */
	public static synchronized List<Map<String, String>> records(String kind) {
		return copy(records.getOrDefault(kind, Collections.emptyList()));
	}

	/** Marks a gateway transaction paid; false when the gateway never saw that merchant transaction. */
	public static synchronized boolean markPaid(String merchantTxnId) {
		Map<String, String> t = txns.get(merchantTxnId);
		if (t == null)
			return false;
		paid.add(merchantTxnId);
		t.put("BID", "EXB" + (100000 + random.nextInt(900000)));
		return true;
	}

	/** The number dial2verify last told that mobile number to call, or null. */
	public static synchronized String verificationNode(String mobile) {
		return nodes.get(mobile);
	}

	/** Whether dial2verify issued that SID. */
	public static synchronized boolean sidIssued(String sid) {
		return sids.containsKey(sid);
	}

	static void handle(HttpExchange ex, boolean secure) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new LinkedHashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
		Object reply;
		int code = 200;
		try {
			synchronized (DealerServer.class) {
				// https: the gateway's paths and every service; plain http: only the images
				reply = secure && path.startsWith("/paynetz/") ? gateway(ex.getRequestMethod(), path, p)
						: secure || path.startsWith("/images/") ? dealer(path, p) : null;
			}
			if (reply == null) {
				reply = "No such service: " + path;
				code = 404;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = "Server error: " + e;
			code = 500;
		}
		String type = "text/plain; charset=UTF-8";
		if (reply instanceof Map)
			type = "application/json";
		else if (reply instanceof byte[])
			type = "image/png";
		else if (reply.toString().startsWith("<?xml"))
			type = "text/xml; charset=UTF-8";
		else if (reply.toString().startsWith("<html"))
			type = "text/html; charset=UTF-8";
		byte[] body = reply instanceof byte[] ? (byte[]) reply
				: reply instanceof Map ? json(reply).getBytes(StandardCharsets.UTF_8)
						: reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body, 0, cut ? body.length / 2 : body.length);
		}
	}

	/** Adds the pairs of a form or query; a repeated key keeps its last value, a bare key is empty. */
	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.ISO_8859_1);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static Object dealer(String path, Map<String, String> p) throws IOException {
		if (path.startsWith("/images/") && path.endsWith(".png")) {
			String name = path.substring(8, path.length() - 4);
			return imageNames().contains(name) ? png(name) : null;
		}
		switch (path) {
		case "/services/sai_authenticate.php":
			return authenticate(p);
		case "/services/sai_updateMobile.php":
			return updateMobile(p);
		case "/services/sai_geography.php":
			return geography(p);
		case "/services/sai_insert_non_sai_user.php":
			record("registration", p);
			return obj("status", "1", "msg", "Thank you " + p.get("name") + ", you are registered with mobile number "
					+ p.get("mobile"));
		case "/UserLayer/GetImageAPIV2.dvf":
			return dialCall(p);
		case "/UserLayer/DataFeed_APIV2.dvf":
			return dialCheck(p);
		case "/services/sai_vehicleDetails.php":
			return vehicleDetails(p);
		case "/services/sai_insert_token.php":
			return token(p);
		case "/services/sai_service_appointment.php":
			return booking(p);
		case "/services/sai_service_history.php":
			return obj("serviceHistory", rows("history", "vechicle_no", plate(p.get("vechicleNumber")),
					"serviceDate", "serviceType", "mileage", "serviceState", "serviceLocation"));
		case "/services/vehicle.php":
			return obj("vechicle", rows("car", null, null, "vechicle_name", "vechicle_id"));
		case "/services/nexa.php":
			if (!p.containsKey("user_id") && !p.containsKey("model"))
				return obj("vechicle", rows("nexa", null, null, "vechicle_name", "vechicle_id"));
			return interest("nexa", p);
		case "/services/sai_buy_new.php":
			return interest("buy_new", p);
		case "/services/sai_location_for_bn.php":
			return obj("location_bn", locations(p.get("city"), "location_name", "location_id"));
		case "/services/sai_location.php":
			return usedCarLocations(p);
		case "/services/car_model.php":
			return obj("vechicle", rows("model", null, null, "vechicle_name"));
		case "/services/sai_pre_owned_car.php":
			record("interest", p).put("via", "pre_owned");
			return "Thank you. We will call you on " + p.get("user_id") + " with used " + p.get("model") + " cars between "
					+ p.get("min_budget") + " and " + p.get("max_budget") + " at " + p.get("location") + ".";
		case "/services/sai_sell_used_car.php":
			record("sellcar", p);
			return "Thank you. Our evaluator will call you on " + p.get("user_id") + " about your " + p.get("mfg_year") + " "
					+ p.get("make") + " " + p.get("model") + " (" + p.get("registration_number") + ") at "
					+ p.get("location") + ".";
		case "/services/sai_news.php":
			return obj("news", rows("news", "city", p.get("city"), "id", "title", "description", "image"));
		case "/services/sai_offers.php":
			return obj("offers", rows("offer", "city", p.get("city"), "id", "title", "description", "image"));
		case "/services/sai_tips.php":
			return obj("tips", rows("tip", null, null, "id", "title", "description", "image"));
		case "/services/sai_feedback.php":
			return feedback(p);
		case "/services/sai_all_city.php":
			List<Object> cities = new ArrayList<>();
			for (Map<String, String> c : seed.get("city"))
				cities.add(obj("city_name", c.get("city_name"), "city_id", c.get("city_id")));
			return obj("all_city", cities);
		case "/services/sai_all_location.php":
			return obj("location", locations(p.get("city"), "name", "id"));
		case "/services/sai_lat_long.php":
			return obj("latlong", rows("point", null, null, "lat", "long", "message"));
		case "/services/learn_to_drive_admin.php":
			return obj("learn_to_drive_images", rows("gallery", "group", "learn", "image"));
		case "/services/sai_learn_to_drive.php":
			record("learndrive", p);
			return "Thank you " + name(p.get("user_id")) + ". Our driving school at " + p.get("location")
					+ " will call you on " + p.get("user_id") + " to fix your first lesson.";
		case "/services/sai_insurance_renewal_user.php":
			record("insurance", p);
			return "Thank you " + name(p.get("user_id")) + ". Our " + p.get("location")
					+ " team will call you to renew the insurance of " + p.get("vechicle") + " (expiring "
					+ p.get("expiry_date") + ") with " + p.get("preferred_insurance_company") + ".";
		case "/services/sai_extended_warranty.php":
			record("warranty", p);
			return "Thank you " + name(p.get("user_id")) + ". Our " + p.get("location")
					+ " team will call you about the extended warranty (" + p.get("extended_year") + ") of "
					+ p.get("car_model") + ".";
		case "/services/sai_insert_payment_details.php":
			record("payment", p);
			return obj("payment_details", obj("status", p.get("status"), "msg", "Payment of Rs " + p.get("bill_amount")
					+ " for " + p.get("vehicle_number") + " recorded as " + p.get("status")));
		}
		return null;
	}

	// sai_authenticate.php: five calls on one URL, told apart by their fields
	static Map<String, Object> authenticate(Map<String, String> p) {
		String otp = p.get("otp"), imei = p.getOrDefault("imei", "");
		if (p.containsKey("vehicleNumber")) {
			Map<String, String> v = vehicle(p.get("vehicleNumber"));
			if (v == null)
				return auth("0", false, null, "Vehicle number " + p.get("vehicleNumber") + " is not registered with us");
			Map<String, String> u = user(v.get("mobile"));
			if (otp != null)
				return checkOtp(u, otp, imei);
			if (!imei.isEmpty() && devices.get(u.get("mobile")).contains(imei))
				return auth("1", true, u, "Welcome back " + u.get("name"));
			sendOtp(u.get("mobile"));
			return auth("1", false, u, "An OTP has been sent to " + u.get("mobile") + ", the mobile number registered for "
					+ v.get("vechicle_no"));
		}
		String mobile = p.getOrDefault("mobile", "");
		Map<String, String> u = user(mobile);
		if (u == null)
			return auth("0", false, null, "Mobile number " + mobile + " is not registered with us");
		if (p.containsKey("verification")) {
			if (callVerified.contains(mobile))
				return auth("1", true, u, "Welcome " + u.get("name") + ", your mobile number is verified");
			return auth("1", false, u, "Mobile number " + mobile + " has not been verified by a call yet");
		}
		if (otp != null)
			return checkOtp(u, otp, imei);
		if (!imei.isEmpty() && devices.get(mobile).contains(imei))
			return auth("1", true, u, "Welcome back " + u.get("name"));
		boolean again = lastOtp.containsKey(mobile);
		sendOtp(mobile);
		return auth("1", false, u, (again ? "A new OTP has been sent to " : "An OTP has been sent to ") + mobile);
	}

	static Map<String, Object> checkOtp(Map<String, String> u, String otp, String imei) {
		String mobile = u.get("mobile");
		if (!otp.trim().equals(pendingOtp.get(mobile)))
			return auth("1", false, u, pendingOtp.containsKey(mobile) ? "The OTP you entered is wrong, please try again"
					: "No OTP is pending for " + mobile + ", please ask for a new one");
		pendingOtp.remove(mobile);
		if (!imei.isEmpty())
			devices.get(mobile).add(imei);
		return auth("1", true, u, "Welcome " + u.get("name") + ", your mobile number is verified");
	}

	/** A reply of sai_authenticate.php: the profile goes under both names the app reads. */
	static Map<String, Object> auth(String status, boolean verified, Map<String, String> u, String msg) {
		Map<String, Object> r = obj("status", status, "verified", verified, "msg", msg);
		if (u != null)
			r.put("mobile", u.get("mobile"));
		if (verified) {
			Map<String, Object> profile = new LinkedHashMap<>();
			for (String k : PROFILE)
				profile.put(k, u.get(k));
			r.put("user_details", profile);
			r.put("user-details", profile);
		}
		return r;
	}

	static void sendOtp(String mobile) {
		String otp = String.format("%04d", random.nextInt(10000));
		pendingOtp.put(mobile, otp);
		lastOtp.put(mobile, otp);
		System.out.println("[DealerServer] OTP for " + mobile + ": " + otp);
	}

	// sai_updateMobile.php: mobile + vehicleNumber asks for the change, mob + otp confirms it
	static Map<String, Object> updateMobile(Map<String, String> p) {
		if (p.containsKey("mob")) {
			String mob = p.get("mob"), vehno = pendingUpdate.get(mob);
			if (vehno == null)
				return obj("status", "0", "msg", "No change to mobile number " + mob + " was asked for");
			if (!p.getOrDefault("otp", "").trim().equals(pendingOtp.get(mob)))
				return obj("status", "0", "msg", "The OTP you entered for " + mob + " is wrong");
			pendingOtp.remove(mob);
			pendingUpdate.remove(mob);
			String old = vehicle(vehno).get("mobile");
			user(old).put("mobile", mob);
			for (Map<String, String> v : vehicles)
				if (v.get("mobile").equals(old))
					v.put("mobile", mob);
			devices.put(mob, devices.remove(old));
			record("mobileupdate", obj("vehicleNumber", vehno, "old_mobile", old, "mobile", mob));
			return obj("status", "1", "msg", "Your mobile number for vehicle " + vehno + " is now " + mob);
		}
		String mob = p.getOrDefault("mobile", "").trim();
		Map<String, String> v = vehicle(p.get("vehicleNumber"));
		if (v == null)
			return obj("status", "0", "msg", "Vehicle number " + p.get("vehicleNumber") + " is not registered with us");
		if (!mob.matches("\\d{10}"))
			return obj("status", "0", "msg", mob + " is not a mobile number");
		if (mob.equals(v.get("mobile")))
			return obj("status", "0", "msg", mob + " is already the mobile number of " + v.get("vechicle_no"));
		if (user(mob) != null)
			return obj("status", "0", "msg", mob + " is registered to another customer");
		sendOtp(mob);
		pendingUpdate.put(mob, v.get("vechicle_no"));
		return obj("status", "1", "msg", "An OTP has been sent to " + mob + " to confirm it for vehicle "
				+ v.get("vechicle_no"));
	}

	// sai_geography.php: list_states=1, state=<name> or city=<name>
	static Map<String, Object> geography(Map<String, String> p) {
		if (p.containsKey("list_states"))
			return obj("status", "1", "states", rows("state", null, null, "state_name", "state_id"));
		if (p.containsKey("state")) {
			List<Object> cities = rows("city", "state_name", p.get("state"), "city_name", "city_id");
			return obj("status", cities.isEmpty() ? "0" : "1", "cities", cities);
		}
		List<Object> locs = locations(p.get("city"), "location_name", "location_id");
		return obj("status", locs.isEmpty() ? "0" : "1", "locations", locs);
	}

	// sai_location.php: state_name + city_name (BuyUsedCar)
	static Map<String, Object> usedCarLocations(Map<String, String> p) {
		String city = p.get("city_name");
		String state = p.get("state_name");
		List<Object> locs = new ArrayList<>();
		for (Map<String, String> c : seed.get("city")) {
			boolean stateOk = state == null || state.isEmpty() || state.equalsIgnoreCase(c.get("state_name"));
			if (stateOk && c.get("city_name").equalsIgnoreCase(city))
				locs.addAll(locations(c.get("city_name"), "location_name", "id", "name", "location_id"));
		}
		return obj("location", locs);
	}

	/** Locations of a city, each item with the given keys: name keys first, then id keys. */
	static List<Object> locations(String city, String... keys) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> l : seed.get("location"))
			if (l.get("city_name").equalsIgnoreCase(city)) {
				Map<String, Object> item = new LinkedHashMap<>();
				for (String k : keys)
					item.put(k, l.get(k.contains("id") ? "location_id" : "location_name"));
				out.add(item);
			}
		return out;
	}

	/** Seed rows of a kind (only those whose column key equals value, when key is given), with the columns asked. */
	static List<Object> rows(String kind, String key, String value, String... cols) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : kind.equals("vehicle") ? vehicles : seed.get(kind)) {
			if (key != null && !r.get(key).equalsIgnoreCase(value == null ? "" : value.trim()))
				continue;
			Map<String, Object> item = new LinkedHashMap<>();
			for (String c : cols)
				item.put(c, c.equals("image") ? IMAGES + r.get(c) + ".png" : r.get(c));
			out.add(item);
		}
		return out;
	}

	static Set<String> imageNames() {
		Set<String> names = new HashSet<>();
		for (List<Map<String, String>> rows : seed.values())
			for (Map<String, String> r : rows)
				if (r.containsKey("image"))
					names.add(r.get("image"));
		return names;
	}

	// sai_vehicleDetails.php: the first vehicle of that mobile number
	static Map<String, Object> vehicleDetails(Map<String, String> p) {
		String mobile = p.getOrDefault("mobileNumber", "").trim();
		List<Object> own = rows("vehicle", "mobile", mobile, VEHICLE);
		if (mobile.isEmpty() || own.isEmpty())
			return obj("status", "failed", "msg", "No vehicle is registered with mobile number " + mobile);
		return obj("status", "success", "vehicleDetails", own.get(0));
	}

	static Map<String, Object> token(Map<String, String> p) {
		record("token", p);
		Map<String, String> u = user(p.get("user_id"));
		if (u == null)
			return obj("status", "0", "msg", "Token kept; " + p.get("user_id") + " is not a customer");
		u.put("devicetoken", p.getOrDefault("token", ""));
		return obj("status", "1", "msg", "Token saved for " + u.get("name"));
	}

	static String booking(Map<String, String> p) {
		record("booking", p);
		String when = p.getOrDefault("appointment_date", "").trim();
		int sp = when.lastIndexOf(' ');
		String date = sp < 0 ? when : when.substring(0, sp), time = sp < 0 ? "" : when.substring(sp + 1);
		return "Dear " + name(p.get("user_id")) + ", your " + p.get("service_type") + " for vehicle " + p.get("vechicle_no")
				+ " is booked on " + date + " at " + time + " at " + p.get("location") + " (booking no. "
				+ records.get("booking").size() + ")."
				+ ("yes".equalsIgnoreCase(p.get("pickup_vechicle")) ? " We will pick the vehicle up from you." : "");
	}

	static String interest(String via, Map<String, String> p) {
		record("interest", p).put("via", via);
		return "Thank you " + name(p.get("user_id")) + ". Our sales team at " + p.get("location") + " will call you on "
				+ p.get("user_id") + " about the " + p.get("model") + ".";
	}

	static String feedback(Map<String, String> p) {
		record("feedback", p);
		int answered = 0, sum = 0;
		for (int i = 1; i <= 7; i++) {
			int score = p.getOrDefault("ques_" + i, "0").matches("[1-4]") ? Integer.parseInt(p.get("ques_" + i)) : 0;
			answered += score > 0 ? 1 : 0;
			sum += score;
		}
		return "Thank you for your feedback on " + p.get("vechicle_no") + " at " + p.get("location") + ": " + answered
				+ " of 7 questions rated" + (answered > 0 ? String.format(", %.1f of 4 on average.", (double) sum / answered) : ".");
	}

	// api.dial2verify.com: a number to call and an SID, then the SID's state
	static Map<String, Object> dialCall(Map<String, String> p) {
		String phone = p.getOrDefault("phone_number", "").trim();
		if (phone.isEmpty())
			return obj("Error", "phone_number is missing");
		List<Map<String, String>> pool = seed.get("node");
		String node = pool.get(nextNode++ % pool.size()).get("number");
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		sids.put(sid, phone);
		nodes.put(phone, node);
		return obj("VerificationNode", node, "SID", sid);
	}

	static Map<String, Object> dialCheck(Map<String, String> p) {
		String phone = sids.get(p.getOrDefault("SID", ""));
		if (phone == null)
			return obj("VerifiedMobileNumber", "", "VerificationStatus", "INVALID_SID");
		// Any SID this server issued counts as verified on the first status check, whether or not
		// anyone called the node number. The real dial2verify service confirms a number only after
		// the user has called the number it gave.
		callVerified.add(phone);
		return obj("VerifiedMobileNumber", phone, "VerificationStatus", "VERIFIED");
	}

	// payment.atomtech.in
	static Object gateway(String method, String path, Map<String, String> p) {
		if (path.equals("/paynetz/epi/fts") && method.equals("POST")) {
			Map<String, String> t = record("gateway", p);
			t.put("tempTxnId", String.valueOf(10000000 + random.nextInt(90000000)));
			t.put("token", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
			t.put("atomtxnId", String.valueOf(100000000 + random.nextInt(900000000)));
			Map<String, String> txn = new HashMap<>(t);
			txn.put("amt", amount(p.get("amt")));
			txns.put(p.getOrDefault("txnid", ""), txn);
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MMP><MERCHANT><RESPONSE><url>https://payment.atomtech.in/paynetz/epi/fts</url>"
					+ "<param name=\"ttype\">" + xml(p.get("ttype")) + "</param><param name=\"tempTxnId\">" + t.get("tempTxnId")
					+ "</param><param name=\"token\">" + t.get("token") + "</param><param name=\"txnStage\">1</param>"
					+ "</RESPONSE></MERCHANT></MMP>";
		}
		if (path.equals("/paynetz/epi/fts")) {
			for (Map.Entry<String, Map<String, String>> e : txns.entrySet()) {
				Map<String, String> t = e.getValue();
				if (t.get("tempTxnId").equals(p.get("tempTxnId")) && t.get("token").equals(p.get("token")))
					return "<html><body><h3>Pay Rs " + xml(t.get("amt")) + " to Example Motors</h3><p>Transaction "
							+ xml(e.getKey()) + ", " + (paid.contains(e.getKey()) ? "paid" : "not paid yet")
							+ "</p><a href=\"" + xml(t.get("ru")) + "\">Back to the app</a></body></html>";
			}
			return "<html><body><p>Unknown transaction " + xml(p.get("tempTxnId")) + "</p></body></html>";
		}
		if (path.equals("/paynetz/vfts")) {
			String id = p.getOrDefault("merchanttxnid", "");
			Map<String, String> t = txns.get(id);
			boolean ok = paid.contains(id);
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VerifyOutput MerchantID=\"" + xml(p.get("merchantid"))
					+ "\" MerchantTxnID=\"" + xml(id) + "\" AMT=\"" + xml(t == null ? p.get("amt") : t.get("amt"))
					+ "\" VERIFIED=\"" + (t == null ? "NODATA" : ok ? "SUCCESS" : "FAIL") + "\" BID=\""
					+ (ok ? t.get("BID") : "") + "\" bankname=\"" + (ok ? "Example Bank" : "") + "\" atomtxnId=\""
					+ (t == null ? "" : t.get("atomtxnId")) + "\" discriminator=\"NB\" surcharge=\"0.00\" CardNumber=\"\"/>";
		}
		return null;
	}

	static Map<String, String> user(String mobile) {
		for (Map<String, String> u : users)
			if (u.get("mobile").equals(mobile == null ? "" : mobile.trim()))
				return u;
		return null;
	}

	static String name(String mobile) {
		Map<String, String> u = user(mobile);
		return u == null ? "customer" : u.get("name");
	}

	/** A vehicle number as the server compares it: upper case, no spaces or dashes. */
	static String plate(String s) {
		return s == null ? "" : s.toUpperCase().replaceAll("[\\s-]", "");
	}

	static Map<String, String> vehicle(String vehno) {
		for (Map<String, String> v : vehicles)
			if (v.get("vechicle_no").equals(plate(vehno)))
				return v;
		return null;
	}

	static Map<String, String> record(String kind, Map<String, ?> fields) {
		Map<String, String> r = new LinkedHashMap<>();
		fields.forEach((k, v) -> r.put(k, String.valueOf(v)));
		records.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
		return r;
	}

	static List<Map<String, String>> copy(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows)
			out.add(new LinkedHashMap<>(r));
		return out;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<?>) o)
				sb.append(sb.length() > 1 ? "," : "").append(json(item));
			return sb.append(']').toString();
		}
		if (o instanceof Boolean)
			return o.toString();
		if (o == null)
			return "\"\"";
		StringBuilder sb = new StringBuilder("\"");
		for (char c : o.toString().toCharArray())
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return sb.append('"').toString();
	}

	static String amount(String s) {
		try {
			return String.format(Locale.ROOT, "%.2f", Double.parseDouble(s.trim()));
		} catch (RuntimeException e) {
			return s;
		}
	}

	static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/** A small PNG: a solid rectangle, its colour picked by the name, on a light ground. */
	static byte[] png(String name) throws IOException {
		int w = 160, h = 100, colour = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int rgb = x >= 16 && x < w - 16 && y >= 16 && y < h - 16 ? colour : 0xEEEEEE;
				raw.write(rgb >> 16);
				raw.write(rgb >> 8 & 0xFF);
				raw.write(rgb & 0xFF);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
