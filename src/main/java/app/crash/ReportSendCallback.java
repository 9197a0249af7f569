package app.crash;

import reports.AnrReport;
import reports.CrashUtils;

import com.facebook.f;
import com.facebook.j_2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the sent reports once the server answers with success.
 */
public final class ReportSendCallback implements f.b_2 {
  
   public final List reports;
   
   public ReportSendCallback(List reports) {
      super();
      this.reports = reports;
   }
   
   /**
    * Every report in the list is deleted only when the response has no error and its body has
    * success set to true. In any other case the files stay on disk.
    */
   @Override
   public final void b(j_2 response) {
      List reports = this.reports;
      
      try {
         if(response.c == null) {
            int success = 0;
            JSONObject idObj = response.d;
            if (idObj != null) {
               // getBoolean throws JSONException if the key is missing or is not a boolean. That
               // exception is swallowed, so the files are kept.
               boolean success1 = idObj.getBoolean("success");
               if(success1) {
                  success = 1;
               }
            }

            if(success != 0) {
               for (AnrReport report : (List<AnrReport>) reports) {
                  CrashUtils.deleteFile(report.file);
               }
            }
         }
      } catch (JSONException e) {
         // do nothing
      }
   }
}
