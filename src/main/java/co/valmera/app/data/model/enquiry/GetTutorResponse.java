/*
 * Holds a list of id and name pairs from an enquiry response. getData is null when data is absent,
 * and getList is null when list is absent.
 */
package co.valmera.app.data.model.enquiry;

import co.valmera.app.data.model.base.NameId;

import java.util.ArrayList;

/**
 * Enquiry tutors, sources or subjects: {"data": {"list": [{"id": 1, "name": "..."}]}}.
 */
public class GetTutorResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<NameId> list;

        public ArrayList<NameId> getList() {
            return list;
        }
    }
}
