/*
 * Converts between database rows and CommonData objects in both directions. Reading walks a Cursor
 * row by row and fills each field from the column named by its StorageField constant. Each column
 * is read in its own try block, so a missing or unreadable column only logs and leaves that one
 * field at its default. Writing builds ContentValues under the same column names, either complete
 * for an insert or limited to set fields for an update. Times use -1 in memory and NULL in the
 * table, and each direction maps one to the other.
 */
package com.galdador.android.leftpage.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galdador.android.leftpage.greendao.CommonData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless: every method is static and works only on its arguments.
 */
public class CommonDataConverter {
    /**
     * Returns one CommonData per remaining row, starting after the cursor's current position
     * because moveToNext advances before each read; a fresh cursor therefore yields all rows. A
     * null cursor gives an empty list. The cursor is neither rewound nor closed here, so the
     * caller keeps ownership of it.
     */
    public static List<CommonData> convertStorageObjectToCommonData(Cursor cursor) {
        List<CommonData> contents = new ArrayList<>();
        // The null check is repeated on every pass but only matters on the first one.
        while(cursor != null && cursor.moveToNext()) {
            CommonData commonData = new CommonData();

            // Each default assigned before a try block is what the field keeps when
            // getColumnIndexOrThrow throws because the column is absent, or when the read itself
            // fails.
            Long dataID = null;
            try {
                dataID = cursor.getLong(cursor.getColumnIndexOrThrow(CommonData.StorageField.DataID.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: Data ID - " + e.toString()); }

            // category starts as null while provider starts as an empty string, so a missing
            // Category column yields null but a missing Provider column yields "".
            String category = null;
            try {
                String dbColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Category.name()));
                // A value that findByName recognises is replaced by its constant's name.
                // findByName is called twice on the same text; the second call only fetches that
                // name.
                if (CommonData.Category.findByName(dbColumnValue) != CommonData.Category.UnknownCategory) {
                    category = CommonData.Category.findByName(dbColumnValue).name();
                } else {
                    // Keeping the raw text lets category values outside the enum survive a read
                    // and write round trip unchanged.
                    category = dbColumnValue;
                }
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: Category - " + e.toString()); }

            String provider = "";
            try {
                String dbColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Provider.name()));
                // Same recognise-or-keep-raw rule as Category, applied to the Provider constants.
                if (CommonData.Provider.findByName(dbColumnValue) != CommonData.Provider.UnknownProvider) {
                    provider = CommonData.Provider.findByName(dbColumnValue).name();
                } else {
                    provider = dbColumnValue;
                }
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: Provider -  " + e.toString());}

            // -1 marks an unset order, matching the writer, which treats any negative order as
            // unset.
            int displayOrder = -1;
            try {
                displayOrder = cursor.getInt(cursor.getColumnIndexOrThrow(CommonData.StorageField.DisplayOrder.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: DisplayOrder -  " + e.toString()); }

            boolean bookmarked = false;
            try {
                // Only a stored 1 counts as true; 0 or any other number gives false.
                if(cursor.getInt(cursor.getColumnIndexOrThrow(CommonData.StorageField.Bookmarked.name())) == 1) bookmarked = true;
                else bookmarked = false;
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: Bookmarked - " + e.toString()); }

            boolean deleted = false;
            try {
                // Same rule as Bookmarked: true only for exactly 1.
                if(cursor.getInt(cursor.getColumnIndexOrThrow(CommonData.StorageField.Deleted.name())) == 1) deleted = true;
                else deleted = false;
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: Deleted -  " + e.toString()); }

            // -1.0 marks no score; on insert the writer also writes -1 for any negative score.
            double score = -1.0;
            try {
                score = cursor.getDouble(cursor.getColumnIndexOrThrow(CommonData.StorageField.Score.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: Score - " + e.toString()); }

            // For text columns the "" default survives only when the lookup or read throws. A
            // readable cell replaces it with whatever getString returns, NULL cells included.
            String keywords = "";
            try {
                keywords = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Keywords.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: Keywords - " + e.toString()); }

            String titleID = "";
            try {
                titleID = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.TitleID.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: TitleID -  " + e.toString()); }

            String title = "";
            try {
                title = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Title.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception:  " + e.toString());}

            String abstractText = "";
            // Named abstractText because abstract is a Java keyword.
            try {
                abstractText = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Abstract.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString()); }

            String content = "";
            try {
                content = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Content.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString()); }

            String majorImage = "";
            try {
                majorImage = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.MajorImage.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString()); }

            String minorImage = "";
            try {
                minorImage = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.MinorImage.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString()); }

            String providerIcon = "";
            try {
                providerIcon = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.ProviderIcon.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            String authorIcon = "";
            try {
                authorIcon = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.AuthorIcon.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString()); }

            String authorID = "";
            try {
                authorID = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.AuthorID.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString()); }

            String author = "";
            try {
                author = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Author.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString()); }

            // Times use -1 as the unset marker. A stored NULL is read back as -1, so the value
            // still counts as unset.
            long majorTime = -1;
            try {
                // The index is looked up once and reused for both isNull and getLong.
                int majorTimeIndex = cursor.getColumnIndexOrThrow(CommonData.StorageField.MajorTime.name());
                // Checking isNull first keeps -1 instead of whatever getLong would return for a
                // NULL cell.
                if (!cursor.isNull(majorTimeIndex)) majorTime = cursor.getLong(majorTimeIndex);
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            long minorTime = -1;
            try {
                int minorTimeIndex = cursor.getColumnIndexOrThrow(CommonData.StorageField.MinorTime.name());
                if (!cursor.isNull(minorTimeIndex)) minorTime = cursor.getLong(minorTimeIndex);
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            Uri actionURI = null;
            try {
                // Uri.parse throws on a null string, so a NULL cell lands in the catch as well.
                actionURI = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.ActionURI.name())));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            String classificationID = "";
            try {
                classificationID = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.ClassificationID.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            String classification = "";
            try {
                classification = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.Classification.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            // -1 marks no rating; the writer keeps any rating of 0 or more.
            int rating = -1;
            try {
                rating = cursor.getInt(cursor.getColumnIndexOrThrow(CommonData.StorageField.Rating.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            String originalSource = "";
            try {
                originalSource = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.OriginalSource.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            String socialShareData = "";
            try {
                socialShareData = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.SocialShareData.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            String relatedClassificationIDs = "";
            try {
                relatedClassificationIDs = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.RelatedClassificationIDs.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            String relatedClassifications = "";
            try {
                relatedClassifications = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.RelatedClassifications.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            String locationInfo = "";
            try {
                locationInfo = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.LocationInfo.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            String periodType = "";
            try {
                String dbColumnValue = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.PeriodType.name()));
                // Same recognise-or-keep-raw rule as Category, applied to the PeriodType
                // constants; if anything throws, periodType stays "".
                if (CommonData.PeriodType.findByName(dbColumnValue) != CommonData.PeriodType.UnknownPeriodType)
                    periodType = CommonData.PeriodType.findByName(dbColumnValue).name();
                else
                    periodType = dbColumnValue;
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString()); }

            String additionalInfo = "";
            try {
                additionalInfo = cursor.getString(cursor.getColumnIndexOrThrow(CommonData.StorageField.AdditionalInfo.name()));
            } catch (Exception e) {Log.d("CommonDataConverter", "Exception: " + e.toString());}

            // Every field is set, defaults included, so a row with missing or broken columns still
            // produces a complete object instead of being skipped.
            commonData.setDataID(dataID);
            commonData.setCategory(category);
            commonData.setProvider(provider);
            commonData.setDisplayOrder(displayOrder);
            commonData.setBookmarked(bookmarked);
            commonData.setDeleted(deleted);
            commonData.setScore(score);
            commonData.setKeywords(keywords);
            commonData.setTitleID(titleID);
            commonData.setTitle(title);
            commonData.setAbstract(abstractText);
            commonData.setContent(content);
            commonData.setMajorImage(majorImage);
            commonData.setMinorImage(minorImage);
            commonData.setProviderIcon(providerIcon);
            commonData.setAuthorIcon(authorIcon);
            commonData.setAuthor(author);
            commonData.setAuthorID(authorID);
            commonData.setMajorTime(majorTime);
            commonData.setMinorTime(minorTime);
            // actionURI stays null when the column is missing or empty
            commonData.setActionURI(actionURI != null ? actionURI.toString() : null);
            commonData.setClassificationID(classificationID);
            commonData.setClassification(classification);
            commonData.setRating(rating);
            commonData.setOriginalSource(originalSource);
            commonData.setSocialShareData(socialShareData);
            commonData.setRelatedClassificationIDs(relatedClassificationIDs);
            commonData.setRelatedClassifications(relatedClassifications);
            commonData.setLocationInfo(locationInfo);
            commonData.setPeriodType(periodType);
            commonData.setAdditionalInfo(additionalInfo);

            // Rows are appended in cursor order, so list index matches read order.
            contents.add(commonData);
        }

        return contents;
    }

    /**
     * Insert form: every column of every element gets a value.
     */
    public static ContentValues[] convertCommonDataListToContentValueArray(List<CommonData> contents) {
        return convertCommonDataListToContentValueArray(contents, false);
    }

    /**
     * Converts each element with convertCommonDataToContentValue and keeps list order, so index i
     * of the result belongs to element i. An empty list gives a zero-length array; a null list or
     * a null element throws, since neither is checked.
     */
    public static ContentValues[] convertCommonDataListToContentValueArray(List<CommonData> contents, boolean isForDBUpdate) {
        List<ContentValues> contentValues = new ArrayList<>();

        for (CommonData content : contents) {
            contentValues.add(convertCommonDataToContentValue(content, isForDBUpdate));
        }

        // Passing a presized array lets toArray fill it in place and return it.
        return contentValues.toArray(new ContentValues[contentValues.size()]);
    }

    /**
     * Insert form of the single-object conversion: unset fields are written as NULL or -1 instead
     * of being left out.
     */
    public static ContentValues convertCommonDataToContentValue(CommonData content) {
        return convertCommonDataToContentValue(content, false);
    }

    /**
     * With isForDBUpdate false, every column except DataID is put, with unset ones as NULL or -1,
     * as an insert needs. With it true, unset fields are left out, so an update touches only the
     * columns the object carries. Example: an object with Title "A" and displayOrder -1 gives
     * Title=A with no DisplayOrder key for an update, but Title=A plus DisplayOrder=-1 for an
     * insert.
     */
    public static ContentValues convertCommonDataToContentValue(CommonData content, boolean isForDBUpdate) {
        ContentValues contentValues = new ContentValues();

        // Category and Provider are written as held, without the findByName normalisation the
        // reader applies.
        if(content.getCategory() != null) {
            contentValues.put(CommonData.StorageField.Category.name(), content.getCategory());
        } else if(!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.Category.name());
        }

        if(content.getProvider() != null) {
            contentValues.put(CommonData.StorageField.Provider.name(), content.getProvider());
        } else if(!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.Provider.name());
        }

        // Negative orders count as unset. An insert turns any of them, for example -5, into -1,
        // while an update omits the key.
        if(content.getDisplayOrder() >= 0) {
            contentValues.put(CommonData.StorageField.DisplayOrder.name(), content.getDisplayOrder());
        } else if (!isForDBUpdate) {
            contentValues.put(CommonData.StorageField.DisplayOrder.name(), -1);
        }

        // NullCheckOfBookmarked only decides whether an update includes the key. Whenever the key
        // is written, its value is isBookmarked() as 1 or 0, so both branches write the same
        // thing.
        if(!content.NullCheckOfBookmarked()) {
            contentValues.put(CommonData.StorageField.Bookmarked.name(), content.isBookmarked() ? 1 : 0);
        }
        else if(!isForDBUpdate) {
            contentValues.put(CommonData.StorageField.Bookmarked.name(), content.isBookmarked()? 1 : 0);
        }

        // Same inclusion rule as Bookmarked, using NullCheckOfDeleted.
        if(!content.NullCheckOfDeleted()) {
            contentValues.put(CommonData.StorageField.Deleted.name(), content.isDeleted() ? 1 : 0);
        }
        else if(!isForDBUpdate) {
            contentValues.put(CommonData.StorageField.Deleted.name(), content.isDeleted() ? 1 : 0);
        }

        // A score of 0.0 counts as a real value; only negatives are unset, and an insert writes
        // them as -1.
        if(content.getScore() >= 0) {
            contentValues.put(CommonData.StorageField.Score.name(), content.getScore());
        } else if (!isForDBUpdate) {
            contentValues.put(CommonData.StorageField.Score.name(), -1);
        }

        // Text fields follow one rule: a non-null value is written, and null becomes an explicit
        // NULL on insert and no key on update. An empty string counts as set and is written.
        if(content.getKeywords() != null) {
            contentValues.put(CommonData.StorageField.Keywords.name(), content.getKeywords());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.Keywords.name());
        }

        if(content.getTitleID() != null) {
            contentValues.put(CommonData.StorageField.TitleID.name(), content.getTitleID());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.TitleID.name());
        }

        if(content.getTitle() != null) {
            contentValues.put(CommonData.StorageField.Title.name(), content.getTitle());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.Title.name());
        }

        if(content.getAbstract() != null) {
            contentValues.put(CommonData.StorageField.Abstract.name(), content.getAbstract());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.Abstract.name());
        }

        if(content.getContent() != null) {
            contentValues.put(CommonData.StorageField.Content.name(), content.getContent());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.Content.name());
        }

        if(content.getMajorImage() != null) {
            contentValues.put(CommonData.StorageField.MajorImage.name(), content.getMajorImage());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.MajorImage.name());
        }

        if(content.getMinorImage() != null) {
            contentValues.put(CommonData.StorageField.MinorImage.name(), content.getMinorImage());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.MinorImage.name());
        }

        if(content.getProviderIcon() != null) {
            contentValues.put(CommonData.StorageField.ProviderIcon.name(), content.getProviderIcon());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.ProviderIcon.name());
        }

        if(content.getAuthorIcon() != null) {
            contentValues.put(CommonData.StorageField.AuthorIcon.name(), content.getAuthorIcon());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.AuthorIcon.name());
        }

        if(content.getAuthorID() != null) {
            contentValues.put(CommonData.StorageField.AuthorID.name(), content.getAuthorID());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.AuthorID.name());
        }

        if(content.getAuthor() != null) {
            contentValues.put(CommonData.StorageField.Author.name(), content.getAuthor());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.Author.name());
        }

        // Only exactly -1 marks an unset time and becomes NULL on insert, which the reader turns
        // back into -1. Other negatives, such as -2, are written as they are.
        if(content.getMajorTime() != -1) {
            contentValues.put(CommonData.StorageField.MajorTime.name(), content.getMajorTime());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.MajorTime.name());
        }

        if(content.getMinorTime() != -1) {
            contentValues.put(CommonData.StorageField.MinorTime.name(), content.getMinorTime());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.MinorTime.name());
        }

        if(content.getActionURI() != null) {
            contentValues.put(CommonData.StorageField.ActionURI.name(), content.getActionURI().toString());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.ActionURI.name());
        }

        if(content.getClassificationID() != null) {
            contentValues.put(CommonData.StorageField.ClassificationID.name(), content.getClassificationID());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.ClassificationID.name());
        }

        if(content.getClassification() != null) {
            contentValues.put(CommonData.StorageField.Classification.name(), content.getClassification());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.Classification.name());
        }

        // Rating follows the DisplayOrder rule: 0 and above is written, and negatives become -1 on
        // insert or are omitted on update.
        if(content.getRating() >= 0) {
            contentValues.put(CommonData.StorageField.Rating.name(), content.getRating());
        } else if (!isForDBUpdate) {
            contentValues.put(CommonData.StorageField.Rating.name(), -1);
        }

        if(content.getOriginalSource() != null) {
            contentValues.put(CommonData.StorageField.OriginalSource.name(), content.getOriginalSource());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.OriginalSource.name());
        }

        if(content.getSocialShareData() != null) {
            contentValues.put(CommonData.StorageField.SocialShareData.name(), content.getSocialShareData());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.SocialShareData.name());
        }

        if(content.getRelatedClassificationIDs() != null) {
            contentValues.put(CommonData.StorageField.RelatedClassificationIDs.name(), content.getRelatedClassificationIDs());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.RelatedClassificationIDs.name());
        }

        if(content.getRelatedClassifications() != null) {
            contentValues.put(CommonData.StorageField.RelatedClassifications.name(), content.getRelatedClassifications());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.RelatedClassifications.name());
        }

        if(content.getLocationInfo() != null) {
            contentValues.put(CommonData.StorageField.LocationInfo.name(), content.getLocationInfo());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.LocationInfo.name());
        }

        if(content.getPeriodType() != null) {
            contentValues.put(CommonData.StorageField.PeriodType.name(), content.getPeriodType());
        } else if (!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.PeriodType.name());
        }

        if(content.getAdditionalInfo() != null) {
            contentValues.put(CommonData.StorageField.AdditionalInfo.name(), content.getAdditionalInfo());
        } else if(!isForDBUpdate) {
            contentValues.putNull(CommonData.StorageField.AdditionalInfo.name());
        }

        // DataID is never put in either mode, so the returned values never carry it.
        return contentValues;
    }
}
