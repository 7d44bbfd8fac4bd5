/*
 * OrmLite entity with a generated integer key that links a contact reference and a source to a
 * photo string. Its package-private no-argument constructor lets OrmLite build rows, and the
 * accessors expose the three text columns.
 */
package com.ralnerel.swapps.link.Database;

import com.j256.ormlite.field.DatabaseField;

public class ContactPhotos {
	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField
	String Contact;
	@DatabaseField
	String Source;
	@DatabaseField
	String photo;

	ContactPhotos() {
	}

	public String getContact() {
		return Contact;
	}
	
	public void setContact(String Contact) {
		this.Contact = Contact;
	}
	
	public String getSource() {
		return Source;
	}

	public void setSource(String Source) {
		this.Source = Source;
	}

	public String getphoto() {
		return photo;
	}

	public void setphoto(String photo) {
		this.photo = photo;
	}

}
