/*
 * Parses the server's presentation list into PptItem objects held in a lazily created singleton.
 * presentations is replaced only when the whole array has parsed. On a false status the server's
 * message goes into text; on malformed JSON a fixed message goes into text and enabled is cleared.
 * Callers therefore read success, enabled and text after each parseResponse.
 */
package com.gallarex.legalmatter.model.session;

import com.gallarex.legalmatter.model.PptItem;
import com.gallarex.legalmatter.network.TextBase;
import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.date.DateFormatter;
import com.gallarex.legalmatter.tools.date.PersianCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PresentationRepository extends TextBase{

    private static PresentationRepository instance;

    public List<PptItem> presentations;
    public boolean success = false;

    private PresentationRepository(){
        presentations = new ArrayList<>();
    }

    public static PresentationRepository getInstance(){
        if(instance == null) instance = new PresentationRepository();
        return instance;
    }

    /**
     * A new list is assigned only after every entry has parsed, so one bad entry keeps the old
     * presentations.
     */
    public void parseResponse(String response){
        try{
            JSONObject result = new JSONObject(response);
            if(result.getBoolean("status")){
                JSONArray pptsArray = result.getJSONArray("PPTs");
                List<PptItem> presentations =  new ArrayList<>();
                for (int i = 0;i < pptsArray.length();i++){
                    PptItem presentation = new PptItem();
                    JSONObject ptoObject = pptsArray.getJSONObject(i);
                    presentation.title = ptoObject.getString("title");
                    presentation.description = ptoObject.getString("description");
                    Date date = PrefsUtils.parseDate(ptoObject.getString("created_at"));
                    Calendar defaultDate = Calendar.getInstance();
                    defaultDate.setTime(date);
                    presentation.date = PrefsUtils.toPersianDate(DateFormatter.format(new PersianCalendar(defaultDate)));
                    presentation.path = ptoObject.getString("path");
                    // size is read as an int, so a missing or non-numeric value moves the whole
                    // parse into the catch.
                    presentation.size = ptoObject.getInt("size");
                    presentations.add(presentation);
                }
                this.presentations = presentations;
                success = true;
            } else {
                // If the failure reply has no "message", the catch runs and replaces text with the
                // fixed message, with enabled set to false.
                text = result.getString("message");
                success = false;
            }
            enabled = true;
        }catch(JSONException e){
            text = "ارتباط اینترنت دچار اشکال است";
            enabled = false;
            success = false;
            e.printStackTrace();
        }

    }
}
