/*
 * Holds one student read from JSON, with the user id and the student id kept in separate fields.
 */
package co.valmera.app.data.model.base;

/**
 * {"id": user id, "studentId": 1, "name": "...", "imageUrl": "...", "signedUp": 1,
 * "isStudentActive": 1}; isStudentActive is absent for join requests.
 */
public class StudentBaseModel {

    private int id;
    private int studentId;
    private String name;
    private String imageUrl;
    private int signedUp;
    /**
     * Boxed, so an absent key shows as null, while the int fields read as 0 when missing. Callers
     * must check for null before unboxing it.
     */
    private Integer isStudentActive;

    public int getId() {
        return id;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSignedUp() {
        return signedUp;
    }

    public Integer getIsStudentActive() {
        return isStudentActive;
    }
}
