/*
 * Drives the ShopDetail activity under Robolectric with a JSON string in the "result" intent
 * extra, then checks what the screen shows. With status "0" it checks every text field and a
 * downloaded picture. When place values are "null" or the pic is empty, it checks for blanked
 * place text and the placeholder drawable. For any other status it checks that only the message
 * appears, in the title view, and that the up arrow finishes the activity. The picture test serves
 * a real PNG from a local HTTP server, so the load crosses a socket and the test must wait for it
 * on the main looper.
 */
package com.wellaza.hqhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

    /**
     * setup() creates, starts and resumes the activity, so each test sees the screen after
     * onCreate has read the extra; the JSON goes in as a raw string and is not parsed here.
     */
    private static ShopDetail open(String result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetail.class)
                .putExtra("result", result);
        return Robolectric.buildActivity(ShopDetail.class, intent).setup().get();
    }

    @Test
    public void successFillsEveryFieldAndLoadsThePicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 8x8 RGB image is enough to make a decodable PNG; its bytes are held in memory so
        // the handler can send the same body on every request.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back from getAddress() when the
        // URL is built; a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.png", exchange -> {
            // The declared length equals the bytes written, so the client gets a complete
            // fixed-length response.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png";
            ShopDetail activity = open("{\"status\":\"0\",\"result\":{\"name\":\"矿泉水\","
                    + "\"barcode\":\"6901234567892\",\"brand\":\"清泉\",\"unspsc\":\"50202301\","
                    + "\"type\":\"550ml\",\"origincountry\":\"中国\",\"originplace\":\"广东\","
                    + "\"pic\":\"" + url + "\"}}");
            assertEquals("商品详情", activity.getTitle().toString());
            assertEquals("矿泉水", activity.titleName.getText().toString());
            assertEquals("6901234567892", activity.code.getText().toString());
            assertEquals("矿泉水", activity.name.getText().toString());
            assertEquals("清泉", activity.brand.getText().toString());
            assertEquals("50202301", activity.unspsc.getText().toString());
            assertEquals("550ml", activity.type.getText().toString());
            // Country and place are joined with no separator: 中国 and 广东 give 中国广东.
            assertEquals("中国广东", activity.place.getText().toString());
            // The picture arrives off the main thread, so each pass sleeps and then runs queued
            // main-looper tasks. The loop runs at most 200 passes of 25 ms, about 5 seconds, and
            // stops as soon as a bitmap is set; if none arrives, the assertion below fails.
            for (int i = 0; i < 200 && !(activity.picture.getDrawable() instanceof BitmapDrawable); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.picture.getDrawable() instanceof BitmapDrawable);
        } finally {
            // Stopping with no delay frees the port even when an assertion above has failed.
            server.stop(0);
        }
    }

    @Test
    public void nullPlacePartsAreBlankedAndNoPicKeepsThePlaceholder() {
        // The string "null" (not a JSON null) in origincountry and the absent originplace key
        // together give an empty place text, and an empty pic leaves the GradientDrawable
        // placeholder in the image view.
        ShopDetail activity = open("{\"status\":\"0\",\"result\":{\"name\":\"矿泉水\","
                + "\"origincountry\":\"null\",\"pic\":\"\"}}");
        assertEquals("", activity.place.getText().toString());
        assertTrue(activity.picture.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void otherStatusShowsTheMessageOnly() {
        // With a status other than "0", msg goes into the title view while the name field stays
        // empty and no picture is loaded.
        ShopDetail activity = open("{\"status\":\"1\",\"msg\":\"商品不存在\"}");
        assertEquals("商品不存在", activity.titleName.getText().toString());
        assertEquals("", activity.name.getText().toString());
        assertTrue(activity.picture.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void upArrowFinishes() {
        ShopDetail activity = open("{\"status\":\"1\",\"msg\":\"x\"}");
        // Clicking android.R.id.home imitates the action-bar up arrow; the content of the result
        // extra does not matter here.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
