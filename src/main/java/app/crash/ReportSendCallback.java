/*
 * Handles the server's reply to a report upload. Only when the response has no error and its JSON
 * body has success equal to true does it call clear on each report in the held list. Any other
 * reply, a null body or a JSONException leaves every report in place.
 */
package app.crash;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.instrument.InstrumentData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the sent reports once the server answers with success.
 */
public final class ReportSendCallback implements GraphRequest.Callback {
  
   /**
    * The reports that were put into the request. The list is only read, in onCompleted, and is
    * cast to InstrumentData there.
    */
   public final List reports;
   
   public ReportSendCallback(List reports) {
      super();
      this.reports = reports;
   }
   
   @Override
   public final void onCompleted(GraphResponse response) {
      try {
         if(response.getError() == null) {
            boolean success = false;
            JSONObject body = response.getJSONObject();
            if (body != null) {
               // getBoolean throws JSONException when success is absent or not a boolean. The
               // empty catch swallows it, so the reports are kept.
               if(body.getBoolean("success")) {
                  success = true;
               }
            }

            if(success) {
               for (InstrumentData report : (List<InstrumentData>) this.reports) {
                  report.clear();
               }
            }
         }
      } catch (JSONException e) {
         // do nothing
      }
   }
}
