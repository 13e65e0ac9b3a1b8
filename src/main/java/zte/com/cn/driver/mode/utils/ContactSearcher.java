/*
 * Searches the device contacts for names heard by speech recognition and returns up to three
 * matching contacts with their phone numbers. findContactsByName reads the whole contacts table
 * once and rescans it for each candidate name; a contact matches when its display name contains
 * the candidate. For each match addPhoneNumbers queries that contact's phone rows, and
 * addContactIfNew keeps it only if it has numbers and is not already in the result. When nothing
 * matched at all, a numberless entry named after the first candidate is returned.
 */
package zte.com.cn.driver.mode.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zte.com.cn.driver.mode.call.ContactGroup;
import zte.com.cn.driver.mode.call.TypeNumber;

public final class ContactSearcher {
    /**
     * Double-checked singleton: the context from the first getInstance call is kept for the life
     * of the process, and later contexts are ignored.
     */
    private static volatile ContactSearcher instance;
    private final Context context;

    public static ContactSearcher getInstance(Context context) {
        if(instance == null) {
            synchronized(ContactSearcher.class) {
                if(instance == null) {
                    instance = new ContactSearcher(context);
                }
            }
        }

        return instance;
    }

    private ContactSearcher(Context context) {
        this.context = context;
    }

    public List<ContactGroup> findContactsByName(List<String> names, String preferredType) {
        DMLog.logDebug("getAllPhoneNumByName_fuzzy .. names :" + names.toString());
        List<ContactGroup> result = new ArrayList<>();
        Cursor cursor = this.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // With no contacts, or a null cursor, the result is empty and the numberless fallback is
        // not added.
        if(cursor != null && cursor.getCount() > 0) {
            for(int index = 0; index < names.size(); ++index) {
                String asrName = names.get(index);
                DMLog.logDebug("asrName :" + asrName);
                // Rewinds to before the first row so every candidate name scans all contacts from
                // the top.
                cursor.moveToPosition(-1);
                this.collectMatchingContacts(result, cursor, asrName, index, preferredType);
                // Nothing matched any name: fall back to an entry without numbers for the first name
                if(result.isEmpty() && index == names.size() - 1) {
                    result.add(this.createContact(names.get(0)));
                }
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        // Keeps the first three entries; an exact match on the first name sits at index 0, so it
        // survives the cut.
        if(result.size() > 3) {
            result = this.limitToThree(result);
        }

        this.logContacts(result);
        return result;
    }

    private List<ContactGroup> limitToThree(List<ContactGroup> contacts) {
        List<ContactGroup> limited = new ArrayList<>();

        for(int index = 0; index < 3; ++index) {
            limited.add(contacts.get(index));
        }

        return limited;
    }

    private void collectMatchingContacts(List<ContactGroup> result, Cursor cursor, String asrName, int nameIndex, String preferredType) {
        while(cursor != null && cursor.moveToNext()) {
            ContentResolver resolver = this.context.getContentResolver();
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
            // Substring match: a candidate "Ann" matches a contact "Annabel", but a candidate
            // "Annabel" does not match a contact "Ann".
            if(!TextUtils.isEmpty(displayName) && displayName.contains(asrName)) {
                ContactGroup contact = this.createContact(displayName);
                this.addPhoneNumbers(resolver, contactId, contact, preferredType);
                this.addContactIfNew(result, asrName, nameIndex, displayName, contact);
            }
        }

    }

    /**
     * Starts every contact with an empty, mutable number list, which addPhoneNumbers and
     * removeOtherTypes change in place.
     */
    private ContactGroup createContact(String name) {
        ContactGroup contact = new ContactGroup();
        contact.setName(name);
        contact.items = new ArrayList<>();
        return contact;
    }

    /**
     * Skips contacts already present according to ContactGroup.isSameAs and contacts left with no
     * numbers after addPhoneNumbers.
     */
    private boolean addContactIfNew(List<ContactGroup> result, String asrName, int nameIndex, String displayName, ContactGroup contact) {
        boolean alreadyPresent = this.containsContact(result, contact);
        if(!alreadyPresent && !contact.items.isEmpty()) {
            // An exact match on the first name goes to the front
            if(nameIndex == 0 && displayName.equals(asrName)) {
                result.add(0, contact);
            } else {
                result.add(contact);
            }
        }

        return alreadyPresent;
    }

    /**
     * Reads up to three phone rows per contact, labels each by its type code through
     * PhoneUtils.getPhoneTypeLabel and skips a number already added. If any row's label equals
     * preferredType, the other types are removed afterwards: rows mobile, home, mobile with the
     * mobile label as preferredType leave just the two mobile numbers.
     */
    private void addPhoneNumbers(ContentResolver resolver, String contactId, ContactGroup contact, String preferredType) {
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + contactId, null, null);
        boolean hasPreferredType = false;
        if(cursor != null) {
            // The cap is checked before filtering, so a preferred-type number that comes after
            // three other kept entries is never read.
            while(cursor.moveToNext() && contact.items.size() < 3) {
                String typeCode = cursor.getString(cursor.getColumnIndex("data2"));
                String phoneType = PhoneUtils.getPhoneTypeLabel(this.context, typeCode);
                String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
                DMLog.logDebug("phoneType = " + phoneType + "|phoneNumber=" + phoneNumber);
                // Rows whose label or number is empty are skipped and do not count toward the cap.
                if(!phoneType.isEmpty() && !phoneNumber.isEmpty()) {
                    if(phoneType.equals(preferredType)) {
                        hasPreferredType = true;
                    }

                    TypeNumber entry = this.createPhoneEntry(phoneType, phoneNumber);
                    if(!this.hasNumber(contact, phoneNumber)) {
                        contact.items.add(entry);
                    }
                }
            }

            cursor.close();
        }

        // Keep only numbers of the requested type when the contact has one
        if(hasPreferredType) {
            this.removeOtherTypes(contact, preferredType);
        }

    }

    private TypeNumber createPhoneEntry(String type, String number) {
        TypeNumber entry = new TypeNumber();
        entry.type = type;
        entry.number = number;
        return entry;
    }

    private void removeOtherTypes(ContactGroup contact, String type) {
        Iterator<TypeNumber> iterator = contact.items.iterator();

        while(iterator.hasNext()) {
            TypeNumber entry = iterator.next();
            if(!entry.type.equals(type)) {
                iterator.remove();
            }
        }

    }

    /**
     * Compares exact strings, so the same number written with different spacing counts as
     * distinct.
     */
    private boolean hasNumber(ContactGroup contact, String number) {
        boolean found = false;

        for(int index = 0; index < contact.items.size(); ++index) {
            if(number.equals(contact.items.get(index).number)) {
                found = true;
            }
        }

        return found;
    }

    private boolean containsContact(List<ContactGroup> contacts, ContactGroup contact) {
        boolean found = false;

        for(int index = 0; index < contacts.size(); ++index) {
            if(contacts.get(index).isSameAs(contact)) {
                found = true;
            }
        }

        return found;
    }

    /**
     * Logs each contact and its type|number pairs under the tag today.
     */
    private void logContacts(List<ContactGroup> contacts) {
        Log.i("today", "----------------:" + contacts.size());

        for(int index = 0; index < contacts.size(); ++index) {
            ContactGroup contact = contacts.get(index);
            Log.i("today", "Name:" + contact.getName());

            for(int numberIndex = 0; numberIndex < contact.items.size(); ++numberIndex) {
                TypeNumber entry = contact.items.get(numberIndex);
                Log.i("today", entry.type + "|" + entry.number);
            }
        }

        Log.i("today", "------------------------------------");
    }
}
