package com.jalralio.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ComponentNetTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void shutDown() throws Exception {
        server.shutdown();
    }

    /** Answers the next request with the body and calls the action with {url:'<server>/path', ...rest}. */
    private JSONObject call(String action, MockResponse answer, String path, String rest) throws Exception {
        server.enqueue(answer);
        return new ComponentNetExample().call(action, "{url:'" + server.url(path) + "'" + rest + "}");
    }

    private static void assertMessage(int code, String msg, JSONObject message) throws Exception {
        assertEquals(code, message.getInt("code"));
        assertEquals(msg, message.getString("msg"));
    }

    private static MockResponse body(String body) {
        return new MockResponse().setBody(body);
    }

    @Test
    public void httpGetSendsHeadersAndQueryAndAnswersTheJson() throws Exception {
        JSONObject message = call("HttpGet", body("{a:1}"), "/a.json", ",headers:{'X-Token':'t'},params:{q:'1'}");
        RecordedRequest request = server.takeRequest();
        assertEquals("/a.json?q=1", request.getPath());
        assertEquals("t", request.getHeader("X-Token"));
        assertEquals("ComponentNetHttpGet", message.getString("callback"));
        assertMessage(0, "请求成功", message);
        assertEquals(1, message.getJSONObject("data").getInt("a"));
    }

    @Test
    public void httpPostSendsTheFormBody() throws Exception {
        JSONObject message = call("HttpPost", body("{a:2}"), "/p", ",params:{q:'1',r:'2'}");
        RecordedRequest request = server.takeRequest();
        assertEquals("POST q=1&r=2", request.getMethod() + " " + request.getBody().readUtf8());
        assertMessage(0, "请求成功", message);
        assertEquals(2, message.getJSONObject("data").getInt("a"));
    }

    @Test
    public void imageDownloadSavesTheWatermarkedImageIntoTheGallery() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        MockResponse image = new MockResponse().setBody(new Buffer().write(png.toByteArray()));
        JSONObject message = call("ImageDownload", image, "/img/cat.png", ",headers:{'X-Token':'t'},params:{q:'1'},text:'hi'");
        RecordedRequest request = server.takeRequest();
        assertEquals("/img/cat.png?q=1 t", request.getPath() + " " + request.getHeader("X-Token"));
        assertMessage(0, "保存图片到相册成功", message);
        File saved = new File(message.getString("data"));
        assertTrue(saved.getPath().endsWith("/image/cat.png") && saved.exists());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + saved.getPath(), scan.getAction() + scan.getData().getPath());
    }

    @Test
    public void fileDownloadSavesTheBodyAndAnswersItsPath() throws Exception {
        JSONObject message = call("FileDownload", new MockResponse().setBody(new Buffer().write(new byte[20000])), "/f/data.bin", "");
        assertMessage(0, "下载成功", message);
        File file = new File(Environment.getExternalStorageDirectory(), "download/data.bin");
        assertEquals(file.getPath() + " 20000", message.getString("data") + " " + file.length());
        assertTrue(ShadowLog.getLogsForTag(HttpFunctionEnum.class.getSimpleName()).toString().contains("downloadLength"));
    }

    @Test
    public void fileUploadSendsFieldsAndFilesAsMultipart() throws Exception {
        File first = File.createTempFile("first", ".txt");
        File second = File.createTempFile("second", ".txt");
        Files.writeString(first.toPath(), "first file");
        Files.writeString(second.toPath(), "second file");
        JSONObject message = call("FileUpload", body("{ok:true}"), "/up", ",params:{name:'n'},files:['" + first + "','" + second + "']");
        String sent = server.takeRequest().getBody().readUtf8();
        assertTrue(sent.contains("name=\"name\"") && sent.contains("first file") && sent.contains("second file"));
        assertMessage(0, "上传成功", message);
        assertTrue(message.getJSONObject("data").getBoolean("ok"));
    }

    @Test
    public void failedEmptyOrNonJsonAnswersGiveMinusOne() throws Exception {
        MockResponse error = new MockResponse().setResponseCode(500);
        assertMessage(-1, "请求失败", call("HttpGet", error, "/a", ",params:{}"));
        assertMessage(-1, "请求失败", call("HttpGet", body("plain"), "/a", ",params:{}"));
        assertMessage(-1, "请求失败", call("HttpPost", body(""), "/a", ",params:{}"));
        assertMessage(-1, "请求失败", call("HttpPost", body("plain"), "/a", ",params:{}"));
        assertMessage(-1, "保存图片到相册失败", call("ImageDownload", error, "/c.png", ""));
        assertMessage(-1, "上传失败", call("FileUpload", error, "/up", ",params:{n:'1'},files:[]"));
        assertMessage(-1, "上传失败", call("FileUpload", body("ok"), "/up", ",params:{n:'1'},files:[]"));
        assertMessage(-1, "下载失败", call("FileDownload", error, "/f", ""));
    }

    @Test
    public void missingKeyOrUnknownActionSendsNoRequest() throws Exception {
        ComponentNetExample page = new ComponentNetExample();
        for (String action : new String[]{"HttpGet", "HttpPost", "ImageDownload", "FileDownload", "FileUpload"})
            assertMessage(-1, "缺少参数: url", page.call(action, "{params:{}}"));
        assertMessage(-1, "缺少参数: params", page.call("HttpGet", "{url:'" + server.url("/") + "'}"));
        assertMessage(-1, "unknown Action", page.call("Upload", "{}"));
        assertEquals(0, server.getRequestCount());
    }
}
