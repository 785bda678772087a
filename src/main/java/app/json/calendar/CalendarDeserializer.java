/*
 * Gson deserializer that turns a JSON string value into a Clock, always reading it as a Gregorian
 * date.
 */
package app.json.calendar;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import ir.dordezo.IRFDA.utility.Clock;

import java.lang.reflect.Type;

public class CalendarDeserializer implements JsonDeserializer<Clock> {
    @Override
    public Clock deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        return new Clock(json.getAsString(), Clock.CalendarType.GREGORIAN);
    }
}
