// Stand-in for the Xiaomi ad mediation SDK: a load or play error.
package com.xiaomi.ad.mediation;

public class MMAdError {

    public int errorCode;
    public String errorMessage;
    public String externalErrorCode;

    public MMAdError(int errorCode, String errorMessage, String externalErrorCode) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.externalErrorCode = externalErrorCode;
    }
}
