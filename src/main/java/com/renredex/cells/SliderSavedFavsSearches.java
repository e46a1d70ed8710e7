/*
 * Renders the account slider's panel of saved searches and favorites: two headings, each over
 * three fixed rows, plus a loading spinner for each section. configure looks up views on its first
 * call and can run again with a new AccountManager to refresh the panel. When logged out, every
 * row is hidden and the headings are dimmed. When logged in, each section shows its spinner while
 * the slider flags it as loading, or else binds the account's items into rows. Tapping a row
 * closes the drawer and opens the property or applies the saved search through MapResultsActivity;
 * tapping a heading opens the full list.
 */
package com.renredex.cells;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renredex.account.AccountManager;
import com.renredex.account.AccountSlider;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.config.Utility;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.renredex.search.Filter;
import com.renredex.search.SearchObject;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SliderSavedFavsSearches extends LinearLayout implements View.OnClickListener {
    //region Variables

    private TextView searchHeading;
    /**
     * Rows are addressed by index; each holds an icon or image as child 0 and text as child 1.
     */
    private RelativeLayout ss1;
    private RelativeLayout ss2;
    private RelativeLayout ss3;
    private TextView favoriteHeading;
    private RelativeLayout fav1;
    private RelativeLayout fav2;
    private RelativeLayout fav3;

    private ProgressBar searchesLoading;
    private ProgressBar favoritesLoading;

    private AccountManager mAccountManager;
    private Context mContext;
    /**
     * Source of the two loading flags read in configure, and of killDrawer, which is called before
     * every navigation.
     */
    private AccountSlider aSlider;

    //endregion


    //region Initialization

    public SliderSavedFavsSearches(Context context, AttributeSet attrs, AccountManager accountManager, AccountSlider slider) {
        super(context, attrs);
        mAccountManager = accountManager;
        aSlider = slider;
        mContext = context;
        // Inflates before configure so that its findViewById calls find the rows.
        LayoutInflater.from(context).inflate(R.layout.v_slider_ssfav_parent, this); //Instantiate & Configure
        configure(mAccountManager);
    }

    public void configure(AccountManager accountManager) {
        mAccountManager = accountManager;

        // The null checks make view lookup and listener setup happen once, even when configure is
        // called again.
        if (searchHeading == null) {
            searchHeading = (TextView) findViewById(R.id.tv_SliderSearchHeading);
            favoriteHeading = (TextView) findViewById(R.id.tv_SliderFavsHeading);
            findViewById(R.id.slider_SavedSearchesHeadingLayout).setOnClickListener(this);
            findViewById(R.id.slider_FavsHeadingLayout).setOnClickListener(this);
        }

        if (ss1 == null) {
            ss1 = (RelativeLayout) findViewById(R.id.slider_SS1);
            ss2 = (RelativeLayout) findViewById(R.id.slider_SS2);
            ss3 = (RelativeLayout) findViewById(R.id.slider_SS3);

            fav1 = (RelativeLayout) findViewById(R.id.slider_FAV1);
            fav2 = (RelativeLayout) findViewById(R.id.slider_FAV2);
            fav3 = (RelativeLayout) findViewById(R.id.slider_FAV3);
        }

        if (searchesLoading == null) {
            searchesLoading = (ProgressBar) findViewById(R.id.slider_SearchesLoading);
            favoritesLoading = (ProgressBar) findViewById(R.id.slider_FavoritesLoading);
        }

        // A null manager or a missing account token counts as logged out.
        if (accountManager == null || accountManager.getAccountToken() == null) showNotLoggedIn();
        else {

            //headings at full opacity when logged in
            searchHeading.setAlpha(1f);
            favoriteHeading.setAlpha(1f);

            //Saved Searches
            if (aSlider.sliderSearchLoading) searchesLoading.setVisibility(VISIBLE);
            else {
                searchesLoading.setVisibility(GONE);

                ArrayList<SearchObject> searchArray = mAccountManager.getSavedSearches(true);
                if (searchArray == null || searchArray.size() < 1) showNoResults(true);
                else {
                    // Hides unused rows: one item hides rows two and three, and two items hide row
                    // three; binding then makes each used row visible.
                    if (searchArray.size() == 1) {
                        ss2.setVisibility(GONE);
                        ss3.setVisibility(GONE);
                    } else if (searchArray.size() == 2) {
                        ss3.setVisibility(GONE);
                    }

                    // Index 0 and 1 map to their own rows, and bindSavedSearchRow sends every
                    // higher index to the third row.
                    for (int index = 0; index <= searchArray.size() - 1; index++)
                        bindSavedSearchRow(index, searchArray.get(index));
                }
            }

            //Favorites
            if (aSlider.sliderFavoriteLoading) {
                favoritesLoading.setVisibility(VISIBLE);
            } else {
                favoritesLoading.setVisibility(GONE);

                // Uses the same row-hiding and binding pattern as saved searches, with the
                // favorite rows.
                List<Property> favArray = accountManager.getFavorites(true);
                if (favArray == null || favArray.size() < 1) showNoResults(false);
                else {
                    if (favArray.size() == 1) {
                        fav2.setVisibility(GONE);
                        fav3.setVisibility(GONE);
                    } else if (favArray.size() == 2) {
                        fav3.setVisibility(GONE);
                    }

                    for (int index = 0; index <= favArray.size() - 1; index++)
                        bindFavoriteRow(index, favArray.get(index));
                }

            }
        }
    }

    //endregion



    //region Custom Functionality

    private void showNoResults(Boolean forSearches) {
        if (forSearches) {
            bindSavedSearchRow(0, null);
            ss2.setVisibility(GONE);
            ss3.setVisibility(GONE);
        } else {
            bindFavoriteRow(0, null);
            fav2.setVisibility(GONE);
            fav3.setVisibility(GONE);
        }
    }

    /**
     * Index 0 and 1 pick their own rows and any other index uses the third. A null property shows
     * the empty message and removes the click handler, so tapping the empty row does nothing.
     */
    private void bindFavoriteRow(int rowIndex, final Property property) {

        RelativeLayout layout;
        if (rowIndex == 0) layout = fav1;
        else if (rowIndex == 1) layout = fav2;
        else layout = fav3;

        layout.setVisibility(VISIBLE);

        SimpleDraweeView imageView = (SimpleDraweeView) layout.getChildAt(0);

        if(property == null) {
            imageView.setVisibility(GONE);
            ((TextView) layout.getChildAt(1)).setText("No Favorite Properties");
            layout.setOnClickListener(null);
        } else {
            imageView.setVisibility(VISIBLE);
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Closes the drawer, then loads the property; an exception from either
                        // call is ignored.
                        aSlider.killDrawer();
                        MapOpsHelper.getPropertyXML(property, false, null);
                    } catch (Exception e) {}
                }
            });
            // Only a property with a 600-size photo loads it; others show the placeholder.
            if (property.getPhoto("600") != null) {
                // Clears any colour filter on the image before the photo loads.
                imageView.setColorFilter(null);

                Utility.loadPropertyPhoto(imageView, property, true);
            } else {
                // Without a 600-size photo, the row shows the no-photo drawable.
                imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.no_property_photo));
            }

            ((TextView) layout.getChildAt(1)).setText(Html.fromHtml(property.getFavoriteHtml()));
        }
    }

    /**
     * Picks the row the same way as bindFavoriteRow. A null search shows the empty text, hides the
     * icon and removes the click handler.
     */
    private void bindSavedSearchRow(int rowIndex, final SearchObject searchObject) {

        RelativeLayout layout;
        if (rowIndex == 0) layout = ss1;
        else if (rowIndex == 1) layout = ss2;
        else layout = ss3;

        layout.setVisibility(VISIBLE);

        if (searchObject == null) {
            ((TextView) layout.getChildAt(1)).setText("No Saved Searches");
            layout.getChildAt(0).setVisibility(GONE);
            layout.setOnClickListener(null);
        } else {
            // The icon is chosen from the search's polygon, which may be null.
            MapOpsHelper.setSavedSearchIcon((ImageView) layout.getChildAt(0), searchObject.getPolygon());
            String savedSearchString = searchObject.getFiltersForDisplay(true);
            ((TextView) layout.getChildAt(1)).setText(Html.fromHtml(savedSearchString));
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the drawer, resets the activity's search-here flag and notifies the
                    // footer before the search is applied.
                    aSlider.killDrawer();
                    ((MapResultsActivity) mContext).fromOnSearchHereClick = false;
                    ((MapResultsActivity) mContext).mapFooter.searchChanged();

                    if (searchObject.getPolygon() != null) {
                        // A custom-drawn polygon goes to the footer as a hard polygon; any other
                        // polygon is applied directly with the last argument true.
                        if (searchObject.getPolygon().wasCustomDrawn())
                            ((MapResultsActivity) mContext).mapFooter.setHardPolygon(searchObject);
                        else
                            ((MapResultsActivity) mContext).bossManager.setCurrentSearchObject(searchObject, true, true);
                    } else {
                        // A search with neither a polygon nor an address filter is bounded by the
                        // current map square and typed as a polygon; address searches stay without
                        // one.
                        if (!searchObject.hasFilter(Filter.FilterType.ADDRESS)) {
                            searchObject.setPolygon(MapOpsHelper.getMapSquarePolygon());
                            searchObject.setGeoType(SearchObject.GeoType.POLYGON);
                        }
                        ((MapResultsActivity) mContext).bossManager.setCurrentSearchObject(searchObject, true, false);
                    }
                }
            });
        }
    }

    /**
     * Half-opacity headings mark the logged-out state; configure sets them back to full opacity
     * once logged in.
     */
    private void showNotLoggedIn() {
        this.fav1.setVisibility(GONE);
        this.fav2.setVisibility(GONE);
        this.fav3.setVisibility(GONE);

        this.ss1.setVisibility(GONE);
        this.ss2.setVisibility(GONE);
        this.ss3.setVisibility(GONE);

        searchHeading.setAlpha(.5f);
        favoriteHeading.setAlpha(.5f);
    }

    //endregion



    //region Button Presses

    @Override
    public void onClick(View v) {
        // Ignores taps when logged out or on views without a tag; the two heading layouts are told
        // apart by tag.
        if (mAccountManager == null || mAccountManager.getAccountToken() == null || v.getTag() == null) return;

        // The full list opens only when there is at least one saved search or favorite.
        if (v.getTag().toString().equals("ssheader") && mAccountManager.getSavedSearches(false) != null && mAccountManager.getSavedSearches(false).size() > 0) {
            aSlider.killDrawer();
            ((MapResultsActivity) mContext).launcher.showBoss(C.BOSS_SAVEDSEARCHES, null, null, null, true, null, null);
        } else if (v.getTag().toString().equals("favheader") && mAccountManager.getFavorites(false) != null && mAccountManager.getFavorites(false).size() > 0) {
            aSlider.killDrawer();
            ((MapResultsActivity) mContext).launcher.showBoss(C.BOSS_FAVORITES, null, null, null, true, null, null);
        }
    }

    //endregion
}
