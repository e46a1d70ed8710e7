/*
 * Shows a bio page for a realtor or, when an "office" argument is present, for an office, inside a
 * ParallaxListView whose first header is a photo that scrolls with a parallax effect. onCreateView
 * reads the arguments and inflates the photo view, and onViewCreated then finds the list and calls
 * setupFragment, which loads the photo and builds a RealtorBioHeader that is handed this fragment.
 * setupPostHeaderAcquire or setupOfficePostHeaderAcquire then add that header, any team or legal
 * footer, and a ContactAdapter whose rows dial numbers or open links. mContext is set in
 * onCreateView and onResume and cleared in onDetach, and the office download checks it before
 * touching the screen.
 */
package com.renredex.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renredex.account.Account;
import com.renredex.account.AccountManager;
import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.cells.HeaderBarController;
import com.renredex.cells.RealtorBioHeader;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Office;
import com.renredex.models.Realtor;
import com.renredex.webs.WI_Delegate;
import com.renredex.webs.WI_GET;
import com.renredex.webs.WebRequest;
import com.renredex.widget.ParallaxListView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

@SuppressLint("InflateParams")
public class Frag_RealtorBio extends Fragment implements ActionBarInterface{

	/**
	 * Starts as the default realtor so initBar and setupFragment never see null before the
	 * arguments are read; setupPostHeaderAcquire may replace it later.
	 */
	private Realtor realtor = C.DEFAULT_REALTOR;
	/**
	 * Cast to MapResultsActivity by initBar and by several click handlers, so the fragment expects
	 * that activity as its host.
	 */
	private Context mContext;
	private AccountManager mAccountManager;
	/**
	 * Inflated on its own in onCreateView, then made the first list header by setRealtorParallax.
	 */
	public SimpleDraweeView realtorImage = null;
	private Bundle args = null;
	public Office selectedOffice = null;
	private View rootView;
	/**
	 * Not assigned here; onDestroyView passes it on so the previous action bar can be restored.
	 */
	public Fragment callingFragment;
	private LayoutInflater inflater;
	public Boolean viewedDirections = false;
	public RealtorBioHeader bioHeader;
	/**
	 * Each list is filled only when the realtor returns a non-null list for its key.
	 */
	private ArrayList<Realtor> leaders, members, assistants;
	private HeaderBarController headerBar;
	public ParallaxListView parallax;
	private String TAG = "Frag_RealtorBio";
	/**
	 * Stays true for company realtors and offices; the non-company realtor path sets it to the
	 * opposite of hasPhoto.
	 */
	public boolean realtorHadNoPhoto = true;

	public Frag_RealtorBio()
	{

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The office download callback relies on this null to skip its work once the fragment has
		// left its activity.
		mContext = null;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetched again because onDetach clears it, and initBar needs it to reach the header bar.
		mContext = getActivity();
		initBar();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.yfrag_realtorbio, container, false);
		mContext = getActivity();
		args = getArguments();
		// Without an "office" key, selectedOffice stays null and setupFragment takes the realtor
		// path.
		if (args != null)
		{
			if (args.containsKey("office"))
				this.selectedOffice = (Office) args.getSerializable("office");
		}

		// The container supplies layout defaults, but the view is not attached; AbsListView params
		// are set because the image becomes a row of the list.
		this.realtorImage = (SimpleDraweeView) inflater.inflate(R.layout.fresco_bio_image, container, false);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		this.realtorImage.setLayoutParams(params);
		return rootView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Uses the arguments stored by onCreateView, so those two steps must run in this order.
		this.parallax = (ParallaxListView) getView().findViewById(R.id.lv_para);
		setupFragment(args);
	}


	public void setupFragment(Bundle passed)
	{
		// This inflater is reused later by the footer, the team sections and every adapter row.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// willSetupOffice loads the office photo as a side effect, so the realtor branch runs only
		// when no office was passed.
		if (!willSetupOffice()){
			realtor = (Realtor) passed.getSerializable("realtorBio");
			if (realtor==null)
				realtor = C.DEFAULT_REALTOR;
			if (realtor.isCompanyRealtor()){
				// For these client ids the company logo is scaled CENTER_INSIDE, fitting it whole;
				// other clients keep the image's default scale type.
				if (ActiveApplication.isClient(9) ||  ActiveApplication.isClient(14) || ActiveApplication.isClient(26) || 
						ActiveApplication.isClient(7) || ActiveApplication.isClient(3) || ActiveApplication.isClient(12) || ActiveApplication.isClient(32))
					realtorImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);

				// Builds a resource URI for the logo drawable so it can go through the same
				// setImageURI call as a network photo.
				ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.logo_master).build();
				realtorImage.setImageURI(imageRequest.getSourceUri());
				setRealtorParallax();
			}
			else
			{
				Utility.loadAgentPhoto(realtorImage, realtor, false, null);
				realtorHadNoPhoto = !realtor.hasPhoto();
				if (isAdded())
					setRealtorParallax();
			}
		}
	}

	/**
	 * Returns true and loads the office photo and parallax header when an office was passed;
	 * otherwise returns false without touching anything.
	 */
	public Boolean willSetupOffice()
	{
		Boolean setupOffice;
		if (selectedOffice == null)
			setupOffice = false;
		else
		{
			Utility.loadOfficePhoto(realtorImage, selectedOffice, false, null, null);
			if (isAdded())
				setRealtorParallax();
			setupOffice = true;
		}
		return setupOffice;
	}

	/**
	 * Puts the photo into the list as a header and marks it as the parallax image; the bio header
	 * is built from whatever realtor is current, which is still the default on the office path.
	 */
	public void setRealtorParallax()
	{
		this.parallax.addHeaderView(this.realtorImage);
		this.parallax.setImageViewToParallax(this.realtorImage);
		this.bioHeader =  new RealtorBioHeader(mContext, null, realtor, this);
	}

	/**
	 * Stores the new realtor, but builds nothing unless a bio header already exists and the
	 * realtor is not null.
	 */
	public void setupPostHeaderAcquire(Realtor r)
	{
		realtor = r;
		if (bioHeader != null && realtor != null)
		{
			Boolean hasTeamMembers = false;
			// hasTeamMembers turns true whenever a key gives a non-null list, even an empty one.
			if (realtor.returnSubMembers("leaders") != null)
			{
				hasTeamMembers = true;
				leaders = realtor.returnSubMembers("leaders");
			}
			if (realtor.returnSubMembers("members") != null)
			{
				hasTeamMembers = true;
				members = realtor.returnSubMembers("members");
			}
			if (realtor.returnSubMembers("assistants") != null)
			{
				hasTeamMembers = true;
				assistants = realtor.returnSubMembers("assistants");	
			}
			// Checks the realtor held by the header, not r; company realtors get the privacy and
			// terms footer in place of any team section.
			if (bioHeader.mRealtor.isCompanyRealtor())
			{
				View footerView = inflater.inflate(R.layout.v_realtor_bio_touppfooter, null);
				footerView.findViewById(R.id.layout_PrivacyPolicy).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						((MapResultsActivity)mContext).launcher.showFullScreen("Privacy Policy", getString(R.string.fullPrivacyPolicy), -1, false, true, FragmentLAUNCHER.FS_PRIVACYPOLICY, "realtorbio");						
					}
				});
				footerView.findViewById(R.id.layout_TOU).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						((MapResultsActivity)mContext).launcher.showFullScreen("Terms of Use", null, -1, false, true, FragmentLAUNCHER.FS_TERMSCONDITIONS, "realtorbio");						
					}
				});
				this.parallax.addFooterView(footerView);
			}
			else if (hasTeamMembers)
			{
				// White vertical container holding one section per non-null group, in the order
				// leaders, members, assistants.
				LinearLayout teamHolder = new LinearLayout(mContext);
				teamHolder.setBackgroundColor(Color.WHITE);
				teamHolder.setOrientation(LinearLayout.VERTICAL);
				if (leaders != null) teamHolder.addView(returnTeamMember("Team Leaders", leaders));
				if (members != null) teamHolder.addView(returnTeamMember("Team Members", members));
				if (assistants != null) teamHolder.addView(returnTeamMember("Team Assistants", assistants));
				this.parallax.addFooterView(teamHolder);
			}
			// Contact methods come first and social links after them; order within each group
			// follows the map's iteration order.
			ArrayList<Pair<String, String>> contactMethodList = new ArrayList<>();

			if (this.realtor.returnContactMethods() != null)
			{
				for (Map.Entry<String, String> entry : this.realtor.returnContactMethods().entrySet()) {
					contactMethodList.add(new Pair<>(entry.getKey(), entry.getValue()));
				}
			}
			if (this.realtor.returnSocialMedia() != null)
			{
				if (this.realtor.returnSocialMedia().size() > 0)
				{
					// adds the social media data in.
					for (Map.Entry<String, String> entry : this.realtor.returnSocialMedia().entrySet()) {
						contactMethodList.add(new Pair<>(entry.getKey(), entry.getValue()));
					}
				}
			}

			// The bio header becomes the second header after the photo, and both are added before
			// setAdapter, which older ListView versions require.
			this.parallax.addHeaderView(bioHeader);
			this.parallax.setAdapter(new ContactAdapter(contactMethodList));

			// Posted so setViewsBounds runs after the list has been laid out, with a ratio of 1.4.
			this.parallax.post(new Runnable() {

				@Override
				public void run() {
					parallax.setViewsBounds(1.4);
				}
			});
		}
	}

	/**
	 * Office version: the rows come from the office's contact list, and no footer is added.
	 */
	public void setupOfficePostHeaderAcquire()
	{
		this.parallax.addHeaderView(bioHeader);
		this.parallax.setAdapter(new ContactAdapter(selectedOffice.getOfficeContactList()));
		this.parallax.post(new Runnable() {

			@Override
			public void run() {
				parallax.setViewsBounds(1.4);
			}
		});
	}

	/**
	 * Builds one titled section with a row for each realtor showing the name; rows open that
	 * realtor's info only when the app has no branded realtor.
	 */
	public View returnTeamMember(String title, ArrayList<Realtor> teamMembers)
	{
		View rv;
		rv = inflater.inflate(R.layout.v_realtor_bio_teammemberholder, null);
		TextView teamType = (TextView) rv.findViewById(R.id.tv_TeamTypeName);
		teamType.setText(title);
		TableLayout collapsableTable = (TableLayout) rv.findViewById(R.id.tablelayout_TeamMembers);
		for (Realtor r:teamMembers){
			View memberRow = inflater.inflate(R.layout.v_realtor_bio_teammemberrow, null);
			memberRow.setTag(r);
			if (!ActiveApplication.hasBrandedRealtor())
			{
				memberRow.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Reads the realtor back from the row tag instead of capturing the loop
						// variable.
						MapOpsHelper.loadRealtorInfo((Realtor)v.getTag(), Frag_RealtorBio.this);						
					}
				});
			}
			TextView memberName = (TextView) memberRow.findViewById(R.id.tv_TeamMemberName);
			memberName.setText(r.getName());
			collapsableTable.addView(memberRow);
		}
		// Adds 16 dp of top padding, converted to pixels for the current screen density.
		rv.setPadding(0, Utility.pixelDP(16, getResources().getDisplayMetrics()), 0, 0);
		return rv;
	}

	/**
	 * Lists name and value pairs, sorts each row into a kind stored in its ViewHolder, and acts as
	 * the click listener for every row.
	 */
	class ContactAdapter extends BaseAdapter implements OnClickListener
	{
		TextView notifications;
		TextView headerTitle;
		View parentView;
		Account account;
		ArrayList<Pair<String, String>> data;
		ImageView ivArrow;

		public ContactAdapter(ArrayList<Pair<String,String>> data)
		{
			this.data = data;
		}


		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, since the pairs carry no id of their own.
			return position;
		}

		/**
		 * Maps each of the seven known social media titles to its icon; any other title yields
		 * null.
		 */
		private Drawable getSocialMediaIcon(String title)
		{
			Drawable rv = null;
			if (title.equals("Facebook"))
				rv = getResources().getDrawable(R.drawable.bio_facebook);
			else if (title.equals("LinkedIn"))
				rv = getResources().getDrawable(R.drawable.bio_linkedin);
			else if (title.equals("Google+"))
				rv = getResources().getDrawable(R.drawable.bio_google);
			else if (title.equals("Twitter"))
				rv = getResources().getDrawable(R.drawable.bio_twitter);
			else if (title.equals("Periscope"))
				rv = getResources().getDrawable(R.drawable.bio_periscope);
			else if (title.equals("Instagram"))
				rv = getResources().getDrawable(R.drawable.bio_instagram);

			else if (title.equals("Youtube"))
				rv = getResources().getDrawable(R.drawable.bio_youtube);


			return rv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			// Rows are recycled, with the ViewHolder kept in the tag; each branch below sets
			// visibility and row kind again, so a reused row takes on the new values.
			if (v == null)
			{
				v = inflater.inflate(R.layout.v_realtor_bio_textrow, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) v.findViewById(R.id.tv_BioItemTitle);
				holder.tvValue = (TextView) v.findViewById(R.id.tv_BioItemValue);
				holder.ivIcon = (ImageView) v.findViewById(R.id.iv_SocialMediaIcon);

				v.setTag(holder);
			}
			else
				holder = (ViewHolder) v.getTag();
			String title;
			Pair<String, String> nvp = data.get(position);
			if (nvp != null)
			{				
				title = nvp.first;
				// Only these seven exact titles count as social media.
				if (title.equals("Facebook") || title.equals("Instagram") || title.equals("Youtube") ||
						title.equals("Periscope") || title.equals("LinkedIn") || title.equals("Google+") ||
						title.equals("Twitter") )
				{
					holder.isSocialMedia = true;
					if (bioHeader.isHoulihan)
						holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.houlihanAlternateColor));
				}
				else
				{
					if (bioHeader.isHoulihan)
						holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.thatGrey));
					holder.isSocialMedia = false;
				}
				if (nvp.first.contains("Number") || (Utility.countNumbers(nvp.second) >= 10 && !nvp.second.contains("http") && !nvp.second.contains("www")
						&& !nvp.second.contains("/")))
				{
					holder.ivIcon.setVisibility(View.GONE);
					holder.tvValue.setVisibility(View.VISIBLE);
					holder.tvValue.setText(nvp.second);
					if (nvp.first.startsWith("Fax"))
						holder.type_of_row = -1;
					else
						holder.type_of_row = 1;
				}
				else if (nvp.first.contains("Email"))
				{
					holder.tvValue.setVisibility(View.VISIBLE);
					holder.ivIcon.setVisibility(View.GONE);
					holder.tvValue.setText(nvp.second);
					holder.type_of_row = 2;
				}
				else if (holder.isSocialMedia || (nvp.first.contains("Website") && nvp.second.startsWith("http")))
				{
					if (!holder.isSocialMedia)
					{
						holder.ivIcon.setVisibility(View.GONE);
						holder.tvValue.setVisibility(View.VISIBLE);
						holder.tvValue.setText(nvp.second);
					}
					else
					{
						holder.ivIcon.setVisibility(View.VISIBLE);
						holder.tvValue.setVisibility(View.GONE);
						holder.ivIcon.setImageDrawable(getSocialMediaIcon(title));
					}
					holder.type_of_row = 3;
				}
				else
				{
					holder.ivIcon.setVisibility(View.GONE);
					holder.tvValue.setVisibility(View.VISIBLE);
					holder.tvValue.setText(nvp.second);
					holder.type_of_row = -1;
				}
				// Locale.US keeps the uppercasing the same whatever the device language is.
				if (bioHeader.isHoulihan)
					holder.tvTitle.setText(nvp.first.toUpperCase(Locale.US));
				else
					holder.tvTitle.setText(nvp.first);
				holder.clickValue = nvp.second;
			}
			// Every row shares the adapter as its listener, and onClick tells rows apart by their
			// ViewHolder tag.
			v.setOnClickListener(this);
			return v;
		}


		@Override
		public void onClick(View v) {
			// Acts only on views tagged with this exact ViewHolder class.
			if (v.getTag() != null)
				if (v.getTag().getClass().equals(ViewHolder.class))
				{
					String clickValue = ((ViewHolder) v.getTag()).clickValue;
					if (clickValue != null)
					{
						int type = ((ViewHolder) v.getTag()).type_of_row;
						switch (type)
						{

						case 1:
							// Cuts an extension marked by a lowercase "x", then keeps digits:
							// "555-123-4567 x89" becomes "tel:5551234567".
							if (clickValue.contains("x"))
								clickValue = clickValue.substring(0, clickValue.indexOf("x"));
							clickValue = clickValue.replaceAll("[^0-9]", "").trim();
							Intent i = new Intent(Intent.ACTION_DIAL);
							i.setData(Uri.parse("tel:" + clickValue));
							startActivity(i);				
							break;
						case 3:
							// Social links and websites open through whatever app handles the URI.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickValue));
							startActivity(browserIntent);
							break;
						}
					}

				}
		}

		/**
		 * Holds one row's views plus its kind, the value a tap uses and whether the row is a
		 * social link.
		 */
		class ViewHolder
		{
			TextView tvTitle, tvValue;
			ImageView ivIcon;
			// 1 = phone, 2 = email, 3 = web page, -1 = not clickable
			int type_of_row = -1;
			String clickValue = null;
			Boolean isSocialMedia = false;
		}
	}


	/**
	 * Shows the host activity's header bar with a back label; company realtors pass false as the
	 * second argument, all other realtors pass true.
	 */
	@Override
	public void initBar() {
		headerBar = ((MapResultsActivity)mContext).headerBar;
		headerBar.showHideActionbar(true);
		headerBar.setHeaderLayoutType(false);
		
		if (realtor!= null && realtor.getIsCompany() == true)
			headerBar.configureAlternateView(-1, false, getResources().getString(R.string.txt_Back), null, null);
		else
			headerBar.configureAlternateView(-1, true, getResources().getString(R.string.txt_Back), null, null);
		
		// The back label returns through MapOpsHelper rather than the fragment back stack.
		headerBar.backText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MapOpsHelper.goBackDammit();
			}
		});

	}
	
	/**
	 * Downloads the office list with a loading message, stores it in the AccountManager singleton
	 * and, when it is non-empty, opens the favourite places screen from this fragment.
	 */
	public void acquireOffices()
	{
		new WI_GET(mContext, new WI_Delegate() {
			@Override
			public void didFinish(boolean success, boolean didCancel, String output) {
				// Nothing is shown once the bio has left its activity (mContext is cleared in onDetach).
				if (mContext == null)
					return;
				// A failure that was not a cancel shows the raw output as a toast; a cancel shows
				// nothing.
				if (!success && !didCancel)
					Toast.makeText(mContext, output, Toast.LENGTH_SHORT).show();
				else if (success)
				{
					boolean allOkay = false;
					try
					{
						JsonParser parser = new JsonParser();
						JsonObject jObject = (JsonObject) parser.parse(output);
						// The reply must have "success" set to true; its "data" array is read into
						// Office objects and stored even when empty, but only a non-empty list
						// counts as success.
						if (jObject.has("success") && jObject.get("success").getAsBoolean())
						{
							ArrayList<Office> officeList = new ArrayList<>(Arrays.asList(new Gson().fromJson(jObject.getAsJsonArray("data"), Office[].class)));								
							AccountManager.getInstance().setOffices(officeList);
							if (!officeList.isEmpty())
								allOkay = true;
							else
								allOkay = false;
						}
					}
					catch (Exception e)
					{
						// A parse or cast error is logged, leaves allOkay false and ends in the
						// generic error toast.
						Log.e(TAG, "Could not process offices json response:" + e.getMessage());
					}
					if (!allOkay)
						Toast.makeText(mContext, "An error occurred", Toast.LENGTH_SHORT).show();
					else
					{
						((MapResultsActivity)mContext).launcher.showMyFavoritePlaces(Frag_RealtorBio.this, 1, null);
					}
				}
			}
		}, getString(R.string.loading_Offices), true, true).execute(WebRequest.OFFICES_URL.getURL());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Restores the action bar that belongs to callingFragment when this view is torn down.
		MapOpsHelper.revertPreviousActionBar(callingFragment);
	}

}
