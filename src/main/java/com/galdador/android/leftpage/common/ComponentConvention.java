/*
 * Maps Bundle keys and values onto enum constants, and reads or writes two settings: a provider
 * type stored as a string and a default-enable flag stored as a boolean. MetaDataCategory supplies
 * each Bundle key through getName, and ManifestMetaData pairs a category with one accepted value.
 * The private check and put helpers translate between Bundle entries and those pairs. The public
 * whether and set methods are the entry points, and each returns false instead of touching a null
 * Bundle.
 */
package com.galdador.android.leftpage.common;

import android.os.Bundle;

public class ComponentConvention {

	/**
	 * Each category's name doubles as the Bundle key its value is stored under; for example,
	 * PROVIDER_TYPE reads and writes the key "ProviderType".
	 */
	public enum MetaDataCategory {
		UNKNOWN(0, "UnknownCategory"),
		PROVIDER_TYPE(1, "ProviderType"),
        DEFAULT_ENABLE(2, "defaultEnable");

		private int id;
		private String name;

		private MetaDataCategory(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * Scans all constants in order; an id with no match, such as 7, yields UNKNOWN rather than
		 * null.
		 */
		public static MetaDataCategory findById(int id) {
			for (MetaDataCategory item : values()) {
				if (item.id == id) {
					return item;
				}
			}
			return UNKNOWN;
		}

		/**
		 * Matching ignores case, so "DEFAULTENABLE" finds DEFAULT_ENABLE; a null name matches
		 * nothing and yields UNKNOWN.
		 */
		public static MetaDataCategory findByName(String name) {
			for (MetaDataCategory item : values()) {
				if (item.name.equalsIgnoreCase(name)) {
					return item;
				}
			}
			return UNKNOWN;
		}
	}

	/**
	 * Each constant pairs a category with one accepted value; that value is what gets written into
	 * the Bundle under the category's key.
	 */
	public enum ManifestMetaData {
		UNKNOWN_META_DATA(0, MetaDataCategory.UNKNOWN, "Unknown"),
		PROVIDER_TYPE_IS_CONTENT(1, MetaDataCategory.PROVIDER_TYPE, "Content"),
		PROVIDER_TYPE_IS_NOT_CONTENT(2, MetaDataCategory.PROVIDER_TYPE, "NotContent"),
        DEFAULT_ENABLE_IS_TRUE(3, MetaDataCategory.DEFAULT_ENABLE, "true"),
        DEFAULT_ENABLE_IS_FALSE(4, MetaDataCategory.DEFAULT_ENABLE, "false");

		private int id;
		private MetaDataCategory category;
		private String value;

		private ManifestMetaData(
				int id, MetaDataCategory category, String name) {
			this.id = id;
			this.category = category;
			this.value = name;
		}

		public int getMetaDataInt() {
			return id;
		}

		public MetaDataCategory getMetaDataCategory() {
			return category;
		}

		public String getMetaDataValue() {
			return value;
		}

		public static ManifestMetaData findById(int id) {
			for (ManifestMetaData item : values()) {
				if (item.id == id) {
					return item;
				}
			}
			return UNKNOWN_META_DATA;
		}

		/**
		 * Categories are compared by name and values ignoring case, so "content" finds
		 * PROVIDER_TYPE_IS_CONTENT; a null or unlisted value falls back to UNKNOWN_META_DATA.
		 */
		public static ManifestMetaData findByCategoryAndValue(
				MetaDataCategory category, String value) {
			for (ManifestMetaData item : values()) {
				if (item.category.getName().equalsIgnoreCase(category.getName())
						&& item.value.equalsIgnoreCase(value)) {
					return item;
				}
			}
			return UNKNOWN_META_DATA;
		}
	}

	private static ManifestMetaData checkString_ProviderType(
			Bundle metaDataSet) {
		// When the key is absent, the default "Unknown" is used, which pairs with no PROVIDER_TYPE
		// constant, so the lookup below returns UNKNOWN_META_DATA.
		String temp = metaDataSet.getString(
			MetaDataCategory.PROVIDER_TYPE.getName(),
			ManifestMetaData.UNKNOWN_META_DATA.getMetaDataValue());
		return ManifestMetaData.findByCategoryAndValue(
			MetaDataCategory.PROVIDER_TYPE, temp);
	}

    private static ManifestMetaData checkBoolean_DefaultEnable(
            Bundle metaDataSet) {
        // An absent key reads as false, so a Bundle without the flag counts as
        // DEFAULT_ENABLE_IS_FALSE.
        boolean temp = metaDataSet.getBoolean(
                MetaDataCategory.DEFAULT_ENABLE.getName(), false);
        if (temp) {
            return ManifestMetaData.DEFAULT_ENABLE_IS_TRUE;
        } else {
            return ManifestMetaData.DEFAULT_ENABLE_IS_FALSE;
        }
    }

	/**
	 * Writes the constant's value string under its category's key, overwriting any earlier entry;
	 * returns false only when the Bundle is null.
	 */
	private static boolean putString_IntoBundle(
			ManifestMetaData metaData, Bundle metaDataSet) {
		if (metaDataSet != null) {
			metaDataSet.putString(
				metaData.getMetaDataCategory().getName(),
				metaData.getMetaDataValue());
			return true;
		}
		return false;
	}

	private static boolean putBoolean_IntoBundle(
	        ManifestMetaData metaData, Bundle metaDataSet) {
	    if (metaDataSet != null) {
	        // Only the two DEFAULT_ENABLE constants are written, as real booleans so that
	        // checkBoolean_DefaultEnable can read them back; any other constant writes nothing and
	        // returns false.
	        if (metaData == ManifestMetaData.DEFAULT_ENABLE_IS_TRUE) {
                metaDataSet.putBoolean(
                        metaData.getMetaDataCategory().getName(),
                        true);
                return true;
            } else if (metaData == ManifestMetaData.DEFAULT_ENABLE_IS_FALSE) {
                metaDataSet.putBoolean(
                        metaData.getMetaDataCategory().getName(),
                        false);
                return true;
            }
        }
        return false;
    }

	// Return true if the ProviderType is it, otherwise will return false
	public static boolean whetherProviderTypeIsContent(Bundle metaDataSet) {
		// Any provider type other than "Content", including a missing key or "NotContent", gives
		// false.
		if (metaDataSet != null) {
			ManifestMetaData temp = checkString_ProviderType(metaDataSet);
			if (temp == ManifestMetaData.PROVIDER_TYPE_IS_CONTENT) {
				return true;
			}
		}
		return false;
	}

	// Return true if the operation is successful, otherwise will return false
	public static boolean setProviderTypeAsContent(Bundle metaDataSet) {
		if (metaDataSet != null) {
			// Stores "Content" under "ProviderType", which whetherProviderTypeIsContent then
			// reports as true.
			return putString_IntoBundle(
				ManifestMetaData.PROVIDER_TYPE_IS_CONTENT, metaDataSet);
		} else {
			return false;
		}
	}

	// Return true if the operation is successful, otherwise will return false
	public static boolean setProviderTypeAsNotAContent(Bundle metaDataSet) {
		if (metaDataSet != null) {
			return putString_IntoBundle(
				ManifestMetaData.PROVIDER_TYPE_IS_NOT_CONTENT, metaDataSet);
		} else {
			return false;
		}
	}

    // Return true if the DefaultEnable is true, otherwise will return false
    public static boolean whetherDefaultEnableIsTrue(Bundle metaDataSet) {
        if (metaDataSet != null) {
            ManifestMetaData temp = checkBoolean_DefaultEnable(metaDataSet);
            if (temp == ManifestMetaData.DEFAULT_ENABLE_IS_TRUE) {
                return true;
            }
        }
        return false;
    }

    // Return true if the operation is successful, otherwise will return false
    public static boolean setDefaultEnableAsTrue(Bundle metaDataSet) {
        if (metaDataSet != null) {
            // Stores a boolean true under "defaultEnable"; a string "true" under that key would
            // not be read back as true by getBoolean.
            return putBoolean_IntoBundle(
                ManifestMetaData.DEFAULT_ENABLE_IS_TRUE, metaDataSet);
        } else {
            return false;
        }
    }

    // Return true if the operation is successful, otherwise will return false
    public static boolean setDefaultEnableAsFalse(Bundle metaDataSet) {
        if (metaDataSet != null) {
            return putBoolean_IntoBundle(
                ManifestMetaData.DEFAULT_ENABLE_IS_FALSE, metaDataSet);
        } else {
            return false;
        }
    }
}
