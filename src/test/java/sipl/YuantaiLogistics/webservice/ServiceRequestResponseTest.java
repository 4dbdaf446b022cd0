/*
 * Checks how ServiceRequestResponse.getJSONString reports a bad reply to the
 * SP_Android_GetRCRemarks request. After serverDown() it must return null and log a failure.
 * Against a loopback server on serverPort() that answers 200 with no body, it must return an empty
 * string and log an empty reply, and CaseListActivity must then show "Response is Empty .".
 */
package sipl.YuantaiLogistics.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import sipl.YuantaiLogistics.AppTest;
import sipl.YuantaiLogistics.base.CaseListActivity;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;

public class ServiceRequestResponseTest extends AppTest {

    private String callRemarks() {
        return new ServiceRequestResponse(app).getJSONString("SP_Android_GetRCRemarks", null, null, null, null, null, "Request", "", null);
    }

    @Test
    public void serverDownGivesNullAndIsLogged() throws Exception {
        loggedIn();
        serverDown();
        assertNull(callRemarks());
        // Only the first 34 characters are compared, exactly "SP_Android_GetRCRemarks : Failed: ",
        // so any text after that prefix may vary.
        assertEquals("SP_Android_GetRCRemarks : Failed: ", new DataBaseHandlerSelect(app).getAndroidLog().get(0).getLogText().substring(0, 34));
    }

    @Test
    public void emptyRepliesAreReportedAsEmpty() throws Exception {
        loggedIn();
        serverDown();
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort()), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            assertEquals("", callRemarks());
            assertEquals("SP_Android_GetRCRemarks : Empty reply", new DataBaseHandlerSelect(app).getAndroidLog().get(0).getLogText());
            Robolectric.buildActivity(CaseListActivity.class).setup();
            waitFor(() -> dialogMessage().equals("Response is Empty ."));
        } finally {
            // Stopping the server in finally frees the port even when an assertion or the wait
            // fails.
            empty.stop(0);
        }
    }
}
