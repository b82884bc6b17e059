package com.galdador.android.cps.twitter.sync;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.galdador.android.utils.LOG;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Builds the provider operations for one raw contact and appends them to a shared BatchOperation.
 * The add and update methods return this for chaining. They share one ContentValues, and each
 * clears it before filling.
 */
public class ContactOperations {
    private final ContentValues mValues;
    private boolean mYield;
    private final Context mContext;
    private String mRawContactId;
    private int mBackReference;
    private boolean mIsNewContact;
    private ContentProviderOperation.Builder mBuilder;
    private final BatchOperation mBatchOperation;

    /**
     * Returns an instance of ContactOperations instance for adding new contact
     * to the platform contacts provider.
     *
     * @param context       the Authenticator Activity context
     * @param userId        the userId
     * @param account       the account the contact belongs to
     * @param batchOperation allow us to batch together multiple operations
     *                      into a single provider call
     * @return instance of ContactOperations
     */
    public static ContactOperations createNewContact(Context context,
                                                     String userId, Account account,
                                                     BatchOperation batchOperation) {
        return new ContactOperations(context, userId, account, batchOperation);
    }

    /**
     * Returns an instance of ContactOperations instance for updating existing
     * contact in the platform contacts provider.
     *
     * @param context          the Authenticator Activity context
     * @param rawContactId     the unique Id for a row in contacts database
     * @param batchOperation   allow us to batch together multiple operations
     *                         into a single provider call
     * @return instance of ContactOperations
     */
    public static ContactOperations updateExistingContact(Context context,
                                                          String rawContactId, BatchOperation batchOperation) {
        return new ContactOperations(context, rawContactId, batchOperation);
    }

    /**
     * Constructor for ContactOperations.
     *  @param context         the Authenticator Activity context
     * @param batchOperation   allow us to batch together multiple operations
     */
    public ContactOperations(Context context, BatchOperation batchOperation) {
        // mYield starts true. The first row queued through addInsertOp or addUpdateOp may
        // therefore yield, and it clears the flag so later rows of this contact cannot.
        mValues = new ContentValues();
        mYield = true;
        mContext = context;
        mBatchOperation = batchOperation;
    }

    /**
     * Constructor for adding a new contact to the platform contacts provider.
     *
     * @param context   the Authenticator Activity context
     * @param userId    the user id
     * @param account   the account the contact belongs to
     *  @param batchOperation allow us to batch together multiple operations
     */
    public ContactOperations(Context context, String userId, Account account, BatchOperation batchOperation) {
        this(context, batchOperation);
        // This is the index the raw contact insert is about to take in the batch. Data rows use it
        // as a back reference for their RAW_CONTACT_ID. Example: with 12 operations already
        // queued, the insert is operation 12, and every data row of this contact reads result 12.
        // The batch must not be executed before those rows are added.
        mBackReference = mBatchOperation.size();
        mIsNewContact = true;
        mValues.put(RawContacts.SOURCE_ID, userId);
        mValues.put(RawContacts.ACCOUNT_TYPE, account.type);
        mValues.put(RawContacts.ACCOUNT_NAME, account.name);
        mValues.put(RawContacts.RAW_CONTACT_IS_READ_ONLY, 0);
        // Allowed to yield directly, so each new contact starts at a point where the provider may
        // yield.
        mBuilder = newInsertCpo(RawContacts.CONTENT_URI, true).withValues(mValues);
        mBatchOperation.add(mBuilder.build());
    }

    /**
     * Constructor for updating an existing contact in the platform contacts provider.
     *
     * @param context      the Authenticator Activity context
     * @param rawContactId the unique Id for a row in contacts database
     *  @param batchOperation allow us to batch together multiple operations
     */
    public ContactOperations(Context context, String rawContactId,
                             BatchOperation batchOperation) {
        // No raw contact insert is queued here. Data rows get mRawContactId as a plain value
        // instead of a back reference.
        this(context, batchOperation);
        mIsNewContact = false;
        mRawContactId = rawContactId;
    }

    /**
     * Adds a contact name.
     *
     * @param givenName  the given name
     * @param familyName the family name
     * @return instance of ContactOperations
     */
    public ContactOperations addName(String givenName, String familyName) {
        // MIMETYPE is set only together with a name part, so empty given and family names add no
        // row at all.
        mValues.clear();
        if (!TextUtils.isEmpty(givenName)) {
            mValues.put(StructuredName.GIVEN_NAME, givenName);
            mValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        }
        if (!TextUtils.isEmpty(familyName)) {
            mValues.put(StructuredName.FAMILY_NAME, familyName);
            mValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        }

        if (mValues.size() > 0) {
            addInsertOp();
        }

        return this;
    }

    /**
     * Adds an email.
     *
     * @param email the email
     * @return instance of ContactOperations
     */
    public ContactOperations addEmail(String email) {
        mValues.clear();
        if (!TextUtils.isEmpty(email)) {
            mValues.put(Email.DATA, email);
            // Always stored as a work email.
            mValues.put(Email.TYPE, Email.TYPE_WORK);
            mValues.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a phone number.
     *
     * @param phone the phone number
     * @return instance of ContactOperations
     */
    public ContactOperations addPhone(String phone, int phoneType) {
        mValues.clear();
        if (!TextUtils.isEmpty(phone)) {
            mValues.put(Phone.NUMBER, phone);
            mValues.put(Phone.TYPE, phoneType);
            mValues.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a birthday event.
     *
     * @param time the birthday time
     * @return instance of ContactOperations
     */
    public ContactOperations addEvent(long time, int eventType) {
        mValues.clear();
        // A time of 0 or less means no birthday. Only the month name and day are kept, in the
        // default locale and time zone: a time on 5 March gives "March 5", and the year is
        // dropped.
        if (time > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d");
            String timeStr = simpleDateFormat.format(time);
            mValues.put(Event.START_DATE, timeStr);
            mValues.put(Event.TYPE, eventType);
            mValues.put(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a photo.
     *
     * @param data file path of the photo
     * @return instance of ContactOperations
     */
    public ContactOperations addPhoto(String data) {
        mValues.clear();
        byte[] imageData = TextUtils.isEmpty(data) ? null : BitmapToByte(data);
        if (!TextUtils.isEmpty(data) && imageData != null) {
            mValues.put(Photo.PHOTO, imageData);
            mValues.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Decodes the file and re-encodes it as PNG. The quality value 100 has no effect on PNG, which
     * is lossless.
     */
    public byte[] BitmapToByte(String filePath) {
        ByteArrayOutputStream baos = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            Bitmap badge = BitmapFactory.decodeStream(in);
            if (badge != null) {
                baos = new ByteArrayOutputStream();
                badge.compress(Bitmap.CompressFormat.PNG, 100, baos);
            } else return null;
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return baos != null ? baos.toByteArray() : null;
    }

    /**
     * Adds a website.
     *
     * @param website the url
     * @return instance of ContactOperations
     */
    public ContactOperations addWebSite(String website, int type) {
        mValues.clear();
        if (!TextUtils.isEmpty(website)) {
            mValues.put(Website.URL, website);
            mValues.put(Website.TYPE, type);
            mValues.put(ContactsContract.Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a jobInfo.
     *
     * @param name  the company name
     * @param title the job title
     * @return instance of ContactOperations
     */
    public ContactOperations addJobInfo(String name, String title) {
        // Unlike the other add methods, this always inserts an Organization row, even when both
        // name and title are null or empty.
        mValues.clear();
        mValues.put(Organization.COMPANY, name);
        mValues.put(Organization.TITLE, title);
        mValues.put(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
        addInsertOp();
        return this;
    }

    /**
     * Updates contact's email.
     *
     * @param email         the email Id
     * @param existingEmail the existing email Id, if exists
     * @param uri           the URI for the existing email Id
     * @return instance of ContactOperations
     */
    public ContactOperations updateEmail(String email, String existingEmail,
                                         Uri uri) {
        // TextUtils.equals treats two nulls as equal, so no update is queued in that case.
        if (!TextUtils.equals(existingEmail, email)) {
            mValues.clear();
            mValues.put(Email.DATA, email);
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Updates contact's website.
     *
     * @param website         the website, really just a string to us
     * @param existingWebsite the existing website, if exists
     * @param uri             the URI for the existing website
     * @return instance of ContactOperations
     */
    public ContactOperations updateWebsite(String website,
                                           String existingWebsite, Uri uri) {
        if (!TextUtils.equals(existingWebsite, website)) {
            mValues.clear();
            mValues.put(Website.URL, website);
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Updates contact's name.
     *
     * @param uri               the URI for the existing name
     * @param existingFirstName the existing first name
     * @param firstName         the new first name
     * @return instance of ContactOperations
     */
    public ContactOperations updateName(Uri uri, String existingFirstName, String firstName) {
        LOG.i("ContactOperations", "ef=" + existingFirstName + "f=" + firstName);
        // Cleared before the compare, so an unchanged name leaves the map empty and queues
        // nothing. Only the given name is compared and written.
        mValues.clear();
        if (!TextUtils.equals(existingFirstName, firstName)) {
            mValues.put(StructuredName.GIVEN_NAME, firstName);
        }
        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Updates contact's phone.
     *
     * @param existingNumber the exsiting phone number, if any
     * @param phoneNumber    the new phone number
     * @param uri            the phone URI, which was already found and used to build an op
     *                       for a phone in this contact.
     * @return instance of ContactOperations
     */
    public ContactOperations updatePhone(String existingNumber,
                                         String phoneNumber, Uri uri) {
        if (!TextUtils.equals(phoneNumber, existingNumber)) {
            mValues.clear();
            mValues.put(Phone.NUMBER, phoneNumber);
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Updates contact's JobInfo.
     *
     * @param name  the new company name
     * @param title the new job title
     * @param uri   the URI for the existing job info
     * @return instance of ContactOperations
     */
    public ContactOperations updateJobInfo(String name,
                                           String title, Uri uri) {
        // Writes when either part is non-empty. The other part is written as passed, so a null or
        // empty value replaces the stored one.
        if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(title)) {
            mValues.clear();
            mValues.put(Organization.COMPANY, name);
            mValues.put(Organization.TITLE, title);
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Adds an insert operation into the batch.
     */
    private void addInsertOp() {
        // Existing contacts get their id as a plain value; new ones get it from the raw contact
        // insert by back reference. Phone.RAW_CONTACT_ID and StructuredName.RAW_CONTACT_ID name
        // the same Data column.
        if (!mIsNewContact) {
            mValues.put(Phone.RAW_CONTACT_ID, mRawContactId);
        }
        mBuilder = newInsertCpo(addCallerIsSyncAdapterParameter(Data.CONTENT_URI),
                mYield);
        mBuilder.withValues(mValues);
        if (mIsNewContact) {
            mBuilder.withValueBackReference(StructuredName.RAW_CONTACT_ID, mBackReference);
        }
        // Only the first row added through here or addUpdateOp may yield. The later rows of this
        // contact stay in the same transaction.
        mYield = false;
        mBatchOperation.add(mBuilder.build());
    }

    /**
     * Adds an update operation into the batch.
     */
    private void addUpdateOp(Uri uri) {
        // Update operations carry only the changed columns. The row at uri keeps its MIMETYPE and
        // its raw contact link.
        mBuilder = newUpdateCpo(uri, mYield).withValues(mValues);
        mYield = false;
        mBatchOperation.add(mBuilder.build());
    }

    /**
     * Create an insert CPO builder.
     *
     * @param uri   URI for the insert operation
     * @param yield whether or not this operation should cause any pending
     *              operations in the current batch to yield.
     */
    public static ContentProviderOperation.Builder newInsertCpo(Uri uri,
                                                                boolean yield) {
        // Every builder targets a URI with CALLER_IS_SYNCADAPTER=true, so the provider treats the
        // change as coming from a sync adapter rather than from the user.
        return ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(uri))
                .withYieldAllowed(yield);
    }

    /**
     * Create an update CPO builder.
     *
     * @param uri   URI for the update operation
     * @param yield whether or not this operation should cause any pending
     *              operations in the current batch to yield.
     */
    public static ContentProviderOperation.Builder newUpdateCpo(Uri uri,
                                                                boolean yield) {
        return ContentProviderOperation
                .newUpdate(addCallerIsSyncAdapterParameter(uri))
                .withYieldAllowed(yield);
    }

    /**
     * Create a delete CPO builder.
     *
     * @param uri   URI for the delete operation
     * @param yield whether or not this operation should cause any pending
     *              operations in the current batch to yield.
     */
    public static ContentProviderOperation.Builder newDeleteCpo(Uri uri,
                                                                boolean yield) {
        return ContentProviderOperation
                .newDelete(addCallerIsSyncAdapterParameter(uri))
                .withYieldAllowed(yield);
    }

    /**
     * Tags a URI as a call from a SyncAdapter
     *
     * @param uri the URI to tag
     * @return is the original URI, with an extra URI query parameter.
     */
    private static Uri addCallerIsSyncAdapterParameter(Uri uri) {
        // Returns a new Uri; the Uri passed in is immutable and stays unchanged.
        return uri.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
    }
}
