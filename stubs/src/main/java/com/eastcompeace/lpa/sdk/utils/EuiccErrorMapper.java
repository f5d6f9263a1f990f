/*
 * Stand-in for the eSIM SDK's error mapper (outside code no registry serves), written from its
 * callers: a server's SGP.22 refusal has its own result code (its message is the JSON
 * {"subjectCode","reasonCode","message"}); any other failure code is operationCode * 1000 + errorCode.
 */
package com.eastcompeace.lpa.sdk.utils;

public class EuiccErrorMapper {
    /** Result code of an ES9+/ES11 "Failed" reply (subject and reason in the JSON message). */
    public static final int SGP_SUBJECT_REASON_CODE = 100000;

    /** Operation codes: the step that failed. */
    public static final int OP_EUICC_CHALLENGE = 1;
    public static final int OP_INITIATE_AUTHENTICATION = 2;
    public static final int OP_AUTHENTICATE_SERVER = 3;
    public static final int OP_AUTHENTICATE_CLIENT = 4;
    public static final int OP_PREPARE_DOWNLOAD = 5;
    public static final int OP_GET_BOUND_PROFILE_PACKAGE = 6;
    public static final int OP_LOAD_BOUND_PROFILE_PACKAGE = 7;
    public static final int OP_CANCEL_SESSION = 8;
    public static final int OP_SMDS = 9;
    public static final int OP_NOTIFICATION = 10;

    /** Error code for a failure that is no card error (network, HTTP, bad data): SGP.22's undefinedError. */
    public static final int ERROR_UNDEFINED = 127;

    public static class ErrorResult {
        public final int errorCode;
        public final int operationCode;

        public ErrorResult(int errorCode, int operationCode) {
            this.errorCode = errorCode;
            this.operationCode = operationCode;
        }
    }

    public static int code(int operationCode, int errorCode) {
        return operationCode * 1000 + errorCode;
    }

    public static boolean isSGPSubjectCodeReasonCode(int code) {
        return code == SGP_SUBJECT_REASON_CODE;
    }

    public static ErrorResult getErrorResult(int code) {
        return new ErrorResult(code % 1000, code / 1000);
    }
}
