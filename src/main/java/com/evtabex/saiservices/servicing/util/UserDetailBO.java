/*
 * A mutable record of one user's profile, contact, verification, device and session values, filled
 * and read through plain getters and setters with no checks. Every String field starts null,
 * bverify starts false and intUserID starts 0 until a setter runs. Several accessors differ in
 * name from the field they touch: setLocation/getLoc, setPhoneOS/getOS, and
 * setStateName/getStateName, which store location names. Several similar-looking values (mobno,
 * strMob, strUpdateMob, strPhone, scontactNo) are separate fields, so setting one never changes
 * another.
 */
package com.evtabex.saiservices.servicing.util;

import java.util.Hashtable;

public class UserDetailBO {

	/**
	 * A primitive, so an unset ID reads as 0 rather than null.
	 */
	private int intUserID;
	private String strName	=null;
	private String strEmail	=null;
	private String strMob	=null;
	private String strPhone	=null;
	private String strCity	=null;
	private String strLoc	=null;
	private String strState =null;
	private String strDob	=null;
	private String strGender=null;
	private String strAddress =null;
	private String strPin	=null;
	private String status	=null;
	private String regDate	=null;
	private String strUpdateMob = null;
	private String strOtp = null;
	/**
	 * mobno is separate from strMob; setMobNo and setMobile write different fields, and each
	 * getter sees only its own.
	 */
	private String mobno = null;
	private String vehno = null;
	private String message = null;
	/**
	 * Both arrays are held by reference, not copied.
	 */
	private String[] strarrLocName = null;
	private String[] strarrLocID = null;
	/**
	 * Stays false until setVerify(true) is called.
	 */
	private boolean bverify = false;
	private String strUserName;
	private String strSID;
	private String strVer_Node;
	private String scontactNo;
	private String strEmailID;
	private String strPassword;
	private String IMEI;
	private String _SIMNO;
	private String _SIMSNO;
	private String _RegKey;
	private String strOs=null;
	private String strtoken=null;

	private Hashtable<String,String> mHtState= null;

	public int getUserID()
	{
		return intUserID;
	}

	/**
	 * Writes mobno, which only getMobNo returns; getMobile reads strMob instead.
	 */
	public void setMobNo(String mobNo)
	{
		this.mobno = mobNo;
	}

	public String getMobNo()
	{
		return mobno;
	}
	public void setVehNo(String vehNo)
	{
		this.vehno = vehNo;
	}

	public String getVehNo()
	{
		return vehno;
	}
	public void setName(String name)
	{
		this.strName = name;
	}
	public String getName()
	{
		return strName;
	}
	public void setEmail(String email)
	{
		this.strEmail = email;
	}
	
	public String getEmail()
	{
		return strEmail;
	}
	
	public void setMobile(String mob)
	{
		this.strMob = mob;
	}
	
	public String getMobile()
	{
		return strMob;
	}
	public void setPhone(String phone)
	{
		this.strPhone = phone;
	}
	
	public String getPhone()
	{
		return strPhone;
	}
	/**
	 * Pairs with getOS, not with a getter named getPhoneOS.
	 */
	public void setPhoneOS(String phoneos)
	{
		this.strOs = phoneos;
	}
	public String getOS()
	{
		return strOs;
	}
	public void setToken(String strtoken)
	{
		this.strtoken = strtoken;
	}
	public String getToken()
	{
		return strtoken;
	}
	
	public void setCity(String city)
	{
		this.strCity = city;
	}
	
	public String getCity()
	{
		return strCity;
	}
	/**
	 * Pairs with getLoc; the value sits in strLoc.
	 */
	public void setLocation(String loc)
	{
		this.strLoc = loc;
	}
	
	public String getLoc()
	{
		return strLoc;
	}
	
	public void setState(String state)
	{
		this.strState = state;
	}
	
	public String getState()
	{
		return strState;
	}
	public void setDob(String dob)
	{
		this.strDob = dob;
	}
	
	public String getDob()
	{
		return strDob;
	}
	public void setGender(String gender)
	{
		this.strGender = gender;
	}
	
	public String getGender()
	{
		return strGender;
	}
	public void setAddress(String address)
	{
		this.strAddress = address;	
	}
	
	public String getAddress()
	{
		return strAddress;
	}
	public void setPin(String pin)
	{
		this.strPin = pin;
	}
	public String getPin()
	{
		return strPin;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getStatus()
	{
		return status;
	}
	/**
	 * Stores the array in strarrLocName despite the method name; getStateName returns the same
	 * array, so changing its elements changes the stored data.
	 */
	public void setStateName(String[] name)
	{
		this.strarrLocName = name;
	}
	
	public String[] getStateName()
	{
		return strarrLocName; 	
	}
	/**
	 * Stores into strarrLocID; the name and ID arrays are set separately, so keeping their lengths
	 * and order aligned is the caller's job.
	 */
	public void setStateID(String[] ID)
	{
		this.strarrLocID = ID;
	}
	public String[] getStateID()
	{
		return strarrLocID;
	}
	public void setMessage(String msg)
	{
		this.message = msg;
	}
	/**
	 * Returns false until setVerify(true) has been called.
	 */
	public boolean getVerify()
	{
		return bverify;
	}
	public void setVerify(boolean verify)
	{
		this.bverify = verify;
	}
	
	public String getMessage()
	{
		return message;
	}
	public void setOtp(String otp)
	{
		this.strOtp = otp;
	}
	
	public String getOtp()
	{
		return strOtp;
	}
	/**
	 * A third mobile field, separate from mobno and strMob.
	 */
	public void setUpdateMobNo(String mob)
	{
		this.strUpdateMob = mob;
	}	
	public String getUpdateMobNo()
	{
		return strUpdateMob;
	}
	public void setRegDate(String regDate)
	{
		this.regDate = regDate;
	}
	public String getRegDate()
	{
		return regDate;
	}
	/**
	 * @param intUserID the intUserID to set
	 */
	public void setUserID(int intUserID) {
		// The only way to change intUserID after construction.
		this.intUserID = intUserID;
	}
	/**
	 * @return the strUserName
	 */
	public String getUserName() {
		return strUserName;
	}
	/**
	 * @param strUserName the strUserName to set
	 */
	public void setUserName(String strUserName) {
		this.strUserName = strUserName;
	}
	/**
	 * Independent of Constants.SID; setting one does not update the other.
	 */
	public String getSID() {
		return strSID;
	}
	public void setSID(String strSID) {
		this.strSID = strSID;
	}
	
	/**
	 * Reads strVer_Node; setVerficNode is its only writer.
	 */
	public String getVerficNode()
	{
		return strVer_Node;
	}
	
	public void setVerficNode(String strVerNode)
	{
		this.strVer_Node = strVerNode;
	}
	
	/**
	 * The lowercase c in the name is part of the API; scontactNo is separate from strPhone, strMob
	 * and mobno.
	 */
	public String getcontactNo()
	{
		return scontactNo;
	}
	
	public void setcontactNo(String scontactNo)
	{
		this.scontactNo = scontactNo;
	}
	
	/**
	 * strEmailID is separate from strEmail, so getEmail and getEmailID can return different
	 * values.
	 */
	public String getEmailID()
	{
		return strEmailID;
	}
	
	public void setEmailID(String emailid)
	{
		this.strEmailID = emailid;
	}
	
	public String getPassword()
	{
		return strPassword;
	}
	
	public void setPassword(String pass)
	{
		this.strPassword = pass;
	}
	/**
	 * @return the iMEI
	 */
	public String getIMEI() {
		return IMEI;
	}
	/**
	 * @param iMEI the iMEI to set
	 */
	public void setIMEI(String iMEI) {
		// No "this." is needed because the parameter iMEI differs in case from the field IMEI.
		IMEI = iMEI;
	}
	/**
	 * @return the _SIMNO
	 */
	public String getSIMNO() {
		return _SIMNO;
	}
	/**
	 * @param _SIMNO the _SIMNO to set
	 */
	public void setSIMNO(String _SIMNO) {
		// "this." is required because the parameter has the same name as the field; without it,
		// the parameter would be assigned to itself and the field would stay null.
		this._SIMNO = _SIMNO;
	}
	/**
	 * @return the _SIMSNO
	 */
	public String getSIMSNO() {
		return _SIMSNO;
	}
	/**
	 * @param _SIMSNO the _SIMSNO to set
	 */
	public void setSIMSNO(String _SIMSNO) {
		// The same shadowing applies here, so "this." selects the field.
		this._SIMSNO = _SIMSNO;
	}
	/**
	 * @return the _RegKey
	 */
	public String getRegKey() {
		return _RegKey;
	}
	/**
	 * @param _RegKey the _RegKey to set
	 */
	public void setRegKey(String _RegKey) {
		// The same shadowing applies: "this." selects the field, not the parameter.
		this._RegKey = _RegKey;
	}
	
}
