/*
 * Shows one merchant product and lets the user step through a list of products, add the product to
 * the cart or favourites, and slide to a description page. onCreate reads the product id, an id
 * list and a position from the launching intent, sizes the layout from the display metrics, builds
 * the screen and posts a detail request. Every server call goes through AsyncWebPostClient with
 * this activity as callback. getServiceUrl picks the endpoint from the isProductDetail,
 * isFavouriteResponse and addToCart flags, and ParseResponse decides what a reply means from those
 * flags, the reply text and responseCount. The back key returns the cart count to the caller.
 */
package com.galdezo.Framed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdezo.collection.MerchantProduct;
import com.galdezo.collection.SingleTon;
import com.galdezo.controls.CustomHorizontalScrollView;
import com.galdezo.controls.CustomImageView;
import com.galdezo.dataprocessor.AsyncWebPostClient;
import com.galdezo.dataprocessor.ImageThreadLoader;
import com.galdezo.interfaces.IDataProcessor;
import com.galdezo.parser.JSONParser;
import com.galdezo.settings.Config;
import com.galdezo.tools.ImageShrinker;
import com.galdezo.utility.FullScreenGallery;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantProductDetailActivity extends BaseActivity implements IDataProcessor
{


	/**
	 * Request code checked in onActivityResult; results that arrive with any other request code
	 * are ignored.
	 */
	final static int 					RESULT_BACK_SHOPCART 	= 101 ;
	/**
	 * Static fields, so every instance shares them; the static ClickListenerForScrolling also
	 * writes information_button through this declaration.
	 */
	public static ImageButton 			TopBar_upbutton_information,TopBar_downbutton_information,
	TopBar_upbutton_detailpage, TopBar_downbutton_detailpage , up_down_button, information_button;
	/**
	 * Builds the menu and top bar; its menu view holds the cartcount text that is updated after a
	 * successful add to cart and on return from the cart.
	 */
	private TopBottomBar_Identifier 	TopBottomBar;			
	private String 						Prod_Name, Prod_Symbol, title;
	/**
	 * Both defaults are replaced by server values on a detail reply; the price must then parse as
	 * a double in Add_data_in_view.
	 */
	private String 						Prod_Price 				= "No product Price Available";
	private String 						Prod_description 		= "No Description Available";
	private ImageView 					merchantInformationBack;
	private ScrollView 					mMidBar;
	private LinearLayout 				mMain;
	private RelativeLayout 				mTopBar;
	public LinearLayout 				mMoreLayout;
	public CustomHorizontalScrollView 	infoscrollview;
	private FrameLayout 				shoppingcart_layout ;
	/**
	 * Thumbnail URLs for the gallery and the single image; img_urls_toSend holds the full-size
	 * URLs passed to FullScreenGallery. Both are cleared before every detail request.
	 */
	ArrayList<String> 					img_url 				= new ArrayList<String>();
	ArrayList<String> 					img_urls_toSend 		= new ArrayList<String>();
	private String 						MerchantProductid;
	private ImageButton 				shoppingcart_button;
	/**
	 * Request-kind flags; each request method sets them just before posting, and getServiceUrl and
	 * ParseResponse read them afterwards.
	 */
	private Boolean 					isProductDetail 		= false;
	private Boolean 					isFavouriteResponse 	= false;
	private Boolean 					addToCart 				= false;
	private Boolean 					isProductInFavourite 	= false;
	private int 						CaseFlag;
	public CustomImageView 				mBadge ;
	/**
	 * String form of the cart count that onKeyDown hands back; it stays null until an add succeeds
	 * or the cart activity returns a count.
	 */
	private String 						mCountBadge ;
	private View 						informationView;
	public LinearLayout 				appLayout_ForInfoScrollview;
	public LinearLayout 				appLayout_ForMoreScrollview;
	public CustomHorizontalScrollView 	morescrollView;
	private int 						mScreenWidth, mScreenHeight ;
	private int 						mTitlebarHeight;
	private int 						mWidthTopBarButton,mHeightTopBarButton;
	private int 						mWidthMidview,mHeightMidview;
	private int							mStatusBarHeight ;
	private DisplayMetrics 				mDisplayMetrics;
	private View 						inflateView;
	private ImageShrinker 				mImageShrinker;
	private JSONParser 					mJsonparser;
	private ArrayList<NameValuePair> 	mNameValuePairs;
	/**
	 * Ids of the listing the user came from; the up and down buttons step through it by
	 * IndexOfCurrentProduct.
	 */
	private ArrayList<String> 			mProductID_Array	=	new ArrayList<String>();
	/**
	 * Favourite ids collected from favourites replies, duplicates skipped; the add-to-favourites
	 * button checks it before sending.
	 */
	private ArrayList<String> 			mProductIds	=	new ArrayList<String>();
	public ImageThreadLoader 			imageLoader;
	/**
	 * Position of the shown product in mProductID_Array; it is -1 when the intent carries no
	 * Index.
	 */
	int 								IndexOfCurrentProduct;
	/**
	 * 0 for the first reply, set to 1 by navigation and to 2 by add to cart, then incremented
	 * after every parse; it only chooses which error toast a negative-length reply gets.
	 */
	private int 						responseCount	=	0 ;
	/**
	 * Cleared by navigation, so the favourites list is requested only after the first detail load.
	 */
	private boolean 					callfavourites = true;
	private int 						Transition_image;
	SingleTon 							mSingleTon ;
	ImageView 							paging;



	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Android requires the window feature to be requested before any content view is set,
		// which CreateLayout does later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mImageShrinker		=	new ImageShrinker(this);
		mSingleTon			=	SingleTon.getSavedInstance();

		Bundle b 		=	this.getIntent().getExtras();



		if(b != null)
		{
			CaseFlag 			= 	b.getInt("caseflag");
			title 				= 	b.getString("Productname");

			// Capitalises the first letter, e.g. "shoes" becomes "Shoes"; a one-letter title is
			// left as it is.
			if(title.length() > 1)
				title = title.substring(0, 1).toUpperCase() + title.substring(1);
			MerchantProductid 	= 	b.getString("MerchantProductid");
			mProductID_Array 	= 	b.getStringArrayList("ProductID_Array");
			IndexOfCurrentProduct =	b.getInt("Index", -1);
		}

		imageLoader 					= 	ImageThreadLoader.getSavedInstance(this);
		// Images for this screen are not written to the SD card.
		imageLoader.mIsSaveToSd 		= 	false;
		// Must run before setControlsSize, which reads mDisplayMetrics created here; TopBottomBar
		// and CreateLayout then use the computed sizes.
		CalculateScreenDimensions();
		setControlsSize();
		TopBottomBar					=	new TopBottomBar_Identifier(this, mScreenWidth);
		CreateLayout();

	}

	/**
	 * Creates the root horizontal scroll view first, because createMainLayOut hands morescrollView
	 * to TopBottomBar.
	 */
	private void CreateLayout() 
	{
		appLayout_ForMoreScrollview 	= 	new LinearLayout(this);
		appLayout_ForMoreScrollview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		appLayout_ForMoreScrollview.setOrientation(LinearLayout.HORIZONTAL);

		morescrollView 	= new CustomHorizontalScrollView(this);
		morescrollView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		morescrollView.addView(appLayout_ForMoreScrollview);

		createMainLayOut();

		this.setContentView(morescrollView);
	}


	private void createMainLayOut() 
	{

		mMain 	=	new LinearLayout(this);
		mMain.setOrientation(LinearLayout.VERTICAL);


		// initTopBar must run first: it creates the up and down buttons that createTopBar places
		// and CreateMiddleView wires.
		initTopBar() ;

		TopBottomBar.createMenuLayout();
		TopBottomBar.createCommand_More(mWidthTopBarButton,mHeightTopBarButton, morescrollView, 
				mMain,-1 );
		TopBottomBar.createTopBar(mTitlebarHeight, mTopBar, TopBar_upbutton_detailpage, TopBar_downbutton_detailpage);



		// CreateMiddleView ends by posting the detail request, and its reply fills informationView
		// as well, which createInformationView creates right after.
		CreateMiddleView(mHeightMidview);
		createInformationView();


		// Top bar at index 0 and the scrolling detail area at index 1 form the vertical page.
		mMain.addView(mTopBar, 0);
		mMain.addView(mMidBar, 1);

	} 

	private void initTopBar() 
	{


		mTopBar =	new RelativeLayout(this);
		mTopBar.setBackgroundResource(R.drawable.header_bg);
		mTopBar.setId(5);
		mTopBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		TopBar_upbutton_detailpage 		= 	new ImageButton(this) ;
		TopBar_downbutton_detailpage 	= 	new ImageButton(this) ;

	}



	public void setControlsSize() 
	{

		// Scaling only applies above density 1. Example: density 2 gives factor 2.4, so the title
		// bar and buttons are 45 * 2.4 = 108 px and the status bar 27 * 2 = 54 px; at density 1
		// they are 45 and 27.
		double ScalingFactor = 1;
		if(mDisplayMetrics.density > 1)
		{
			ScalingFactor	=	(1.2 *mDisplayMetrics.density);
		}


		mStatusBarHeight			=	(int) (27*mDisplayMetrics.density); 

		mTitlebarHeight				=	(int) (45 * ScalingFactor) ;

		mWidthMidview			=	mScreenWidth;

		mWidthTopBarButton		=	(int)(45 * ScalingFactor) ;
		mHeightTopBarButton		=	(int)(45 * ScalingFactor) ;


		// Remaining height for the detail area, e.g. 1280 - (54 + 108) = 1118 px at density 2.
		mHeightMidview			=	(mScreenHeight) - ((mStatusBarHeight)+ mTitlebarHeight);


	}

	private void getProductDetail() 
	{

		try 
		{	

			// Marks the request as a detail fetch so getServiceUrl picks the product endpoint and
			// ParseResponse takes the detail branch.
			isFavouriteResponse			=	false;
			addToCart					=	false;
			isProductDetail				=	true;

			// Lists are emptied so images of a previous product do not remain when navigating.
			if(img_url != null && img_urls_toSend != null)
			{
				img_url.clear();
				img_urls_toSend.clear();
			}

			mNameValuePairs				=	new ArrayList<NameValuePair>(2);
			mNameValuePairs.add(new BasicNameValuePair("function", "GetProductDetail")); 
			mNameValuePairs.add(new BasicNameValuePair("product_id", MerchantProductid));
			new AsyncWebPostClient(this, mNameValuePairs, this).execute();

		} catch (Exception e) {

			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
		}
	}



	public void getFavouriteProducts() 

	{  
		if(callfavourites)
		{
			try 
			{
				// Sets the favourites flag, which makes getServiceUrl return the merchant
				// endpoint; the whole request body is a single POSTDATA pair.
				isFavouriteResponse			=	true;
				isProductDetail				=	false;
				mNameValuePairs				=	new ArrayList<NameValuePair>(2);
				mNameValuePairs.add(new BasicNameValuePair("POSTDATA", "function=favouriteproduct"));
				new AsyncWebPostClient(this, mNameValuePairs, this).execute();
			}
			catch (Exception e) {
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void CalculateScreenDimensions() 
	{

		Rect 				rect 			= 	new Rect();
		Window 				window 			= 	getWindow();
		// The visible frame is read, but the sizes come from the display metrics below.
		window.getDecorView().getWindowVisibleDisplayFrame(rect);


		mDisplayMetrics		=	new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		mScreenWidth			=	mDisplayMetrics.widthPixels;
		mScreenHeight			=	mDisplayMetrics.heightPixels;

	}

	@Override
	public void setHttpStringResponse(StringBuilder response) 
	{

		ParseResponse(response);	

	}

	private void ParseResponse(StringBuilder responseText) 
	{

		try {
			if( responseText != null )
			{
				if(responseText.length() > 1)
				{
					// The parser is rebuilt for every reply and holds it for the ParseJson calls
					// below.
					mJsonparser 		= 	new JSONParser(this);							
					mJsonparser.Set_Object(responseText);
					int mObjLen			=	mJsonparser.getObjectLength();

					// A negative length means no usable object; the first reply reports product
					// not found, a cart reply (responseCount 2) reports a cart failure, and other
					// cases stay silent.
					if(mObjLen < 0)
					{

						if(responseCount == 0)
						{
							Toast.makeText(getBaseContext(), "Product detail not found", Toast.LENGTH_SHORT).show();

						}
						else if(responseCount == 2 &&  addToCart )
						{
							Toast.makeText(getBaseContext(), "Problem in adding product to your cart", Toast.LENGTH_SHORT).show();
						}
					}

					else
					{
						// This check comes before the flag checks, so any reply containing
						// "customer_id" is read as a favourites list whatever request was sent.
						if(responseText.toString().contains("customer_id"))
						{

							// Indices run from 0 through mObjLen inclusive; only product ids not
							// already present are added.
							for(int index = 0; index <= mObjLen; index++)
							{
								MerchantProduct 		model	 = 	new MerchantProduct();

								model.indexes				=	index;
								model.mFavProdId			= 	mJsonparser.ParseJson("product_id", index);
								model.mMerchantProductName 	= 	mJsonparser.ParseJson("cart_product_name", index);

								if(!mProductIds.contains(model.mFavProdId))
									mProductIds.add(model.mFavProdId);

							}
						}
						else if(isProductDetail && !responseText.toString().contains("Product Does Not Exist"))
						{
							// The image arrays are read through JSONObject, while the scalar
							// fields come from the parser at index 0.
							JSONObject jsonobj = new JSONObject(responseText.toString());

							Prod_Name 	        	= 	mJsonparser.ParseJson("name", 0);
							title			   		=	Prod_Name;
							Prod_Price 	        	= 	mJsonparser.ParseJson("product_price", 0);
							Prod_Symbol				=	mJsonparser.ParseJson("product_price_symbol", 0);
							Prod_description    	=   mJsonparser.ParseJson("description", 0);



							// A missing or null array leaves the matching list empty, which hides
							// the single image in Add_data_in_view.
							if (!jsonobj.isNull("images")) 
							{
								JSONArray images = jsonobj.getJSONArray("images");

								for (int index = 0; index < images.length(); index++) 
								{
									img_urls_toSend.add(images.getString(index));
								}
							}

							if (!jsonobj.isNull("thumbImages")) 
							{
								JSONArray images = jsonobj.getJSONArray("thumbImages");

								for (int index = 0; index < images.length(); index++) 
								{
									img_url.add(images.getString(index));

								}
							}

							// Sends the favourites request (first load only) and flips
							// isProductDetail to false before the view is filled; Add_data_in_view
							// does not read the flags.
							getFavouriteProducts();
							Add_data_in_view();

						}
						else if(addToCart )
						{
							Toast.makeText(this, "Product added in your cart", Toast.LENGTH_SHORT).show();
							// The count lives in the shared SingleTon so it persists across
							// screens; the menu badge shows the new value.
							mSingleTon.Count_Badge++;
							mCountBadge = String.valueOf(mSingleTon.Count_Badge);
							TopBottomBar.menu.findViewById(R.id.cartcount).setVisibility(View.VISIBLE);
							((TextView)TopBottomBar.menu.findViewById(R.id.cartcount)).setText(mCountBadge);
						}

						else if(responseText.toString().contains("Product Does Not Exist"))
						{
							Toast.makeText(getBaseContext(), "Product Does Not Exist", Toast.LENGTH_SHORT).show();
						}
					}



				}
				else if(responseText.substring(0, 9).contains("<!DOCTYPE") || responseText.substring(0, 6).contains("<html>") || responseText.equals(""))
				{
					// Reached only for replies of length 0 or 1; substring past the end throws
					// there, and the catch below shows the same toast.
					Toast.makeText(getBaseContext(), "Problem in loading data.", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(getBaseContext(), "Problem in loading data.", Toast.LENGTH_SHORT).show();
			}
		} 
		catch (Exception e) 
		{
			Toast.makeText(getBaseContext(), "Problem in loading data.", Toast.LENGTH_SHORT).show();
		}
		// Runs after the catch too, so failed replies are counted as well.
		responseCount++;


	}




	/** 
	 * Builds the scrollable product detail view with its navigation and cart controls,
	 * then requests the product detail.
	 */
	private void CreateMiddleView( int Height) 
	{

		// Vertical scroll area sized to the full width and the height left below the title bar.
		mMidBar 	=	new ScrollView(this);
		mMidBar.setVerticalScrollBarEnabled(false);
		mMidBar.setBackgroundColor(Color.WHITE);
		mMidBar.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth, Height));
		mMidBar.setMinimumWidth(mScreenWidth);
		mMidBar.setMinimumHeight(mHeightMidview);


		// Inflated once; the navigation handlers hide its product layout and Add_data_in_view
		// shows it again.
		inflateView	=	LayoutInflater.from(this).inflate( R.layout.merchant_productdetail_page, null);



		mMidBar.addView(inflateView);


		information_button 		= 	(ImageButton) inflateView.findViewById(R.id.information_button);

		information_button.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				showInformationView(true) ;
			}
		});





		TopBar_upbutton_detailpage.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{

				startTransition(TopBar_upbutton_detailpage , R.drawable.merchant_topbar_upbutton_transition,R.drawable.merchant_topbar_upbutton );

				// Example: at index 3 the request goes to index 2; at index 0 (or -1) nothing
				// loads and a toast depends on CaseFlag.
				int required_index	=	IndexOfCurrentProduct - 1;

				if (required_index >= 0) 
				{
					// The product layout stays hidden until the new reply is rendered.
					inflateView.findViewById(R.id.merchant_productpage_linearlayout).setVisibility(View.GONE);
					inflateView.invalidate();

					UpButtonPressed(required_index);

				}
				else if(CaseFlag == Config.CatProd_Listing)
				{
					Toast.makeText(MerchantProductDetailActivity.this, "There's no more product to show", Toast.LENGTH_LONG).show();
				}
				else if(CaseFlag == Config.Favourite_Listing)
				{
					Toast.makeText(MerchantProductDetailActivity.this, "There's no more favourite product to show", Toast.LENGTH_LONG).show();
				}

			}
		});
		TopBar_downbutton_detailpage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

				startTransition(TopBar_downbutton_detailpage , R.drawable.merchant_topbar_downbutton_transition, R.drawable.merchant_topbar_downbutton );

				// Example: with 5 ids and index 3, index 4 loads; at index 4 the next would be 5,
				// not below 5, so only the toast appears.
				int required_index	=	IndexOfCurrentProduct + 1;

				if(required_index < mProductID_Array.size())
				{
					inflateView.findViewById(R.id.merchant_productpage_linearlayout).setVisibility(View.GONE);
					inflateView.invalidate();
					DownButtonPressed(required_index);
				}

				else 
				{
					if(CaseFlag == Config.CatProd_Listing)
					{
						Toast.makeText(MerchantProductDetailActivity.this, "There's no more product to show", Toast.LENGTH_LONG).show();

					}
					else if(CaseFlag == Config.Favourite_Listing)
					{
						Toast.makeText(MerchantProductDetailActivity.this, "There's no more favourite product to show", Toast.LENGTH_LONG).show();
					}
				}
			}


		});


		shoppingcart_layout	=	(FrameLayout) inflateView.findViewById(R.id.cartlayout);
		shoppingcart_button			=	new ImageButton(this);
		shoppingcart_button.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT));
		shoppingcart_button.setBackgroundColor(Color.TRANSPARENT);
		// The cart icon is shrunk through ImageShrinker before being shown.
		shoppingcart_button.setImageBitmap(mImageShrinker.getShrinkedImages(R.drawable.cart));


		mBadge = new CustomImageView(MerchantProductDetailActivity.this, 80, 80);

		mBadge.setBadgeValue_OnClickCart("0");

		// Button at index 0 and badge at index 1, so the badge is drawn over the button.
		shoppingcart_layout.addView(shoppingcart_button, 0);
		shoppingcart_layout.addView(mBadge, 1);

		shoppingcart_button.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// Flags are set before sending so getServiceUrl picks the merchant endpoint and
				// ParseResponse takes the cart branch.
				addToCart	=	true;
				isFavouriteResponse	=	false;
				isProductDetail	=	false;
				addToCart_Badge();

			}
		});


		// The first detail request is sent once the middle view exists.
		getProductDetail();

	}



	public void addToCart_Badge() 
	{

		// Value 2 lets ParseResponse report a cart failure on a negative-length reply.
		responseCount = 2;
		mNameValuePairs				=	new ArrayList<NameValuePair>(2);
		// The product id is appended straight into the POSTDATA string.
		mNameValuePairs.add(new BasicNameValuePair("POSTDATA", "function=addcart&productid="
				+MerchantProductid)); 
		new AsyncWebPostClient(this, mNameValuePairs, this).execute();

	}

	protected void DownButtonPressed(int required_index) 
	{
		// Stops further favourites requests; responseCount 1 keeps the first-load "not found"
		// toast from appearing.
		callfavourites = false;
		responseCount = 1;
		// The id is trimmed before being sent.
		MerchantProductid 	= 	mProductID_Array.get(required_index).trim();
		getProductDetail();
		// The index is updated after the request is queued; ParseResponse does not read it.
		IndexOfCurrentProduct 	=	required_index;

	}

	protected void UpButtonPressed(int required_index) 
	{
		callfavourites = false;
		responseCount = 1;
		MerchantProductid 	= mProductID_Array.get(required_index).trim();
		getProductDetail();
		IndexOfCurrentProduct 	=	required_index;

	}


	/**
	 * Builds the product information view with its navigation and back controls.
	 * */
	public void createInformationView() 
	{

		informationView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.merchant_productdetail_information, null);

		// The inflated top bar gets the same height as the main title bar.
		informationView.findViewById(R.id.merchant_topbar).setLayoutParams(new LinearLayout.LayoutParams(	mScreenWidth, mTitlebarHeight));
		merchantInformationBack											= (ImageView) informationView.findViewById(R.id.merchantInformationBack);

		TopBar_upbutton_information 		= 	(ImageButton) informationView.findViewById(R.id.merchant_detail_page_upbutton) ;
		TopBar_upbutton_information.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{

				startTransition(TopBar_upbutton_information,R.drawable.merchant_topbar_upbutton_transition,R.drawable.merchant_topbar_upbutton);

				int required_index	=	IndexOfCurrentProduct - 1;

				if (required_index >= 0) 
				{
					// Content is hidden and the title blanked until the next reply refills the
					// view.
					informationView.findViewById(R.id.merchant_productpage_linearlayout).setVisibility(View.GONE);
					((TextView)informationView.findViewById(R.id.Titlebar)).setText("");
					informationView.invalidate();
					UpButtonPressed(required_index);
				}
				else if(CaseFlag == Config.CatProd_Listing)
				{
					Toast.makeText(MerchantProductDetailActivity.this, "There's no more product to show", Toast.LENGTH_LONG).show();
				}
				else if(CaseFlag == Config.Favourite_Listing)
				{
					Toast.makeText(MerchantProductDetailActivity.this, "There's no more favourite product to show", Toast.LENGTH_LONG).show();
				}


			}
		});
		TopBar_downbutton_information = (ImageButton) informationView.findViewById(R.id.merchant_detail_page_downbutton);
		TopBar_downbutton_information.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startTransition(TopBar_downbutton_information,R.drawable.merchant_topbar_downbutton_transition, R.drawable.merchant_topbar_downbutton );

				int required_index	=	IndexOfCurrentProduct + 1;

				// Same bounds rule as the main down button: the next index must be below the list
				// size.
				if(required_index < mProductID_Array.size())
				{
					informationView.findViewById(R.id.merchant_productpage_linearlayout).setVisibility(View.GONE);
					((TextView)informationView.findViewById(R.id.Titlebar)).setText("");
					informationView.invalidate();
					DownButtonPressed(required_index);
				}
				else 
				{
					if(CaseFlag == Config.CatProd_Listing)
					{
						Toast.makeText(MerchantProductDetailActivity.this, "There's no more product to show", Toast.LENGTH_LONG).show();

					}
					else if(CaseFlag == Config.Favourite_Listing)
					{
						Toast.makeText(MerchantProductDetailActivity.this, "There's no more favourite product to show", Toast.LENGTH_LONG).show();
					}

				}
			}
		});


		merchantInformationBack.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{

				// Scrolls back by one detail-area width before the information scroll view is
				// dismantled.
				infoscrollview.smoothScrollTo(mWidthMidview, 0);

				information_button.setOnClickListener(new ClickListenerForScrolling(infoscrollview, informationView, information_button));

				// Both containers are emptied so their views can be re-parented; Android refuses
				// to add a view that still has a parent.
				appLayout_ForInfoScrollview.removeAllViews();
				infoscrollview.removeAllViews();

				// A fresh horizontal container replaces the one emptied in showInformationView.
				appLayout_ForMoreScrollview 	= 	new LinearLayout(MerchantProductDetailActivity.this);
				appLayout_ForMoreScrollview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				appLayout_ForMoreScrollview.setOrientation(LinearLayout.HORIZONTAL);
				morescrollView.addView(appLayout_ForMoreScrollview);
				TopBottomBar.createMenuLayout();
				// The menu is rebuilt with CaseFlag here, where the first build passed -1.
				TopBottomBar.createCommand_More(mWidthTopBarButton,mHeightTopBarButton, morescrollView, 
						mMain,CaseFlag );
				// Restores the button's original behaviour of opening the information view.
				information_button = (ImageButton) inflateView.findViewById(R.id.information_button);
				information_button.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						showInformationView(true);
					}
				});

				// The more scroll view becomes the content again, replacing infoscrollview.
				setContentView(morescrollView);

			}
		});
	}


	/**
	 * Shows the main view and the information view side by side in a horizontal scroll view.
	 * */
	public void showInformationView( boolean isClickAgain) 
	{


		mMoreLayout		=	new LinearLayout(this);
		mMoreLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
		mMoreLayout.setGravity(Gravity.CENTER);
		mMoreLayout.setId(1);


		// Rebuilt on every call; the back handler tears it down again.
		infoscrollview		=	new CustomHorizontalScrollView(this);
		infoscrollview.setBackgroundColor(getResources().getColor(R.color.Blue));
		infoscrollview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// From now on the information button slides between the two pages instead of rebuilding
		// them.
		information_button.setOnClickListener(new ClickListenerForScrolling(infoscrollview, informationView, information_button));


		appLayout_ForInfoScrollview 	= 	new LinearLayout(this);
		appLayout_ForInfoScrollview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		appLayout_ForInfoScrollview.setOrientation(LinearLayout.HORIZONTAL);

		infoscrollview.addView(appLayout_ForInfoScrollview);

		// Empties the root containers so mMain can move into infoscrollview without keeping its
		// old parent.
		morescrollView.removeAllViews();
		appLayout_ForMoreScrollview.removeAllViews();

		// Order matters: the main page sits first and the information page second in the
		// horizontal strip.
		View[]							children = new View[] {mMain, informationView};

		try 
		{  
			// Any failure here is only printed, and infoscrollview is still set as the content.
			infoscrollview.initViews(children, 1, new SizeCallbackForMenu(information_button));
		} catch (Exception e) {	
			System.out.println(e);
		}	

		setContentView(infoscrollview);

	}


	/**
	 * Class resposible for scrolling the Views Horizontaly.
	 * */
	public static class ClickListenerForScrolling implements View.OnClickListener 
	{
		HorizontalScrollView 	scrollView;
		View 					infoView ;


		/**
		 * Direction of the next slide; it flips on every click.
		 */
		boolean 				menuOut = false;

		public ClickListenerForScrolling(HorizontalScrollView scrollView,  View _infoView, ImageButton mInfoBtn) {	
			this.scrollView		=	scrollView;
			infoView			=	_infoView;
			// Writes the outer class's static field, since a static nested class can reach it.
			information_button	=	mInfoBtn;

		}

		@Override
		public void onClick(View v) 
		{
			// Posting defers the work to the scroll view's message queue, so getMeasuredWidth
			// reads a laid-out size.
			scrollView.post(new Runnable() 
			{

				@Override
				public void run() 
				{
					int menuWidth = infoView.getMeasuredWidth();

					infoView.setVisibility(View.VISIBLE);

					// First click scrolls to x 0; the next scrolls to the information view's
					// measured width, e.g. 720, and so on alternately.
					int left = (!menuOut) ? (0) : menuWidth;					


					scrollView.smoothScrollTo(left, 0);



					menuOut = !menuOut;

				}

			});

		}
	}


	/**
	 * Supplies the sizes of the views in the information scroll view.
	 * */
	public class SizeCallbackForMenu implements CustomHorizontalScrollView.SizeCallback 
	{
		int 				btnWidth;
		View 				btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			this.btnSlide = btnSlide;

		}

		@Override
		public void onGlobalLayout() {

			// Measured width is recorded only for the printed log line.
			btnWidth 					=	(btnSlide.getMeasuredWidth());

			System.out.println("btnWidth="+btnWidth);
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) 
		{
			// Every child gets the full scroll view size, so each page fills the screen.
			dims[0] = w;
			dims[1] = h;

		}

	}

	/** 
	 * Adapter showing the product thumbnails in the gallery.
	 */
	public class ImageAdapter extends BaseAdapter 
	{
		int imageBackground;
		private Context ctx;
		int pre = -1;
		public ImageAdapter(Context c) 
		{
			ctx = c;
		}
		public int getCount()
		{
			// Driven by img_url, so the adapter must be set only after the detail reply has filled
			// it.
			return img_url.size();
		}
		public Object getItem(int position) 
		{
			return null;
		}
		public long getItemId(int position) 
		{
			// Ids are positions, matching the view ids set in getView.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			RelativeLayout r;

			if (convertView == null) 
			{
				// Example: with a 1118 px detail area each cell is 1118 / 3.5 = 319 px wide and
				// 319.4 * 1.87 = 597 px high.
				int thumbWidth = (int) (mHeightMidview/3.5f);

				r = new RelativeLayout(ctx);
				r.setLayoutParams(new Gallery.LayoutParams(thumbWidth, (int) ((mHeightMidview/3.5f)*1.87)));
				// The position is used as view id so the selection listener can find the previous
				// cell with findViewById.
				r.setId(position);

				// The spinner sits centred under the image and stays visible until the image
				// covers it.
				ProgressBar pb = new ProgressBar(ctx,null,android.R.attr.progressBarStyle );
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				pb.setLayoutParams(params);
				pb.setVisibility(View.VISIBLE);

				ImageView iv = new ImageView(ctx);
				iv.setTag(img_url.get(position));
				imageLoader.DisplayImage(img_url.get(position), MerchantProductDetailActivity.this, iv);
				iv.setLayoutParams(new Gallery.LayoutParams( thumbWidth,(int) ((mHeightMidview/3.5f)*1.87)));

				r.addView(pb);
				r.addView(iv);
			}
			else 
			{
				// A recycled cell is returned as it is.
				r = (RelativeLayout) convertView;
			}

			return r;
		}
	}

	/** 
	 * Fills the detail and information views with the loaded product data.
	 */
	private void Add_data_in_view() 
	{
		// Reverses the hiding done by the navigation handlers.
		inflateView.findViewById(R.id.merchant_productpage_linearlayout).setVisibility(View.VISIBLE);
		inflateView.findViewById(R.id.merchant_productpage_linearlayout).setMinimumHeight(mHeightMidview);
		inflateView.findViewById(R.id.merchant_productpage_linearlayout).setMinimumWidth(mScreenWidth);
		informationView.findViewById(R.id.merchant_productpage_linearlayout).setVisibility(View.VISIBLE);
		informationView.findViewById(R.id.merchant_productpage_linearlayout).setMinimumWidth(mScreenWidth);

		Gallery ga = (Gallery) inflateView.findViewById(R.id.thisgallery);
		// Gallery height is a quarter of the detail area times 1.87, e.g. 1118 / 4 * 1.87 = 522
		// px.
		ga.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)((mHeightMidview/4f)*1.87)));
		ga.setAdapter(new ImageAdapter(this));
		ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{  

			private Animation grow = AnimationUtils.loadAnimation(MerchantProductDetailActivity.this,R.anim.merchantgallery_scaleup);

			// Position of the previously selected cell; 0 before the first selection.
			private  int last = 0; 

			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
			{  

				View sideView = parent.findViewById(last); 
				// The previous cell gets its animation cleared and its normal size back, unless
				// the same cell is selected again.
				if(sideView != null && last != position) {
					sideView.clearAnimation(); 
					sideView.setLayoutParams(new Gallery.LayoutParams((int) (mHeightMidview/3.5f), (int) ((mHeightMidview/3.5f)*1.87)));
					sideView.invalidate();

				}
				v.startAnimation(grow);
				// Example: 1118 / 3.7 = 302 px wide and 565 px high, a little smaller than the 319
				// by 597 px normal cell, with the grow animation also applied.
				v.setLayoutParams(new Gallery.LayoutParams((int) (mHeightMidview/3.7f), (int) ((mHeightMidview/3.7f)*1.87)));
				last = position;

			}

			public void onNothingSelected(AdapterView<?> arg0)
			{  

			}
		});

		ga.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent= new Intent(MerchantProductDetailActivity.this,FullScreenGallery.class);
				intent.putExtra("Index",position);
				// Passes the full-size URLs; the count comes from the thumbnail list.
				intent.putExtra("Total-Images", img_url.size());
				intent.putExtra("ImageUrl", img_urls_toSend);
				startActivity(intent);

			}
		}
				);


		// An empty name makes substring throw; when called from ParseResponse, the catch there
		// shows the loading error.
		Prod_Name = Prod_Name.substring(0, 1).toUpperCase() + Prod_Name.substring(1);
		((TextView)inflateView.findViewById(R.id.merchant_name_display)).setText(Prod_Name);

		// A price that does not parse as a number throws and ends in the same loading error; a
		// zero price leaves the label empty.
		if(Double.parseDouble(Prod_Price)!=0)
		{
			((TextView)inflateView.findViewById(R.id.merchant_price_display)).setText(Prod_Symbol+Prod_Price);
		}
		else{
			((TextView)inflateView.findViewById(R.id.merchant_price_display)).setText("");
		}


		inflateView.findViewById(R.id.add_to_fav).setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// Checks only ids from favourites replies; a product added in this session is not
				// put into the list.
				isProductInFavourite	=	mProductIds.contains(MerchantProductid);

				if(!isProductInFavourite)
				{
					isFavouriteResponse			=	true;
					addToCart					=	false;
					isProductDetail				=	false;
					mNameValuePairs				=	new ArrayList<NameValuePair>(2);
					mNameValuePairs.add(new BasicNameValuePair("POSTDATA", "function=favouriteproduct&productid="
							+MerchantProductid+"&action=add"));
					new AsyncWebPostClient(MerchantProductDetailActivity.this, mNameValuePairs, MerchantProductDetailActivity.this).execute();


					// Shown as soon as the request is sent, before any reply arrives.
					Toast.makeText(MerchantProductDetailActivity.this, "Product added in favourites successfully ", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getBaseContext(), "Product is already added to favaourites!", Toast.LENGTH_SHORT).show();
				}

			}
		});

		//Add product information to the information view

		Prod_Name = Prod_Name.substring(0, 1).toUpperCase() + Prod_Name.substring(1);
		((TextView)informationView.findViewById(R.id.merchant_name_display)).setText(Prod_Name);

		((TextView)informationView.findViewById(R.id.merchant_description)).setText(Html.fromHtml(Prod_description));

		if(Double.parseDouble(Prod_Price)!=0)
		{
			((TextView)informationView.findViewById(R.id.merchant_price_display)).setText(Prod_Symbol+Prod_Price);
		}
		else{
			((TextView)informationView.findViewById(R.id.merchant_price_display)).setText("");
		}


		ImageView Product_single_image = (ImageView) informationView.findViewById(R.id.merchantsingleimageview);
		// With no thumbnails the single image is hidden; otherwise the first thumbnail is shown.
		if(img_url.size() > 0)
		{
			Product_single_image.setVisibility(View.VISIBLE);
			Product_single_image.setTag(img_url.get(0));
			imageLoader.DisplayImage(img_url.get(0), MerchantProductDetailActivity.this, Product_single_image);
		}
		else
			Product_single_image.setVisibility(View.GONE);


	}

	public void saveImageToSd(Bitmap result) {

	}

	public String getProgressBarTitle() {
		return "Loading";

	}

	@Override
	public String getServiceUrl() 
	{
		String Url = "";
		// Uses the non-short-circuit OR on the unboxed flags; when no flag is set, the empty
		// string is returned.
		if(isFavouriteResponse | addToCart)
		 Url = "http://merchant-data.example/services/Merchantdisplaydata.aspx";
		else if(isProductDetail)
		Url = "http://product-api.example/nativeapp/index.php";
		
		return Url;	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void startTransition(ImageButton IB, int start_image, int end_image) 
	{

		// Button and end image are stored in fields, and the delayed runnable reads them when it
		// runs, 500 ms later.
		up_down_button 		= 	IB  ;
		Transition_image	=	end_image;
		// Shows the pressed image now; endTransition restores the normal one after the delay.
		IB.setBackgroundResource(start_image);

		IB.invalidate();
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() 
			{
				endTransition(up_down_button, Transition_image);
			}
		}, 500);


	}
	public void endTransition(ImageButton IB, int image) 
	{
		IB.setBackgroundResource(image);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() 
	{

		super.onDestroy();

		// Suggests a garbage collection when the screen is torn down.
		Runtime.getRuntime().gc();


		try {
			mImageShrinker 		= 	null;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

		try {

			super.onActivityResult(requestCode, resultCode, data);

			String mIsBack;
			// Only the cart request code is handled; its reply updates the scroll position and
			// badge.
			switch (requestCode) {
			case RESULT_BACK_SHOPCART:
			{
				if(data != null)
				{
					try

					{

						mIsBack 			=	data.getStringExtra("IsBack");
						mCountBadge 		= 	data.getStringExtra("Count_Badge");

						// A missing IsBack or Count_Badge extra throws here and is caught below,
						// leaving the badge unchanged.
						if (mIsBack.equals("true")) 
						{

							// Scrolls the more scroll view by the menu's measured width.
							int menuWidth = TopBottomBar.menu.getMeasuredWidth();
							morescrollView.smoothScrollTo(menuWidth, 0);
							// A zero count hides the badge; any other count is shown.
							if(Integer.parseInt(mCountBadge) != 0 )
							{
								TopBottomBar.menu.findViewById(R.id.cartcount).setVisibility(View.VISIBLE);
								((TextView)TopBottomBar.menu.findViewById(R.id.cartcount)).
								setText(mCountBadge);
							}
							else
								TopBottomBar.menu.findViewById(R.id.cartcount).setVisibility(View.GONE);


						}

					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
			break;


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The caller gets IsBack "true" and the current count string, which is null if nothing
			// changed here.
			Intent in = new Intent();
			in.putExtra("IsBack", "true");
			in.putExtra("Count_Badge", mCountBadge);
			setResult(RESULT_OK, in);
			finish();
		}



		// Reached for every key, including back after finish has been called.
		return super.onKeyDown(keyCode, event);
	}



}
