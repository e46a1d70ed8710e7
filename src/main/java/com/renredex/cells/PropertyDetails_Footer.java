/*
 * Builds the footer of a property-details screen: the five-argument constructor inflates the
 * layout, stores the listing, agent and IDX flag, then calls bindRealtor, which wires contact
 * rows, the mortgage and area-stats buttons, one agent card per listing agent and co-listing
 * agent, and an HTML disclaimer. Every click handler casts the stored context to
 * MapResultsActivity and opens screens through its launcher, passing the "propdetails" fragment as
 * the return target. The other two constructors neither inflate nor bind, so the fields stay
 * unset. The nested ReusableRealtorCell draws one agent's name, subtitle and photo and opens that
 * agent's page when tapped.
 */
package com.renredex.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renredex.activemobile.ActiveApplication;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.renredex.models.Realtor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * InflateParams covers the contact rows, which are inflated with a null parent before being added
 * to the phone layout.
 */
@SuppressLint( { "InflateParams", "HandlerLeak" })
public class PropertyDetails_Footer extends RelativeLayout implements View.OnClickListener {

	private Property property;
	private LinearLayout realtorLayoutArea;
	private Button mortgageButton;
	private ImageView areaStatsButton;
	private Context mContext;
	private Realtor realtor;
	// When true, the email row sends realtor id "0", the Contact Agent row dials the company
	// number, and agent cards open the default realtor page instead of rebrand info.
	private Boolean isIDXListing = false;

	public PropertyDetails_Footer(Context context) {
		super(context);
	}

	public PropertyDetails_Footer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// A null agent is replaced by C.DEFAULT_REALTOR, so bindRealtor and the click handlers can
	// call realtor methods without their own null checks.
	public PropertyDetails_Footer(Context context, AttributeSet attrs, Property prop, Realtor agent, Boolean isIDX) {
		super(context, attrs);
		inflate(context, R.layout.v_propdetails_footer, this);
		property = prop;
		if (agent == null)
			realtor = C.DEFAULT_REALTOR;
		else
			realtor = agent;

		isIDXListing = isIDX;
		// mContext must be assigned before bindRealtor, which uses it to get the inflater and to
		// build agent cards.
		mContext = context;
		bindRealtor();

	}

	// Only swaps the context used by later clicks; views already built are not rebuilt.
	public void setContext(Context context) {
		mContext = context;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void bindRealtor() {
		realtorLayoutArea = (LinearLayout) findViewById(R.id.layout_realtorArea);
		mortgageButton = (Button) findViewById(R.id.btn_MortCalc);
		areaStatsButton = (ImageView) findViewById(R.id.iv_AreaStats);

		// SHOW AREA STATS BUTTON TO ONLY CLIENTS THAT ALLOW AREA STATS
		if (property != null && property.getZip() != null)
			if (ActiveApplication.getAwClient().isAllowAreaStats())
				areaStatsButton.setVisibility(View.VISIBLE);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// BEGIN PHONE DIALER LOGIC
		if (ActiveApplication.isClient(3) || ActiveApplication.isClient(4)) {
			final String[] contactOptions = { "Contact Us", "Email Me", "Contact Agent" };
			final String companyPhoneDirect = ActiveApplication.getAwClient().getCompanyPhoneDirect();

			// Three rows, where the index picks both the label from contactOptions and the row's
			// position in the phone layout.
			for (int index = 0; index <= 2; index++) {
				View row = inflater.inflate(R.layout.v_filter_row, null);
				TextView contactDisplay = (TextView) row.findViewById(R.id.key);
				contactDisplay.setTypeface(contactDisplay.getTypeface(), Typeface.NORMAL);

				// Row 1 reads "Email Us" rather than "Email Me" for IDX listings and for team
				// agents.
				if (index == 1 && (isIDXListing || realtor.getIsTeam())) {
					((TextView) row.findViewById(R.id.key)).setText("Email Us");
				} else
					((TextView) row.findViewById(R.id.key)).setText(contactOptions[index]);

				if (index == 0) {
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(Intent.ACTION_DIAL);
							i.setData(Uri.parse("tel:" + companyPhoneDirect));
							PropertyDetails_Footer.this.mContext.startActivity(i);
						}
					});
				}

				// The email row opens the generic contact form, sending the agent's id as a
				// string, or "0" for IDX listings.
				if (index == 1) {
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String realId = "0";
							if (!isIDXListing)
								realId = String.valueOf(realtor.getId());

							((MapResultsActivity) mContext).launcher.showContactForm(C.CONTACT_FORM_GENERIC, null, realId, null, true,
									((MapResultsActivity) mContext).launcher.returnFragment("propdetails"));
						}
					});
				}

				// For IDX listings this row dials the company number; otherwise it dials the
				// agent's primary phone. A non-IDX agent without a primary phone gets a row with
				// no click listener.
				if (index == 2) {
					if (isIDXListing) {
						row.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(Intent.ACTION_DIAL);
								i.setData(Uri.parse("tel:" + companyPhoneDirect));
								mContext.startActivity(i);
							}
						});
					}
					else if (realtor.returnPrimaryPhone() != null) {
						row.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(Intent.ACTION_DIAL);
								// The phone is read again at click time, not copied when the row
								// is built.
								i.setData(Uri.parse("tel:" + realtor.returnPrimaryPhone()));
								mContext.startActivity(i);
							}
						});
					}
				}

				((LinearLayout) findViewById(R.id.layout_PropFooterPhone)).addView(row, index);
			}
		}
		// END PHONE DIALER LOGIC

		mortgageButton.setOnClickListener(this);
		// Both buttons share this class's onClick, which tells them apart by object identity.
		areaStatsButton.setOnClickListener(this);

		// Rental listings hide the mortgage calculator button.
		if (property.generalPropertyTypeRental())
			mortgageButton.setVisibility(View.GONE);

		// SHOW REALTOR INFO
		realtorLayoutArea.addView(new ReusableRealtorCell(mContext, null, realtor));

		// SHOW CO-AGENT INFO (IF EXISTS) 
		if (property.getCoListingAgent() != null)
			realtorLayoutArea.addView(new ReusableRealtorCell(mContext, null, property.getCoListingAgent()));

		// SHOW DISCLAIMER (TEXT LOADED IF EXISTS)
		findViewById(R.id.layout_Disclaimer).setVisibility(View.VISIBLE);

		// The disclaimer container is always shown, but the WebView loads HTML only when
		// disclaimer text exists; otherwise it stays blank.
		WebView disclaimerWV = (WebView) findViewById(R.id.wv_Disclaimer);
		disclaimerWV.getSettings().setDefaultFontSize(14);
		if (property.getDisclaimerText() != null)
			disclaimerWV.loadData(property.getDisclaimerText(), "text/html", "utf-8");
	}

	@Override
	public void onClick(View v) {
		// The mortgage button passes the company id and false as the last argument, while the
		// area-stats branch passes the zip and true to the same launcher method.
		if (v == mortgageButton) {
			((MapResultsActivity) mContext).launcher.showMortgageCalculator(property.getCompanyId(), true, ((MapResultsActivity) mContext).launcher.returnFragment("propdetails"), false);
		} else if (v == realtorLayoutArea) {
			// The rebrand must hold at least one non-space character, so "  " trims to length 0
			// and falls through to the default realtor page, as do all IDX listings.
			if (realtor.getRebrand() != null && realtor.getRebrand().trim().length() >= 1 && !isIDXListing)
				MapOpsHelper.loadRealtorInfo(realtor, ((MapResultsActivity) mContext).launcher.returnFragment("propdetails"));
			else
				((MapResultsActivity) mContext).launcher.showRealtorPage(C.DEFAULT_REALTOR, false, true, true, null, ((MapResultsActivity) mContext).launcher.returnFragment("propdetails"));
		} else if (v == areaStatsButton) {
			// Repeats the visibility check, so a click does nothing without a zip.
			if (property != null && property.getZip() != null)
				((MapResultsActivity) mContext).launcher.showMortgageCalculator(property.getZip(), true, ((MapResultsActivity) mContext).launcher.returnFragment("propdetails"), true);
		}
	}

	// An inner, non-static class, so onClick reads the enclosing footer's isIDXListing.
	class ReusableRealtorCell extends RelativeLayout implements View.OnClickListener {

		private Context mContext;
		private Realtor realtor;
		private TextView name, roleOrNumber;
		private SimpleDraweeView picture;

		/**
		 * Only this constructor inflates and binds; the other two leave realtor null.
		 */
		public ReusableRealtorCell(Context context, AttributeSet attrs, Realtor agent) {
			super(context, attrs);
			mContext = context;
			realtor = agent;
			inflate(context, R.layout.v_realtor_block_reusable, this);
			bindRealtor();
		}

		public ReusableRealtorCell(Context context) {
			super(context);
		}

		public ReusableRealtorCell(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		private void bindRealtor() {
			name = (TextView) findViewById(R.id.tv_AgentName);
			roleOrNumber = (TextView) findViewById(R.id.tv_AgentTitle);
			picture = (SimpleDraweeView) findViewById(R.id.iv_AgentPicture);

			// these clients don't show agent title or phone
			if (ActiveApplication.isClient(3) || ActiveApplication.isClient(4)) {
				name.setGravity((Gravity.CENTER_VERTICAL));
				name.setMaxLines(2);
				roleOrNumber.setVisibility(View.GONE);
			}

			name.setText(realtor.getName());

			// Subtitle precedence: a company agent with no phone borrows the default realtor's
			// phone, writing it into this Realtor object itself; next, client 15's
			// office-and-phone text, then "Team", the office name, or a company agent's phone.
			if (realtor.isCompanyRealtor() && (realtor.getPhone() == null || realtor.getPhone().length() < 1)) {
				realtor.setPhone(C.DEFAULT_REALTOR.getPhone());
				roleOrNumber.setText(realtor.getPhone());
			} else if (ActiveApplication.isClient(15) && realtor.returnOfficeAndPhone() != null) {
				roleOrNumber.setText(realtor.returnOfficeAndPhone());
			} else if (realtor.getIsTeam()) {
				roleOrNumber.setText("Team");
			} else if (realtor.getOffice() != null) {
				roleOrNumber.setText(realtor.getOffice());
			} else if (realtor.isCompanyRealtor() && realtor.getPhone() != null) {
				roleOrNumber.setText(realtor.getPhone());
			} else {
				// With no subtitle, the name takes the subtitle's space, as in the client 3 and 4
				// case.
				name.setGravity((Gravity.CENTER_VERTICAL));
				name.setMaxLines(2);
				roleOrNumber.setVisibility(View.GONE);
			}

			String realtorPhoto = realtor.getPhoto();
			if (!TextUtils.isEmpty(realtorPhoto)) {
				// Fixed sizing segments are appended to the photo URL before it is handed to the
				// Drawee view.
				realtorPhoto += "/maxwidth/80/matte/!fff";
				picture.setImageURI(Uri.parse(realtorPhoto));
			} else {
				// With no photo, a bundled drawable is loaded through a resource image request,
				// with a separate drawable in screenshot mode.
				ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(C.SCREENSHOT_MODE ? R.drawable.ss_realtor : R.drawable.realtor_no_photo).build();
				picture.setImageURI(imageRequest.getSourceUri());
			}
			// The whole cell is the tap target.
			setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Same routing rule as the footer's realtor branch: a non-blank rebrand on a non-IDX
			// listing loads that agent's info, and anything else shows the default realtor page.
			if (realtor.getRebrand() != null && realtor.getRebrand().trim().length() >= 1 && !isIDXListing)
				MapOpsHelper.loadRealtorInfo(realtor, ((MapResultsActivity) mContext).launcher.returnFragment("propdetails"));
			else
				((MapResultsActivity) mContext).launcher.showRealtorPage(C.DEFAULT_REALTOR, false, true, true, null, ((MapResultsActivity) mContext).launcher.returnFragment("propdetails"));
		}
	}
}
