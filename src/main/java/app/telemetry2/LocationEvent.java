/*
 * Builds the app/location event from a Location fix. addLocationProps reads the app/location
 * feature config and writes into data each property the EventNameFilter flags: coordinates, a
 * reverse-geocoded address, a mock check and device-wide location settings. toEventJson wraps a
 * fresh copy of data, so later changes to data leave JSON already produced untouched. Errors are
 * reported through EventClient and never thrown.
 */
package app.telemetry2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationEvent implements Event {
    public final long timestamp;
    public final JSONObject data;
    
    public LocationEvent(long timestamp) {
        this(timestamp, new JSONObject());
    }

    public LocationEvent(long timestamp, JSONObject data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    @Override
    public final String getEventName() {
        return "app/location";
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final JSONObject toEventJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", getEventName());
            json.put("data", getDataJson());
        } catch (JSONException e) {
            getClass().toString();
        }

        return json;
    }

    @Override
    public final JSONObject getDataJson() {
        JSONObject dataJsonCopy = null;
        try {
            // Serializing and reparsing gives a deep copy. On failure null is returned and an
            // error event is sent.
            dataJsonCopy = new JSONObject(data.toString());
        } catch (JSONException e) {
            EventClient.INSTANCE.sendErrorEvent(String.format("Failed converting to JSON event %s", getEventName()), e.toString());
        }

        return dataJsonCopy;
    }

    /**
     * Returns false only when a feature config exists and its priority fails
     * ConfigParser.isServerErrorCode. Every other path returns true, including a null location or
     * an exception.
     */
    public final boolean addLocationProps(Context context, Location location) {
        try {
            FeatureConfig config = ConfigLookup.getConfig("app/location");
            EventNameFilter filter = new EventNameFilter(config);
            if (config != null && !ConfigParser.isServerErrorCode(config.priority)) {
                return false;
            }

            if (location == null) {
                return true;
            }

            // The address fields stay null unless geocoding is flagged and succeeds. A null put
            // removes the key from data, so city, country and zipcode are then absent, and
            // additionalInfo becomes null|null.
            String city = null;
            String country = null;
            String zipcode = null;
            String address1 = null;
            String address2 = null;

            try {
                if (filter.isFlagged("longitude")) {
                    data.put("longitude", Double.toString(location.getLongitude()));
                }

                if (filter.isFlagged("latitude")) {
                    data.put("latitude", Double.toString(location.getLatitude()));
                }

                if (filter.isFlagged("geocodeing")) {
                    try {
                        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                        // At most one result is requested, and an IOException from the geocoder
                        // leaves every field null.
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (!SystemInfo.isCollectionEmpty(addresses)) {
                            Address address = addresses.get(0);
                            if (address != null) {
                                city = address.getLocality();
                                country = address.getCountryName();
                                zipcode = address.getPostalCode();
                                address1 = address.getThoroughfare();
                                address2 = address.getSubThoroughfare();
                            }
                        }
                    } catch (IOException e) {
                    }
                }

                if (filter.isFlagged("isMocked")) {
                    String isMocked;
                    try {
                        // A throw from the mock check is stored as the string FAILURE in place of
                        // true or false.
                        isMocked = Boolean.toString(LocationUtils.isLocationMocked(location));
                    } catch (Throwable t) {
                        isMocked = "FAILURE";
                    }

                    data.put("isMocked", isMocked);
                }

                if (filter.isFlagged("city")) {
                    data.put("city", city);
                }

                if (filter.isFlagged("country")) {
                    data.put("country", country);
                }

                if (filter.isFlagged("zipcode")) {
                    data.put("zipcode", zipcode);
                }

                if (filter.isFlagged("additionalInfo")) {
                    // Thoroughfare and sub-thoroughfare are joined by a pipe, e.g. Main Street and
                    // 12 give Main Street|12.
                    data.put("additionalInfo", String.format(Locale.ENGLISH, "%s|%s", address1, address2));
                }

                addGeneralProps(context, filter);
            } catch (Throwable t) {
                // A failure while filling properties is logged as a message task, not an error
                // event, and the method still returns true. Values written before the failure stay
                // in data.
                EventClient eventClient = EventClient.INSTANCE;
                String errorMessage = "ForterClient::onLocationChanged() failed with exception: " + t;
                if (!eventClient.isDisabled()) {
                    eventClient.executor.execute(new LogMessageTask(eventClient, errorMessage));
                }
            }
            
            return true;
        } catch (Throwable t) {
            EventClient.INSTANCE.sendErrorEvent(String.format("Failed generating event %s", getEventName()), t.toString());
            return true;
        }
    }

    /**
     * Adds device-level location settings that do not depend on the fix. Any throw sends an error
     * event and keeps earlier puts.
     */
    public final void addGeneralProps(Context context, EventNameFilter filter) {
        try {
            if (filter.isFlagged("mockLocationAppsCount")) {
                int count = LocationUtils.getMockLocationAppsCount(context);
                // The count is stored as a decimal string.
                data.put("mockLocationAppsCount", Integer.toString(count));
            }

            if (filter.isFlagged("locationAccuracy")) {
                data.put("locationAccuracy", LocationUtils.getLocationAccuracy(context));
            }

            if (filter.isFlagged("isMockedLocationAllowed")) {
                data.put("isMockedLocationAllowed", LocationUtils.isMockedLocationAllowed(context));
            }
        } catch (Throwable t) {
            String message = String.format("Failed generating event %s's general properties", getEventName());
            EventClient.INSTANCE.sendErrorEvent(message, t.toString());
        }
    }
}
