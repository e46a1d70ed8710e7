/*
 * Holds the signed-in account, which Gson reads from and writes to JSON, and keeps it in a static
 * slot that the rest of the app reads through getAccount. The realtor is a separate static that
 * all instances share, and save and inflate store it under its own key in the "account"
 * SharedPreferences file. Gson skips static fields by default, so the realtor never appears in the
 * account JSON. After deserializing, callers run bind to sort the favorite categories and turn the
 * nested preferred-realtor JSON into a Realtor.
 */
package com.renredex.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.renredex.config.C;
import com.renredex.models.Realtor;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Account {
	/**
	 * Set by save when given a non-null account and by inflate, and set to null by clear.
	 */
	public static Account currentAccount = null;
	/**
	 * Static, so getRealtor and setRealtor on any instance read and write this one shared value.
	 */
	public static Realtor realtor = null;
	
	public static Account getAccount() {
		return currentAccount;
	}
	
	@SerializedName("account_id") private String id;
	@SerializedName("firstName") private String firstName;
	@SerializedName("lastName") private String lastName;
	@SerializedName("email") private String email;
	@SerializedName("pref_realtor") private Preferred_Realtor preferred_realtor;
	@SerializedName("Favorite_Categories") private List<String> favoriteCategories;
	@SerializedName("is_realtor") private Boolean isRealtor = false;
	
	/*
	 * USED TO PERSIST THE ACCOUNT
	 */
	public @Override String toString() {
		//prepare a json serializer
		final Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	public static Account fromString(String in) {
		//prepare a json deserializer
		final Gson gson = new Gson();
		return gson.fromJson(in, Account.class);
	}
	
	/**
	 * A null account stores an empty string but leaves currentAccount unchanged. The realtor is
	 * written only when it is non-null, so a previously stored realtor survives otherwise. The
	 * method returns true whatever commit reports.
	 */
	public static boolean save(Context context, Account account) {
		boolean saved = true;
		
		SharedPreferences.Editor editor = context.getSharedPreferences("account", 0).edit();
		if (account != null) {
			currentAccount = account;
			editor.putString("account_token", account.toString());
		}
		else {
			editor.putString("account_token", "");
		}
		
		if (realtor != null) {
			editor.putString("favorite_realtor", realtor.toString());
		}
		
		editor.commit();
		return saved;
	}
	
	/**
	 * If parsing the account throws, currentAccount keeps its earlier value and the realtor is not
	 * read. If only the realtor parse throws, the new account is kept and realtor keeps its
	 * earlier value.
	 */
	public static Account inflate(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("account", 0);
		String json = prefs.getString("account_token", "");
		String rjson = "";
		try {
			currentAccount = Account.fromString(json);
			rjson = prefs.getString("favorite_realtor", "");
			realtor = Realtor.fromString(rjson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return currentAccount;
	}
	
	public static void clear() {
		// only the account is cleared; the stored realtor is kept
		currentAccount = null;
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getFirstName() {
		return this.firstName;
	}
	
	public String getLastName() {
		return this.lastName;
	}
	
	public String getEmail() {
		return this.email;
	}
	
	public Realtor getRealtor() {
		return Account.realtor;
	}
	
	public void setRealtor(Realtor r) {
		Account.realtor = r;
	}
	
	public boolean isRealtor() {
		return isRealtor;
	}
	
	public void setIsRealtor(boolean isRealtor) {
		this.isRealtor = isRealtor;
	}
	
	/**
	 * Gson fills List fields with ArrayList by default, which is what the cast relies on. Passing
	 * the account's own list sorts it in place. If builtRealtor returns null, the shared realtor
	 * is overwritten with null.
	 */
	public void bind() {
		this.updateFavoriteCategories((ArrayList<String>)this.favoriteCategories);
		if (this.preferred_realtor != null) {
			this.setRealtor(this.preferred_realtor.builtRealtor());
		}
	}
	
	public ArrayList<String> getCategories() {
		// Creates the list on first use. It returns the live list, so a caller that edits the
		// result changes the account's categories.
		return (this.favoriteCategories == null ? (ArrayList<String>)(this.favoriteCategories = new ArrayList<String>()) : (ArrayList<String>)this.favoriteCategories);
	}
	
	/**
	 * A null argument empties the existing list in place, so anyone holding it sees it empty. A
	 * non-null list is sorted in place, which also reorders the caller's list, and is then kept by
	 * reference. For example, ["b","A","c"] becomes ["A","b","c"].
	 */
	public void updateFavoriteCategories(ArrayList<String> updatedCategories) {
		if (updatedCategories == null) {
			if (this.favoriteCategories != null) {
				this.favoriteCategories.clear();
			} else {
				this.favoriteCategories = new ArrayList<String>();
			}
		}
		else {
			if (updatedCategories.size() > 1) {
				Collections.sort(updatedCategories, String.CASE_INSENSITIVE_ORDER);
			}
			this.favoriteCategories = updatedCategories;
		}
	}
	
	public void removeFavoriteCategory(String category) {
		if (this.favoriteCategories != null && this.favoriteCategories.contains(category)) {
			// Because the argument is a String, this is remove(Object) and drops only the first
			// matching entry.
			this.favoriteCategories.remove(category);
		}
	}
	
	class Preferred_Realtor {
		@SerializedName("id") private String preferredID;
		@SerializedName("name") private String preferredName;
		@SerializedName("parent") private Preferred_Office preferredOffice;
		@SerializedName("address") private Preferred_Address preferredAddress;
		@SerializedName("first_pic") private Preferred_Picture preferredPic;
		@SerializedName("rebrand_code") private String preferredRebrand;
		
		/**
		 * Id, name and rebrand code are all required, checked in that order; if any is missing the
		 * result is null. Office, photo and phones are optional and are copied only when present.
		 */
		public Realtor builtRealtor() {
			String ps = "PREF_REALTOR: ";
			Realtor r = new Realtor();
			if (this.preferredID != null) {
				r.setId(this.preferredID);
				ps += "[id:" + this.preferredID + "] ";
				if (this.preferredName != null) {
					r.setName(this.preferredName);
					ps += "[name:" + this.preferredName + "] ";
					if (this.preferredRebrand != null) {
						ps += "[rebrand:" + this.preferredRebrand + "]";
						r.setRebrand(this.preferredRebrand);
						if (this.preferredOffice != null) {
							r.setOffice(this.preferredOffice.name);
							ps += "[office:" + this.preferredOffice.name + "] ";
						}
						if (this.preferredPic != null) {
							r.setPhoto(this.preferredPic.url);
							ps += "\nrealtor pic:" + this.preferredPic.url + "\n";
						}
						if (this.preferredAddress != null) {
							// Each phone type is copied only when getPhone returns non-null, so
							// short or missing values leave that type unset on the Realtor.
							if (this.preferredAddress.getPhone(C.PHONE_TYPE_CELL) != null) {
								r.setPhoneNumber(C.PHONE_TYPE_CELL, this.preferredAddress.getPhone(C.PHONE_TYPE_CELL));
								ps += "realtor cell phone:" + this.preferredAddress.getPhone(C.PHONE_TYPE_CELL) + "\n";
							}
							if (this.preferredAddress.getPhone(C.PHONE_TYPE_DIRECT) != null) {
								r.setPhoneNumber(C.PHONE_TYPE_DIRECT, this.preferredAddress.getPhone(C.PHONE_TYPE_DIRECT));
								ps += "realtor direct phone:" + this.preferredAddress.getPhone(C.PHONE_TYPE_DIRECT) + "\n";
							}
							if (this.preferredAddress.getPhone(C.PHONE_TYPE_OFFICE) != null) {
								r.setPhoneNumber(C.PHONE_TYPE_OFFICE, this.preferredAddress.getPhone(C.PHONE_TYPE_OFFICE));
								ps += "realtor office phone:" + this.preferredAddress.getPhone(C.PHONE_TYPE_OFFICE) + "\n";
							}
							if (this.preferredAddress.getPhone(C.PHONE_TYPE_WORK) != null) {
								r.setPhoneNumber(C.PHONE_TYPE_WORK, this.preferredAddress.getPhone(C.PHONE_TYPE_WORK));
								ps += "realtor work phone:" + this.preferredAddress.getPhone(C.PHONE_TYPE_WORK) + "\n";
							}
						}
					} else r = null;
				} else r = null;
			} else r = null;
			
			return r;
		}
		
		class Preferred_Address {
			@SerializedName("Cell_Phone") private Phone preferredCellPhone;
			@SerializedName("Direct_Phone") private Phone preferredDirectPhone;
			@SerializedName("Office_Phone") private Phone preferredOfficePhone;
			@SerializedName("Work_Phone") private Phone preferredWorkPhone;
			
			/** 
			 * @param type - 1. Direct, 2. Cell, 3. Work, 4. Office
			 * @return phone number as String. Null if it doesn't exist at index type
			 */
			public String getPhone(int type) {
				// An unrecognized type falls through to default and returns null.
				String val = null;
				switch (type) {
					case C.PHONE_TYPE_DIRECT:
						val = (this.preferredDirectPhone != null ? this.preferredDirectPhone.getPhone() : null);
						break;
					case C.PHONE_TYPE_CELL:
						val = (this.preferredCellPhone != null ? this.preferredCellPhone.getPhone() : null);
						break;
					case C.PHONE_TYPE_WORK:
						val = (this.preferredWorkPhone != null ? this.preferredWorkPhone.getPhone() : null);
						break;
					case C.PHONE_TYPE_OFFICE:
						val = (this.preferredOfficePhone != null ? this.preferredOfficePhone.getPhone() : null);
						break;
					default:
						break;
				}
				
				return val;
			}
			
			class Phone {
				@SerializedName("value") String phoneVal;
				
				public String getPhone() {
					String phone = null;
					// Values of three characters or fewer count as absent: "555" gives null, while
					// "5551" is returned.
					if (this.phoneVal != null && this.phoneVal.length() > 3) {
						phone = this.phoneVal;
					}
					return phone;
				}
			}
		}
		
		class Preferred_Office {
			@SerializedName("name") String name;
		}
		
		class Preferred_Picture {
			@SerializedName("url") String url;
		}
	}
}
