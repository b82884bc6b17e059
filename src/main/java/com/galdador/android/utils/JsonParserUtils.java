/*
 * Turns weather response text into model objects by copying named JSON fields into them. Each
 * public top-level parser takes a response string and creates a fresh result. Current conditions,
 * hourly forecasts and alarms expect an array at the top; daily forecasts and locations expect an
 * object. Nested blocks go through the ParserJsonFor helpers, which write into an object passed in
 * rather than returning one. A missing leaf gets the org.json default (empty string, 0, NaN or
 * false), and a missing nested object throws JSONException. Each method catches that exception and
 * prints it, so none lets it reach its caller.
 */
package com.galdador.android.utils;

import com.galdador.android.weatherlibrary.AlarmsData;
import com.galdador.android.weatherlibrary.AlarmsType;
import com.galdador.android.weatherlibrary.CurrectConditions;
import com.galdador.android.weatherlibrary.DailyForecasts;
import com.galdador.android.weatherlibrary.DailyForecastsData;
import com.galdador.android.weatherlibrary.HourlyForecasts;
import com.galdador.android.weatherlibrary.HourlyForecastsData;
import com.galdador.android.weatherlibrary.LocationsType;
import com.galdador.android.weatherlibrary.Utils.GeoPositionType;
import com.galdador.android.weatherlibrary.Utils.Rise;
import com.galdador.android.weatherlibrary.Utils.SoleUnit;
import com.galdador.android.weatherlibrary.Utils.Status;
import com.galdador.android.weatherlibrary.Utils.TimeZoneType;
import com.galdador.android.weatherlibrary.Utils.UniqueID;
import com.galdador.android.weatherlibrary.Utils.UniqueIDAdvance;
import com.galdador.android.weatherlibrary.Utils.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no mutable state: every field is a constant key and every method is static, so calls need no
 * setup and no order.
 */
public class JsonParserUtils {
    /**
     * Each constant holds the exact, case-sensitive JSON key that its parser looks up, so editing
     * a value changes which field is read.
     */
    private static final String BANDMAP = "BandMap";
    private static final String LATITUDE = "Latitude";
    private static final String LONGITUDE = "Longitude";
    private static final String CLOUDCOVER = "CloudCover";
    private static final String WIND = "Wind";
    private static final String PRESSURE= "Pressure";
    private static final String PAST18HOURS = "Past18Hours";
    private static final String PRESSURETENDENCY = "PressureTendency";
    private static final String TEMPERATURESUMMARY = "TemperatureSummary";
    private static final String PAST12HOURRANGE = "Past12HourRange";
    private static final String PAST24HOURRANGE = "Past24HourRange";
    private static final String PAST6HOURRANGE = "Past6HourRange";
    private static final String HOURSOFSUN = "HoursOfSun";
    private static final String EPOCHDATETIME = "EpochDateTime";
    private static final String PRECIPITATION = "Precipitation";
    private static final String MEDIAREGION = "MediaRegion";
    private static final String PAST12HOURS = "Past12Hours";
    private static final String CODE = "Code";
    private static final String ISDAYLIGHT = "IsDaylight";
    private static final String LOCALOBSERVATIONDATETIME = "LocalObservationDateTime";
    private static final String RAIN = "Rain";
    private static final String GEOPOSITION = "GeoPosition";
    private static final String UNIT = "Unit";
    private static final String DEWPOINT = "DewPoint";
    private static final String TEMPERATURE = "Temperature";
    private static final String SUN = "Sun";
    private static final String PAST9HOURS = "Past9Hours";
    private static final String DATE = "Date";
    private static final String EPOCHDATE = "EpochDate";
    private static final String TIMEZONE = "TimeZone";
    private static final String RANK = "Rank";
    private static final String TYPE = "Type";
    private static final String KEY = "Key";
    private static final String ENGLISHNAME = "EnglishName";
    private static final String LOCALIZEDNAME= "LocalizedName";
    private static final String GMTOFFSET = "GmtOffset";
    private static final String RISE = "Rise";
    private static final String LOCALIZED = "Localized";
    private static final String ENGLISH = "English";
    private static final String VALUE = "Value";
    private static final String MOON = "Moon";
    private static final String SET = "Set";
    private static final String MINIMUM = "Minimum";
    private static final String ICON = "Icon";
    private static final String ICONPHRASE = "IconPhrase";
    private static final String MAXIMUM = "Maximum";
    private static final String HOURSOFRAIN = "HoursOfRain";
    private static final String ISDAYTIME = "IsDayTime";
    private static final String HOURSOFPRECIPITATION = "HoursOfPrecipitation";
    private static final String CLIMO = "Climo";
    private static final String DETAILS = "Details";
    private static final String HEADLINE = "Headline";
    private static final String PAST6HOURS = "Past6Hours";
    private static final String CATEGORY = "Category";
    private static final String HEATING = "Heating";
    private static final String COOLING = "Cooling";
    private static final String EFFECTIVEDATE = "EffectiveDate";
    private static final String EFFECTIVEEPOCHDATE = "EffectiveEpochDate";
    private static final String SEVERITY = "Severity";
    private static final String TEXT = "Text";
    private static final String LINK = "Link";
    private static final String MOBILELINK = "MobileLink";
    private static final String ENDDATE = "EndDate";
    private static final String DAY = "Day";
    private static final String NIGHT = "Night";
    private static final String  SOURCES = "Sources";
    private static final String DEGREEDAYSUMMARY = "DegreeDaySummary";
    private static final String AGE = "Age";
    private static final String DEGREES = "Degrees";
    private static final String LEVEL = "Level";
    private static final String IMPERIAL ="Imperial";
    private static final String METRIC = "Metric";
    private static final String UNITYPE = "UnitType";
    private static final String STATIONCODE = "StationCode";
    private static final String OBSTRUCTIONSTOVISIBILITY ="ObstructionsToVisibility";
    private static final String COUNTRY ="Country";
    private static final String AIRANDPOLLEN ="AirAndPollen";
    private static final String PASTHOUR ="PastHour";
    private static final String PAST24HOURS ="Past24Hours";
    private static final String CATEGORYVALUE ="CategoryValue";
    private static final String MARINESTATION ="MarineStation";
    private static final String EPOCHRISE ="EpochRise";
    private static final String EPOCHSET ="EpochSet";
    private static final String PHASE ="Phase";
    private static final String SPEED ="Speed";
    private static final String ID ="ID";
    private static final String RELATIVEHUMIDIYY = "RelativeHumidity";
    private static final String PRIMARYPOSTALCODE = "PrimaryPostalCode";
    private static final String REGION = "Region";
    private static final String COUNTRYID = "CountryID";
    private static final String ADMINISTRATIVEAREA = "AdministrativeArea";
    private static final String LONGPHRASE = "LongPhrase";
    private static final String SHORTPHRASE ="ShortPhrase";
    private static final String NXSTATE ="NXState";
    private static final String NXMETRO ="NXMetro";
    private static final String PRIMARYWARNINGCOUNTYCODE ="PrimaryWarningCountyCode";
    private static final String PRIMARYWARNINGZONECODE ="PrimaryWarningZoneCode";
    private static final String VERSION ="Version";
    private static final String ELEVATION ="Elevation";
    private static final String PAST3HOURS ="Past3Hours";
    private static final String SUPPLEMENTALADMINAREAS ="SupplementalAdminAreas";
    private static final String POPULATION ="Population";
    private static final String DATETIME ="DateTime";
    private static final String CANONICALPOSTALCODE ="CanonicalPostalCode";
    private static final String EPOCHTIME ="EpochTime";
    private static final String REALFEELTEMPERATURE ="RealFeelTemperature";
    private static final String WEATHERTEXT ="WeatherText";
    private static final String ISDAYLIGHTSAVING ="IsDaylightSaving";
    private static final String UVINDEXTEXT ="UVIndexText";
    private static final String WEATHERICON ="WeatherIcon";
    private static final String UVINDEX ="UVIndex";
    private static final String REALFEELTEMPERATURESHADE ="RealFeelTemperatureShade";
    private static final String ISALIAS ="IsAlias";
    private static final String LOCALIZEDTYPE ="LocalizedType";
    private static final String ENGLISHTYPE ="EnglishType";
    private static final String DAILYFORECASTS ="DailyForecasts";
    private static final String APPARENTTEMPERATURE ="ApparentTemperature";
    private static final String WETBULBTEMPERATURE ="WetBulbTemperature";
    private static final String WINDGUST ="WindGust";
    private static final String DIRECTION ="Direction";
    private static final String ICEPROBABILITY ="IceProbability";
    private static final String SNOW ="Snow";
    private static final String RAINPROBABILITY ="RainProbability";
    private static final String TOTALLIQUID ="TotalLiquid";
    private static final String CEILING ="Ceiling";
    private static final String SNOWPROBABILITY ="SnowProbability";
    private static final String THUNDERSTORMPROBABILITY ="ThunderstormProbability";
    private static final String WINDCHILLTEMPERATURE ="WindChillTemperature";
    private static final String PRECIPITATIONPROBABILITY ="PrecipitationProbability";
    private static final String SATELLITE ="Satellite";
    private static final String VIDEOCODE ="VideoCode";
    private static final String VISIBILITY ="Visibility";
    private static final String ICE ="Ice";
    private static final String PRECIP1HR ="Precip1hr";
    private static final String PRECIPITATIONSUMMARY ="PrecipitationSummary";
    private static final String ENDEPOCHDATE ="EndEpochDate";
    private static final String ALARMS ="Alarms";
    private static final String ALARMTYPE ="AlarmType";
    private static final String PAST24HOURTEMPERATUREDEPARTURE = "Past24HourTemperatureDeparture";
    private static final String WetBulbTemperature = "WetBulbTemperature";
    private static final String CANONICALLOCATIONKEY = "CanonicalLocationKey";
    private static final String LOCALIZEDTEXT = "LocalizedText";
    private static final String MARINESTATIONGMTOFFSET = "MarineStationGMTOffset";
    private static final String METAR = "Metar";
    private static final String NAME = "Name";
    private static final String PARTNERID = "PartnerID";
    private static final String STATIONGMTOFFSET = "StationGmtOffset";
    private static final String SYNOPTIC = "Synoptic";
    
    
    /**
     * Expects a top-level JSON array. Each element overwrites the same result fields, so with
     * several elements the last element's values remain, and an empty array leaves them unset.
     * With detail false, the RealFeelTemperature, RelativeHumidity and UVIndex fields are left
     * untouched.
     */
    public static CurrectConditions ParserCurrentConditionsJson(String response, boolean detail) {
    	  CurrectConditions result = new CurrectConditions();

    	    try {
    	        JSONArray mjsonArray = new JSONArray(response);
    	        for (int i = 0; i < mjsonArray.length(); i++) {
    	            JSONObject jsonObject = mjsonArray.getJSONObject(i);
    	            // Leaf fields use opt getters, so a missing key gives an empty string or 0
    	            // instead of throwing.
    	            result.LocalObservationDateTime = jsonObject.optString(LOCALOBSERVATIONDATETIME);
    	            result.EpochTime = jsonObject.optLong(EPOCHTIME);
    	            result.WeatherText = jsonObject.optString(WEATHERTEXT);
    	            result.WeatherIcon = jsonObject.optInt(WEATHERICON);
    	            result.EpochTime = jsonObject.optLong(EPOCHTIME);
    	            result.WeatherText = jsonObject.optString(WEATHERTEXT);
    	            result.WeatherIcon = jsonObject.optInt(WEATHERICON);
    	            // Temperature is a Metric/Imperial pair read from Temperature.Metric and
    	            // Temperature.Imperial. The helper catches its own failure, so a missing
    	            // Temperature block does not stop the rest of this element.
    	            ParserJsonForUnit(jsonObject, result.Temperature,TEMPERATURE);
    	            if(detail){
    	                ParserJsonForUnit(jsonObject, result.RealFeelTemperature,REALFEELTEMPERATURE);
    	                result.RelativeHumidity= jsonObject.optInt(RELATIVEHUMIDIYY);
    	                result.UVIndex= jsonObject.optInt(UVINDEX);
    	                result.UVIndexText= jsonObject.optString(UVINDEXTEXT);
    	            }
    	            result.MobileLink= jsonObject.optString(MOBILELINK);
    	            result.Link= jsonObject.optString(LINK);
    	        }

    	    } catch (JSONException e) {
    	        // Reached when the response text is not an array or an element is not an object;
    	        // the result keeps whatever earlier elements set.
    	        e.printStackTrace();
    	    }
    	    return result;
    }
    
    /**
     * Expects a top-level JSON array and appends one HourlyForecastsData per element in array
     * order, so list index i matches element i.
     */
    public static HourlyForecasts ParserHourlyForecastsJson(String response, boolean detail) {
    	HourlyForecasts result = new HourlyForecasts();
    	try {
    	    JSONArray mJsonArray = new JSONArray(response);
    	    for (int i = 0; i < mJsonArray.length(); i++) {
    	        HourlyForecastsData hList = new HourlyForecastsData();
    	        JSONObject jsonObject = mJsonArray.getJSONObject(i);
    	        hList.DateTime = jsonObject.optString(DATETIME);
    	        hList.EpochDateTime = jsonObject.optLong(EPOCHDATETIME);
    	        hList.WeatherIcon = jsonObject.optInt(WEATHERICON);
    	        hList.IconPhrase = jsonObject.optString(ICONPHRASE);
    	        hList.IsDaylight = jsonObject.optBoolean(ISDAYLIGHT);
    	        // The hourly temperature is a single unit value rather than a Metric/Imperial
    	        // pair, read from Temperature.Value, Temperature.Unit and Temperature.UnitType.
    	        ParserJsonForSoleUnit(jsonObject, hList.Temperature,TEMPERATURE);
    	        hList.PrecipitationProbability = jsonObject.optInt(PRECIPITATIONPROBABILITY );
    	        hList.MobileLink= jsonObject.optString(MOBILELINK);
    	        hList.Link= jsonObject.optString(LINK);
    	        // An entry is added only after all its fields are read. If getJSONObject(i)
    	        // throws, no entry is added for that element or any later one.
    	        result.HourlyForecastLists.add(hList);
    	    }
    	} catch (JSONException e) {
    	    // Earlier entries stay in HourlyForecastLists, so after a failure the returned list
    	    // can be shorter than the array.
    	    e.printStackTrace();
    	}
    return result;
   }
    
   /**
    * Expects a top-level object whose DailyForecasts key holds the array. That array is fetched as
    * text with optString and parsed again. If the key is missing, optString gives an empty string,
    * the JSONArray constructor throws, and the list comes back empty.
    */
   public static DailyForecasts ParserDailyForecastsJson(String response, boolean detail) {
   	DailyForecasts result = new DailyForecasts();
   	try {
   	    JSONObject jsObject = new JSONObject(response);
   	    JSONArray mjsonArray = new JSONArray(jsObject.optString(DAILYFORECASTS));
   	    for (int i = 0; i < mjsonArray.length(); i++) {
   	        DailyForecastsData dList = new DailyForecastsData();
   	        JSONObject jsonObject = mjsonArray.getJSONObject(i);
   	        dList.Date= jsonObject.optString(DATE);
   	        dList.EpochDate = jsonObject.optLong(EPOCHDATE);
   	        // Daily temperatures nest one level deeper, under Temperature.Minimum and
   	        // Temperature.Maximum. Example: {"Temperature":{"Minimum":{"Value":3.0,"Unit":"C"}}}
   	        // sets TemperatureMinimum.Value to 3.0 and Unit to "C", and UnitType gets 0 because
   	        // the key is absent.
   	        ParserJsonForSoleUnit(jsonObject,dList.TemperatureMinimum,TEMPERATURE,MINIMUM);
   	        ParserJsonForSoleUnit(jsonObject,dList.TemperatureMaximum,TEMPERATURE,MAXIMUM);
   	        // Day and Night are read by separate calls, so a missing Night block leaves
   	        // dList.Night untouched while Day is still filled. Only Icon and IconPhrase are
   	        // copied.
   	        ParserJsonForStatus(jsonObject, dList.Day, DAY, detail);
   	        ParserJsonForStatus(jsonObject, dList.Night, NIGHT, detail);
   	        dList.MobileLink= jsonObject.optString(MOBILELINK);
   	        dList.Link= jsonObject.optString(LINK);
   	        result.DailyForecastLists.add(dList);
   	    }
   	    

   	} catch (JSONException e) {
   	    e.printStackTrace();
   	}

       return result;
  }

	/**
	 * Expects a single JSON object, not an array. Country, TimeZone and GeoPosition each go
	 * through a helper that catches its own exception, so a missing Country still lets TimeZone
	 * and GeoPosition be read.
	 */
	public static LocationsType ParserLocationsTypeJson(String response, boolean detail) {
		LocationsType result = new LocationsType();
    	try {
			JSONObject jsonObject = new JSONObject(response);
			result.Key = jsonObject.optString(KEY);
    	    result.Type= jsonObject.optString(TYPE);
    	    result.Rank= jsonObject.optInt(RANK);
    	    result.LocalizedName= jsonObject.optString(LOCALIZEDNAME);
    	    result.EnglishName= jsonObject.optString(ENGLISHNAME);
    	    ParserJsonForUniqueID(jsonObject,result.Country,COUNTRY);
    	    ParserJsonForTimeZoneType(jsonObject,result.TimeZone,TIMEZONE);
    	    ParserJsonForGeoPositionType(jsonObject,result.GeoPosition,GEOPOSITION);
		} catch (JSONException e) {
    	    // Reached only when the response text is not a JSON object, since every later read
    	    // either uses opt getters or is caught inside a helper.
    	    e.printStackTrace();
    	} 
    	return result;
    }
    
    /**
     * response must not be null: equals is called on it and only JSONException is caught. "[]" and
     * "" leave HasData false and the list empty. Any other text, even "[ ]" with a space, sets
     * HasData true, so HasData can be true while AlarmsDataLists stays empty.
     */
    public static AlarmsType ParserAlarmsTypeJson(String response) {
		AlarmsType result = new AlarmsType();
    	try {
    		if(!(response.equals("[]") || response.equals("") || response.isEmpty())){
				// HasData is set before the text is parsed, so it stays true even if parsing then
				// fails.
				result.HasData = true;
    			JSONArray mJsonArray = new JSONArray(response);
				for(int i=0;i< mJsonArray.length();i++){
					JSONObject jsonObject = mJsonArray.getJSONObject(i);
					// Date, EpochDate, MobileLink and Link are overwritten by each element, so the
					// last element's values remain. AlarmsDataLists keeps the alarms of every
					// element in order.
					result.Date = jsonObject.optString(DATE);
		    		result.EpochDate = jsonObject.optLong(EPOCHDATE); 
		    		// The Alarms array is re-parsed from its text. If the Alarms key is missing,
		    		// the empty string makes the constructor throw, which stops this element and
		    		// all later ones.
		    		JSONArray jsonArray =  new JSONArray(jsonObject.optString(ALARMS));
		    		for(int j =0;j<jsonArray.length();j++){
		    			AlarmsData data = new AlarmsData();
	    				// Unlike the opt getters, getString throws when AlarmType is missing. The
	    				// outer catch then ends the whole parse, so this alarm and all later ones
	    				// are not added.
	    				data.AlarmType= jsonArray.getJSONObject(j).getString(ALARMTYPE);
	    				// Value, Day and Night are each Metric/Imperial pairs, and each call
	    				// catches its own failure. So an alarm with a missing Night block is still
	    				// added, with Value and Day filled.
	    				ParserJsonForUnit(jsonArray.getJSONObject(j), data.Value, VALUE);
	    				ParserJsonForUnit(jsonArray.getJSONObject(j), data.Day, DAY);
	    				ParserJsonForUnit(jsonArray.getJSONObject(j), data.Night, NIGHT);
	    				result.AlarmsDataLists.add(data);
	    			}
	    			// These lines run after the inner loop, so an element whose alarms throw never
	    			// sets the links.
	    			result.MobileLink= jsonObject.optString(MOBILELINK);
	    			result.Link= jsonObject.optString(LINK);
				}

			}

    	}  catch (JSONException e) {
    		e.printStackTrace();
		}
    	return result;
    }

	/**
	 * Reads object[type].Metric and then object[type].Imperial, each with Value, Unit and
	 * UnitType, walking the path again for every field. If Imperial is missing, the throw leaves
	 * the three Metric fields already set and the Imperial fields as they were. A missing leaf
	 * gives NaN for Value, an empty string for Unit and 0 for UnitType.
	 */
	public static void ParserJsonForUnit(JSONObject object, Unit unit, String type){
		try {
			unit.MetricValue= object.getJSONObject(type).getJSONObject(METRIC).optDouble(VALUE);
			unit.MetricUnit= object.getJSONObject(type).getJSONObject(METRIC).optString(UNIT);
			unit.MetricUnitType=object.getJSONObject(type).getJSONObject(METRIC).optInt(UNITYPE);
			unit.ImperialValue =object.getJSONObject(type).getJSONObject(IMPERIAL).optDouble(VALUE);
			unit.ImperialUnit =object.getJSONObject(type).getJSONObject(IMPERIAL).optString(UNIT);
			unit.ImperialUnitType = object.getJSONObject(type).getJSONObject(IMPERIAL).optInt(UNITYPE);
		} catch (JSONException e) {
			// The failure is printed and swallowed, so callers cannot tell a missing block from
			// one that was read.
			e.printStackTrace();
		}
	}

	/**
	 * Same as the one-key form, one level deeper: reads object[type1][type2].Metric and .Imperial.
	 * ParserJsonForGeoPositionType uses it for GeoPosition.Elevation.
	 */
	public static void ParserJsonForUnit(JSONObject object, Unit unit, String type1 , String type2){
		try {
			unit.MetricValue= object.getJSONObject(type1).getJSONObject(type2).getJSONObject(METRIC).optDouble(VALUE);
			unit.MetricUnit= object.getJSONObject(type1).getJSONObject(type2).getJSONObject(METRIC).optString(UNIT);
			unit.MetricUnitType=object.getJSONObject(type1).getJSONObject(type2).getJSONObject(METRIC).optInt(UNITYPE);
			unit.ImperialValue =object.getJSONObject(type1).getJSONObject(type2).getJSONObject(IMPERIAL).optDouble(VALUE);
			unit.ImperialUnit =object.getJSONObject(type1).getJSONObject(type2).getJSONObject(IMPERIAL).optString(UNIT);
			unit.ImperialUnitType = object.getJSONObject(type1).getJSONObject(type2).getJSONObject(IMPERIAL).optInt(UNITYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three-key form that reads object[type1][type2][type3].Metric and .Imperial, with the same
	 * partial fill when a block is missing.
	 */
	public static void ParserJsonForUnit(JSONObject object, Unit unit, String type1 , String type2, String type3){
		try {
			unit.MetricValue= object.getJSONObject(type1).getJSONObject(type2).getJSONObject(type3).getJSONObject(METRIC).optDouble(VALUE);
			unit.MetricUnit= object.getJSONObject(type1).getJSONObject(type2).getJSONObject(type3).getJSONObject(METRIC).optString(UNIT);
			unit.MetricUnitType=object.getJSONObject(type1).getJSONObject(type2).getJSONObject(type3).getJSONObject(METRIC).optInt(UNITYPE);
			unit.ImperialValue =object.getJSONObject(type1).getJSONObject(type2).getJSONObject(type3).getJSONObject(IMPERIAL).optDouble(VALUE);
			unit.ImperialUnit =object.getJSONObject(type1).getJSONObject(type2).getJSONObject(type3).getJSONObject(IMPERIAL).optString(UNIT);
			unit.ImperialUnitType = object.getJSONObject(type1).getJSONObject(type2).getJSONObject(type3).getJSONObject(IMPERIAL).optInt(UNITYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one value with no Metric/Imperial split: object[type].Value, Unit and UnitType. If
	 * object[type] is missing, the first line throws and su keeps all its earlier values.
	 */
	public static void ParserJsonForSoleUnit(JSONObject object, SoleUnit su, String type){
		try {
		      su.Value = object.getJSONObject(type).optDouble(VALUE);
		      su.Unit = object.getJSONObject(type).optString(UNIT);
		      su.UnitType = object.getJSONObject(type).optInt(UNITYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two-key form, used for Temperature.Minimum and Temperature.Maximum in daily forecasts.
	 */
	public static void ParserJsonForSoleUnit(JSONObject object, SoleUnit su, String type1, String type2){
		try {
		      su.Value = object.getJSONObject(type1).getJSONObject(type2).optDouble(VALUE);
		      su.Unit = object.getJSONObject(type1).getJSONObject(type2).optString(UNIT);
		      su.UnitType = object.getJSONObject(type1).getJSONObject(type2).optInt(UNITYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three-key form that reads object[type1][type2][type3].
	 */
	public static void ParserJsonForSoleUnit(JSONObject object, SoleUnit su, String type1, String type2, String type3){
		try {
		      su.Value = object.getJSONObject(type1).getJSONObject(type2).getJSONObject(type3).optDouble(VALUE);
		      su.Unit = object.getJSONObject(type1).getJSONObject(type2).getJSONObject(type3).optString(UNIT);
		      su.UnitType = object.getJSONObject(type1).getJSONObject(type2).getJSONObject(type3).optInt(UNITYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies Icon and IconPhrase from object[type], giving 0 and an empty string when they are
	 * absent. If object[type] itself is missing, st is left unchanged.
	 */
	public static void ParserJsonForStatus(JSONObject object, Status st, String type, boolean detail){
		try {
			  st.Icon = object.getJSONObject(type).optInt(ICON);
			  st.IconPhrase = object.getJSONObject(type).optString(ICONPHRASE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads rise and set times from object[type], both as text and as epoch numbers. Phase and Age
	 * are assigned only when their keys are present, so for input without them rs keeps its
	 * earlier Phase and Age instead of being reset to an empty string and 0.
	 */
	public static void ParserJsonForRise(JSONObject object, Rise rs, String type){
		try {
		      rs.Rise = object.getJSONObject(type).optString(RISE);
		      rs.EpochRise = object.getJSONObject(type).optLong(EPOCHRISE);
		      rs.Set = object.getJSONObject(type).optString(SET);
		      rs.EpochSet = object.getJSONObject(type).optLong(EPOCHSET);
			if(object.getJSONObject(type).has("Phase")){
				rs.Phase = object.getJSONObject(type).optString(PHASE);
			}
			if(object.getJSONObject(type).has("Age")) {
				rs.Age = object.getJSONObject(type).optInt(AGE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills ID, LocalizedName and EnglishName from object[type]; ParserLocationsTypeJson uses it
	 * for Country.
	 */
	public static void ParserJsonForUniqueID(JSONObject object, UniqueID uID, String type){
		try {
		      uID.ID = object.getJSONObject(type).optString(ID);
		      uID.LocalizedName = object.getJSONObject(type).optString(LOCALIZEDNAME);
		      uID.EnglishName = object.getJSONObject(type).optString(ENGLISHNAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same three names as ParserJsonForUniqueID, plus Level, LocalizedType, EnglishType
	 * and CountryID from object[type]. Level is 0 when absent.
	 */
	public static void ParserJsonForUniqueIDAdvance(JSONObject object, UniqueIDAdvance uID, String type){
		try {
		      uID.ID = object.getJSONObject(type).optString(ID);
		      uID.LocalizedName = object.getJSONObject(type).optString(LOCALIZEDNAME);
		      uID.EnglishName = object.getJSONObject(type).optString(ENGLISHNAME);
		      uID.Level   = object.getJSONObject(type).optInt(LEVEL);
		      uID.LocalizedType = object.getJSONObject(type).optString(LOCALIZEDTYPE);
		      uID.EnglishType = object.getJSONObject(type).optString(ENGLISHTYPE);
		      uID.CountryID = object.getJSONObject(type).optString(COUNTRYID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the given tz from object[type]. GmtOffset is read as a double, so an offset such as
	 * 5.5 keeps its fraction. When the keys are absent, GmtOffset is NaN and IsDaylightSaving is
	 * false.
	 */
	public static void ParserJsonForTimeZoneType(JSONObject object, TimeZoneType tz, String type){
		try {
		      tz.Code = object.getJSONObject(type).optString(CODE);
		      tz.Name = object.getJSONObject(type).optString(NAME);
		      tz.GmtOffset = object.getJSONObject(type).optDouble(GMTOFFSET);
		      tz.IsDaylightSaving = object.getJSONObject(type).optBoolean(ISDAYLIGHTSAVING);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the overload, this creates and returns a new TimeZoneType and always reads the fixed
	 * key TimeZone. If that key is missing, it returns the new object with its initial values, not
	 * null.
	 */
	public static TimeZoneType ParserJsonForTimeZoneType(JSONObject object){
		TimeZoneType tz = new TimeZoneType();
		try {
		      tz.Code = object.getJSONObject("TimeZone").optString(CODE);
		      tz.Name = object.getJSONObject("TimeZone").optString(NAME);
		      tz.GmtOffset = object.getJSONObject("TimeZone").optDouble(GMTOFFSET);
		      tz.IsDaylightSaving = object.getJSONObject("TimeZone").optBoolean(ISDAYLIGHTSAVING);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tz;
	}

	/**
	 * Latitude and Longitude come straight from object[type], while Elevation is a Metric/Imperial
	 * pair under object[type].Elevation, read by the two-key ParserJsonForUnit. If object[type] is
	 * missing, the Latitude line throws and nothing is read. A missing Elevation alone is caught
	 * inside the unit helper and leaves the coordinates set.
	 */
	public static void ParserJsonForGeoPositionType(JSONObject object, GeoPositionType gp, String type){
		try {
		      gp.Latitude = object.getJSONObject(type).optDouble(LATITUDE);
		      gp.Longitude = object.getJSONObject(type).optDouble(LONGITUDE);
		      ParserJsonForUnit(object, gp.Elevation, type, ELEVATION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
  
}
