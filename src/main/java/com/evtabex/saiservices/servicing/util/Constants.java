/*
 * Central holder for app-wide values: backend and external endpoint URLs, fixed option lists (car
 * models, variants, service types, cities, locations, states, warranty choices), screen codes, and
 * mutable shared state such as preference handles, the selected state and city, and lists of names
 * and IDs. Every member is static, so any class reads and writes the same copy for the life of the
 * process. The one method, checkInternetAvailable, asks the system connectivity service whether an
 * active network is connected and usable.
 */
package com.evtabex.saiservices.servicing.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here needs an instance; the non-final fields act as process-wide variables that any
 * screen can overwrite, and every other reader then sees the new value.
 */
public class Constants {
	// Global prefernce shared
	public static SharedPreferences m_spSai = null;
	/**
	 * Both preference handles start null and stay null until assigned, so using either before that
	 * throws NullPointerException.
	 */
	public static SharedPreferences.Editor m_spEditor = null;
	/**
	 * These lists start empty and are shared by reference, so adding to or clearing one changes
	 * what every reader sees.
	 */
	public static List<String> LocList= new ArrayList<String>();
	public static ArrayList<String> stateList=new ArrayList<>();
	public static ArrayList<String> cityList=new ArrayList<>();
	public static ArrayList<String> cityIDList=new ArrayList<>();
	public static List<String> stateIDList = new ArrayList<String>();
	
	// Global constants
	public static  boolean ischeck= false;
	/**
	 * Selected state and city, null until assigned, so readers must handle null.
	 */
	public static String strState = null;
	public static String strCity = null;
	
	public static final String urlStaging = "http://";
	public static final String urlDomain = "dealerapp.example";
	public static final String urlaboutUsStatic = "/sos/";
	public static final String urlBuyCarStatic = "/html/";
	public static final String abtUsExt = ".html";
	public static final String buyCarFileExt = ".html";
	/**
	 * Package-private, so only classes in this util package can read it.
	 */
	static final String MSG_KEY = "m";
	/**
	 * Codes 1 to 7 identify screens or actions; they are not final, so an assignment anywhere
	 * changes the value every comparison uses.
	 */
	public static int REG_SCREEN = 1;
	public static int UPDATE_SCREEN = 2;
	public static int FEEDBACK_SCREEN = 3;
	public static int APPOINTMENT_SCREEN = 4;
	public static int ADD_CAR	= 5;
	public static int IM_INTERESTED	= 6;
	public static int NEWS_OFFER	= 7;
	/**
	 * Starts at 0 and is not final; it holds whatever value was last assigned.
	 */
	public static int USER_ID = 0;
	
	/**
	 * Log tag read by MyGcmListenerService.
	 */
	public static String TAG = "Testing";
	public static String SID = "";
	/**
	 * Fixed display text; unlike the URLs below it is final and cannot be reassigned.
	 */
	public static final String aboutUs = "Example Motors Limited incorporated on 9th August 1985, as a Private Limited Company. Example Motors Limited, is considered as among the 'premiere' automobile dealership in India. The dealership operation is spread over the states of Maharastra, Goa, Kerala and Andhra Pradesh, run by Professional Managers, ably assisted by over 3,250 qualified and committed personal. A Financially Sound, Process and Systems driven company, commited to qualify with leadership positions in markets of operation, operating State of the Art Workshops and Repair Shops.";
	// Service urls:
	public static String SERVICE_APPOINT = "https://dealerapp.example/services/sai_service_appointment.php";
	/**
	 * The endpoint strings are public and not final, so code can switch an endpoint at runtime by
	 * assigning a new string.
	 */
	public static String BUY_NEW = "https://dealerapp.example/services/sai_buy_new.php";
	public static String FEEDBACK_URL = "https://dealerapp.example/services/sai_feedback.php";
	/**
	 * Ends with the query key "city=", so the caller appends the city; NEWS_URL + "Pune" gives
	 * ".../sai_news.php?city=Pune". OFFER_URL works the same way.
	 */
	public static String NEWS_URL = "https://dealerapp.example/services/sai_news.php?city=";
	public static String OFFER_URL = "https://dealerapp.example/services/sai_offers.php?city=";
	public static String INSURANCE_RENEWAL = "https://dealerapp.example/services/sai_insurance_renewal_user.php";
	public static String LEARN_DRIVE = "https://dealerapp.example/services/sai_learn_to_drive.php";
	public static String EXTENDED_WARRANTY_SUBMISSION = "https://dealerapp.example/services/sai_extended_warranty.php";
	public static String GET_CAR = "https://dealerapp.example/services/vehicle.php";
	public static String GET_CAR_Nexa = "https://dealerapp.example/services/nexa.php";
	public static String BUY_NEXA = "https://dealerapp.example/services/nexa.php";
	public static String GET_ALL_CITY = "https://dealerapp.example/services/sai_all_city.php";
	public static String GET_LOC_BASED_ON_CITY = "https://dealerapp.example/services/sai_location.php";
	public static String GET_ADD_NEW_CARLIST 	= "https://dealerapp.example/services/car_model.php";
	public static String GET_LOC_BASED_ON_CITY2 = "https://dealerapp.example/services/sai_all_location.php";
	public static String PRE_OWN = "https://www.dealerapp.example/services/sai_pre_owned_car.php";
	public static String PRE_OWN_IMAGES 	= "https://dealerapp.example/services/pre_owned_car_admin.php";
	public static String LRN_DRIVE_IMAGES 	= "https://dealerapp.example/services/learn_to_drive_admin.php";
	public static String NEWS_SPECIFIC		="https://dealerapp.example/services/specific_news.php";
	public static String OFFER_SPECIFIC		="https://dealerapp.example/services/specific_offer.php";
	public static String BUY_NEW_LOCATION	="https://dealerapp.example/services/sai_location_for_bn.php";
	//Verify Mobile
	public static String VALIDATE_MOB = "https://dealerapp.example/services/sai_authenticate.php";
	public static String UPDATE_MOB_NO = "https://dealerapp.example/services/sai_updateMobile.php";

	public static String LIST_STATES = "https://www.dealerapp.example/services/sai_geography.php";
	public static String	GET_VEHICLES2 = "https://dealerapp.example/services/sai_vec_details.php";

	public static String GET_VEHICLES = "https://www.dealerapp.example/services/sai_vehicleDetails.php";
	public static String GET_SERV_HISTORY 	= "https://dealerapp.example/services/sai_service_history.php";
	public static String SELL_USE_CAR = "https://dealerapp.example/services/sai_sell_used_car.php";
	/**
	 * The payment addresses and the two VERIFY_MOB addresses point to external hosts rather than
	 * the app's own domain.
	 */
	public static String PAYMENT_URL = "https://payment.atomtech.in/paynetz/epi/fts";
	public static String PAYMENT_VERIFY = "https://payment.atomtech.in/paynetz/vfts";
	public static String PAYMENT_URL_TEST = "http://203.0.113.183/paynetz/epi/fts";
	public static String GET_TIPS = "https://www.dealerapp.example/services/sai_tips.php";
	public static String GET_LAT_LONG = "https://dealerapp.example/services/sai_lat_long.php";
	public static String SEND_GCMID="https://www.dealerapp.example/services/sai_insert_token.php";
	public static String PAYMENT_SEND="https://dealerapp.example/services/sai_insert_payment_details.php";
	public static String NOT_A_SAI_USER="https://dealerapp.example/services/sai_insert_non_sai_user.php";
	public static String VERIFY_MOB="https://api.dial2verify.com/UserLayer/GetImageAPIV2.dvf";
	public static String VERIFY_MOB2="https://api.dial2verify.com/UserLayer/DataFeed_APIV2.dvf";
	/**
	 * Also passed as the worker-thread name to the IntentService constructor in
	 * MyGcmListenerService.
	 */
	public static final String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Holds 17 display names, index-aligned with CarListhtml.
	 */
	public static final String[] CarList={"Alto 800","Alto K10","A-Star","Dzire","Eeco","Stingray","Ertiga","Estilo","Grand Vitara","Gypsy","Kizashi","Maruti 800","Omni", "Ritz", "Swift", "SX4", "Wagon R"};
	/**
	 * Also 17 entries; index i pairs with CarList[i]. For example, index 14 pairs "Swift" with
	 * "swift", so both arrays must be edited together to keep the pairing.
	 */
	public static final String[] CarListhtml={"altok10","altok10","a-star","dzire","eco","stingray","ertiga","estilo","vitara","gypsy","kizashi","maruti-800","omin", "ritz", "swift", "sx4", "wagon-r"};


	public static final String[] ModelList={"800","800 Taxi","A-Star","Alto","Alto 800","Alto K10","Alto Taxi", "Baleno", "Eeco", "Eeco Taxi", "Ertiga", "Esteem", "Estilo", "Grand Vitara", "Grand Vitara-old", "Gypsy","Kizashi", "New A-Star" ,"New Ritz", "New Swift","New Swift Dzire" ,"New WagonR" ,"Omni", "Omni Taxi","Ritz", "Swift", "Swift Dzire", "Swift Dzire Tour" ,"SX4","SX4-old" ,"Versa" ,"Versa Taxi", "WagonR","WagonR 2013", "WagonR Taxi","Zen Estilo"};
	public static final String[] Variant={"LXI","VXI","ZXI","VDI","LDI","ZDI"};
	/**
	 * Seven fixed service choices; the order here is the order of the values.
	 */
	public static final String[] ServiceType={"1st Free Service","2nd Free Service","3rd Free Service","Paid Service","Warranty Repair","Accident Repair","Other Repair"};
	/**
	 * LocationMumbai has 8 entries and Mumbai has 5. The two arrays are independent, so editing
	 * one does not change the other.
	 */
	public static final String[] LocationMumbai={"Lower Parel","Andheri","Borivali","Vasai West","Virar","Dahanu","Vasai East","Palghar"};
	/**
	 * City names are not index-linked to the per-area location arrays that follow.
	 */
	public static final String[] City={"Hyderabad","Ichalkaranji","Gadhinglaj","Jaysingpur","Kolhapur","Margao","Mumbai","Pune","Thane","Bardez","Panaji","Ponda","Salcette","Vasco","Cochin","Ernakulam","Thrissur"};
	public static final String[] Mumbai={"Lower Parel","Andheri East","Borivali","Vasai East","Vasai West"};
	public static final String[] Pune={"Chinchwad","Deccan","Hinjwadi","Kondwa","Phugewadi","Wagholi"};
	public static final String[] Hyderabad={"Amberpet","Balanagar","Erragadda"};
	public static final String[] Kolhapur={"Gadhinglaj","Ichalkaranji","Shiroli","Udyam Nagar"};
	public static final String[] Goa={"Mapusa","Ponda","Provorim","Vasco","Verna"};
	/**
	 * The array name Kerla is used as it stands. Like Goa and Kolhapur, it maps one area to its
	 * list of locations.
	 */
	public static final String[] Kerla={"Adoor","Angamaly","Chavakkad","Edappally","Kaipamangalam","Kodungallur","Kollam","Koothattukulam","Palakkad","Pathadipalam","Perumbavoor","Thrissur"};
	/**
	 * Holds 36 names: the states come first and the union territories after, so the list as a
	 * whole is not alphabetical.
	 */
	public static final String[] States ={"Andhra Pradesh", "Arunachal Pradesh", "Assam", "Bihar", "Chhattisgarh", "Goa", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu and Kashmir", "Jharkhand", "Karnataka", "Kerala", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Odisha", "Punjab", "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura", "Uttar Pradesh", "Uttarakhand", "West Bengal", "Andaman and Nicobar Islands", "Chandigarh", "Dadra and Nagar Haveli", "Daman and Diu", "Lakshadweep", "Delhi", "Puducherry"};
	
	/**
	 * Six choices: three single years, then three combinations.
	 */
	public static final String[] ExtendYear={"3RD YEAR","4TH YEAR","5TH YEAR","3RD & 4TH YEAR","4TH & 5TH YEAR","3RD, 4TH & 5TH YEAR"};
	/**
	 * The trailing comma is legal in a Java array initializer and adds no element, so the array
	 * holds 30 entries.
	 */
	public static final String[] ExtendWarrCar={"800 CC", "800 CC (CNG)", "OMNI", "Alto", "ALTO (CNG)", "Alto K10", "Alto 800", "Alto 800(CNG)", "Astar", "Ecco", "VERSA", "Wagon R", "Wagon R (CNG)", "Estilo", "Estilo (CNG)", "Stingray", "SWIFT PETROL( OLD / NEW)", "SWIFT DIESEL (OLD / NEW)", "RITZ PETROL", "RITZ DIESEL", "DZIRE PETROL", "DZIRE DIESEL", "ERTIGA - PETROL", "ERTIGA - DIESEL", "ERTIGA - CNG", "SX4", "SX4 CNG", "SX4 DIESEL", "Gypsy", "Vitara",};

	/**
	 * Shared dialog reference, null until assigned.
	 */
	public static AlertDialog m_aldAlert=null;

	/**
	 * Returns true only when an active network exists and is both connected and available. With no
	 * network, for example in airplane mode, the result is false.
	 */
	public static boolean checkInternetAvailable(Activity actv) {

		ConnectivityManager conMgr = (ConnectivityManager) actv.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null; in that case the method falls through and returns
		// false.
		if (conMgr != null)
		{
			// getActiveNetworkInfo returns null when there is no default network, and the null
			// check that follows turns that into false.
			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			return (netInfo != null && netInfo.isConnected() && netInfo.isAvailable());
		}
		return false;
	}

}
