/*
 * An ACRA report-sender factory. Its sender joins the values of every field in a crash report and
 * writes them as one error entry to the "kgamebox" logger.
 */
package com.melrovo.kgamebox;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalvatra.lib.log.ILogger;

import java.util.Set;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.sender.ReportSenderFactory;

public class ACRAReporterFactory implements ReportSenderFactory {

    private static final String TAG = "ACRAReporter";


    @Override
    @NonNull
    public ReportSender create(@NonNull Context context, @NonNull ACRAConfiguration config) {
        // Each call returns a new sender instance.
        return new ReportSenderImpl();
    }

    public class ReportSenderImpl implements ReportSender {

        @Override
        public void send(@NonNull Context context, @NonNull CrashReportData errorContent) throws ReportSenderException {

            final Set<ReportField> keys = errorContent.keySet();

            final StringBuilder builder = new StringBuilder();

            // Values are appended in key-set order with no field names or separators, so adjacent
            // values run together. An empty report logs an empty string.
            for (final ReportField key : keys) {
                builder.append(errorContent.get(key));
            }
            ILogger.getLogger("kgamebox").error(builder.toString());
        }
    }

}
