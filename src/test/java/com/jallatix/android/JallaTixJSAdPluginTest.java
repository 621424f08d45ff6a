/*
 * Tests three JallaTixJSAdPlugin actions by calling execute as the JS engine would and comparing
 * the answers that JsCallback queues as "status" or "status result": sendAdvRequest, sendResQueue
 * and ParsePIDToken. Each test gets a fresh temp folder whose www subfolder the local server
 * serves. The server is stopped after each test.
 */
package com.jallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.msagecore.plugin.PluginBase;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The plugin's request, resource queue and token actions, as the JS engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class JallaTixJSAdPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final JallaTixJSAdPlugin plugin = new JallaTixJSAdPlugin();
    private final JsCallback js = new JsCallback();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Files written under www/ become reachable at server.url() plus their name.
        server = new StandInServer(folder.newFolder("www"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void advRequestAnswersStatusBodyAndNamedHeaders() throws Exception {
        Files.write(new File(folder.getRoot(), "www/ad.json").toPath(), "{\"ad\":1}".getBytes("UTF-8"));
        plugin.execute("sendAdvRequest", request(server.url() + "/ad.json?s=1", ""), js);
        // Status 1 is STATUS_OK; the array holds slot, HTTP status, body, and a map with only the
        // header names the request asked for.
        assertEquals("1 [\"s1\",200,\"{\\\"ad\\\":1}\",{\"X-Served-By\":\"stand-in\"}]", js.next());
        assertEquals("GET /ad.json?s=1\n", server.nextRequest());

        // Non-empty data turns the request into a POST with data as its body; /bid is not served,
        // so 404, an empty body and a null header value.
        plugin.execute("sendAdvRequest", request(server.url() + "/bid", "a=1"), js);
        assertEquals("1 [\"s1\",404,\"\",{\"X-Served-By\":null}]", js.next());
        assertEquals("POST /bid\na=1", server.nextRequest());

        // Starting and then stopping a server yields a URL nobody listens on, so the request fails
        // and only STATUS_ERROR comes back, with no result array.
        StandInServer gone = new StandInServer(folder.getRoot());
        gone.stop();
        plugin.execute("sendAdvRequest", request(gone.url() + "/ad.json", ""), js);
        assertEquals(String.valueOf(PluginBase.STATUS_ERROR), js.next());
    }

    @Test
    public void resQueueFetchesWhatIsMissingAndReportsEachUrl() throws Exception {
        // Three cases: img.png is missing locally but served, missing.png is missing on both
        // sides, and kept.png already exists locally and must keep its content.
        Files.write(new File(folder.getRoot(), "www/img.png").toPath(), "png".getBytes("UTF-8"));
        File kept = folder.newFile("kept.png");
        Files.write(kept.toPath(), "old".getBytes("UTF-8"));
        File img = new File(folder.getRoot(), "img.png");
        File missing = new File(folder.getRoot(), "missing.png");
        JSONObject queue = new JSONObject().put(server.url() + "/img.png", img.getPath())
                .put(server.url() + "/missing.png", missing.getPath())
                .put(server.url() + "/kept.png", kept.getPath());
        plugin.execute("sendResQueue", new JSONArray().put("s1").put(queue).toString(), js);

        // substring(2) drops the "1 " status prefix, which holds only for a one-digit status.
        JSONArray result = new JSONArray(js.next().substring(2));
        assertEquals("s1", result.getString(0));
        assertTrue(result.getJSONObject(1).getBoolean(server.url() + "/img.png"));
        assertFalse(result.getJSONObject(1).getBoolean(server.url() + "/missing.png"));
        assertTrue(result.getJSONObject(1).getBoolean(server.url() + "/kept.png"));
        assertEquals("png", new String(Files.readAllBytes(img.toPath()), "UTF-8"));
        assertFalse(missing.exists());
        assertEquals("old", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
    }

    @Test
    public void pidTokenAnswersItsPlainBytes() throws Exception {
        // Builds a token in the layout the plugin reads. Byte 0 is a mask and bytes 1-2 are plain;
        // the rest is AES/ECB of plain[3..5]. Every byte after the first is XORed with byte 0,
        // e.g. token[1] = 1^7 = 6 and token[2] = 2^7 = 5.
        byte[] plain = {7, 1, 2, 'p', 'i', 'd'};
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes("UTF-8"), "AES"));
        byte[] aes = cipher.doFinal(plain, 3, 3);
        byte[] token = new byte[3 + aes.length];
        token[0] = plain[0];
        for (int i = 1; i < token.length; i++) {
            token[i] = (byte) ((i < 3 ? plain[i] : aes[i - 3]) ^ plain[0]);
        }
        // NO_WRAP keeps a line break out of the Base64 value.
        String value = Base64.encodeToString(token, Base64.NO_WRAP);

        plugin.execute("ParsePIDToken", new JSONObject().put("value", value).put("key", "0123456789abcdef")
                .toString(), js);
        // The answer is all six plain bytes as numbers; 'p', 'i' and 'd' are 112, 105 and 100.
        assertEquals("1 [7,1,2,112,105,100]", js.next());
        // "short" is 5 bytes, not a valid AES key length, so decryption throws and the plugin
        // answers STATUS_ERROR.
        plugin.execute("ParsePIDToken", new JSONObject().put("value", value).put("key", "short").toString(), js);
        assertEquals(String.valueOf(PluginBase.STATUS_ERROR), js.next());
    }

    /**
     * Builds the JSON the JS engine sends for an ad request; only X-Served-By is asked back, which
     * is why the expected header maps hold just that name.
     */
    private static String request(String url, String data) throws Exception {
        return new JSONObject().put("slotId", "s1").put("url", url)
                .put("head", new JSONObject().put("X-Slot", "s1")).put("data", data)
                .put("priorityLevel", 0).put("isNeedResponse", true).put("timeOut", 5000)
                .put("responseHeaders", new JSONArray().put("X-Served-By")).toString();
    }
}
