/*
 * OrmLite entity for one contact. It is built from a coded string of key:value parts and can be
 * written back to one by getCodedLocalContact. Phones, phone types, emails and email types are
 * String arrays stored serialized and joined with commas when read as text. The local, remote and
 * starred flags are "0"/"1" strings that the is* methods test. The photo is a long string, and an
 * empty photo means none.
 */
package com.ralnerel.swapps.link.Database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.ralnerel.swapps.link.H;

public class ContactLocal {
	/**
	 * Primary key assigned by the database on insert; it is separate from id, which comes from the
	 * coded string.
	 */
	@DatabaseField(generatedId = true)
	int localid;

	@DatabaseField
	String id;
	@DatabaseField
	String lookupKey;
	@DatabaseField
	String name;
	@DatabaseField
	String street;
	@DatabaseField
	String city;
	@DatabaseField
	String state;
	@DatabaseField
	String postcode;
	@DatabaseField
	String country;
	/**
	 * The "0" default applies to the column; neither string constructor sets starredremote, so in
	 * memory it stays null until it is set or loaded.
	 */
	@DatabaseField(defaultValue="0")
	String starredlocal;
	@DatabaseField(defaultValue="0")
	String starredremote;
	/**
	 * Stored as a serialized blob, so element order and count round-trip intact.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	String[] ph;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	String[] phType;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	String[] em;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	String[] emType;
	@DatabaseField
	String source;
	/**
	 * LONG_STRING gives the photo text column room beyond a normal string column.
	 */
	@DatabaseField(dataType = DataType.LONG_STRING)
	String photo;	
	@DatabaseField
	String photosize;	
	@DatabaseField
	String photosource;	
	@DatabaseField
	String photolastsync;	
	@DatabaseField
	String lastsync;	
	@DatabaseField
	String photonbsplits;	
	@DatabaseField(defaultValue="0")
	String local;
	@DatabaseField(defaultValue="0")
	String remote;
	@DatabaseField
	String phototobeupdated;
	
	

	/**
	 * OrmLite uses this no-argument constructor to build objects from query rows.
	 */
	public ContactLocal (){}
	
	// Constructor for LocalContact Strings
	public ContactLocal (String initLocalContact){
		// Each field is cut out by passing its own key and the next key as bounds to
		// H.getPartOfCodedString. This key order matches the order getCodedLocalContact writes,
		// except that this constructor also reads id and lookupKey.
		id = H.getPartOfCodedString(initLocalContact, "id", "lookupKey");
		lookupKey = H.getPartOfCodedString(initLocalContact, "lookupKey", "name");
		name = H.getPartOfCodedString(initLocalContact, "name", "street");
		street = H.getPartOfCodedString(initLocalContact, "street", "city");
		city = H.getPartOfCodedString(initLocalContact, "city", "state");
		state = H.getPartOfCodedString(initLocalContact, "state", "postcode");
		postcode = H.getPartOfCodedString(initLocalContact, "postcode", "country");
		country = H.getPartOfCodedString(initLocalContact, "country", "starred");
		starredlocal = H.getPartOfCodedString(initLocalContact, "starred", "ph");
		// An empty part splits into the one-element array [""], so ph.length is 1, not 0.
		ph = H.getPartOfCodedString(initLocalContact, "ph", "phType").split(",");
		phType = H.getPartOfCodedString(initLocalContact, "phType", "em").split(",");
		em = H.getPartOfCodedString(initLocalContact, "em", "emType").split(",");
		emType = H.getPartOfCodedString(initLocalContact, "emType", "source").split(",");
		source = H.getPartOfCodedString(initLocalContact, "source", "photosize");
		// Photo data is not carried in the coded string, so the contact starts with no photo:
		// hasphoto gives "0", the size is "0,0" and there are 0 splits.
		photo = "";
		photosize = "0,0";
		photonbsplits = "0";
	}
	
	// Constructor for RemoteContact Strings
	public ContactLocal (String initRemoteContact, String localremote){
		name = H.getPartOfCodedString(initRemoteContact, "name", "street");
		street = H.getPartOfCodedString(initRemoteContact, "street", "city");
		city = H.getPartOfCodedString(initRemoteContact, "city", "state");
		state = H.getPartOfCodedString(initRemoteContact, "state", "postcode");
		postcode = H.getPartOfCodedString(initRemoteContact, "postcode", "country");
		country = H.getPartOfCodedString(initRemoteContact, "country", "starred");
		starredlocal = H.getPartOfCodedString(initRemoteContact, "starred", "ph");
		ph = H.getPartOfCodedString(initRemoteContact, "ph", "phType").split(",");
		phType = H.getPartOfCodedString(initRemoteContact, "phType", "em").split(",");
		em = H.getPartOfCodedString(initRemoteContact, "em", "emType").split(",");
		emType = H.getPartOfCodedString(initRemoteContact, "emType", "source").split(",");
		source = H.getPartOfCodedString(initRemoteContact, "source", "photosize");
		photo = "";
		photosize = "0,0";
		photonbsplits="0";
		if( localremote.equals("local")) {local ="1";remote="0";}
		else {local ="0";remote="1";}
	}

	public String getphsize() {
		// Counts array slots, so a contact whose phone part was empty reports "1".
		return String.valueOf(ph.length);
	}
 
	public String hasphoto() {
		String result = "0";
		// Any non-empty photo string counts as having a photo.
		if (!photo.equals("")) result= "1";
		return result;
	}
 
	public String getphotonbsplits() {
		return photonbsplits;
	}
 
	public void setphotonbsplits(String photonbsplits) {
		this.photonbsplits = photonbsplits;
	}
	
	public String getphototobeupdated() {
		return phototobeupdated;
	}
	
	public void setphototobeupdated(String phototobeupdated) {
		this.phototobeupdated = phototobeupdated;
	}
	
	
	public String getlastsync() {
		return lastsync;
	}
	
	public void setlastsync(String lastsync) {
		this.lastsync = lastsync;
	}
	
	
	public String getphotolastsync() {
		return photolastsync;
	}

	public void setphotolastsync(String photolastsync) {
		this.photolastsync = photolastsync;
	}

	public String getphotosize() {
		return photosize;
	}

	public void setphotosize(String photosize) {
		this.photosize = photosize;
	}
	
	public String getphotosource() {
		return photosource;
	}

	public void setphotosource(String photosource) {
		this.photosource = photosource;
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String Source) {
		this.source = Source;
	}	

	public String getphoto() {
		return photo;
	}

	public void setphoto(String photo) {
		this.photo = photo;
	}
	
	public Boolean islocal() {
		// True only for exactly "1"; "0" or any other text is false.
		return local.equals("1");
	}
		
	public String getlocal() {
		return local;
	}

	public void setlocal(String local) {
		this.local=local;
	}

	public Boolean isremote() {
		return remote.equals("1");
	}
	
	public String getremote() {
		return remote;
	}

	public void setremote(String remote) {
		this.remote=remote;
	}	

	public Boolean isstarredlocal() {
		return starredlocal.equals("1");
	}
	
	public String getstarredlocal() {
		return starredlocal;
	}

	public void setstarredlocal(String starredlocal) {
		this.starredlocal=starredlocal;
	}

	public Boolean isstarredremote() {
		return starredremote.equals("1");
	}
	
	public String getstarredremote() {
		return starredremote;
	}
	
	public void setstarredremote(String starredremote) {
		this.starredremote=starredremote;
	}
	
	public String getid() {
		return id;
	}
	
	public void setid(String id){
		this.id=id;
	}
	
	public String getlookupKey() {
		return lookupKey;
	}
	
	public void setlookupKey(String lookupKey){
		this.lookupKey=lookupKey;
	}
	
	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getstreet() {
		return street;
	}

	public void setstreet(String street) {
		this.street = street;
	}

	public String getcity() {
		return city;
	}

	public void setcity(String city) {
		this.city = city;
	}

	public String getstate() {
		return state;
	}

	public void setstate(String state) {
		this.state = state;
	}

	public String getpostcode() {
		return postcode;
	}

	public void setpostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getcountry() {
		return country;
	}

	public void setcountry(String country) {
		this.country = country;
	}

	public String[] getph() {
		return ph;
	}
	
	// must be != null
		public String getphAsString() {
			// Inverse of the constructor's split: for example, ["123","456"] becomes "123,456". An
			// empty array gives "" and a log line.
			String result = "";
			if (ph.length > 0 )	{
				result = ph[0];
				for (int i=1;i < ph.length;i++) {
					result += ","+ ph[i];
				}
			} else {Log.i("getphAsString","getphAsString null ");}
				return result;
			}

		// verify equality of compared number and phone number of contact
		public Boolean isPhoneFromContact(String numero) {
			// Checks every entry with no early exit and returns true if any non-empty entry
			// matches according to H.comparePhoneNumbers.
			Boolean result = false;
			Boolean temp = false;
			if (ph.length > 0) {
				for (int i = 0; i < ph.length; i++) {
					temp = H.comparePhoneNumbers(numero, ph[i]);
					// The single & still runs the comparison for empty entries, but an empty entry
					// can never make the result true.
					if (!ph[i].equals("")&temp) {
						result = true;
					}
				}
			}
			return result;
		}

		public String getphTypeAsString() {
			String result = "";
			if (phType.length > 0 )	{
				result = phType[0];
				for (int i=1;i < phType.length;i++) {
					result += ","+ phType[i];
				}
			}
				return result;
		}
		
		public String getemAsString() {
			String result = "";
			if (em.length > 0 )	{
				result = em[0];
				for (int i=1;i < em.length;i++) {
					result += ","+ em[i];
				}
			}
			return result;
		}
		
		public String getemTypeAsString() {
			String result = "";
			if (emType.length > 0 )	{
				result = emType[0];
				for (int i=1;i < emType.length;i++) {
					result += ","+ emType[i];
				}
			}
			return result;
		}

	public void setph(String[] ph) {
		this.ph = ph;
	}

	public String[] getphType() {
		return phType;
	}

	public void setphType(String[] phType) {
		this.phType = phType;
	}
	
	public String[] getem() {
		return em;
	}

	public void setem(String[] em) {
		this.em = em;
	}

	public String[] getemType() {
		return emType;
	}

	public void setemType(String[] emType) {
		this.emType = emType;
	}
		
	/**
	 * Concatenates key:value pairs with no separator between them, writing starredlocal under
	 * "starred". For example, name "Ann" with the phone "555" gives
	 * "name:Annstreet:...ph:555phType:...". The id and lookupKey fields are not written.
	 */
	public String getCodedLocalContact(Context context) {
			return 
					"name:"+ name +
					"street:"+ street +
					"city:"+ city + 
					"state:"+ state + 
					"postcode:"+ postcode + 
					"country:"+ country + 
					"starred:"+ starredlocal + 
					"ph:"+ getphAsString() + 
					"phType:"+ getphTypeAsString() + 
					"em:"+ getemAsString() + 
					"emType:"+ getemTypeAsString() + 
					"source:"+ getSource() +
					"photosize:"+ getphotosize()
					 ;
	}

	
}
