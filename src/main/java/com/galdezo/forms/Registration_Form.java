/*
 * Builds a sign-up screen in code, checks the entered names, email and password, and registers the
 * user through two chained web posts followed by an optional profile picture upload. Pressing SIGN
 * UP posts the form; the JSON reply comes back through setHttpStringResponse into parseJson, which
 * on success starts a login post for a session id, then uploads the picked picture and finishes
 * with the credentials in the result intent. The flags isCustomerRegistering and
 * isPhpSessionRetrieving are the shared state that tells parseJson and getServiceUrl which post is
 * in flight, so they must be set before each post starts. Photos come from the camera or library
 * through a popover and onActivityResult, which keeps the picture in imageIntent for the later
 * upload.
 */
package com.galdezo.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.galdezo.Framed.R;
import com.galdezo.collection.SingleTon;
import com.galdezo.dataprocessor.AsyncUploadImage;
import com.galdezo.dataprocessor.AsyncWebPostClient;
import com.galdezo.interfaces.IActionManager;
import com.galdezo.interfaces.IDataProcessor;
import com.galdezo.interfaces.IUploadImage;
import com.galdezo.layout.Registration_LayoutMeasurement;
import com.galdezo.parser.JSONParser;
import com.galdezo.popover.ActionManager;
import com.galdezo.pref.UserPref;
import com.galdezo.tools.ImageShrinker;
import com.galdezo.utility.Choose_Image;
import com.galdezo.utility.PostImage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity passes itself as the callback to the web post client, the popover menu and the
 * image uploader, so every reply lands in one of its own methods.
 */
public class Registration_Form  extends  Activity implements IDataProcessor , IActionManager , IUploadImage {
	
	/**
	 * Variable declaration
	 */
	public LinearLayout mMain;
	/**
	 * Pixel sizes read by createLayOut; this class never assigns them, so they keep zero unless
	 * they are set from outside before the layout is built.
	 */
	public TableLayout mRegistration,mFname_Lname_RegPicLayout;
	public int mHeightText,mWidthText,mHeightbtn,mWidthbtn,mWidthFLNameText,mHeightFLNameText;
	private Button mBtnRegister;
    private EditText mText_FName,mText_LName,mText_Email,mText_Password,mText_ConfirmPassword;
    private ImageView mUserImageView,mProfileImage;
	public int mDob_SetButtonsWidth = 50,mDob_CancelButtonsHeight = 50,mDate_PickerWidth = 200,mDate_PickerHeigh = 100;
	/**
	 * mPhp_NameValuePairs is reused: generatePHPSession fills it with login fields, then
	 * uploadingImage replaces it with the upload fields that getImageParams hands out.
	 */
	private List<NameValuePair> mWindows_NameValuePairs,mPhp_NameValuePairs;
	private LinearLayout mMainFname_Lname_RegPicLayout;
	public DisplayMetrics mDisplayMetrics;
	private LayoutInflater mInflater,mLayoutInflater;
	private Intent imageIntent, data;
	private ImageShrinker mImageShrinker;
	private String mPHPSessionId,userId,password;
	/**
	 * Request codes passed to the camera and library pickers and matched again in
	 * onActivityResult.
	 */
	private static final int PICK_FROM_CAMERA = 1,PICK_FROM_FILE = 2;
	private SingleTon mSingleTon;
	public Registration_LayoutMeasurement mRgtlayout;
	public int mScreenWidth,mScreenHeight;
	/**
	 * The popover view currently laid over the content, kept so showMediaPopUp can detach it
	 * before adding a fresh one.
	 */
	View mpopoverView;
	private AsyncWebPostClient asyncWebClient;
	/**
	 * Replaced by a new parser for every reply in parseJson, so no parse state carries over
	 * between the two posts.
	 */
	private JSONParser mJsonparser = new JSONParser(this);
	/**
	 * Exactly one of these is true while a post is in flight; they pick the reply branch in
	 * parseJson and the address in getServiceUrl.
	 */
	private boolean isCustomerRegistering = false,isPhpSessionRetrieving = false;
	private String mErrorCode= "",mErrorMsg="";
	private JSONObject jsonObj;
	private View mEditTextView;
	public HashMap<String, String> mCaptureImageHMap = new HashMap<String, String>();
	Bitmap bitmap = null;
	private Bitmap captureBmp,imgFromFile;
	/**
	 * Passed to AsyncUploadImage to say whether imageIntent came from the library (true) or the
	 * camera (false).
	 */
	boolean mIsFromLibrary;
	String path = "";
	Intent mData;
	public int Padding_left,Padding_right,Padding_bottom,Padding_top;
	private boolean isLibrary=false;
	/**
	 * OnCreate()  callback method
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so it comes ahead of the
		// setContentView inside createLayOut.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Phones are locked to portrait and tablets to landscape, using the isTablet test below.
		if(!isTablet()){
		// To use only portrait orientation
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
		else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mImageShrinker=new ImageShrinker(this);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSingleTon=SingleTon.getSavedInstance();
        // The measurement helper receives this activity and runs before createLayOut, which reads
        // the public size fields; building the form first would size every view from whatever
        // those fields held before.
        mRgtlayout=new Registration_LayoutMeasurement(this, this);
        mRgtlayout.CalculateScreenDimensions();
        mRgtlayout.setControlsSize();
        createLayOut();
	}
	public boolean isTablet(){
		// A device whose telephony service reports PHONE_TYPE_NONE, meaning no phone radio, is
		// treated as a tablet; any device with a phone radio counts as a phone.
		TelephonyManager manager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    return (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
	}
	/**
	 * Method for setting layout
	 * 
	 */
	public void createLayOut(){
		// The root layout only carries the background; the whole form goes into it as its first
		// child.
		mMain   =new LinearLayout(this);
		mMain.setBackgroundResource(R.drawable.login_bg);
	    createNormalView( mHeightbtn,mWidthbtn,mWidthText,mHeightText);
		mMain.addView(mRegistration, 0);
		setContentView(mMain);
	}
	/**
	 * Builds the form into mRegistration: a row holding the picture and both name fields, then
	 * email, password, confirm password and the SIGN UP button. TextWidth and TextHeight size the
	 * email and password fields, while the name fields use mWidthFLNameText and mHeightFLNameText.
	 * Any exception is printed and leaves the form partly built.
	 */
	public void createNormalView(int ButtonHeight ,int ButtonWidth,int TextWidth,int TextHeight){
  try{
		mRegistration   = new TableLayout(this);
		mRegistration.setOrientation(TableLayout.HORIZONTAL);
		mRegistration.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		mFname_Lname_RegPicLayout = new TableLayout(this);
		mMainFname_Lname_RegPicLayout = new LinearLayout(this);
		// On a 720-pixel-wide screen this gives 50 px left and 43 px top padding; the setPadding
		// call made after the name rows are added replaces it.
		mFname_Lname_RegPicLayout.setPadding((int)(mScreenWidth * (7.0f / 100.0f)), (int)(mScreenWidth * (6.0f / 100.0f)), 0, 0);
		mFname_Lname_RegPicLayout.setOrientation(TableLayout.HORIZONTAL);
		mUserImageView  = new ImageView(this);
		// Tablets show the picked picture in the same view
		mProfileImage = mUserImageView;
		// The placeholder drawable goes through the shrinker before display; onDestroy recycles
		// the shrinker's bitmap.
		mUserImageView.setImageBitmap(mImageShrinker.getShrinkedImages( R.drawable.profile_image));
		// The picture is a square 20% of the screen width on each side, so 144 by 144 px on a
		// 720-pixel-wide screen.
		mUserImageView.setLayoutParams(new LinearLayout.LayoutParams((int)(mScreenWidth * (20.0f/100.0f)), (int)(mScreenWidth * (20.0f/100.0f))));
		// Tapping the picture opens the Take Photo / Library popover; any failure is only printed.
		mUserImageView.setOnClickListener(new OnClickListener(){

		public void onClick(View v) {
		try{
		showMediaPopUp();
		}catch(Exception e){
			System.out.println(e);
		}				
				}});
		
		LinearLayout mFNameLayout   = new LinearLayout(this);
		// Each field is inflated from the same layout separately, so every field gets its own
		// EditText instance.
		mEditTextView = mInflater.inflate(R.layout.edittext, null);
		TableRow rFName = new TableRow(this);
		rFName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		mText_FName = (EditText)mEditTextView.findViewById(R.id.ed);
		mText_FName.setBackgroundResource(R.drawable.edittext_selection);
		mText_FName.setLayoutParams(new LinearLayout.LayoutParams(mWidthFLNameText, mHeightFLNameText));
		mText_FName.setPadding((int)(mScreenWidth*(2.0f/100.0f)),0,0,0);
		mText_FName.setHint("FIRST NAME");
		mText_FName.setHintTextColor(getResources().getColor(R.color.Brown));
		mText_FName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mText_FName.setInputType(InputType.TYPE_CLASS_TEXT);
		mText_FName.setTextColor(Color.BLACK);  	 
		// The EditText still belongs to the inflated layout; it has to be detached first, because
		// adding a view that already has a parent to another ViewGroup throws
		// IllegalStateException.
		ViewGroup fNameParent = (ViewGroup) mText_FName.getParent();
		fNameParent.removeView(mText_FName);
		mFNameLayout.addView(mText_FName);
		// Places the field's wrapper in column 0 of its table row.
		rFName.addView(mFNameLayout,new TableRow.LayoutParams(0));
		
		LinearLayout mLNameLayout   = new LinearLayout(this);
		mEditTextView = mInflater.inflate(R.layout.edittext, null);
		TableRow rLName = new TableRow(this);
		rLName.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		mText_LName = (EditText)mEditTextView.findViewById(R.id.ed);
		mText_LName.setLayoutParams(new LinearLayout.LayoutParams(mWidthFLNameText, mHeightFLNameText)); 			
		mText_LName.setBackgroundResource(R.drawable.edittext_selection);
		mText_LName.setHint("LAST NAME");
		mText_LName.setHintTextColor(getResources().getColor(R.color.Brown));
		mText_LName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mText_LName.setInputType(InputType.TYPE_CLASS_TEXT);
		mText_LName.setTextColor(Color.BLACK);    			  
		ViewGroup lNameParent = (ViewGroup) mText_LName.getParent();
		lNameParent.removeView(mText_LName);
		mLNameLayout.addView(mText_LName);
		rLName.addView(mLNameLayout,new TableRow.LayoutParams(0));
		
		
		mFname_Lname_RegPicLayout.addView(rFName, 0);
		mFname_Lname_RegPicLayout.addView(rLName, 1);
		// Final padding of the name column: 5% of the width on the left (36 px at 720) and 1 px on
		// top.
		mFname_Lname_RegPicLayout.setPadding((int)(mScreenWidth * (5.0f / 100.0f)), 1, 0, 0);
		mMainFname_Lname_RegPicLayout.addView(mUserImageView);
		mMainFname_Lname_RegPicLayout.addView(mFname_Lname_RegPicLayout);
		mMainFname_Lname_RegPicLayout.setPadding((int)(mScreenWidth * (5.0f / 100.0f)), (int)(mScreenWidth * (5.0f / 100.0f)), 0, 0);
		
		LinearLayout mEmailLayout   = new LinearLayout(this);
		mEditTextView = mInflater.inflate(R.layout.edittext, null);
		TableRow rEmail = new TableRow(this);
		rEmail.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		mText_Email = (EditText)mEditTextView.findViewById(R.id.ed);
		mText_Email.setLayoutParams(new LinearLayout.LayoutParams(TextWidth,TextHeight));
		mText_Email.setBackgroundResource(R.drawable.edittext_selection);
		mText_Email.setHint("EMAIL");
		mText_Email.setHintTextColor(getResources().getColor(R.color.Brown));
		mText_Email.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mText_Email.setInputType(InputType.TYPE_CLASS_TEXT);
		mText_Email.setTextColor(Color.BLACK);
		// The email row gets a top gap of 2% of the width (14 px at 720); Padding_left is never
		// assigned in this class.
		rEmail.setPadding(Padding_left, (int)(mScreenWidth * (2.0f / 100.0f)), 0, 0);
		ViewGroup emailParent = (ViewGroup) mText_Email.getParent();
		emailParent.removeView(mText_Email);
		mEmailLayout.addView(mText_Email);
		rEmail.addView(mEmailLayout,new TableRow.LayoutParams(0));
	
		 
			
		LinearLayout mPassLayout   = new LinearLayout(this);
		mEditTextView = mInflater.inflate(R.layout.edittext, null);
		TableRow rPassword = new TableRow(this);
		rPassword.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		mText_Password = (EditText)mEditTextView.findViewById(R.id.ed);
		mText_Password.setLayoutParams(new LinearLayout.LayoutParams(TextWidth,TextHeight));
		mText_Password.setBackgroundResource(R.drawable.edittext_selection);
		mText_Password.setHint("PASSWORD");
		mText_Password.setHintTextColor(getResources().getColor(R.color.Brown));
		mText_Password.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The password variation masks the typed characters in both password fields.
		mText_Password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mText_Password.setTextColor(Color.BLACK);
		rPassword.setPadding(Padding_left, 0, 0, 0);
		ViewGroup passwordParent = (ViewGroup) mText_Password.getParent();
		passwordParent.removeView(mText_Password);
		mPassLayout.addView(mText_Password);
		rPassword.addView(mPassLayout,new TableRow.LayoutParams(0));
	
		
		
		LinearLayout mConfirmPassLayout   = new LinearLayout(this);
		mEditTextView = mInflater.inflate(R.layout.edittext, null);
		TableRow rConfirmPassword = new TableRow(this);
		rConfirmPassword.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		mText_ConfirmPassword = (EditText)mEditTextView.findViewById(R.id.ed);
		mText_ConfirmPassword.setLayoutParams(new LinearLayout.LayoutParams(TextWidth,TextHeight));
		mText_ConfirmPassword.setBackgroundResource(R.drawable.edittext_selection);
		mText_ConfirmPassword.setHint("RE-TYPE PASSWORD");
		mText_ConfirmPassword.setHintTextColor(getResources().getColor(R.color.Brown));
		mText_ConfirmPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mText_ConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mText_ConfirmPassword.setTextColor(Color.BLACK); 
		rConfirmPassword.setPadding(Padding_left, 0, 0, 0);
		ViewGroup confirmPasswordParent = (ViewGroup) mText_ConfirmPassword.getParent();
		confirmPasswordParent.removeView(mText_ConfirmPassword);
		mConfirmPassLayout.addView(mText_ConfirmPassword);
		rConfirmPassword.addView(mConfirmPassLayout,new TableRow.LayoutParams(0));
		
		
		 RelativeLayout mRegisterBtn_Layout = new RelativeLayout(this);
	   	 // The button area spans 93% of the width, 669 px at 720.
	   	 RelativeLayout.LayoutParams mRegisterBtnParams = new RelativeLayout.LayoutParams((int)(mScreenWidth * (93.0f / 100.0f)),LayoutParams.WRAP_CONTENT);
	   	mRegisterBtn_Layout.setLayoutParams(mRegisterBtnParams);
		mBtnRegister = new Button(this);
		mBtnRegister.setText("SIGN UP");
		mBtnRegister.setTextColor(Color.BLACK);
		mBtnRegister.setGravity(Gravity.CENTER);
		// The button is 11% of the screen height, e.g. 140 px on a 1280-pixel-tall screen, and the
		// padding below puts it 25% of the height (320 px there) under the fields above.
		mBtnRegister.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(mScreenHeight*(11.0f/100.0f))));
		mRegisterBtn_Layout.setPadding((int)(mScreenWidth * (7.0f / 100.0f)), (int)(mScreenHeight * (25.0f / 100.0f)),0,0);
		mRegisterBtn_Layout.addView(mBtnRegister);
		mBtnRegister.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Submitting passes true, so even an empty field shows its validation message.
					if(Validation(true))
					{
						// The flags are set before the post because getServiceUrl and parseJson
						// read them to choose the registration address and the registration
						// branch.
						isCustomerRegistering = true; isPhpSessionRetrieving = false;
                // Passwords are compared only after validation passes; on a mismatch nothing is
                // posted and focus moves to the confirm field.
                if (mText_Password.getText().toString().equals(mText_ConfirmPassword.getText().toString())) {
                	mWindows_NameValuePairs = new ArrayList<NameValuePair>(2);
                    // Every value is URL-encoded inside the single POSTDATA string, so "Ann Lee"
                    // becomes "Ann+Lee" and "a&b" becomes "a%26b", which keeps a user's "&" from
                    // splitting the form into extra fields.
                    mWindows_NameValuePairs.add(new BasicNameValuePair("POSTDATA", "function=registercustomer&fname="+URLEncoder.encode(mText_FName.getText().toString(), "UTF-8")+"&lname="+URLEncoder.encode(mText_LName.getText().toString(), "UTF-8")+"&email="+URLEncoder.encode(mText_Email.getText().toString(), "UTF-8")+"&pw="+URLEncoder.encode(mText_Password.getText().toString(), "UTF-8")));
					// The activity is passed both as context and as the data processor; the reply
					// arrives in setHttpStringResponse.
					asyncWebClient=new AsyncWebPostClient(Registration_Form.this ,mWindows_NameValuePairs ,Registration_Form.this);
					asyncWebClient.execute();
					asyncWebClient=null;
					} else {
                	Toast.makeText(getBaseContext(), "These passwords don't match.", Toast.LENGTH_SHORT).show();
                	mText_ConfirmPassword.requestFocus();
                }
					}
				} 
				catch (Exception e) {
					// Also catches the checked UnsupportedEncodingException that URLEncoder.encode
					// declares.
					Log.i("Error", e.toString());
				}
			}
		});
		// Rows are added at fixed indexes 0 to 4, which fixes their top-to-bottom order.
		mRegistration.addView(mMainFname_Lname_RegPicLayout, 0);
		mRegistration.addView(rEmail, 1);
		mRegistration.addView(rPassword, 2);
		mRegistration.addView(rConfirmPassword, 3);
		mRegistration.addView(mRegisterBtn_Layout, 4);
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
}
	
	/**
	 * Generate PHP Session
	 */
	protected void generatePHPSession() {
		// Switching the flags makes getServiceUrl return the login address and parseJson take the
		// session branch for the next reply.
		isPhpSessionRetrieving = true; isCustomerRegistering = false;
		
		// Kept in fields because parseJson later saves them to UserPref and puts them in the
		// result intent.
		userId = mText_Email.getText().toString();
		password = mText_Password.getText().toString();
		   
        mPhp_NameValuePairs = new ArrayList<NameValuePair>(4);
        mPhp_NameValuePairs.add(new BasicNameValuePair("user_id",userId));
        mPhp_NameValuePairs.add(new BasicNameValuePair("password",password));
        mPhp_NameValuePairs.add(new BasicNameValuePair("app_name","YOUR_APP_NAME"));
        mPhp_NameValuePairs.add(new BasicNameValuePair("fhid","YOUR_FHID"));
        try{
			 asyncWebClient=new AsyncWebPostClient(Registration_Form.this ,mPhp_NameValuePairs ,Registration_Form.this);
			 asyncWebClient.execute();
			 asyncWebClient=null;
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Method For Uploading Image
	 * 
	 */
	protected void uploadingImage(){
		// Replaces the login fields with the upload fields; the session id must already be in
		// mPHPSessionId, which parseJson sets just before calling this.
		mPhp_NameValuePairs = new ArrayList<NameValuePair>(3);
        mPhp_NameValuePairs.add(new BasicNameValuePair("isFrom","Registration"));
        mPhp_NameValuePairs.add(new BasicNameValuePair("type","profile"));
        mPhp_NameValuePairs.add(new BasicNameValuePair("sid",mPHPSessionId));
		// Only runs when a picture was picked; with no picture nothing is uploaded and
		// uploadedImageResponse never fires.
		if(imageIntent!=null){
			AsyncUploadImage asyncImage = new AsyncUploadImage(this,imageIntent,mIsFromLibrary,"http://crm.shopsite.example/misc/uploadcontentfromandroid.php");
			asyncImage.execute(new String[][]{new String[0]});
		}
	}
	
	/**
	 * Displays the popover
	 * 
	 */
	public void showMediaPopUp(){
		// Detaching the previous popover keeps repeated taps from stacking overlays on the
		// content.
		if(mpopoverView!=null)
			((ViewGroup) mpopoverView.getParent()).removeView(mpopoverView);
		// LinkedHashMap keeps insertion order, so the entries get indexes 0, 1 and 2, the
		// positions ActionItemClick switches on.
		LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
		lhm.put("          Take Photo            ", "_NATIVE_TAKE_PIC");
		lhm.put("     Upload from Library    ", "_NATIVE_UPLOAD_LIB");
		// Cancel is index 2, which ActionItemClick ignores, so choosing it starts nothing.
		lhm.put("   Cancel ", "");
		mpopoverView = LayoutInflater.from(getBaseContext()).inflate(R.drawable.popover, null);
		// addContentView lays the popover over the existing form instead of replacing it.
		addContentView(mpopoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		new ActionManager(this, ActionManager.ACTIONMANAGER_TYPE_MEDIA, lhm);
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.galdezo.interfaces.IActionManager#ActionItemClick(int, int)
	 */
	public void ActionItemClick(int type, int index) {
		// Only the entry position matters; the type argument is ignored.
		switch(index){
		case 0:POPOVER_NATIVE_TAKE_PIC();
		       break;
		case 1: POPOVER_NATIVE_UPLOAD_LIB();
                break;
	    default:break;
		}
	}
	
	/**
	 * Taking Photo
	 * 
	 */
	public void POPOVER_NATIVE_TAKE_PIC() {
		// The captured photo comes back in onActivityResult under PICK_FROM_CAMERA.
		Choose_Image.startCameraActivity(this, this, PICK_FROM_CAMERA);
	}// END [method: POPOVER_NATIVE_TAKE_PIC]
	
	/**
	 * Collecting Photo From Library
	 * 
	 */
	public void POPOVER_NATIVE_UPLOAD_LIB() {
		// The chosen picture comes back in onActivityResult under PICK_FROM_FILE.
		Choose_Image.startLibraryActivity(this, PICK_FROM_FILE);		
	}// END [method: POPOVER_NATIVE_UPLOAD_LIB]
	
	/**
	 * OnActivityResult() called with a result is intented
	 */
	@Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // A cancelled or failed pick returns here and leaves the shown picture and imageIntent
		 // unchanged.
		 if (resultCode != RESULT_OK)
		  {
			 return;
		  }
		 
		 switch (requestCode) {
		    case PICK_FROM_CAMERA:
		    	     mData = data;
		    	     // Past the early return resultCode is always RESULT_OK, so this inner switch
		    	     // always enters its case.
		    	     switch (resultCode) {
		    	     case RESULT_OK:
		    		 	    Uri uri = Choose_Image.mImageCaptureUri;
		    		 	    captureBmp = PostImage.getCapturedImageStream_Bitmap(this, data);
		    		 	    mIsFromLibrary=false;
				            // Both branches update the same ImageView, since mProfileImage refers
				            // to mUserImageView.
				            if(!isTablet()){
						        // The view is cleared and its parent invalidated before the new
						        // bitmap is set.
						        mUserImageView.setImageBitmap(null);
				        	 	mMainFname_Lname_RegPicLayout.invalidate();
				        	 	mUserImageView.setImageBitmap(captureBmp);
						      }else {
		                      	mProfileImage.setImageBitmap(null);
		                      	mProfileImage.setImageBitmap(captureBmp);
		                      }
		    		 	    
		    		 	    // A fresh intent carries the capture URI and the bitmap, so the upload
		    		 	    // reads camera and library pictures the same way.
		    		 	    imageIntent = new Intent();
		    		 	    imageIntent.setData(uri);
		    		 	    imageIntent.putExtra("image", captureBmp);
			            break;
		    	     }
		 	        break;
		    	   
         case PICK_FROM_FILE: 	    
     	                             // A library result with no intent is skipped, leaving the old
     	                             // picture in place.
     	                             if (data != null) {
                                    mData = data;						                                     
                                         imgFromFile = PostImage.getLibraryImageStream_Bitmap(this, data);
                                          mIsFromLibrary=true;
	                              if(!isTablet()){
	                            	    mUserImageView.setImageBitmap(null);
			                        	mMainFname_Lname_RegPicLayout.invalidate();
			                        	mUserImageView.setImageBitmap(imgFromFile);
			                          }else {
		                                     	mProfileImage.setImageBitmap(null);
		                                     	mProfileImage.setImageBitmap(imgFromFile);
		                                     }     
	                            	// The library's returned intent is reused as the upload
	                            	// source, with the decoded bitmap added as the "image" extra.
	                            	imageIntent = data;
	                            	imageIntent.putExtra("image", imgFromFile);
				     }
			                            break;
		  }
	}
	
	
	
	
	
	@Override
	public int getScreenWidth() {
		return mScreenWidth;
	}
	
	/**
	 * Pass the Parsed JSON string result
	 * @param result
	 */
	public void parseJson(StringBuilder result) 
	{
		// A null reply or one of at most one character counts as a network failure and shows the
		// generic message; otherwise the flags decide whether this is the registration or the
		// session reply.
		try{
			if(result!=null)
			{
				if(result.length()>1)
				{					
					if(isCustomerRegistering)
					{
						try
						{
							mJsonparser= new JSONParser();
							mJsonparser.Set_Object(result);
							mErrorCode=mJsonparser.ParseJson("ErrorCode",0);
							mErrorMsg=mJsonparser.ParseJson("ErrorMsg",0);
							// "1" is tested before "0", so a code such as "10" is shown as an
							// error with ErrorMsg; a code with neither digit, such as "2", gets
							// the generic failure message.
							if(mErrorCode.contains("1"))
							{			
								promptMessage(mErrorMsg);
							}						
							else if(mErrorCode.contains("0"))
								generatePHPSession();
							else
								promptMessage("Failed to register please check your internet settings");
						}
						catch(Exception e)
						{
							e.printStackTrace();
							promptMessage("Failed to register please check your internet settings");
						}
					}
					else if(isPhpSessionRetrieving)
					{
						mJsonparser= new JSONParser();
						mJsonparser.Set_Object(result);
						int mObjLen = mJsonparser.getObjectLength();								
						// Only a negative object length skips the success path, and in that case
						// nothing is shown to the user.
						if(mObjLen >= 0)
						{
							// The session id has to be read before uploadingImage, because the
							// upload fields include it.
							mPHPSessionId = mJsonparser.ParseJson("sid" , 0);
//------------------Image Upload--------------------
							uploadingImage();
//-----------Image Upload-------------
							UserPref.set(this,this , "Id" , userId);
							UserPref.set(this,this , "Pass" , password);
							// The session id is also kept in the shared singleton, and the login
							// count is reset to zero.
							mSingleTon.mPHPSessionId = mPHPSessionId;
							mSingleTon.Login_Count = 0;
							// The caller gets the email, password and an "IsFacebook" flag of the
							// string "false" with RESULT_OK.
							Intent mintent=new Intent();
							mintent.putExtra("Id", userId);
							mintent.putExtra("Pass",password);
							mintent.putExtra("IsFacebook","false");
							setResult(RESULT_OK,mintent);
							System.gc();
							finish();
						}
					}
				
				}
				else
					promptMessage("Failed to register please check your internet settings");
			}
			else
				promptMessage("Failed to register please check your internet settings");
		}
		catch (Exception e) {
			Log.i("regError", e.toString());
			promptMessage("Failed to register please check your internet settings");
		}
	}
	/**
	 * PromptMessage() show the loger message
	 * @param ErrorMessage
	 */
	public void promptMessage(final String ErrorMessage)
	{
		// uploadImage calls back off the UI thread, where no Toast can be made
		runOnUiThread(new Runnable() { public void run() {
		// Uses the base context and a short toast for every registration message.
		Toast.makeText(getBaseContext(), ErrorMessage, Toast.LENGTH_SHORT).show();
		}});
	}
	/**
	 * Checks the first name, last name, email and password in that order and stops at the first
	 * check that returns a message, showing it and focusing that field. Returns true only when all
	 * four checks return null; the confirm field is compared separately in the button handler.
	 */
	public boolean Validation(boolean submit)
    {
        boolean valid = false;
        
            if (Registeration_LoginFormValidation.isUserNameOK(mText_FName.getText().toString()) != null)
            {
                // Both branches show the same message; with submit false an empty field fails
                // silently, while a non-empty invalid one still shows its message.
                if (mText_FName.getText().toString().length() > 0)
                {
                    Toast.makeText(getBaseContext(), Registeration_LoginFormValidation.isUserNameOK(mText_FName.getText().toString()), Toast.LENGTH_LONG).show();
                    mText_FName.requestFocus();
                }
                else if (submit)
                {
                    Toast.makeText(getBaseContext(), Registeration_LoginFormValidation.isUserNameOK(mText_FName.getText().toString()), Toast.LENGTH_LONG).show();
                    mText_FName.requestFocus();
                }
            }
            else if (Registeration_LoginFormValidation.isLastNameOK(mText_LName.getText().toString()) != null)
            {
                if (mText_LName.getText().toString().length() > 0)
                {
                    Toast.makeText(getBaseContext(), Registeration_LoginFormValidation.isLastNameOK(mText_LName.getText().toString()), Toast.LENGTH_LONG).show();
                    mText_LName.requestFocus();
                }
                else if (submit)
                {
                    Toast.makeText(getBaseContext(), Registeration_LoginFormValidation.isLastNameOK(mText_LName.getText().toString()), Toast.LENGTH_LONG).show();
                    mText_LName.requestFocus();
                    
                }
            }
            else if (Registeration_LoginFormValidation.isEmailOK(mText_Email.getText().toString()) != null)
            {
                if (mText_Email.getText().toString().length() > 0)
                {
                    Toast.makeText(getBaseContext(),Registeration_LoginFormValidation.isEmailOK(mText_Email.getText().toString()), Toast.LENGTH_LONG).show();
                    mText_Email.requestFocus();
                    
                }
                else if (submit)
                {
                    Toast.makeText(getBaseContext(), Registeration_LoginFormValidation.isEmailOK(mText_Email.getText().toString()), Toast.LENGTH_LONG).show();
                    mText_Email.requestFocus();
                    
                }
            }
            else if (Registeration_LoginFormValidation.isPasswordOK(mText_Password.getText().toString()) != null)
            {
                if (mText_Password.getText().toString().length() > 0)
                {
                    Toast.makeText(getBaseContext(), Registeration_LoginFormValidation.isPasswordOK(mText_Password.getText().toString()), Toast.LENGTH_LONG).show();
                    mText_Password.requestFocus();
                    
                }
                else if (submit)
                {
                    Toast.makeText(getBaseContext(),Registeration_LoginFormValidation.isPasswordOK(mText_Password.getText().toString()), Toast.LENGTH_LONG).show();
                    mText_Password.requestFocus();
                }
            }
            else
            {
                valid = true;
            }
       
        return valid;
    }
	/**
	 * These lifecycle overrides only forward to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	protected void onResume() {
		super.onResume();		 
	}
	@Override
	protected void onRestart() {
	super.onRestart();
	}
	@Override
	protected void onStop() {
		super.onStop(); 
	}
	/**
	 * onDestroy() for destruction of object
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
             // PostImage.bmp is a static bitmap, so recycling it here also affects any other user
             // of that field.
             if(mImageShrinker.mShrinkedImage!=null)
        		 mImageShrinker.mShrinkedImage.recycle();  
        	 if(PostImage.bmp!=null)
        		 PostImage.bmp.recycle();
        	 if(captureBmp!=null)
        		 captureBmp.recycle();
        	 if(imgFromFile!=null)
        		 imgFromFile.recycle();
     	     // Dropping the shrinker reference after its bitmap is recycled.
     	     mImageShrinker = null;
        }catch (Exception e) {
			e.printStackTrace();
		}
	}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Back finishes without setResult, so the caller receives RESULT_CANCELED; the key
		   // event is still passed to the superclass.
		   if(keyCode==KeyEvent.KEYCODE_BACK){
			   System.gc();
		       finish();
		   	}
		return super.onKeyDown(keyCode, event);
		}
	@Override
	public void setHttpStringResponse(StringBuilder response) {
			// Entry point for web post replies; all routing happens in parseJson.
			parseJson(response);
		}
	
	/**
	 * getProgressBarTitle() called dynamically to show the title of the ProgressBar
	 * @return Title 
	 */
	public String getProgressBarTitle(){
		// Title text handed to the web client through the data-processor interface.
		return "Registring";
	}
	
	/**
	 * Returns the service Url
	 */
	public String getServiceUrl() {
		// With isPhpSessionRetrieving true the login address is returned; otherwise, including the
		// registration post, the registration service address is returned.
		return (isPhpSessionRetrieving) ? "https://me.dirsite.example/nativeapp/login.php" : "https://20130430111703.shopsite.example/services/Merchantdisplaydata.aspx";
	}
	@Override
	public List<NameValuePair> getImageParams() {
		// Returns whatever list was built last: the upload fields once uploadingImage has run, the
		// login fields or null before that.
		return mPhp_NameValuePairs;
	}
	@Override
	public void uploadedImageResponse(JSONObject jObj) {
		try{
			jsonObj = jObj;
			boolean fStored = false;
			// An empty reply object is ignored without any message.
			if(jsonObj.length() > 0)
			{
				if(jsonObj.has("FileStored"))
				  fStored = Boolean.parseBoolean(jsonObj.getString("FileStored"));
				
		    	if(fStored)
		    	{
		    		// The success toast needs both a stored file and a Url key; any other reply
		    		// passes silently.
		    		if(jsonObj.has("Url"))
			    		promptMessage("You Have Been Registered Seccessfully!");
		    	}
			}
	    }catch (Exception e) {
	    	// Failures are only logged, since the activity may already have finished by the time
	    	// this reply arrives.
	    	Log.i("Exception in", "uploadedImageResponse");
			e.printStackTrace();
		}
	}
	
	}
