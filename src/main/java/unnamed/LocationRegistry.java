/*
 * Turns a JSON location response into a list of LocationEntry objects and provides two lenient
 * converters that map null, empty or "null" text to "" or 0. The static lists and the map are
 * shared across the process; parseLocations neither reads nor fills them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationRegistry {
    public static ArrayList<RegistryItem> primaryItems= new ArrayList<RegistryItem>();
    public static ArrayList<RegistryItem> secondaryItems= new ArrayList<RegistryItem>();
    public static ArrayList<RegistryItem> tertiaryItems= new ArrayList<RegistryItem>();
    public static ArrayList<RegistryItem> quaternaryItems= new ArrayList<RegistryItem>();
    public static ArrayList<RegistryItem> quinaryItems= new ArrayList<RegistryItem>();
    public static ArrayList<RegistryItem> senaryItems= new ArrayList<RegistryItem>();
    public static ArrayList<RegistryItem> septenaryItems= new ArrayList<RegistryItem>();
    public static ArrayList<RegistryItem> octonaryItems= new ArrayList<RegistryItem>();
    public static HashMap<String, RegistryItem> itemsByKey= new HashMap<String,RegistryItem>();

    /**
     * Returns "" for null, for empty text, or for text that trims to "null" in any letter case, so
     * " NULL " gives "". Any other value is returned as it is, untrimmed, so " a " stays " a ".
     */
    static public String nullToEmpty(String strValue)
    {
        String strReturn="";

        try
        {
            if(strValue!=null&&strValue.length()>0&&!strValue.trim().equalsIgnoreCase("null"))
            {
                strReturn=strValue;
            }
        }
        catch (Exception e)
        {

        }

        return strReturn;
    }
    /**
     * Descends through LocationGetbyCityIdResult, then objdbmlStatus, then StatusId, and reads the
     * obj array only when StatusId parses to 1; any other status, a missing key or an empty object
     * gives an empty list. One entry is added for each non-empty array element, and each setter is
     * called only when its key is present, so absent keys leave the entry's defaults. An
     * exception, such as a null jsonData or a non-object element, is logged, and the entries
     * collected so far are returned.
     */
    static public ArrayList<LocationEntry> parseLocations(JSONObject jsonData)
    {
        ArrayList<LocationEntry> items= new ArrayList<LocationEntry>();
        String statusLabel="";
        int getStatus=0;
        JSONArray group = null;


        try
        {
            if(jsonData.has("LocationGetbyCityIdResult"))

            {

                JSONObject jsonGroup=jsonData.getJSONObject("LocationGetbyCityIdResult");

                if(jsonGroup!=null)
                {
                    if(jsonGroup.length()>0)
                    {
                        if(jsonGroup.has("objdbmlStatus"))
                        {
                            JSONObject jsonStatus=jsonGroup.getJSONObject("objdbmlStatus");

                            if(jsonStatus!=null)
                            {
                                if(jsonStatus.length()>0)
                                {
                                    if(jsonStatus.has("Status"))
                                    {
                                        statusLabel=nullToEmpty(jsonStatus.getString("Status"));
                                    }

                                    if(jsonStatus.has("StatusId"))
                                    {
                                        getStatus=parseIntOrZero(jsonStatus.getString("StatusId"));

                                        // StatusId is parsed as text, so "1" and "01" both pass,
                                        // while " 1" parses to 0 and the list is skipped.
                                        if(getStatus==1)
                                        {
                                            // getJSONArray throws when obj is absent or not an
                                            // array, which ends in the catch with an empty list.
                                            group=jsonGroup.getJSONArray("obj");

                                            if(group!=null)
                                            {
                                                if(group.length()>0)
                                                {
                                                    for(int i=0;i<group.length();i++)
                                                    {
                                                        JSONObject jsItem=group.getJSONObject(i);

                                                        if(jsItem!=null&&jsItem.length()>0)
                                                        {
                                                            LocationEntry itemEntry= new LocationEntry();



                                                            if(jsItem.has("Lat"))
                                                                itemEntry.setLatitude(nullToEmpty(jsItem.getString("Lat")));

                                                            if(jsItem.has("LocationAddress"))
                                                                itemEntry.setAddress(nullToEmpty(jsItem.getString("LocationAddress")));

                                                            if(jsItem.has("LocationId"))
                                                                itemEntry.setLocationId( parseIntOrZero(jsItem.getString("LocationId")));

                                                            if(jsItem.has("LocationName"))
                                                                itemEntry.setLocationName(nullToEmpty(jsItem.getString("LocationName")));

                                                            if(jsItem.has("Long"))
                                                                itemEntry.setLongitude(nullToEmpty(jsItem.getString("Long")));

                                                            items.add(itemEntry);

                                                        }
                                                    }

                                                }
                                            }
                                        }


                                    }

                                }
                            }
                        }

                    }
                }



            }
        }
        catch (Exception e)
        {
            ErrorLogger.log( e);
        }



        return items;

    }



    /**
     * Returns the parsed int, or 0 for null, empty, "null" text or anything Integer.parseInt
     * rejects. "42" gives 42, while " 42", "4.2" and "3000000000" (beyond the int range) all give
     * 0, because the value is not trimmed before parsing.
     */
    public static int parseIntOrZero(String strValue)
    {
        int nValue=0;


        if(strValue!=null&&strValue.length()>0&&!strValue.trim().equalsIgnoreCase("null"))
        {
            try
            {
                nValue=Integer.parseInt(strValue);
            }
            catch (Exception e)
            {

            }

        }



        return nValue;
    }
}
