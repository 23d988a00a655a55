/*
 * Reads language entries and localized label text from the SQLite database. Each public method
 * builds a fresh DBAdapter, runs one query, reads the rows into plain values and closes the
 * adapter. getTextFor looks up a label by page and element, using the label table for English and
 * label_lng for other languages, and retries once in English when nothing usable comes back.
 * getTranslationFor finds the English label whose text matches the input and returns the same page
 * and element's text in the target language. The counter field is per-instance state that
 * getTextFor uses to limit its English retry.
 */
package com.evnenix.Database;

import android.content.Context;

import com.evnenix.models.LanguageModel;

import java.util.ArrayList;
import java.util.Map;

public class DataMapper {

    Context context;
    /**
     * At 0 an English retry is allowed; getTextFor sets it to 1 only while that retry runs.
     */
    int counter = 0 ;

    public DataMapper(Context context) {
        this.context = context;
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public ArrayList<LanguageModel> getAllLanguages(){
        ArrayList<LanguageModel> output = new ArrayList<LanguageModel>();

        String query = "select Code, Name from language order by LanguageId";

        DBAdapter dataBaseAdapter = new DBAdapter(context);
        ResultSet resultSet = dataBaseAdapter.execute(query);
        Map map;
        LanguageModel model;
        // The current row is read before next is called, so the first row is mapped without an
        // earlier next call.
        do{
            map = resultSet.resultMap();
            model = new LanguageModel();
            model.name = (String) map.get("Name");
            model.code = (String) map.get("Code");
            output.add(model);
        }while(resultSet.next());

        dataBaseAdapter.close();

        return output;
    }

    public String getTextFor(String pageId,String elementId, String language){

        String query;
        // English text is stored in label, while other languages live in label_lng with an extra
        // languageId column.
        if(language.equals("en")){
            query = "select text from label where pageId like '" + escape(pageId) + "' and elementId like '" + escape(elementId) + "'";

        }else{
            query = "select text from label_lng where pageId like '" + escape(pageId) + "' and elementId like '" + escape(elementId) + "' and languageId like '" + escape(language) + "'";
        }


        DBAdapter dataBaseAdapter = new DBAdapter(context);
        ResultSet resultSet = dataBaseAdapter.execute(query);
        Map map;
        String output = null;
        // If several rows match, the loop keeps the text of the last one.
        do{
            map = resultSet.resultMap();
            output = (String) map.get("Text");
        }while(resultSet.next());

        dataBaseAdapter.close();

        // Missing or empty text falls back once to the English label
        if(output!=null){
            // counter at 0 allows one English retry. The retry sees counter 1, so it cannot
            // recurse again; it is back at 0 for the next call.
            if(output.equals("")&&counter==0){
                counter++;
                output = getTextFor(pageId,elementId,"en");
                counter = 0;
            }
        }else{
            // Example: a missing "fr" label sets counter to 1 and retries with "en". If English is
            // also missing, that call takes the else branch, resets counter and returns null, and
            // the outer call then returns null as well.
            if(counter==0) {
                counter++;
                output = getTextFor(pageId, elementId, "en");
                counter = 0;
            }else{
                counter = 0;
            }
        }


        return output;

    }

    public String getTranslationFor(String inputText,String languageID){
        String output = inputText;

        // For English the input is already the answer, so no query runs.
        if(!languageID.equals("en")) {

            // The subquery finds English labels with exactly this text. Their pageId and elementId
            // are joined to label_lng rows in the target language, and limit 1 keeps one
            // translation.
            String query = "SELECT label_lng.text as Text FROM (SELECT * FROM  label WHERE text = '" + escape(inputText) + "') as temp inner join label_lng on label_lng.pageId like temp.pageId and label_lng.elementId like temp.elementId where label_lng.languageId like '" + escape(languageID) + "' limit 1";

            DBAdapter dataBaseAdapter = new DBAdapter(context);
            ResultSet resultSet = dataBaseAdapter.execute(query);
            Map map;

            do {
                map = resultSet.resultMap();
                output = (String) map.get("Text");
            } while (resultSet.next());

            // A null or empty translation falls back to the original input text.
            if (output != null) {
                if (output.equals("")) {
                    output = inputText;
                }
            } else {
                output = inputText;
            }

            dataBaseAdapter.close();
        }

        return output;
    }
}
