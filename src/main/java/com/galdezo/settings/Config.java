/*
 * Holds the fixed settings the app shares: endpoint addresses for two back ends, listing-mode
 * codes, account and app identifiers, and URL templates that callers fill in before use.
 */
package com.galdezo.settings;

public class Config {
	
	public final static String WINDOWS_MERCHANT_SITE="http://store.shop.example/";
	public final static String WINDOWS_SERVICE_URL="http://store.shop.example/services/Merchantdisplaydata.aspx";
	public final static String PHP_MERCHANT_SITE="http://me.merchant.example/";
	public final static String PHP_SERVICE_URL="http://me.merchant.example/nativeapp/index.php";
	public final static String PHP_LOGIN_SERVICE_URL="https://me.merchant.example/nativeapp/login.php"; 
	
	/**
	 * These are two distinct codes, 1 and 0, that select between listing modes.
	 */
	public final static int Favourite_Listing = 1;
	public final static int CatProd_Listing = 0;
	
	public final static String CompanyID="191936";	
	public final static String APPID="YOUR_APP_ID";
	public final static String FHID="191964";	
	/**
	 * The image templates carry a ~Product_ID~ or ~Cat_ID~ token, which must be replaced by text
	 * substitution rather than String.format.
	 */
	public final static String Image_Url = "http://store.shop.example/productfiles/~Product_ID~/7/Thumb.jpg";
	public final static String Cat_Image_Url = "http://store.shop.example/cat_files/~Cat_ID~/thumbnail.jpg";
	public final static String Image_Upload_Url = "http://crm.shop.example/misc/uploadcontentfromandroid.php";
	public final static String Checkin_Image_Upload_Url = "http://crm.shop.example/misc/uploadcontentfromandroid.php";
	public final static String Back_Btn = "http://me.merchant.example/closecrm.php";
	/**
	 * These are format templates. This one takes one %s, the coupon URL takes three and the splash
	 * URL takes two, so the argument counts passed to String.format must match.
	 */
	public final static String MyAccount_Url = "http://me.merchant.example/index.php?SCREEN=welcome&sid=%s&appmyaccount=yes";
	public final static String Claim_Coupon_Url = "http://qr.app.example/qrcode/generatecode.php?str=geral.coupon:%s:%s:%s";
	/**
	 * This field is not final, so the template can be reassigned at run time.
	 */
	public static String Coof_Splash_Url = "http://www.office.example/misc/androidsplash/Gallery/splashmovie_%sby%s.mp4";
	
	public final static String Facebook_AppId = "YOUR_FACEBOOK_APP_ID";
	public final static String FB_AUTHENTICATION_URL="https://graph.facebook.com/me?fields=id&access_token=";
}
