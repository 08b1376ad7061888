/*
 * Checks how WSPSAPI encodes a request by pointing it at a throwaway HTTP server that records the
 * body and always answers Success. The GetData call checks the parameters. Values arrive as text,
 * paired with names by index. A null value is left out, a repeated name keeps its first value, and
 * a value with no name is dropped. A date is written month first as "MM/dd/yyyy HH:mm:ss". The
 * InsertData call checks that a JSONObject travels as its text under pStrJSON.
 */
package com.belsalio.billetcutting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belsalio.billetcutting.baselibrary.WSPSAPI;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WSPSAPITest {
    private String mStrRequest;

    @Test
    public void requestCarriesEveryValueAsTextPairedByIndex() throws Exception {
        // Makes sure wsps.url is already set, so the saved value restored at the end is never
        // null.
        Screens.service();
        WSPSAPI.Instance();
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Holds only the latest body. The second call overwrites it, which is why the GetData
            // body is copied into lStrGetData first.
            mStrRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = "{\"Status\":\"Success\",\"ErrorMessage\":\"\",\"Data\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String standIn = System.getProperty("wsps.url");
        // The fresh WSPSAPI instances created below are the ones that use this URL.
        System.setProperty("wsps.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        String lStrGetData;
        try {
            new WSPSAPI().GetData("EMKNGetBilletCount", new String[]{"pintBatchId", "pDecQty", "pintBatchId", "pStrSiteCode", "pDtmTrnDate"},
                    new Object[]{7, 2.5, 9, null, new GregorianCalendar(2026, Calendar.DECEMBER, 13, 15, 30, 5).getTime(), "unpaired"});
            lStrGetData = mStrRequest;
            new WSPSAPI().InsertData("LossesNewEntry", new JSONObject().put("BatchId", 7));
        } finally {
            // Stopping the server and restoring the URL in finally keeps later tests pointed at
            // the usual server even if a call throws.
            server.stop(0);
            System.setProperty("wsps.url", standIn);
        }

        JSONObject request = new JSONObject(lStrGetData);
        assertEquals("WSPSAPI", request.getString("interface"));
        assertEquals("EMKNGetBilletCount", request.getString("method"));
        JSONObject parameters = request.getJSONObject("parameters");
        // Added by WSPSAPI itself. It is one of the four parameters counted below.
        assertEquals("[{}]", parameters.getString("pStrJSONConn"));
        assertEquals("7", parameters.get("pintBatchId"));
        assertEquals("2.5", parameters.get("pDecQty"));
        assertFalse(parameters.has("pStrSiteCode"));
        assertEquals("12/13/2026 15:30:05", parameters.get("pDtmTrnDate"));
        // Four parameters: pStrJSONConn, the first pintBatchId, pDecQty and pDtmTrnDate. The
        // repeated name, the null and the unpaired value add nothing.
        assertEquals(4, parameters.length());
        assertEquals("{\"BatchId\":7}", new JSONObject(mStrRequest).getJSONObject("parameters").get("pStrJSON"));
    }
}
