/*
 * Drives UrlFetcher.main with a URL, an expected content-type prefix and an output path, then
 * checks the written file. One test fetches a file: URL and a page served by a local HttpServer.
 * The other shows that a content-type mismatch, or an output file that is also the input, does not
 * change any file.
 */
package app.random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UrlFetcherTest {

  @TempDir
  Path dir;

  /**
   * Runs the fetcher and returns the output file's text, which must exist or Files.readString
   * throws.
   */
  private String run(String url, String type, Path out) throws Exception {
    UrlFetcher.main(new String[] {url, type, out.toString()});
    return Files.readString(out);
  }

  @Test
  void fetchesFileUrlAndLoopbackHttpUrlIntoOutfile() throws Exception {
    Path in = Files.writeString(dir.resolve("in.txt"), "first line\nsecond line\n");
    // The expected text ends with one newline more than the input, so the fetcher ends its output
    // with an extra line break.
    assertEquals("first line\nsecond line\n\n",
        run(in.toUri().toURL().toString(), "text/plain", dir.resolve("out1.txt")));

    // Port 0 lets the system pick a free port, which is read back from getAddress when the URL is
    // built; a backlog of 0 uses the default.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/page", x -> {
      byte[] body = "served\n".getBytes(StandardCharsets.UTF_8);
      x.getResponseHeaders().add("Content-Type", "text/html");
      // The body length is sent as Content-Length before the body is written, and close ends the
      // exchange.
      x.sendResponseHeaders(200, body.length);
      x.getResponseBody().write(body);
      x.close();
    });
    server.start();
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
      assertEquals("served\n\n", run(url, "text/html", dir.resolve("out2.txt")));
    } finally {
      server.stop(0);
    }
  }

  @Test
  void wrongContentTypeOrOutfileSameAsInputWritesNothing() throws Exception {
    Path in = Files.writeString(dir.resolve("in.txt"), "text\n");
    Path out = dir.resolve("out.txt");
    // A text file does not match the expected type "image/", so no output file is created at all.
    UrlFetcher.main(new String[] {in.toUri().toURL().toString(), "image/", out.toString()});
    assertFalse(Files.exists(out));

    Path same = Files.writeString(dir.resolve("same.txt"), "the input stays\n");
    String sameUrl = new File(same.toString()).toURI().toURL().toString();
    // The file reads exactly as before, so the fetcher wrote nothing over its own input.
    assertEquals("the input stays\n", run(sameUrl, "text/plain", same));
  }
}
