/*
 * Shows one customer's profile screen. It reads the customer id and list position from the
 * launching intent, fetches tag data and the profile from the API, then binds the name, a circular
 * avatar and a three-page ViewPager. The counter loadingCount is shared by the tag request and the
 * options click, so the options menu stays closed until tag loading has settled. The options popup
 * leads to block, delete, edit or review flows. Block and delete finish the screen with a result
 * that carries the list position, while edit and review come back through onActivityResult and
 * trigger a reload, and iscustomerDetailsUpdated collects these changes and reports them to the
 * caller when the user leaves.
 */
package com.lordato.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.tabs.TabLayout;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.adapters.TaskPagerAdapter;
import com.lordato.callbacks.ToggleCallback;
import com.lordato.common.dialog.ConfirmDialog;
import com.lordato.common.dialog.LoadingDialog;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.session.PermissionRules;
import com.lordato.models.CustomerDetails;
import com.lordato.models.CustomersDetailsResponse.CustomerDetailsResponse;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.customertags.CustomerTags;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Registered as its own click, popup-menu and toggle listener, so view taps, menu picks and
 * onToggled events all update the state of this one instance.
 */
public class CustomerDetailsActivity extends BaseActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, ToggleCallback {
	
	private TextView tvTabTaskNumbers, tvTabDetails, tvTabMap, tvcustomerName;
	private ImageView ivcustomerImage, ivOptions1, ivOptions2, ivOptions3;
	private LinearLayout llOptions;
	private TabLayout tabLayout;
	private ViewPager vpcustomerDetails;
	/**
	 * Stays null until the first profile response reaches setupViewPager, and is replaced by a new
	 * adapter on every later profile reload.
	 */
	private TaskPagerAdapter mCustomerDetailsPagerAdapter;
	/**
	 * JSON of the last CustomerTags response, forwarded to the edit screen as "customer_tags";
	 * null until the tag request succeeds.
	 */
	private String customerTagsData;
	
	/**
	 * Set from the first entry of the profile response; null until then, which is why the options
	 * click checks it before opening the menu.
	 */
	private CustomerDetails customerDetails;
	
	/**
	 * Pivot at half the width and half the height, so scaleInView grows a view outward from its
	 * centre.
	 */
	private static final float PIVOT_XY_DELTA = 0.5f;
	private static final int DOTS_ANIMATION_DURATION = 1000;
	/**
	 * Used as the offscreen page limit; with three pages this keeps every page alive while the
	 * user swipes.
	 */
	private static final int TAB_COUNT = 3;
	/**
	 * Delay in milliseconds before the option icons start their reveal.
	 */
	private static final int ANIMATION_DURATION = 1000;
	
	/**
	 * Set by any change made from here (block, delete, toggle, edit, review); onBackPressed turns
	 * it into a RESULT_OK for the caller.
	 */
	private boolean iscustomerDetailsUpdated = false;
	private String customerName, customerTaskCount;
	private int customerPosition;
	private Merchant merchant;
	
	private boolean isDisableDelivery;
	
	private int customerID;
	private String selectedTags;
	/**
	 * Set by onToggled; while true, back presses only show a wait message and the screen stays
	 * open.
	 */
	private boolean isFormUser, isInProgress;
	private CustomerDetailsResponse customerDetailsResponse;
	
	/**
	 * Number of tag requests still in flight. It is raised before enqueue and lowered in both
	 * callbacks, so it returns to 0 on success or failure. The loading dialog is dismissed only at
	 * 0, and the options menu opens only at 0.
	 */
	private int loadingCount = 0;
	
	/**
	 * Scales the view from zero to full size on both axes over DOTS_ANIMATION_DURATION ms;
	 * setFillAfter keeps the full-size end state once the animation ends.
	 */
	private void scaleInView(View view) {
		
		ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
				PIVOT_XY_DELTA, Animation.RELATIVE_TO_SELF, PIVOT_XY_DELTA);
		animation.setDuration(DOTS_ANIMATION_DURATION);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	
	/**
	 * Sends the opposite of the current block state for the customer's user and vendor ids. On
	 * success it returns the list position and the same block value to the caller and finishes
	 * this screen.
	 */
	private void blockCustomer() {
		
		RequestParams.Builder builder = new RequestParams.Builder();
		builder.add("access_token", AppPreferences.getAccessToken(this));
		builder.add("user_id", customerDetails.getUserId());
		builder.add("vendor_id", customerDetails.getVendorId());
		// Inverts the current state: getIsBlocked() false sends 1 (block), true sends 0 (unblock).
		builder.add("is_blocked", !customerDetails.getIsBlocked() ? 1 : 0);
		LinkedHashMap<String, String> params = builder.build().getParams();
		
		ApiClient.getApi(this).blockUnblockVendor(params).enqueue(new ApiCallback<ApiResponse>(this, true, true) {
			@Override
			public void onSuccess(ApiResponse response) {
				iscustomerDetailsUpdated = true;
				Intent intent = new Intent();
				intent.putExtra("is_customer_list_updated", iscustomerDetailsUpdated);
				intent.putExtra("position", customerPosition);
				// customerDetails is not changed by the request, so this yields the same 1 or 0
				// that was sent in is_blocked.
				intent.putExtra("customer_block", !customerDetails.getIsBlocked() ? 1 : 0);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onFailure(ApiError error) {
				
			}
		});
	}
	
	
	/**
	 * Deletes by the customerID read from the intent rather than from customerDetails. On success
	 * it hands back the list position so the caller can update that row, then finishes.
	 */
	private void deleteCustomer() {
		
		RequestParams.Builder builder = new RequestParams.Builder();
		builder.add("access_token", AppPreferences.getAccessToken(this));
		builder.add("customer_id", customerID);
		LinkedHashMap<String, String> params = builder.build().getParams();
		ApiClient.getApi(this).deleteCustomer(params).enqueue(new ApiCallback<ApiResponse>(this, true, true) {
			@Override
			public void onSuccess(ApiResponse response) {
				iscustomerDetailsUpdated = true;
				Intent intent = new Intent();
				intent.putExtra("is_customer_list_updated", iscustomerDetailsUpdated);
				intent.putExtra("position", customerPosition);
				setResult(RESULT_OK, intent);
				finish();
			}
			@Override
			public void onFailure(ApiError error) {
			
			}
		});
	}
	
	
	/**
	 * Fetches the tag catalogue for the logged-in user, whose id comes from the stored user data
	 * and not from the customer. The result is kept as JSON so it can be passed through a Bundle
	 * to the edit screen.
	 */
	private void loadCustomerTags() {
		loadingCount++;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", AppPreferences.getAccessToken(this));
		params.put("user_id", String.valueOf(AppPreferences.getUserData(this).getData().getUserId()));
		ApiClient.getApi(this).getCustomerTags(params).enqueue(new ApiCallback<CustomerTags>(this, true, true) {
			@Override
			public void onFailure(ApiError error) {
				loadingCount--;
				if (loadingCount == 0) {
					LoadingDialog.dismiss();
				}
			}
			
			@Override
			public void onSuccess(CustomerTags customerTags) {
				loadingCount--;
				// Serialised with the same Gson instance that openEditCustomer uses for the
				// profile.
				customerTagsData = getGson().toJson(customerTags, CustomerTags.class);
				if (loadingCount == 0) {
					LoadingDialog.dismiss();
				}
				
			}
		});
	}
	
	
	/**
	 * Requests the profile for customerID with view_customer_tasks set to 0; the response goes to
	 * handleProfileResponse. Runs from onCreate and again after edit or review results.
	 */
	private void loadCustomerProfile() {
		
		RequestParams.Builder builder = new RequestParams.Builder();
		builder.add("access_token", AppPreferences.getAccessToken(this));
		builder.add("customer_id", customerID);
		builder.add("view_customer_tasks", 0);
		LinkedHashMap<String, String> params = builder.build().getParams();
		ApiClient.getApi(this).viewCustomerProfile(params).enqueue(new ApiCallback<CustomerDetailsResponse>(this, true, false) {
			@Override
			public void onSuccess(CustomerDetailsResponse response) {
				handleProfileResponse(response);
			}
			
			@Override
			public void onFailure(ApiError error) {
			}
		});
	}
	
	
	/**
	 * Bundle.getInt returns 0 for a missing key, so a launch without these extras leaves position
	 * and customer id at 0.
	 */
	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			customerPosition = bundle.getInt("position");
			customerID = bundle.getInt("customer_id");
		}
	}
	
	
	/**
	 * Binds the header and tab views, applies fonts, starts the scale-in of the three tab labels,
	 * and routes back, options and tab taps to onClick.
	 */
	private void initViews() {
		
		tvcustomerName = (TextView) findViewById(R.id.customer_details_tv_customer_name);
		ivcustomerImage = (ImageView) findViewById(R.id.customer_details_iv_customer_image);
		llOptions = (LinearLayout) findViewById(R.id.customer_details_ll_options);
		ivOptions1 = (ImageView) findViewById(R.id.customer_details_iv_options1);
		ivOptions2 = (ImageView) findViewById(R.id.customer_details_iv_options2);
		ivOptions3 = (ImageView) findViewById(R.id.customer_details_iv_options3);
		tabLayout = (TabLayout) findViewById(R.id.customer_details_tl);
		
		LinearLayout llBack = (LinearLayout) findViewById(R.id.customer_details_ll_back);
		LinearLayout llDetails = (LinearLayout) findViewById(R.id.customer_details_ll_details);
		tvTabDetails = (TextView) findViewById(R.id.customer_details_tv_details);
		LinearLayout llTasks = (LinearLayout) findViewById(R.id.customer_details_ll_tasks);
		tvTabTaskNumbers = (TextView) findViewById(R.id.customer_details_tv_tasks);
		LinearLayout llMap = (LinearLayout) findViewById(R.id.customer_details_ll_map);
		tvTabMap = (TextView) findViewById(R.id.customer_details_tv_map);
		vpcustomerDetails = (ViewPager) findViewById(R.id.customer_details_vp);
		vpcustomerDetails.setOffscreenPageLimit(TAB_COUNT);
		
		TypefaceManager.applyToTextViews(this, 0, tvcustomerName);
		TypefaceManager.applyToTextViews(this, 0, tvTabDetails, tvTabTaskNumbers, tvTabMap);
		
		scaleInView(tvTabDetails);
		scaleInView(tvTabMap);
		scaleInView(tvTabTaskNumbers);
		
		AppUtils.setAllOnClickListener(this, llBack, llOptions, llDetails, llTasks, llMap);
		
		// Keeps the tab colours in step with the pager and refreshes the tasks page when it is
		// reached.
		vpcustomerDetails.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Runs on every scroll frame and recolours for the current item; updateTabColors
				// also sets that same item on the pager.
				updateTabColors(vpcustomerDetails.getCurrentItem());
			}
			
			@Override
			public void onPageSelected(int position) {
				// Page 1 is the tasks page, refreshed each time it becomes selected.
				if (position == 1) {
					mCustomerDetailsPagerAdapter.refreshSecondFragment();
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
	}
	
	
	/**
	 * Packs the tag JSON, selected tags, form-user flag and the whole profile response as JSON for
	 * the edit screen. Request code 321 makes onActivityResult reload both tags and profile when
	 * the edit returns data.
	 */
	private void openEditCustomer() {
		Bundle bundle = new Bundle();
		bundle.putString("customer_tags", customerTagsData);
		bundle.putString("selected_customer_tags", selectedTags);
		bundle.putBoolean("form_customer", isFormUser);
		bundle.putString("selected_customer_details", getGson().toJson(customerDetailsResponse, CustomerDetailsResponse.class));
		Intent intent = new Intent(CustomerDetailsActivity.this, EditCustomerActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 321);
	}
	
	
	/**
	 * Fills the header from the current profile; called after each profile response, so it must
	 * see customerDetails and customerName already set.
	 */
	private void bindCustomerDetails() {
		
		
		tvTabDetails.setText(getString(R.string.title_details));
		tvTabMap.setText(getString(R.string.title_map));
		
		tvcustomerName.setText(customerName);
		
		
		// The tasks tab label is the term alone at first; setTaskCount later puts the count in
		// front of it.
		tvTabTaskNumbers.setText((AppManager.replaceTaskTerms(this, getString(R.string.task), false, true)).toUpperCase());
		
		// Fall back to a default avatar when the image is not an http(s) URL
		String customerImage;
		if (customerDetails.getVendorImage() != null && (customerDetails.getVendorImage().
				startsWith("http://") || customerDetails.getVendorImage().startsWith("https://"))) {
			customerImage = customerDetails.getVendorImage();
		} else {
			customerImage = "https://cdn.example/fleet_thumb_profile/user.png";
		}
		
		RequestOptions requestOptions = new RequestOptions().centerCrop();
		
		// The custom target's setResource receives the centre-cropped bitmap and shows it as a
		// circular drawable instead of the plain bitmap.
		Glide.with(this)
				.asBitmap()
				.apply(requestOptions)
				.load(customerImage)
				.into(new BitmapImageViewTarget(ivcustomerImage)
				{
					@Override
					protected void setResource(Bitmap resource)
					{
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						ivcustomerImage.setImageDrawable(circularBitmapDrawable);
					}
				});
		
		// Options stay visible only when delivery is not disabled, there is no merchant (null or
		// user id 0), and the user may update or delete. For example, with a null merchant, update
		// denied and delete allowed, the options remain shown; any other branch hides them.
		if (!isDisableDelivery && (merchant == null || merchant.getUserId() == 0)) {
			if (!(PermissionRules.canUpdateAgentDriver(this)) && !(PermissionRules.canDeleteAgentDriver(this))) {
				llOptions.setVisibility(View.GONE);
			}
		} else {
			llOptions.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The selected tab gets full white and the other two get white_50; a position outside 0 to 2
	 * leaves all colours unchanged.
	 */
	private void updateTabColors(int position) {
		
		
		vpcustomerDetails.setCurrentItem(position);
		
		switch (position) {
			case 0:
				tvTabDetails.setTextColor(ContextCompat.getColor(this, R.color.white));
				tvTabTaskNumbers.setTextColor(ContextCompat.getColor(this, R.color.white_50));
				tvTabMap.setTextColor(ContextCompat.getColor(this, R.color.white_50));
				break;
			
			case 1:
				tvTabDetails.setTextColor(ContextCompat.getColor(this, R.color.white_50));
				tvTabTaskNumbers.setTextColor(ContextCompat.getColor(this, R.color.white));
				tvTabMap.setTextColor(ContextCompat.getColor(this, R.color.white_50));
				break;
			
			case 2:
				tvTabDetails.setTextColor(ContextCompat.getColor(this, R.color.white_50));
				tvTabTaskNumbers.setTextColor(ContextCompat.getColor(this, R.color.white_50));
				tvTabMap.setTextColor(ContextCompat.getColor(this, R.color.white));
				break;
		}
	}
	
	
	/**
	 * Builds a fresh adapter for customerID and links the TabLayout, so each profile reload
	 * rebuilds the three pages.
	 */
	private void setupViewPager() {
		mCustomerDetailsPagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), customerID);
		vpcustomerDetails.setAdapter(mCustomerDetailsPagerAdapter);
		
		tabLayout.setupWithViewPager(vpcustomerDetails);
	}
	
	
	/**
	 * The message reflects the current state (block or unblock); only onConfirm sends the request,
	 * and cancelling does nothing.
	 */
	private void showBlockDialog() {
		String message = getString(customerDetails.getIsBlocked() ? R.string.unblock_customer :
				R.string.block_customer);
		
		ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
		builder.setMessage(message);
		builder.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm() {
				blockCustomer();
			}
			
			@Override
			public void onCancel() {
			
			}
		});
		
		builder.build().show();
	}
	
	
	/**
	 * Same confirm pattern as blocking: deleteCustomer runs only on confirm.
	 */
	private void showDeleteDialog() {
		String message = getString(R.string.sure_to_delete_agent);
		
		ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
		builder.setMessage(message);
		builder.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm() {
				deleteCustomer();
			}
			
			@Override
			public void onCancel() {
			
			}
		});
		
		builder.build().show();
	}
	
	
	/**
	 * Shows the popup first and then sets visibility and titles on its live menu. Edit, delete and
	 * block start from the permission checks, with block also needing a form user. Registration
	 * status 3 or 4 then leaves only review and delete possible, 5 or 6 leaves only delete, and
	 * any other status keeps the permission-based defaults.
	 */
	private void showOptionsMenu(View anchor) {
		PopupMenu popup = new PopupMenu(this, anchor, 0, 0, R.style.appPopupMenu);
		popup.getMenuInflater().inflate(R.menu.menu_customer_details, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		popup.show();
		popup.getMenu().findItem(R.id.menu_edit_customer).setVisible(PermissionRules.canUpdateAgentDriver(this));
		popup.getMenu().findItem(R.id.menu_delete_customer).setVisible(PermissionRules.canDeleteAgentDriver(this));
		popup.getMenu().findItem(R.id.menu_block_customer).setVisible(PermissionRules.canUpdateAgentDriver(this) && isFormUser);
		popup.getMenu().findItem(R.id.menu_block_customer).setTitle(customerDetails.getIsBlocked() ?
				R.string.unblock_merchant : R.string.block_merchant);
		
		// Registration status decides which actions are offered
		if (customerDetails.getRegisterationStatus().equalsIgnoreCase("4") || customerDetails.getRegisterationStatus().equalsIgnoreCase("3")) {
			popup.getMenu().findItem(R.id.menu_review_customer).setVisible(PermissionRules.canUpdateAgentDriver(this));
			popup.getMenu().findItem(R.id.menu_block_customer).setVisible(false);
			popup.getMenu().findItem(R.id.menu_edit_customer).setVisible(false);
			popup.getMenu().findItem(R.id.menu_delete_customer).setVisible(PermissionRules.canDeleteAgentDriver(this));
		}else if(customerDetails.getRegisterationStatus().equalsIgnoreCase("6") || customerDetails.getRegisterationStatus().equalsIgnoreCase("5")) {
			popup.getMenu().findItem(R.id.menu_review_customer).setVisible(false);
			popup.getMenu().findItem(R.id.menu_block_customer).setVisible(false);
			popup.getMenu().findItem(R.id.menu_edit_customer).setVisible(false);
			popup.getMenu().findItem(R.id.menu_delete_customer).setVisible(PermissionRules.canDeleteAgentDriver(this));
		}
	}
	
	
	/**
	 * Request code 323 brings an OK result back to onActivityResult, which reloads the profile.
	 */
	private void openVerifyCustomer() {
		Intent intent = new Intent(CustomerDetailsActivity.this,VerifyCustomerActivity.class);
		startActivityForResult(intent, 323);
	}
	
	
	// Reveals the three option icons one after another
	private void animateOptionIcons() {
		// After ANIMATION_DURATION ms the icons run the same slide animation in a chain: each icon
		// becomes visible when its animation starts, and the end of one starts the next, so icon 1
		// leads to icon 2 and then icon 3.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				final Animation animationIcon1 = AnimationUtils.loadAnimation(CustomerDetailsActivity.this, R.anim.bottom_down_slow);
				final Animation animationIcon2 = AnimationUtils.loadAnimation(CustomerDetailsActivity.this, R.anim.bottom_down_slow);
				final Animation animationIcon3 = AnimationUtils.loadAnimation(CustomerDetailsActivity.this, R.anim.bottom_down_slow);
				
				ivOptions1.startAnimation(animationIcon1);
				
				animationIcon1.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						ivOptions1.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						ivOptions2.startAnimation(animationIcon2);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					
					}
				});
				
				animationIcon2.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						ivOptions2.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						ivOptions3.startAnimation(animationIcon3);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					
					}
				});
				
				animationIcon3.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						ivOptions3.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					
					}
				});
			}
		}, ANIMATION_DURATION);
	}
	
	/**
	 * A null response or null data leaves every field and view as it was. Otherwise the fields are
	 * filled before bindCustomerDetails reads them, the response is cached in DataCache, and the
	 * pager is rebuilt.
	 */
	private void handleProfileResponse(CustomerDetailsResponse response) {
		customerDetailsResponse = response;
		if (customerDetailsResponse != null && customerDetailsResponse.getData() != null) {
			customerDetails = customerDetailsResponse.getData().getCustDetails().get(0);
			customerName = customerDetails.getName();
			
			isFormUser = customerDetails.getFormUser();
			selectedTags = customerDetails.getTags();
			
			DataCache.setCustomerDetails(customerDetailsResponse);
			
			bindCustomerDetails();
			setupViewPager();
		}
	}
	
	
	/**
	 * The loading dialog is dismissed before anything else. initViews must come before any request
	 * whose callback touches views, and readIntentExtras must come before loadCustomerProfile,
	 * which needs customerID.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LoadingDialog.dismiss();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_details);
		initViews();
		readIntentExtras();
		loadCustomerTags();
		animateOptionIcons();
		loadCustomerProfile();
	}
	
	
	/**
	 * Prefixes the tab label with the count; for example, 5 gives "5" plus the space string plus
	 * the upper-cased term. Here upper-casing uses the stored app locale.
	 */
	public void setTaskCount(int taskCount) {
		customerTaskCount = String.valueOf(taskCount);
		tvTabTaskNumbers.setText(customerTaskCount + getString(R.string.space) + (AppManager.replaceTaskTerms(this, getString(R.string.task), false, true)).
				toUpperCase(AppPreferences.getLocale(this)));
	}
	
	
	/**
	 * Records the progress state that blocks back navigation and marks the customer as changed.
	 */
	@Override
	public void onToggled(boolean isInProgress) {
		this.isInProgress = isInProgress;
		iscustomerDetailsUpdated = true;
	}
	
	
	/**
	 * Ignores any result that is not RESULT_OK. Codes 311 and 323 reload only the profile, while
	 * 321 reloads tags and profile, and only when the result carries data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 311:
				case 323:
					iscustomerDetailsUpdated = true;
					loadCustomerProfile();
					
					break;
				
				case 321:
					if (data != null) {
						iscustomerDetailsUpdated = true;
						loadCustomerTags();
						loadCustomerProfile();
					}
					break;
			}
		}
	}
	
	
	/**
	 * Three outcomes in order: wait while a toggle is in progress, return an edited result if
	 * anything changed, or otherwise leave normally.
	 */
	@Override
	public void onBackPressed() {
		if (isInProgress) {
			AppUtils.showMessage(this, getString(R.string.please_wait), Toast.LENGTH_SHORT);
		} else if (iscustomerDetailsUpdated) {
			Intent intent = new Intent();
			// Uses the key "is_customer_edited", unlike the "is_customer_list_updated" key sent on
			// block and delete.
			intent.putExtra("is_customer_edited", iscustomerDetailsUpdated);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
	
	/**
	 * Each tab tap logs an analytics event and then moves the pager; the page-change listener then
	 * recolours the tabs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.customer_details_ll_back:
				onBackPressed();
				break;
			
			case R.id.customer_details_ll_details:
				BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Tap tabs",
						"agent_details_details");
				vpcustomerDetails.setCurrentItem(0);
				break;
			
			case R.id.customer_details_ll_tasks:
				BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Tap tabs",
						"agent_details_DashboardCounts");
				vpcustomerDetails.setCurrentItem(1);
				break;
			
			case R.id.customer_details_ll_map:
				BaseApplication.getSynchronizedInstance().sendEvent("Agents", "Tap tabs",
						"agent_details_map");
				vpcustomerDetails.setCurrentItem(2);
				break;
			
			
			case R.id.customer_details_ll_options:
				// Stops the menu from opening before the profile arrives or while a tag request is
				// still pending.
				if (loadingCount == 0 && customerDetails != null) {
					showOptionsMenu(v);
				}
				break;
		}
	}
	
	
	/**
	 * Returns true for the four handled items so the popup treats the click as consumed; anything
	 * else returns false.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			
			case R.id.menu_block_customer:
				showBlockDialog();
				return true;
			
			case R.id.menu_delete_customer:
				showDeleteDialog();
				return true;
			
			case R.id.menu_edit_customer:
				openEditCustomer();
				return true;
			case R.id.menu_review_customer:
				openVerifyCustomer();
				return true;
			
			default:
				return false;
		}
	}
}
