/*
 * Reads one student list answer, shared by the batch and course student calls. The two counts come
 * from the server rather than from the list, so when limit and offset are set they need not match
 * students.size().
 */
package co.valmera.app.data.model.studentlist;

import co.valmera.app.data.model.base.StudentBaseModel;

import java.util.ArrayList;

/**
 * {"studentsList": {"students": [...], "activeStudentsCount": 3, "inactiveStudentsCount": 1}}
 */
public class StudentListModel {

    private StudentList studentsList;

    public StudentList getStudentsList() {
        return studentsList;
    }

    public static class StudentList {
        private ArrayList<StudentBaseModel> students;
        private int activeStudentsCount;
        private int inactiveStudentsCount;

        public ArrayList<StudentBaseModel> getStudents() {
            return students;
        }

        public int getActiveStudentsCount() {
            return activeStudentsCount;
        }

        public int getInactiveStudentsCount() {
            return inactiveStudentsCount;
        }
    }
}
