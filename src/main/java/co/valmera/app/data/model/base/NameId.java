/*
 * Pairs a numeric id with the name that EnquiryOption stores, so the pair can be selected like any
 * other enquiry filter option.
 */
package co.valmera.app.data.model.base;

import co.valmera.app.data.model.enquiry.EnquiryOption;

/**
 * An enquiry filter option: {"id": 1, "name": "..."}.
 */
public class NameId extends EnquiryOption {

    private int id;

    public NameId(int id, String name) {
        super(name);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
