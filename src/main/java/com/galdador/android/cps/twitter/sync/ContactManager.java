package com.galdador.android.cps.twitter.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.RawContacts;

import com.galdador.android.cps.twitter.provider.People;
import com.galdador.android.utils.LOG;

import java.util.List;

/**
 * Replaces a Twitter account's contacts in the platform contacts provider with those built from a
 * people list.
 */
public class ContactManager {
    private static final String TAG = "ContactManager";
    public static final String CUSTOM_IM_PROTOCOL = "SampleSyncAdapter";

    /**
     * synchronized so that one run's delete can't interleave with another run's inserts. Every
     * list item must be a People, or the cast throws ClassCastException.
     */
    public static synchronized void syncContacts(Context context, Account account, List<Object> peopleList) {
        LOG.i(TAG, "syncContacts!");
        if (account == null || peopleList == null || peopleList.size() == 0) {
            LOG.e(TAG, "syncContacts:Invaild Parameter!!");
            return;
        }

        // The raw contacts of this account (name and type) are removed at once, outside the
        // batch, before any new contact is queued.
        final ContentResolver resolver = context.getContentResolver();

        // Sync Operation
        BatchOperation batchOperation = new BatchOperation(context, resolver);

        // Remove all contact
        deleteContact(context, account);

        for (Object object : peopleList) {
            People people = (People) object;
            LOG.d(TAG, "In addContact");
            addContact(context, account, people, batchOperation);
            // A sync adapter should batch operations on multiple contacts,
            // because it will make a dramatic performance difference.
            if (batchOperation.size() >= 50) {
                // The batch is flushed only after a whole contact is added, because that contact's
                // data rows back-reference its raw contact insert in the same batch. Each contact
                // adds 2 to 8 operations, so a flushed batch holds 50 to 57.
                batchOperation.execute();
            }
        }

        // sync remaining
        batchOperation.execute();
    }

    /**
     * Looks up the raw contact for the given user in the given account type.
     *
     * @param resolver A ContentResolver for querying the contact list.
     * @return The raw contact id, or 0 if none was found.
     */
    private static long lookupRawContact(ContentResolver resolver, String userId, String type) {
        // Matches on account type and SOURCE_ID; new contacts get their SOURCE_ID from
        // People.getServerId(). Returns 0 when no row matches.
        long authorId = 0;
        final Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[]{
                        RawContacts._ID
                }, RawContacts.ACCOUNT_TYPE + "=? AND "
                        + RawContacts.SOURCE_ID + "=?", new String[]{
                        String.valueOf(type), userId
                }, null
        );
        try {
            if (c.moveToFirst()) {
                authorId = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return authorId;
    }

    /**
     * Adds a single contact to the platform contacts provider. This can be used to respond
     * to a new contact found on the server and update contacts that have changed on the server.
     *
     * @param account  The account the contact belongs to.
     * @param people   The sample SyncAdapter contact object.
     * @param batchOperation allow us to batch together multiple operations into a single provider call.
     */

    private static void addContact(Context context, Account account, People people, BatchOperation batchOperation) {
        // Only the given name is set, and the family name is always empty. A field with no value
        // adds no row, except job info, which always adds one.
        ContactOperations contactOp = ContactOperations.createNewContact(context, people.getServerId(), account, batchOperation);

        contactOp.addName(people.getName(), "")
                .addEmail(people.getEmail())
                .addPhone(people.getPhone(), Phone.TYPE_MOBILE)
                .addEvent(people.getBirthday(), Event.TYPE_BIRTHDAY)
                .addPhoto(people.getLargeThumbnailUrl())
                .addWebSite(people.getLink(), Website.TYPE_PROFILE)
                .addJobInfo(people.getCompany(), people.getJobTitle());
    }

    /**
     * Deletes the contact entry for the given account from the platform contacts provider.
     *
     * @param context the Authenticator Activity context
     * @param account the account, by name and type, whose contacts are deleted
     */
    public static void deleteContact(Context context, Account account) {
        // With CALLER_IS_SYNCADAPTER=true the provider removes the rows outright instead of only
        // flagging them deleted for a later sync.
        LOG.i(TAG, "deleteContact:" + account.type);
        Uri contact = RawContacts.CONTENT_URI;
        final ContentResolver resolver = context.getContentResolver();
        contact = contact.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        resolver.delete(contact, RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
                new String[]{account.name, account.type});
    }
}
