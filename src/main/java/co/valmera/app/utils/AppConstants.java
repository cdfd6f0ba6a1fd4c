/*
 * Gives each app code a fixed int or string value. Each enum wraps one value and exposes it
 * through a getter, so callers compare or store getValue() (getType() for LoggedInMode) rather
 * than name() or ordinal(). The outer class cannot be instantiated. ErrorType reuses
 * MaintenanceMode's strings instead of repeating them. DeviceAttestationHelper turns its verdict
 * into VerificationStatus.getValue() before publishing it.
 */
package co.valmera.app.utils;

/**
 * Values shared with the server (see ApiService) and between screens.
 */
public final class AppConstants {

    private AppConstants() {
    }

    public enum ActiveStatus {
        /**
         * The ints are fixed codes, not ordinals: NO is 0 even though it is declared second, so
         * reordering the constants changes nothing.
         */
        YES(1), NO(0);

        private final int value;

        ActiveStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum VerificationStatus {
        /**
         * No constant maps to 0: VERIFIED is 1 and EMULATOR is 2.
         */
        VERIFIED(1), EMULATOR(2);

        private final int value;

        VerificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum UserType {
        /**
         * Codes count up from 1 in declaration order, TUTOR 1 through GUEST 4, and none is 0.
         */
        TUTOR(1), STUDENT(2), PARENT(3), GUEST(4);

        private final int value;

        UserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum LoggedInMode {
        /**
         * Read through getType(), not getValue() as in the other enums.
         */
        MODE_LOGGED_OUT(0), MODE_LOGGED_IN(1);

        private final int type;

        LoggedInMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * UPDATE_MODE and INTERRUPTION carry the MaintenanceMode values, which the retry layout
     * compares.
     */
    public enum ErrorType {
        /**
         * Built from MaintenanceMode's value, so ErrorType.UPDATE_MODE.getValue() equals
         * MaintenanceMode.UPDATE_MODE.getValue(). Renaming the MaintenanceMode string changes both
         * at once.
         */
        UPDATE_MODE(MaintenanceMode.UPDATE_MODE.getValue()),
        /**
         * Unlike its neighbours, this value is its own literal, with no MaintenanceMode
         * counterpart.
         */
        SOMETHING_WENT_WRONG("SOMETHING_WENT_WRONG"),
        INTERRUPTION(MaintenanceMode.INTERRUPTION.getValue());

        private final String value;

        ErrorType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum MaintenanceMode {
        UPDATE_MODE("UPDATE_MODE"), INTERRUPTION("INTERRUPTION");

        private final String value;

        MaintenanceMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum YesNo {
        /**
         * INVALID carries -1, a third code outside the 0/1 pair.
         */
        NO(0), YES(1), INVALID(-1);

        private final int value;

        YesNo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum StudentsType {
        /**
         * The values are lowercase words that differ from the constant names, so use getValue(),
         * not name(), where the string is needed.
         */
        CURRENT("current"), REQUESTED("requested");

        private final String value;

        StudentsType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum HelpVideoType {
        ADD_STUDENT("add_student");

        private final String value;

        HelpVideoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum JoinRequestType {
        ACCEPT_TUTOR("accept"), REJECT_TUTOR("reject");

        private final String value;

        JoinRequestType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
