/*
 * Inflates the shared header bar and drives it from the hosting MapResultsActivity; every activity
 * call casts the construction context, so the view only works inside that activity. setupControls,
 * run by the constructor, looks up all view fields that the other methods use. Clicks on the
 * dashboard, filter and list/map icons first pop any callout fragment, then toggle the drawer, the
 * filter fragment or the boss fragment through the activity's fragment back stack. The status
 * methods read the activity's bossManager to fill the result text and re-cluster the map. The
 * revert, layout-type and configure methods switch between the full map header and a simpler
 * alternate header.
 */
package com.renredex.cells;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renredex.account.AccountSlider;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.fragments.Frag_Boss;
import com.renredex.fragments.Frag_Callout;
import com.renredex.fragments.Frag_Filter;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;

public final class HeaderBarController extends RelativeLayout implements View.OnClickListener {

	/**
	 * Kept so methods can cast it to MapResultsActivity; a different host context makes those
	 * casts throw ClassCastException.
	 */
	private Context mContext;
	private ImageView dash;
	private ImageView filter;
	public ImageView listmap;

	private TextView searchTotal;
	private TextView searchFilters;
	public TextView viewTitle;

  public TextView backText;
  public TextView editText;

  private ImageView logoImage;
  private ImageView rightActionImage;

  private RelativeLayout originalHeaderLayout;
  private RelativeLayout alternateHeaderLayout;

  private MapResultsActivity.Status mStatus = MapResultsActivity.Status.WAITING;

  public HeaderBarController(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    // Inflating with this view as root attaches the layout's children here, which is what lets
    // setupControls find them with findViewById.
    LayoutInflater.from(context).inflate(R.layout.v_header_all, this);
    setupControls();
  }

  public void showHideActionbar(Boolean show) {
    // Does nothing when the context or its action bar is null.
    if(mContext!=null && ((MapResultsActivity) mContext).getActionBar()!=null) {
      if (show)
        ((MapResultsActivity) mContext).getActionBar().show();
      else
        ((MapResultsActivity) mContext).getActionBar().hide();
    }
  }

  public void setupControls() {
    dash = (ImageView) findViewById(R.id.bar_Dashboard);
    filter = (ImageView) findViewById(R.id.bar_Filter);
    listmap = (ImageView) findViewById(R.id.bar_ListMap);
    searchTotal = (TextView) findViewById(R.id.tv_ResultsCount);
    searchFilters = (TextView) findViewById(R.id.tv_FilterDisplay);
    viewTitle = (TextView) findViewById(R.id.tv_ListTitle);

    backText = (TextView) findViewById(R.id.tv_Back);
    editText = (TextView) findViewById(R.id.tv_Edit);

    logoImage = (ImageView) findViewById(R.id.iv_GreyLogo);
    rightActionImage = (ImageView) findViewById(R.id.iv_RightActionButton);

    originalHeaderLayout = (RelativeLayout) findViewById(R.id.layout_TopBarReal);
    alternateHeaderLayout = (RelativeLayout) findViewById(R.id.layout_TopBarSimple);

    // Only these three icons get this listener; onClick tells them apart by view id.
    dash.setOnClickListener(this);
    filter.setOnClickListener(this);
    listmap.setOnClickListener(this);
  }

  public void setListTitle(String title) {
    viewTitle.setText(title);
  }
  /**
   * A disabled dashboard icon is dimmed to 20% alpha, fainter than the 30% used by
   * setButtonsEnabled.
   */
  public void disableDashToggle(Boolean isDisabled) {
    if(isDisabled) {
      dash.setAlpha(.2f);
      dash.setEnabled(false);
    }
    else {
      dash.setAlpha(1);
      dash.setEnabled(true);
    }
  }
  public void setStatus(MapResultsActivity.Status aStatus) {
    mStatus = aStatus;
  }
  //Uses the currently defined status of the map to determine what to display on itself
  public void makeStatus(MapResultsActivity.Status currentStatus) {
    // LOADED hides the progress indicator, shows the manager's result text when it is non-null and
    // re-clusters markers; any other status shows "Loading" and turns progress on.
    if (currentStatus == MapResultsActivity.Status.LOADED) {
      MapOpsHelper.showProgress(null, false, false);
      String resultText = ((MapResultsActivity) mContext).bossManager.getHeaderResultText();
      if (resultText != null)
        setStatusText(resultText);
      ((MapResultsActivity) mContext).mClusterManager.cluster();
    } else {
      setStatusText("Loading");
      MapOpsHelper.showProgress(null, true, true);
    }
  }
  // Uses the current properties manager to determine what to display in its header (Barker)
  public void updateStatusBarker() {
    // Results count as present only when the property list is non-null and the current count is
    // non-zero; otherwise the no-properties branch runs.
    if(((MapResultsActivity) mContext).bossManager.getProperties()!=null && ((MapResultsActivity) mContext).bossManager.getCurrentCountInt() != 0) {
      MapOpsHelper.showProgress(null, false, false);
      String resultText = ((MapResultsActivity) mContext).bossManager.getHeaderResultText();
      if (resultText != null)
        setStatusText(resultText);

      ((MapResultsActivity) mContext).mClusterManager.cluster();
    } else {
      // No results: keep the map movable while the polygon tool is selected
      MapOpsHelper.showProgress(null, false, false);
      if (((MapResultsActivity) mContext).mapFooter.selectedButton == ((MapResultsActivity) mContext).mapFooter.polygon.getId()) {
        MapOpsHelper.map_moveable=true;
      }
      // The no-results path also resets fromOnSearchHereClick and, when a boss fragment is
      // attached, tells it the update came from the map.
      setStatusText("No Properties");
      ((MapResultsActivity) mContext).fromOnSearchHereClick = false;

      Fragment prev = ((MapResultsActivity) mContext).getFragmentManager().findFragmentByTag("boss");
      if (prev != null)
        ((Frag_Boss) prev).sentFromMap();
    }
  }
  public void setFilterText(Spanned filterText) {
    searchFilters.setText(filterText);
  }
  public void setStatusText(String statusText) {
    searchTotal.setText(statusText);
  }
  /**
   * Always restores the full header, but resets the icons, filter text and action bar only when
   * the back stack is empty, so that fragments still stacked over the map keep their header state.
   */
  public void revertActionBarForMap() {
    alternateHeaderLayout.setVisibility(GONE);
    originalHeaderLayout.setVisibility(VISIBLE);

    if(((MapResultsActivity) mContext).getFragmentManager().getBackStackEntryCount()<1) {
      filter.setVisibility(VISIBLE);
      listmap.setImageDrawable(getResources().getDrawable(R.drawable.ios_list));
      listmap.setEnabled(true);
      setFilterText(Html.fromHtml("" + ((MapResultsActivity) mContext).bossManager.getFiltersForDisplay(null)));
      if(!((MapResultsActivity) mContext).getActionBar().isShowing())
        ((MapResultsActivity) mContext).getActionBar().show();
    }

  }
  /**
   * Unlike revertActionBarForMap, resets the icons and filter text whatever the back stack holds,
   * and hides the action bar instead of showing it.
   */
  public void revertActionBarForMapSoft() {
    alternateHeaderLayout.setVisibility(GONE);
    originalHeaderLayout.setVisibility(VISIBLE);
    filter.setVisibility(VISIBLE);
    listmap.setImageDrawable(getResources().getDrawable(R.drawable.ios_list));
    listmap.setEnabled(true);
    setFilterText(Html.fromHtml("" + ((MapResultsActivity) mContext).bossManager.getFiltersForDisplay(null)));
    if(((MapResultsActivity) mContext).getActionBar().isShowing())
      ((MapResultsActivity) mContext).getActionBar().hide();
  }

  /**
   * A stacked fragment is backed out first. Then the drawer closes if open; otherwise a fresh
   * AccountSlider with the four menu labels becomes its adapter and the drawer opens.
   */
  private void toggleDash() {
    if(((MapResultsActivity) mContext).getFragmentManager().getBackStackEntryCount()>0)
      ((MapResultsActivity) mContext).onBackPressed();
    if (((MapResultsActivity) mContext).mDrawerLayout.isDrawerOpen(((MapResultsActivity) mContext).mDrawerList))
      ((MapResultsActivity) mContext).mDrawerLayout.closeDrawer(((MapResultsActivity) mContext).mDrawerList);
    else {
      ((MapResultsActivity) mContext).aSlider = new AccountSlider(mContext,
          new String[]{ getResources().getString(R.string.txt_Login),
              getResources().getString(R.string.txt_Places),
              getResources().getString(R.string.txt_MyRealtor),
              getResources().getString(R.string.txt_MySearches) }, false, ((MapResultsActivity) mContext).mDrawerList);
      ((MapResultsActivity) mContext).mDrawerList.setAdapter(((MapResultsActivity) mContext).aSlider);
      ((MapResultsActivity) mContext).mDrawerLayout.openDrawer(((MapResultsActivity) mContext).mDrawerList);
    }
  }

	/**
	 * Pops the "callout" entry and every entry above it; the immediate pop means later fragment
	 * lookups in the same click see the updated stack.
	 */
	public void dismissCallout() {
		FragmentManager fm = ((MapResultsActivity) mContext).getFragmentManager();
		Frag_Callout prev = (Frag_Callout) fm.findFragmentByTag("callout");
		if (prev != null)
			fm.popBackStackImmediate("callout",FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * A shown filter fragment is popped. Otherwise the footer's active tool is dropped through
	 * searchChanged, filters open, and the drawer closes.
	 */
	private void toggleFilters() {
    FragmentManager fm = ((MapResultsActivity) mContext).getFragmentManager();
    Frag_Filter prev = (Frag_Filter) fm.findFragmentByTag("filter");
    if(prev != null) {
      fm.popBackStackImmediate("filter", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    } else{
      ((MapResultsActivity) mContext).mapFooter.searchChanged();
      // With zero back-stack entries fromMap is true; with, say, one boss entry it is false.
      Boolean fromMap=((MapResultsActivity) mContext).getFragmentManager().getBackStackEntryCount()==0?true:false;
      ((MapResultsActivity) mContext).launcher.showFilters(fromMap);
      ((MapResultsActivity) mContext).mDrawerLayout.closeDrawer(((MapResultsActivity) mContext).mDrawerList);
		}
	}

  /**
   * Checks in priority order: an open filter fragment is popped first, then a stacked boss
   * fragment is backed out, and only with neither does the boss open in list mode.
   */
  private void toggleListMap() {
    FragmentManager fm = ((MapResultsActivity) mContext).getFragmentManager();
    //On the map screen and the filters are open
    if(((MapResultsActivity) mContext).getFragmentManager().findFragmentByTag("filter") != null)
      fm.popBackStackImmediate("filter",FragmentManager.POP_BACK_STACK_INCLUSIVE);
    //On the map screen and the boss is open
    else if (((MapResultsActivity) mContext).getFragmentManager().findFragmentByTag("boss") != null && ((MapResultsActivity) mContext).getFragmentManager().getBackStackEntryCount()>0) {
      ((MapResultsActivity) mContext).onBackPressed();
      listmap.setEnabled(true);
    }
    //On the map screen and nothing is open.
    else {
      ((MapResultsActivity) mContext).mDrawerLayout.closeDrawer(((MapResultsActivity) mContext).mDrawerList);
      ((MapResultsActivity) mContext).launcher.showBoss(C.BOSS_LISTMODE, null, null, null, true, null, listmap);
    }
  }

	/**
	 * Enables or disables all three icons together; disabled ones are dimmed to 30% alpha.
	 */
	public void setButtonsEnabled(Boolean areEnabled) {
		if (areEnabled) {
			dash.setEnabled(true);
			dash.setAlpha(1.0f);
			filter.setEnabled(true);
			filter.setAlpha(1.0f);
			listmap.setEnabled(true);
			listmap.setAlpha(1.0f);
		} else {
			dash.setEnabled(false);
			dash.setAlpha(0.3f);
			filter.setEnabled(false);
			filter.setAlpha(0.3f);
			listmap.setEnabled(false);
			listmap.setAlpha(0.3f);
		}
	}

	@Override
	public void onClick(View v) {
		// Runs before every dispatch, so a callout never stays open under the fragment being
		// toggled.
		dismissCallout();
		if (v.getId() == dash.getId())
			toggleDash();
		else if (v.getId() == filter.getId())
			toggleFilters();
    else if (v.getId() == listmap.getId()) {
			toggleListMap();
    }
	}

  /**
   * True shows the full map/list header; false shows the alternate header.
   */
  public void setHeaderLayoutType(Boolean isMapListMode) {
    if(isMapListMode) {
      originalHeaderLayout.setVisibility(VISIBLE);
      alternateHeaderLayout.setVisibility(GONE);
    }
    else {
      originalHeaderLayout.setVisibility(GONE);
      alternateHeaderLayout.setVisibility(VISIBLE);
    }
  }

  public ImageView getRightActionButton() {
    return rightActionImage;
  }

  /**
   * State 0 shows the edit text only, state 1 hides both, and any other value shows only the right
   * action image.
   */
  public void toggleActionButtonVisibility(int state) {
    if(state == 0) {
      editText.setVisibility(VISIBLE);
      rightActionImage.setVisibility(GONE);
    } else if (state == 1) {
      editText.setVisibility(GONE);
      rightActionImage.setVisibility(GONE);
    } else {
      editText.setVisibility(GONE);
      rightActionImage.setVisibility(VISIBLE);
    }
  }

  public void setLogoImageVisible(boolean visible) {
    // Tolerates a layout without the logo view.
    if (logoImage != null)
      logoImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Hides the right action image on each call, so callers wanting it must call
   * toggleActionButtonVisibility afterwards. The title shows only when non-empty and no center
   * logo is requested; the left and right texts show only when non-empty.
   */
  public void configureAlternateView(int typeofview, Boolean showHeaderCenterImage, String leftText, String rightText, String title) {
    rightActionImage.setVisibility(GONE);

    if (showHeaderCenterImage)
      logoImage.setVisibility(VISIBLE);
    else
      logoImage.setVisibility(GONE);
    if(title!=null && title.length()>0 && !showHeaderCenterImage) {
      viewTitle.setText(title);
      viewTitle.setVisibility(VISIBLE);
    } else {
      viewTitle.setText("");
      viewTitle.setVisibility(GONE);
    }
    if(leftText!=null && leftText.length()>0) {
      backText.setText(leftText);
      backText.setVisibility(VISIBLE);
    } else {
      backText.setText("");
      backText.setVisibility(GONE);
    }

    // For settings, favorites, cluster, open-house and POI views the edit text is hidden whatever
    // rightText holds.
    if (typeofview == C.BOSS_SETTINGS || typeofview == C.BOSS_FAVORITES
          || typeofview == C.BOSS_CLUSTERMODE || typeofview == C.BOSS_OPENHOUSES
          || typeofview == C.BOSS_POI) {

      if (rightText == null)
        editText.setText(rightText);
      else
        editText.setText("");
      editText.setVisibility(GONE);
    } else {
      if (rightText != null && rightText.length() > 0) {
        editText.setText(rightText);
        editText.setVisibility(VISIBLE);
      } else {
        editText.setText("");
        editText.setVisibility(GONE);
      }
    }
  }

  /**
   * Shows the full header with the map icon, so the next list/map tap returns from the list to the
   * map.
   */
  public void setupListMode() {
    setHeaderLayoutType(true);
    listmap.setImageDrawable(getResources().getDrawable(R.drawable.ios_map_toggle));
    listmap.setEnabled(true);
  }
  public void reenableMapListToggle() {
    listmap.setEnabled(true);
  }
}
