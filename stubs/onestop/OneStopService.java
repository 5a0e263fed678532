/*
 * Stands in for the OneStop service, which can't be reached from here: an HTTP server on
 * 127.0.0.1 holding the ids of the push notifications still kept on the server. It serves the
 * one call the app makes, GET .../PushNotification_Delete/{id}: it removes that id and answers
 * true if it was there, false if not.
 * Run alone: java stubs/onestop/OneStopService.java PORT [ID ...]
 */
package onestop;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OneStopService {
    public final Set<Integer> ids = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public OneStopService(int port, int... ids) throws IOException {
        for (int id : ids) this.ids.add(id);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/OneStopMobileService/OneStopService.svc/PushNotification_Delete/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            byte[] body = String.valueOf(this.ids.remove(id)).getBytes();
            System.out.println("PushNotification_Delete/" + id + ": " + new String(body));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int[] ids = new int[args.length - 1];
        for (int i = 1; i < args.length; i++) ids[i - 1] = Integer.parseInt(args[i]);
        new OneStopService(Integer.parseInt(args[0]), ids);
    }
}
