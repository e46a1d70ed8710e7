/*
 * Builds a contact form as list rows and gathers the user's answers into one string map for
 * sending. The constructor seeds the map with fixed fields and with any prefilled name, phone,
 * email and ids that pass checks, and it picks the row layout from the form type. As the user
 * types, text watchers copy each field into the map under the key stored in the field's view tag.
 * The showing form adds a date row that opens a popup picker, and dateSelected stores the chosen
 * time. validateAndReturnMap checks the fields and the preferred-contact choice, and it returns
 * either the map or null after showing a toast.
 */
package com.renredex.listcontrollers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renredex.activemobile.FloatingHintEditText;
import com.renredex.activemobile.PopupDateDialog;
import com.renredex.activemobile.PopupDateHandler;
import com.renredex.activemobile.R;
import com.renredex.config.C;
import com.renredex.config.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

@SuppressLint({"InflateParams","SimpleDateFormat"})
public class ContactController extends BaseAdapter implements PopupDateHandler {
	private Context mContext;
    private LayoutInflater inflater = null;
    // Row type per position, taken from one of the two constant row lists. getView matches its
    // cases to these positions by index.
    private ArrayList<Integer> rowTypes = new ArrayList<Integer>();
    private FloatingHintEditText dateEditText;
    private SimpleDateFormat dateFormat;
    // Set only by dateSelected. Validation reads it directly instead of the date field's text.
    private Date selectedDate = null;
    // The preferred-contact flags are changed only by taps on the checkmark rows. At least one
    // must be true to pass validation.
    private Boolean c_preferredEmail = false;
    private Boolean c_preferredPhone = false;
    private int _formType = 0; 
    // Form data sent to the caller, keyed by field name. Text fields write into it through
    // BKTextWatcher, and validation adds the derived keys.
    private HashMap<String,String> contactValues = new HashMap<String,String>();
    private String _os = "android " + Build.VERSION.RELEASE;
    private String _device = "android ";
	private Dialog dialog;
    
    public ContactController(Context context, int formType, String[] fullName, String emailAddress, String _propID, String _realtorID) {
        mContext = context;
        _formType = formType;
        String _sendType = "generic";
        // Any form type without a case keeps the "generic" send type.
        switch(_formType) {
        	case C.CONTACT_FORM_GENERIC:
        		_sendType = "generic";
        		break;
        	case C.CONTACT_FORM_CONTACT_REALTOR:
        		_sendType = "contact_realtor";
        		break;
        	case C.CONTACT_FORM_REQUEST_INFO:
        		_sendType = "request_info";
        		break;
        	case C.CONTACT_FORM_SCHEDULE_SHOWING:
        		_sendType = "schedule_showings";
        		break;
			default:
        		break;
        }
        
        contactValues.put("os", _os);
        contactValues.put("device", _device);
        contactValues.put("form_type", _sendType);
        
        if (fullName != null) {
        	// fullName must hold at least two elements. For example, {"Ann","Lee"} is stored as
        	// "Ann Lee".
        	contactValues.put("full_name", fullName[0] +  " " + fullName[1]);
        }
        
        // The app-wide phone number is prefilled only if it has at least 10 digits.
        if (C.PHONE_NUMBER != null) { 
        	if (validatePhoneNumber(C.PHONE_NUMBER)) { 
        		contactValues.put("phone", C.PHONE_NUMBER);
        	} 
        }
        
       if (emailAddress != null) {
    	   // The email is trimmed before it is checked and before it is stored.
    	   if(validateEmailAddress(emailAddress.trim())) {
    	   		contactValues.put("email_confirm", emailAddress.trim());
    	   }
       }
       
       if (_propID != null) {
    	   // Empty ids are left out of the map, the same as null ones.
    	   if (!_propID.equals("")) {
    		   contactValues.put("property_id", _propID);
    	   }
       }
       
       if (_realtorID != null) {
    	   if (!_realtorID.equals("")) {
    		   contactValues.put("lead_realtor", _realtorID);
    	   }
       }
       
       // The showing form uses its own row list, which has the extra date row. Either list is
       // copied into a new ArrayList.
       if (_formType == C.CONTACT_FORM_SCHEDULE_SHOWING) {
    	   rowTypes = new ArrayList<Integer>(Arrays.asList(C.CONTACT_SHOWING_ROWS)); 
       } else {
    	   rowTypes = new ArrayList<Integer>(Arrays.asList(C.CONTACT_REGULAR_ROWS)); 
       }
       
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
	}

	public Boolean validateEmailAddress(String emailAddy) {
		return Utility.validateEmail(emailAddy);
	}
	
	public Boolean validatePhoneNumber(String phoneNumb) {
		// Anything from the first "x" onward is cut off, then non-digits are stripped, and at
		// least 10 digits must remain. For example, "(555) 123-4567 x89" becomes "5551234567",
		// which has 10 digits and passes.
		if (phoneNumb == null) { return false; }					
		String fullNum = phoneNumb;
		if (fullNum.contains("x")) {
			fullNum = phoneNumb.substring(0, phoneNumb.indexOf("x"));
		}
		fullNum = fullNum.replaceAll("[^0-9]", "").trim();
		if (fullNum.length() < 10) {
			return false;
		}
		
		return true;
	}
	
	public Boolean isDateValid(Calendar proposedDateCalendar) {
	    Calendar currentCalendar = Calendar.getInstance();
	    // Calendar.after is strict, so a proposed time equal to the current instant counts as
	    // valid.
	    if (currentCalendar.after(proposedDateCalendar)) { return false; } 
	    return true;
	}
	
	public void notifyIncomplete(String _message) {
		Toast.makeText(mContext, _message, Toast.LENGTH_SHORT).show();
	}

	public String getValueByKey(String k) {
		return contactValues.get(k);
	}
    
	// The checks run in a fixed order, and the first failure shows its toast and returns null. On
	// success it returns the live contactValues map, not a copy, with the derived keys added.
	public HashMap<String,String> validateAndReturnMap() {
        final String c_name = getValueByKey("full_name");
		final String c_email = getValueByKey("email_confirm");
		final String c_phone = getValueByKey("phone");
		final String c_msg = getValueByKey("message");

		String c_date = null;
		String c_msgValue;
		
		if (_formType == C.CONTACT_FORM_SCHEDULE_SHOWING) {
			// Only the showing form has a date row. The date is read from the choice itself, since
			// the list may have reused dateEditText's view for another field.
			c_date = selectedDate == null ? null : dateFormat.format(selectedDate);
			c_msgValue = getValueByKey("message");
		} else {
			c_msgValue = getValueByKey("message");
		}

		if (c_msgValue == null || TextUtils.isEmpty(c_msg)) { notifyIncomplete("Please enter a message"); return null; }
		// The name needs at least 3 characters and a space.
		if (c_name == null || c_name.length() < 3  || !c_name.contains(" ")) { notifyIncomplete("Please enter your full name"); return null; }

		// Only the first two space-separated pieces are used later. For example, "Mary Ann Lee"
		// gives first "Mary" and last "Ann".
		String[] nameSplit = c_name.split(" ");
		if (nameSplit.length < 2) { notifyIncomplete("Please enter your full name"); return null; }
		if (nameSplit[0].equals(nameSplit[1])) { notifyIncomplete("First and last name cannot match"); return null; }

		// At least one of email or phone must be valid before the preferred-method checks run.
		if (!validateEmailAddress(c_email) && !validatePhoneNumber(c_phone)) { notifyIncomplete("Please enter a valid email address or valid phone number"); return null; }  	

		// The chosen preferred method must itself be valid. Email is checked first, so only one of
		// these two messages can show.
		if(!validateEmailAddress(c_email) && c_preferredEmail) {
			notifyIncomplete("Please enter a valid email address"); return null;
		} else if(!validatePhoneNumber(c_phone) && c_preferredPhone) {
			notifyIncomplete("Please enter a valid phone number"); return null;
		} 
		
		// The showing form also needs a picked date that is not earlier than now.
		if (_formType == C.CONTACT_FORM_SCHEDULE_SHOWING) {
			if (c_date == null || c_date.length() < 1 || selectedDate == null) {
				notifyIncomplete("Please select a showing date"); return null;
			} else {
				Calendar pCal = Calendar.getInstance();
				pCal.setTime(selectedDate);
				if (!isDateValid(pCal)) {
					notifyIncomplete("Please select a future showing date"); return null;
				}
			}
		}
		
		if (c_msg == null || c_msg.length() < 1) {
			notifyIncomplete("Please include a message"); return null;
		}
		
		if (!c_preferredPhone && !c_preferredEmail) { notifyIncomplete("Please select a preferred contact method"); return null; }
		
		// When both methods are chosen, they are joined as "phone,email".
		if (c_preferredPhone && c_preferredEmail) {
			contactValues.put("preferred_contact_method", "phone,email");
		} else if (c_preferredPhone) {
			contactValues.put("preferred_contact_method", "phone");
		} else if (c_preferredEmail) {
			contactValues.put("preferred_contact_method", "email");
		}
		

		contactValues.put("first_name", nameSplit[0]);
		contactValues.put("last_name", nameSplit[1]);
		   
		return contactValues;
	}
    
    @Override
    public int getCount() {
        return rowTypes.size();
    }

    @Override
    public Object getItem(int i) {
    	return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    
	@Override
	public int getItemViewType(int position) {
		// The list recycles a view only for a position of the same type, so each holder matches
		// its layout.
		return rowTypes.get(position);
	}

    @Override
    public int getViewTypeCount() {
        // Counts the distinct row types and adds 4 to get the number reported to the list.
        int last = new HashSet<Integer>(rowTypes).size();
        return (last + 4);
    }
    
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final int rowType = getItemViewType(position);
    	boolean cvNull = false;
    	
        ViewHolder holder; 

        // A fresh view is inflated for its row type, and the views it needs are cached in a holder
        // kept in the tag. cvNull records this so that a watcher is attached only once per view,
        // because a recycled view already has one.
        if (convertView == null) {  
        	holder = new ViewHolder();
        	cvNull = true;
        	
    		switch (rowType) {
    			case C.CONTACT_HEADER:
    				convertView = inflater.inflate(R.layout.v_text_header, null); 

    				holder.text1 = (TextView)convertView.findViewById(R.id.tv_RowTitle);
    				break;
    			case C.CONTACT_KEY_EDITTEXT:
    				convertView = inflater.inflate(R.layout.v_contact_row, null); 
    				holder.text2 = (FloatingHintEditText)convertView.findViewById(R.id.et_Value);
                    break;
    			case C.CONTACT_CHECK:
    				convertView = inflater.inflate(R.layout.v_contact_row_check, null); 

    				holder.text1 = (TextView)convertView.findViewById(R.id.tv_Key);
    				holder.checkBox = (ImageView)convertView.findViewById(R.id.iv_ContactCheck);
    				break;
    		}
            
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        // Single-line, typed-input setup is restored on every bind because a recycled view may
        // have been the multi-line message row or the date row.
        if (holder != null && holder.text2 != null) {
            holder.text2.setLines(1);
            holder.text2.setSingleLine(true);
            holder.text2.setMaxLines(1);
            holder.text2.setFocusable(true);
            holder.text2.setFocusableInTouchMode(true);
            holder.text2.setOnClickListener(null);

        }
        
        // The cases are fixed row positions that must line up with C.CONTACT_SHOWING_ROWS.
        // Changing that row list needs matching changes here.
        if (_formType == C.CONTACT_FORM_SCHEDULE_SHOWING) {	
	        switch (position) {
		        case 0:
		        	holder.text1.setText("My Info");
		            break;
		        case 1:
		        	holder.text2.setHint("Full Name");
		        	// The tag is set before setText because setText fires the watcher, which
		        	// stores the text under the view's current tag. If no value exists,
		        	// setText(null) leaves the field empty and the watcher removes the key.
		        	holder.text2.setTag("full_name");
		        	if (cvNull) {
		        		holder.text2.addTextChangedListener(new BKTextWatcher(holder.text2));
		        	}
		        	holder.text2.setText(getValueByKey("full_name"));
		        	holder.text2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		            break;
		        case 2: 
		        	holder.text2.setHint("Email");
		        	holder.text2.setTag("email_confirm");
		        	if (cvNull) {
			        	holder.text2.addTextChangedListener(new BKTextWatcher(holder.text2));
		        	}
		        	holder.text2.setText(getValueByKey("email_confirm"));
		        	holder.text2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		            break;
		        case 3:
		        	holder.text2.setHint("Phone");
		        	holder.text2.setTag("phone");
		        	if (cvNull) {
		        		holder.text2.addTextChangedListener(new BKTextWatcher(holder.text2));
		        	}
		        	holder.text2.setText(getValueByKey("phone"));
		        	holder.text2.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
					break;
		        case 4:
		        	holder.text2.setHint("Date"); 
		        	// Like the other fields, its text is kept under its own key, so its view works as
		        	// any field when the list reuses it.
		        	holder.text2.setTag("date");
		        	if (cvNull) {
		        		holder.text2.addTextChangedListener(new BKTextWatcher(holder.text2));
		        	}
		        	// The date field cannot take focus, so a tap opens the picker instead of the
		        	// keyboard.
		        	holder.text2.setFocusable(false);
		        	
		        	if (selectedDate != null) {
		        		if(dateFormat == null) {
		        			// "EEE" names the day as Android's stand-alone "ccc" does in English; the
		        			// JVM's SimpleDateFormat (tests) has no "c".
		        			dateFormat = new SimpleDateFormat ("EEE, MMM. dd, yyyy hh:mm a");
		        		}
		        		holder.text2.setText(dateFormat.format(selectedDate));
		        	}
		        	// The popup gets this controller as its date handler and the current selection
		        	// as its starting value. The dialog is kept so dateSelected can close it.
		        	holder.text2.setOnClickListener(new View.OnClickListener() { 
	        			@Override
		        		public void onClick(View view) {
	        				dialog = new Dialog(
        						
        						mContext, R.style.Theme_Dialog_Translucent);
			        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        		dialog.setContentView(
	        						new PopupDateDialog(
	        								mContext, null, -1, ContactController.this, selectedDate));
			        		dialog.setCanceledOnTouchOutside(true);
			        		dialog.show(); 
		        		}
		            });  
		        	
		        	// Kept so dateSelected can reach this field.
		        	dateEditText = holder.text2;
		        	break;
		        case 5:
		        	holder.text2.setTag("message");
		        	if (cvNull) {
		        		holder.text2.addTextChangedListener(new BKTextWatcher(holder.text2));
		        	}
		        	holder.text2.setText(getValueByKey("message"));
		        	holder.text2.setHint("Message");
		        	// The message row is the only multi-line field. The reset above undoes this
		        	// when the view is reused for another row.
		        	holder.text2.setSingleLine(false);
		        	holder.text2.setLines(3);
		        	holder.text2.setMaxLines(3);
		        	break;
		        case 6:
		        	holder.text1.setText("Preferred Contact Method");
		        	break;
		        case 7:
		        	holder.text1.setText("Phone");
		        	
		        	// The checkmark is drawn from the flag on every bind, so a recycled row shows
		        	// the right state.
		        	if (c_preferredPhone) {
		            	holder.checkBox.setVisibility(View.VISIBLE);
		        	} else {
		        		holder.checkBox.setVisibility(View.GONE);
		        	}
		        	
		        	final ImageView ph_Check = holder.checkBox;
		        	// Tapping the label flips the flag and the checkmark together.
		        	holder.text1.setOnClickListener(new View.OnClickListener() {   	 
			    		@Override
			        	public void onClick(View v) {
				    		if (c_preferredPhone == true) {
								ph_Check.setVisibility(View.GONE);
								c_preferredPhone = false;
							} else {
								ph_Check.setVisibility(View.VISIBLE);
								c_preferredPhone = true;
							}
			    		}
		        	});
		        	break;
		        case 8:
		        	holder.text1.setText("Email");
		        	if (c_preferredEmail) {
		            	holder.checkBox.setVisibility(View.VISIBLE);
		        	} else {
		        		holder.checkBox.setVisibility(View.GONE);
		        	}
		        	
		        	final ImageView ph_CheckEmail = holder.checkBox;
		        	holder.text1.setOnClickListener(new View.OnClickListener() {   	 
			    		@Override
			        	public void onClick(View v) {
				    		if (c_preferredEmail == true) {
				    			ph_CheckEmail.setVisibility(View.GONE);
				    			c_preferredEmail = false;
							} else {
								ph_CheckEmail.setVisibility(View.VISIBLE);
								c_preferredEmail = true;
							}
			    		}
		        	});
		        	break;
	        }
        } else {
        	// The other forms have no date row, so the message and the rows after it sit one
        	// position earlier than in the showing form.
        	switch (position) {
    	        case 0:
    	        	holder.text1.setText("My Info");
    	            break;
    	        case 1:
    	        	holder.text2.setHint("Full Name");
    	        	holder.text2.setTag("full_name");
    	        	if (cvNull) {
    	        		holder.text2.addTextChangedListener(new BKTextWatcher(holder.text2));
    	        	}
    	        	holder.text2.setText(getValueByKey("full_name"));
    	        	holder.text2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    	            break;
    	        case 2: 
    	        	holder.text2.setHint("Email");
    	        	holder.text2.setTag("email_confirm");
    	        	if (cvNull) {
    		        	holder.text2.addTextChangedListener(new BKTextWatcher(holder.text2));
    	        	}
    	        	holder.text2.setText(getValueByKey("email_confirm"));
    	        	holder.text2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    	            break;
    	        case 3:
    	        	holder.text2.setHint("Phone");
    	        	holder.text2.setTag("phone");
    	        	if (cvNull) {
    	        		holder.text2.addTextChangedListener(new BKTextWatcher(holder.text2));
    	        	}
    	        	holder.text2.setText(getValueByKey("phone"));
    	        	holder.text2.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
					break;
    	        case 4:
    	        	holder.text2.setHint("Message");
    	        	holder.text2.setTag("message");
    	        	if (cvNull) {
    	        		holder.text2.addTextChangedListener(new BKTextWatcher(holder.text2));
    	        	}
    	        	holder.text2.setText(getValueByKey("message"));
    	        	holder.text2.setSingleLine(false);
    	        	holder.text2.setLines(3);
    	        	holder.text2.setMaxLines(3);
    	        	break;
    	        case 5:
    	        	holder.text1.setText("Preferred Contact Method");
    	        	break;
    	        case 6:
    	        	holder.text1.setText("Phone");
    	        	
    	        	if (c_preferredPhone) {
    	            	holder.checkBox.setVisibility(View.VISIBLE);
    	        	} else {
    	        		holder.checkBox.setVisibility(View.GONE);
    	        	}
    	        	
    	        	final ImageView ph_Check = holder.checkBox;
    	        	holder.text1.setOnClickListener(new View.OnClickListener() {   	 
    		    		@Override
    		        	public void onClick(View v) {
    			    		if (c_preferredPhone == true) {
    							ph_Check.setVisibility(View.GONE);
    							c_preferredPhone = false;
    						} else {
    							ph_Check.setVisibility(View.VISIBLE);
    							c_preferredPhone = true;
    						}
    		    		}
    	        	});
    	        	break;
    	        case 7:
    	        	holder.text1.setText("Email");
    	        	if (c_preferredEmail) {
    	            	holder.checkBox.setVisibility(View.VISIBLE);
    	        	} else {
    	        		holder.checkBox.setVisibility(View.GONE);
    	        	}
    	        	
    	        	final ImageView ph_CheckEmail = holder.checkBox;
    	        	holder.text1.setOnClickListener(new View.OnClickListener() {   	 
    		    		@Override
    		        	public void onClick(View v) {
    			    		if (c_preferredEmail == true) {
    			    			ph_CheckEmail.setVisibility(View.GONE);
    			    			c_preferredEmail = false;
    						} else {
    							ph_CheckEmail.setVisibility(View.VISIBLE);
    							c_preferredEmail = true;
    						}
    		    		}
    	        	});
    	        	break;
    	    }
        }
        
        
        return convertView;
    }

    // Keeps contactValues in step with one field, using the view's tag as the key at the moment
    // the text changes. Non-blank text is stored as typed, without trimming. Blank text removes
    // the key, so validation then reads null.
    private class BKTextWatcher implements TextWatcher {
		private View view; 
		public BKTextWatcher (View v) { 
			view = v; 
		}
			
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null && s.toString().trim().length() >= 1) { 
				contactValues.put((String)view.getTag(), s.toString());
			} else if (contactValues.containsKey((String)view.getTag())) {
				contactValues.remove((String)view.getTag());
			}
		}
	}

	@Override
	public
	void dateSelected(Date selDate) {
		// The picker dialog is closed and released before the selection is used.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}  
		
		// A null selection keeps any earlier date and leaves the field's text unchanged.
		if (selDate != null) {
			selectedDate = selDate;
			if(dateFormat == null) {
				dateFormat = new SimpleDateFormat ("EEE, MMM. dd, yyyy hh:mm a");
			}
			dateEditText.setText(dateFormat.format(selectedDate));  
		}
		
		
		if (selectedDate != null) {
			// The time is sent as whole seconds since the epoch. For example, 90,500 ms becomes
			// "90".
			contactValues.put("requested_time", String.valueOf(selectedDate.getTime() / 1000));
		}
	} 
}
