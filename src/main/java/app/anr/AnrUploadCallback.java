/*
 * Completes an ANR upload. When the Graph response has no error and its JSON body has success set
 * to true, each report passed to the constructor is cleared; any other outcome leaves them for a
 * later upload.
 */
package app.anr;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public final class AnrUploadCallback implements GraphRequest.Callback {
    public final List reports;

    public AnrUploadCallback(List reports) {
        this.reports = reports;
    }

    @Override
    public final void onCompleted(GraphResponse response) {
        if (CrashShieldHandler.isObjectCrashing(AnrReporter.class)) {
            return;
        }

        try {
            try {
                // getBoolean throws JSONException when the key is missing or not a boolean, which
                // the inner catch absorbs; a null body makes success false.
                boolean success = response.getError() == null && response.getJSONObject() != null && response.getJSONObject().getBoolean("success");
                if (response.getError() == null) {
                    if (success) {
                        Iterator iterator = this.reports.iterator();

                        while (iterator.hasNext()) {
                            InstrumentData report = (InstrumentData) iterator.next();
                            report.clear();
                        }
                    }
                }
            } catch (JSONException e) {
                // a malformed response keeps the reports on disk
            }
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, AnrReporter.class);
        }
    }
}
