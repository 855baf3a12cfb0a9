package com.melrovo.kgamebox.model.netresponse;

import com.dalvatra.lib.net.model.ErrorModel;

/**
 * Error answer of the server: {"err_code": "...", "err_msg": "..."}. It is also the library's
 * {@link ErrorModel}, so one error type serves both kinds of callback.
 */
public class ErrorResponse extends ErrorModel {
    private String err_code;
    private String err_msg;

    public String getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    /**
     * err_code as a number; 0 when absent or not numeric.
     */
    @Override
    public int getErrorCode() {
        try {
            // Parsed as a double so a code such as "40.0" still gives 40; the cast drops any
            // fraction, so "12.9" gives 12.
            return err_code == null ? 0 : (int) Double.parseDouble(err_code);
        } catch (NumberFormatException e) {
            // A code that is not a number reads as 0, the same as no code at all.
            return 0;
        }
    }

    @Override
    public String getErrorMsg() {
        return err_msg;
    }
}
