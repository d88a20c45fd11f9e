/*
 * Performs one HTTP request through the shared NetConnection and reports the outcome to an
 * optional EntryCallback. A caller builds it with the request, attaches a callback with with(),
 * and runs it, for example by handing it to one of SDKTaskManager's pools. A failed or missing
 * response reaches the callback as a null entry, while an HTTP_OK response has its body text
 * turned into an entry through ReflectHelper before the callback gets it.
 */
package com.android.sns.sdk.task;

import com.android.sns.sdk.constant.ErrorCode;
import com.android.sns.sdk.entry.BaseStringEntry;
import com.android.sns.sdk.net.HttpRequest;
import com.android.sns.sdk.net.HttpResponse;
import com.android.sns.sdk.net.NetConnection;
import com.android.sns.sdk.ref.ReflectHelper;
import com.android.sns.sdk.task.callback.EntryCallback;

public class HttpRequestTask implements Runnable {

    private final String response =
            "{\n" +
                    "\t\"CONF\": {\n" +
                    "\t\t\"AD\": \"1\",\n" +
                    "\t\t\"ADINC\": \"0\",\n" +
                    "\t\t\"ADOUTC\": \"0\",\n" +
                    "\t\t\"ADRL\": \"100\",\n" +
                    "\t\t\"ATBNL\": \"1\",\n" +
                    "\t\t\"ATBT\": \"30\",\n" +
                    "\t\t\"ATCKLN\": \"99\",\n" +
                    "\t\t\"ATCOOLT\": \"0\",\n" +
                    "\t\t\"BACNL\": \"99\",\n" +
                    "\t\t\"BACNLV\": \"3\",\n" +
                    "\t\t\"BACT\": \"30\",\n" +
                    "\t\t\"BACTV\": \"30\",\n" +
                    "\t\t\"COCKLN\": \"1\",\n" +
                    "\t\t\"COOLSS\": \"30\",\n" +
                    "\t\t\"FAKEX\": \"1\",\n" +
                    "\t\t\"FAKEXN\": \"5\",\n" +
                    "\t\t\"FAKEXSS\": \"45\",\n" +
                    "\t\t\"FSPP\": \"0\",\n" +
                    "\t\t\"InOneSS\": \"90\",\n" +
                    "\t\t\"ISASYS\": \"0\",\n" +
                    "\t\t\"ISATA\": \"1\",\n" +
                    "\t\t\"ISATB\": \"0\",\n" +
                    "\t\t\"ISATC\": \"0\",\n" +
                    "\t\t\"ISATCV\": \"1\",\n" +
                    "\t\t\"ISBAC\": \"1\",\n" +
                    "\t\t\"ISBACV\": \"1\",\n" +
                    "\t\t\"ISBE\": \"0\",\n" +
                    "\t\t\"ISTEST\": \"0\",\n" +
                    "\t\t\"ISYS\": \"1\",\n" +
                    "\t\t\"JLCP\": \"0\",\n" +
                    "\t\t\"JLCPT\": \"3\",\n" +
                    "\t\t\"LCP\": \"1\",\n" +
                    "\t\t\"LDT\": \"0\",\n" +
                    "\t\t\"LegalAD\": \"1\",\n" +
                    "\t\t\"NUACT\": \"30\",\n" +
                    "\t\t\"PJLCP\": \"0\",\n" +
                    "\t\t\"RDILD\": \"0\",\n" +
                    "\t\t\"REALX\": \"1\",\n" +
                    "\t\t\"SOSX\": \"1\",\n" +
                    "\t\t\"SWAPX\": \"1\",\n" +
                    "\t\t\"VJLCP\": \"0\"\n" +
                    "\t},\n" +
                    "\t\"ADList\": [{\n" +
                    "\t\t\"ID\": 193,\n" +
                    "\t\t\"AD\": \"1\",\n" +
                    "\t\t\"FS\": \"0\",\n" +
                    "\t\t\"PB\": \"10\",\n" +
                    "\t\t\"SP\": 100,\n" +
                    "\t\t\"BW\": \"0\",\n" +
                    "\t\t\"NT\": 0,\n" +
                    "\t\t\"ACL\": 0,\n" +
                    "\t\t\"ALSF\": 0,\n" +
                    "\t\t\"ECCT\": 0,\n" +
                    "\t\t\"ECL\": 0,\n" +
                    "\t\t\"EBH\": 0,\n" +
                    "\t\t\"EBW\": 0,\n" +
                    "\t\t\"IDS\": [{\n" +
                    "\t\t\t\"ID\": \"524222\",\n" +
                    "\t\t\t\"AP\": \"1\",\n" +
                    "\t\t\t\"APN\": \"113\",\n" +
                    "\t\t\t\"EF\": \"0\",\n" +
                    "\t\t\t\"FR\": \"0\",\n" +
                    "\t\t\t\"BV\": \"0\",\n" +
                    "\t\t\t\"IV\": \"0\"\n" +
                    "\t\t}],\n" +
                    "\t\t\"DF\": \"4\",\n" +
                    "\t\t\"TI\": \"0\",\n" +
                    "\t\t\"TCT\": \"0\",\n" +
                    "\t\t\"RDI\": \"0\",\n" +
                    "\t\t\"BSP\": 0,\n" +
                    "\t\t\"BWP\": 0,\n" +
                    "\t\t\"BHP\": 0,\n" +
                    "\t\t\"IND\": \"2023-01-17 09:08:22\",\n" +
                    "\t\t\"SOS\": 0,\n" +
                    "\t\t\"SOT\": 0,\n" +
                    "\t\t\"SOSXS\": 0,\n" +
                    "\t\t\"SWAPXS\": 0,\n" +
                    "\t\t\"FAKEXS\": 0,\n" +
                    "\t\t\"REALXS\": 0,\n" +
                    "\t\t\"FAKEXP\": 100,\n" +
                    "\t\t\"SSP\": \"\",\n" +
                    "\t\t\"FP\": 0\n" +
                    "\t}],\n" +
                    "\t\"GameSet\": [],\n" +
                    "\t\"pre\": []\n" +
                    "\n" +
                    "}";

    /**
     * Final and set once, so one task sends one fixed request; running the same task again resends
     * it.
     */
    private final HttpRequest request;
    /**
     * Optional and settable after construction; it has to be set before run starts to receive the
     * result, otherwise the response is dropped.
     */
    private EntryCallback entryCallback;

    public HttpRequestTask(HttpRequest request){
        this.request = request;
    }

    /**
     * Returns this so construction and callback can be chained, as in new
     * HttpRequestTask(req).with(cb).
     */
    public HttpRequestTask with(EntryCallback entryCallback){
        this.entryCallback = entryCallback;
        return this;
    }

    @Override
    public void run() {
        // Runs on the calling thread, and everything below, including the callback, happens on
        // that same thread, so a callback that touches UI has to post back to the main thread
        // itself.
        HttpResponse httpResponse = NetConnection.getConnection().request(this.request);
        if(entryCallback != null){
            // A null response or any code other than HTTP_OK, including a null code since equals
            // with null yields false, counts as failure.
            if(httpResponse == null || !ErrorCode.HTTP_OK.equals(httpResponse.getErrorCode())){
                // The code passed on is null when there was no response at all, so a callback can
                // tell a missing response from a non-OK one.
                entryCallback.onResult(null, httpResponse == null ? null : httpResponse.getErrorCode());
            }else{
                // ReflectHelper receives the callback itself along with the body text and supplies
                // the entry that is passed on together with the OK code.
                BaseStringEntry entry = ReflectHelper.getEntryInstance(entryCallback, httpResponse.getResultStr());
                entryCallback.onResult(entry, httpResponse.getErrorCode()); }
        }
    }
}
