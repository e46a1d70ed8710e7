/*
 * Shows a property row as a dialog over the map and pans the map once so the property's marker
 * sits clear of it. onCreate reads the Property from the "property" argument, and onResume binds
 * it into the row every time. On the first layout, the row's height feeds centerMapWithOffset,
 * which caches pixel offsets in static fields of C that every callout shares. Tapping the row
 * stops its photo, backs out through the activity and requests the property's details.
 */
package com.renredex.fragments;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.listcontrollers.Row_PropertyList;
import com.renredex.map.MapOpsHelper;
import com.renredex.map.MapResultsActivity;
import com.renredex.models.Property;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class Frag_Callout extends DialogFragment {

  private Context mContext;
  public Property property = null;
  private Row_PropertyList rootView;
  
  /**
   * Limits the pan to once per instance, even though onResume reruns setupFragment.
   */
  private Boolean hasMovedMap = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    property = (Property) getArguments().getSerializable("property");
    setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mContext = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    mContext = getActivity();
    setupFragment();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mContext = getActivity();
    rootView = (Row_PropertyList) inflater.inflate(R.layout.yfrag_callout, container, false);
    
    return rootView;
  }

  @SuppressWarnings("ResourceType")
  private void centerMapWithOffset(int calloutHeight){
    // -1 marks the screen height as not yet measured, so the dimensions are first set up from the
    // display metrics.
    if(C.SCREEN_HEIGHT == -1 && getActivity() != null){
      MapOpsHelper.setVariousDimensions(getActivity().getResources().getDisplayMetrics());
    }
    // The cached offset is recomputed only for a new callout height or when it is unset. Example:
    // screen 1920 and callout 600 with a 40 px pin gives partPin 68, and a 100 px padded view adds
    // 50, so the offset is -((600 - 960) + 68) + 50 = 342.
    if(C.CALLOUT_VIEW_HEIGHT != calloutHeight || C.CALLOUT_PIN_OFFSET == -1){
      C.CALLOUT_VIEW_HEIGHT = calloutHeight;
      // intValue truncates the scaled pin height, so a 41 px pin gives 69, not 69.7.
      int partPin = Float.valueOf(1.7f * 
          mContext.getResources().getDimensionPixelOffset(R.dimen.pin_height)).intValue();
      
      C.CALLOUT_PIN_OFFSET = (((C.CALLOUT_VIEW_HEIGHT - (C.SCREEN_HEIGHT / 2)) 
        + partPin) * -1) + (mContext.getResources().getDimensionPixelSize(R.dimen.padded_autocomplete_view_height) / 2);
    }
    if(!hasMovedMap){
      hasMovedMap = true;
      LatLng markerLocation = property.getLatLng();
      if(markerLocation != null){
        Point mappoint = ((MapResultsActivity)mContext).map.getProjection().toScreenLocation(markerLocation);
        // The marker's screen point is moved down by the offset and turned back into a map
        // position, so centering there leaves the marker that many pixels above the middle of the
        // screen.
        mappoint.offset(0, C.CALLOUT_PIN_OFFSET);
        ((MapResultsActivity)mContext).map.animateCamera(CameraUpdateFactory.newLatLng(((MapResultsActivity)mContext).map.getProjection().fromScreenLocation(mappoint)), 500, new GoogleMap.CancelableCallback() {
          public void onFinish() {}
          public void onCancel() {}
        });
      }
    }
  }

  public void setupFragment() {
    rootView.bindProperty(property, true, this);
    if(!hasMovedMap){
      rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressLint("NewApi")
        public void onGlobalLayout() {
          // Exceptions while centering are ignored, and the listener is removed either way, so
          // centering is tried on one layout pass only.
          try{
            centerMapWithOffset(rootView.getHeight());
          }catch(Exception e){}
          // Below API 16, only the older removal method exists.
          if (Build.VERSION.SDK_INT < 16)
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          else
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      });
    }

    rootView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The photo load is cancelled before the callout is backed out of and the details are
        // fetched.
        rootView.cancelPhoto();
        ((MapResultsActivity)mContext).onBackPressed();
        MapOpsHelper.getPropertyXML(property, false, null);
      }
    });
  }
}
