/*
 * Keeps the server's nested parts tree under a fixed root Section in a lazily created singleton.
 * pathStack and currentPart act as shared navigation state, and both start at the root.
 * parseResponse replaces the root's children with the tree that the recursive parseParts builds
 * from the reply. isAtRoot treats a stack holding only its initial entry as being at the root.
 * Neither pathStack nor currentPart is reset when new data is parsed.
 */
package com.gallarex.legalmatter.model.session;

import com.gallarex.legalmatter.model.PdfFile;
import com.gallarex.legalmatter.model.Section;
import com.gallarex.legalmatter.network.TextBase;
import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.date.DateFormatter;
import com.gallarex.legalmatter.tools.date.PersianCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PartsRepository extends TextBase {

    private static PartsRepository instance;
    /**
     * The constructor pushes 0, so a size of 1 means the root; isAtRoot depends on that single
     * initial entry.
     */
    public Stack<Integer> pathStack;
    /**
     * This starts as the private root node; nothing here moves it elsewhere.
     */
    public Section currentPart;
    private Section rootPart;
    public boolean success = false;

    private PartsRepository() {
        this.pathStack = new Stack<>();
        this.rootPart = new Section();
        rootPart.id = -1;
        rootPart.title = "root";
        pathStack.push(0);
        currentPart = rootPart;
    }

    /**
     * This method recurses through nested "parts" arrays and gives each section its PDFs. A
     * JSONException is caught here, so the sections parsed before the failure are returned and the
     * rest are dropped. For example, with 3 parts where the second lacks "name", only the first
     * comes back. A failure inside a child array cuts short only that child list. parent is never
     * set.
     */
    private List<Section> parseParts(JSONArray parts) {

        List<Section> sections = new ArrayList<>();

        try {
            for (int i = 0; i < parts.length(); i++) {

                Section section = new Section();
                List<PdfFile> pdfFiles;

                JSONObject partItem = parts.getJSONObject(i);
                section.id = partItem.getInt("id");
                section.title = partItem.getString("name");

                pdfFiles = new ArrayList<>();

                // When the PDF array is empty, the new empty list is kept.
                if (partItem.getJSONArray("pdf").length() > 0) {
                    JSONArray pdfArray = partItem.getJSONArray("pdf");
                    for (int j = 0; j < pdfArray.length(); j++) {
                        JSONObject pdfItem = pdfArray.getJSONObject(j);
                        PdfFile pdfFile = new PdfFile();
                        pdfFile.name = pdfItem.getString("name");
                        pdfFile.description = pdfItem.getString("description");
                        pdfFile.needLogin = pdfItem.getBoolean("need_login");
                        pdfFile.pageCount = pdfItem.getInt("pageCount");
                        Date date = PrefsUtils.parseDate(pdfItem.getString("created_at"));
                        Calendar defaultDate = Calendar.getInstance();
                        defaultDate.setTime(date);
                        pdfFile.date = PrefsUtils.toPersianDate(DateFormatter.format(new PersianCalendar(defaultDate)));
                        pdfFile.path = pdfItem.getString("path");
                        pdfFiles.add(pdfFile);
                    }
                }

                section.pdfs = pdfFiles;


                // When there are no child parts, the section keeps the empty children list from
                // the Section constructor.
                if (partItem.getJSONArray("parts").length() > 0) {
                    section.children = parseParts(partItem.getJSONArray("parts"));
                }

                sections.add(section);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return sections;
    }

    public static PartsRepository getInstance() {
        if (instance == null)
            instance = new PartsRepository();
        return instance;
    }

    public void parseResponse(String responseText) {
        try {
            JSONObject response = new JSONObject(responseText);
            if (response.getBoolean("status")) {
                // Only the children of the root are replaced. Because parseParts handles its own
                // exceptions, a partly parsed tree still sets success to true.
                rootPart.children = parseParts(response.getJSONArray("parts"));
                success = true;
            } else success = false;
            enabled = true;
        } catch (JSONException e) {
            enabled = false;
            success = false;
            text = "ارتباط اینترنت دچار اشکال است";
            e.printStackTrace();
        }
    }

    /**
     * This returns true only when no entry has been pushed beyond the constructor's initial 0.
     */
    public boolean isAtRoot() {
        return pathStack.size() == 1;
    }
}
