/*
 * Holds a user read from JSON. Every field except tutorId has a setter, so callers can change a
 * parsed user in place.
 */
package co.valmera.app.data.model.base;

/**
 * {"id": 1, "name": "...", "email": "...", "mobile": "...", "type": 1, "tutorId": 1}
 */
public class UserBaseModel {

    private int id;
    private String name;
    private String email;
    private String mobile;
    /**
     * Plain int, so a missing type reads as 0.
     */
    private int type;
    /**
     * Has no setter, so it only ever holds the parsed value, or 0 when the key is absent.
     */
    private int tutorId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTutorId() {
        return tutorId;
    }
}
