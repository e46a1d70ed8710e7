/*
 * Package-private holder for a row's label, floating-hint edit field and checkbox image.
 */
package com.renredex.listcontrollers;

import android.widget.ImageView;
import android.widget.TextView;

import com.renredex.activemobile.FloatingHintEditText;

class ViewHolder {
    FloatingHintEditText text2;
    TextView text1;
    ImageView checkBox;
}
